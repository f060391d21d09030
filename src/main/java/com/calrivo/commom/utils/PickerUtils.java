package com.calrivo.commom.utils;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Date;

/** Builds the date pickers of the screens. */
public class PickerUtils {
    private PickerUtils() {
    }

    public interface ITimePickerListener {
        void OnTimePickerListener(Date date);
    }

    /**
     * A time picker showing the fields type asks for (year, month, day, hours, minutes, seconds), set to now;
     * the confirmed time goes to the listener.
     */
    public static TimePickerView initTimePicker(Context context, boolean[] type, final ITimePickerListener listener) {
        return new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                listener.OnTimePickerListener(date);
            }
        }).setType(type).build();
    }
}
