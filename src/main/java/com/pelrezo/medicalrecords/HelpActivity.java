/*
 * Shows a scrollable help text with a close button that finishes the activity and returns to the
 * screen that opened it.
 */
package com.pelrezo.medicalrecords;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HelpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        TextView helpContent = (TextView) findViewById(R.id.help_content);
        // Lets the text view scroll its own content, so long help text can be read without an
        // enclosing scroll view.
        helpContent.setMovementMethod(new ScrollingMovementMethod());
        ImageView closeButton = (ImageView) findViewById(R.id.help_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
