// Stand-in for florent37 SingleDateAndTimePicker 2.x (served by no registry): a wheel of the hours 00 to 23.
package com.github.florent37.singledateandtimepicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class WheelHourPicker extends WheelPicker<String> {

    public interface OnHourChangedListener {
        void onHourChanged(WheelHourPicker picker, int hour);
    }

    private OnHourChangedListener hourChangedListener;

    public WheelHourPicker(Context context) {
        this(context, null);
    }

    public WheelHourPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<String> generateValues() {
        List<String> hours = new ArrayList<>();
        // Always 00 to 23: this stub has no 12-hour mode, unlike the library, which can pair hours
        // with an AM/PM wheel.
        for (int hour = 0; hour < 24; hour++) {
            hours.add(String.format("%02d", hour));
        }
        return hours;
    }

    @Override
    protected void onItemSelected(int position, String item) {
        if (hourChangedListener != null) {
            hourChangedListener.onHourChanged(this, Integer.parseInt(item));
        }
    }

    public void setHourChangedListener(OnHourChangedListener listener) {
        hourChangedListener = listener;
    }
}
