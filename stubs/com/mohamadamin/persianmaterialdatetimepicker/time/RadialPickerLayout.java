/*
 * The platform TimePicker under this library's class name.
 */
package com.mohamadamin.persianmaterialdatetimepicker.time;

import android.content.Context;
import android.widget.TimePicker;

/**
 * Stand-in for the Persian date-time picker library's clock view, which no registry serves: the
 * platform's TimePicker, handed to OnTimeSetListener.
 */
public class RadialPickerLayout extends TimePicker {
    public RadialPickerLayout(Context context) {
        super(context);
    }
}
