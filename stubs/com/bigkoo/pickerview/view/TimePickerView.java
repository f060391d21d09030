// Stand-in for Android-PickerView (not served): a dialog of number wheels and a confirm button.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Wheels for year, month (1-12), day, hours, minutes and seconds, those the type asks for shown; the confirm
 * button (android.R.id.button1) hands the picked time to the listener and closes the dialog.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
            Calendar.MINUTE, Calendar.SECOND};
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final OnTimeSelectListener listener;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar date) {
        this.listener = listener;
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 6; i++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setMinValue(RANGES[i][0]);
            wheel.setMaxValue(RANGES[i][1]);
            wheel.setValue(date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            wheel.setVisibility(type[i] ? View.VISIBLE : View.GONE);
            wheels[i] = wheel;
            row.addView(wheel);
        }
        root.addView(row);
        Button submit = new Button(context);
        submit.setId(android.R.id.button1);
        submit.setText("确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dialog.dismiss();
            }
        });
        root.addView(submit);
        dialog.setContentView(root);
    }

    public void setDate(Calendar date) {
        for (int i = 0; i < 6; i++) wheels[i].setValue(date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
    }

    /** Gives the listener the time the wheels show (the day kept within the picked month). */
    public void returnData() {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        // The day wheel always runs to 31 in this stub, so a day past the month's end is clamped
        // on confirm (31 with April picked gives 30); the library instead shrinks the day wheel to
        // the picked month's length.
        int day = Math.min(wheels[2].getValue(), picked.getActualMaximum(Calendar.DAY_OF_MONTH));
        picked.set(Calendar.DAY_OF_MONTH, day);
        picked.set(Calendar.HOUR_OF_DAY, wheels[3].getValue());
        picked.set(Calendar.MINUTE, wheels[4].getValue());
        picked.set(Calendar.SECOND, wheels[5].getValue());
        Date date = picked.getTime();
        listener.onTimeSelect(date, null);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
