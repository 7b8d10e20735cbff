// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.view.TimePickerView).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** Date wheels (year, month, and day when type[2]); 确定 hands the chosen day at 00:00 to the listener. */
public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private DatePicker wheel;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type) {
        super(context);
        this.listener = listener;
        this.type = type;
    }

    @Override
    protected View createWheel() {
        wheel = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        wheel.setCalendarViewShown(false);
        if (!type[2]) {
            View day = wheel.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
            if (day != null) {
                day.setVisibility(View.GONE);
            }
        }
        return wheel;
    }

    @Override
    protected void onConfirm(View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Only type[2] is read: year and month always show, the library's hour, minute and second
        // wheels (type[3] to type[5]) never do, and a hidden day gives the 1st.
        calendar.set(wheel.getYear(), wheel.getMonth(), type[2] ? wheel.getDayOfMonth() : 1);
        listener.onTimeSelect(calendar.getTime(), v);
    }
}
