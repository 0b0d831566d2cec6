/*
 * Inflates the about layout, gives its text view its own scrolling so text longer than the view
 * can be dragged through, and ends the screen when the close image is tapped.
 */
package com.pelrezo.medicalrecords;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the about text, opened from the main menu.
 */
public class AboutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView aboutContent = (TextView) findViewById(R.id.about_content);
        aboutContent.setMovementMethod(new ScrollingMovementMethod());
        ImageView closeButton = (ImageView) findViewById(R.id.about_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish ends only this activity, so the screen that opened it shows again.
                finish();
            }
        });
    }
}
