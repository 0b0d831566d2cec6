/*
 * Shows a full-screen navigation menu over the Activity it was given. The Dialog is built on the
 * first call to show and then reused, so every listener is wired only once. Each entry dismisses
 * the menu and then starts its target screen unless the host activity is already that type, which
 * stops a screen from being stacked on top of itself. The dashboard entry only dismisses.
 */
package com.pelrezo.medicalrecords.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrezo.medicalrecords.AboutActivity;
import com.pelrezo.medicalrecords.BloodPressureListActivity;
import com.pelrezo.medicalrecords.BloodSugarListActivity;
import com.pelrezo.medicalrecords.DoctorListActivity;
import com.pelrezo.medicalrecords.DrugManagerActivity;
import com.pelrezo.medicalrecords.HelpActivity;
import com.pelrezo.medicalrecords.ProfileActivity;
import com.pelrezo.medicalrecords.R;
import com.pelrezo.medicalrecords.ReminderListActivity;
import com.pelrezo.medicalrecords.VisitListActivity;

public class MainMenu {
    /**
     * The host that owns the dialog and launches every target screen; its runtime class decides
     * which entries just close the menu.
     */
    private final Activity activity;
    /**
     * Null until the first show; buildDialog then assigns it and nothing clears it again, so later
     * calls reuse the same instance.
     */
    private Dialog dialog = null;


    public MainMenu(Activity activity) {
        this.activity = activity;
    }

    /**
     * Creates the Dialog with a no-title black theme, sets the menu layout, then looks up each
     * entry by id.
     */
    private void buildDialog() {
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must run before the findViewById calls below, or they return null and the
        // setOnClickListener calls throw.
        dialog.setContentView(R.layout.menu_layout);
        // The animation is set inside a try whose catch ignores the error, so if the window
        // attributes cannot be reached the menu still opens, only without its animation.
        try {
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.menuAnimation;
        } catch (Exception e) {
        }
        // The dashboard entry closes the menu and leaves the user on whatever screen is
        // underneath.
        ImageView dashboardPic = ((ImageView) dialog.findViewById(R.id.dashboard_pic));
        dashboardPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ImageView profilePic = ((ImageView) dialog.findViewById(R.id.profile_pic));
        profilePic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before starting the next screen keeps the menu from still being open
                // over the host when the user comes back to it.
                dialog.dismiss();
                // The instanceof check keeps ProfileActivity from launching itself again when the
                // menu is opened from it; in that case the tap only closes the menu.
                if (!(activity instanceof ProfileActivity)) {
                    Intent intent = new Intent(activity, ProfileActivity.class);
                    activity.startActivity(intent);

                }
            }
        });

        ImageView drugPic = ((ImageView) dialog.findViewById(R.id.drug_pic));
        drugPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Same close-then-launch rule as the profile entry, here for DrugManagerActivity.
                if (!(activity instanceof DrugManagerActivity)) {
                    Intent intent = new Intent(activity, DrugManagerActivity.class);
                    activity.startActivity(intent);

                }
            }
        });

        ImageView doctorPic = ((ImageView) dialog.findViewById(R.id.doctor_pic));
        doctorPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // For example, opened from VisitListActivity a tap here dismisses the menu and
                // starts DoctorListActivity; opened from DoctorListActivity it only dismisses.
                if (!(activity instanceof DoctorListActivity)) {
                    Intent intent = new Intent(activity, DoctorListActivity.class);
                    activity.startActivity(intent);

                }
            }
        });

        ImageView bloodPressurePic = ((ImageView) dialog.findViewById(R.id.bloodpressure_pic));
        bloodPressurePic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (!(activity instanceof BloodPressureListActivity)) {
                    Intent intent = new Intent(activity, BloodPressureListActivity.class);
                    activity.startActivity(intent);

                }
            }
        });

        ImageView bloodSugarPic = ((ImageView) dialog.findViewById(R.id.bloodsugar_pic));
        bloodSugarPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (!(activity instanceof BloodSugarListActivity)) {
                    Intent intent = new Intent(activity, BloodSugarListActivity.class);
                    activity.startActivity(intent);

                }
            }
        });

        ImageView visitPic = ((ImageView) dialog.findViewById(R.id.visit_pic));
        visitPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (!(activity instanceof VisitListActivity)) {
                    Intent intent = new Intent(activity, VisitListActivity.class);
                    activity.startActivity(intent);

                }
            }
        });

        ImageView reminderPic = ((ImageView) dialog.findViewById(R.id.reminder_pic));
        reminderPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (!(activity instanceof ReminderListActivity)) {
                    Intent intent = new Intent(activity, ReminderListActivity.class);
                    activity.startActivity(intent);

                }
            }
        });

        // The about and help entries are cast to TextView, not ImageView, so each cast must match
        // the view type in menu_layout or a ClassCastException is thrown.
        TextView aboutButton = ((TextView) dialog.findViewById(R.id.about_icon));
        aboutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (!(activity instanceof AboutActivity)) {

                    Intent intent = new Intent(activity, AboutActivity.class);
                    activity.startActivity(intent);
                }
            }
        });

        TextView helpButton = ((TextView) dialog.findViewById(R.id.help_icon));
        helpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (!(activity instanceof HelpActivity)) {

                    Intent intent = new Intent(activity, HelpActivity.class);
                    activity.startActivity(intent);
                }
            }
        });


    }

    /**
     * Builds on the first call only; later calls show the cached dialog, whose listeners still
     * refer to the activity given to the constructor.
     */
    public void show() {
        if (dialog == null) {
            buildDialog();
        }
        dialog.show();
    }

}
