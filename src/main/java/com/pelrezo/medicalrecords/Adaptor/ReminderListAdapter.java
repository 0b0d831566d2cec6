/*
 * Adapts a list of reminders to a list view. For each row, getView inflates or reuses a row layout
 * and fills it with the reminder's title, the text from its calendar object's h(), and its note.
 */
package com.pelrezo.medicalrecords.Adaptor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrezo.medicalrecords.R;
import com.pelrezo.medicalrecords.ReminderListActivity;
import com.pelrezo.medicalrecords.model.Reminder;

import java.util.ArrayList;

public class ReminderListAdapter extends BaseAdapter {

    /**
     * Fetched from the activity the first time getView runs and reused after that.
     */
    private LayoutInflater inflater;

    private ReminderListActivity activity;
    private ArrayList<Reminder> reminders;

    /**
     * The list is stored by reference, not copied, so changes the caller makes to it show once the
     * adapter is told to refresh.
     */
    public ReminderListAdapter(ReminderListActivity activity, ArrayList<Reminder> objects) {
        this.activity = activity;
        this.reminders = objects;
    }


    @Override
    public int getCount() {
        return reminders.size();
    }

    @Override
    public Object getItem(int position) {
        return reminders.get(position);
    }

    /**
     * The id is the row position, not the reminder's database id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService
                    (Activity.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as is. Inflating with a null parent means the layout root's XML
        // layout parameters are not applied.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.reminder_list_item, null);

        LinearLayout reminderLayout = (LinearLayout) convertView.findViewById(R.id.reminder_layout);
        TextView titleView = (TextView) convertView.findViewById(R.id.reminder_name);
        TextView dateView = (TextView) convertView.findViewById(R.id.reminder_doz);
        TextView noteView = (TextView) convertView.findViewById(R.id.reminder_desc);

        final Reminder reminder = reminders.get(position);

        // All three text fields are set on every call, so a recycled row shows nothing from an
        // earlier reminder.
        titleView.setText(reminder.getTitle());
        dateView.setText(reminder.getPersianCalendar().h());
        noteView.setText(reminder.getNote());

        return convertView;
    }
}
