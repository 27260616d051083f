// Stand-in for florent37 SingleDateAndTimePicker 2.x (served by no registry): a wheel of the minutes 00 to 59.
package com.github.florent37.singledateandtimepicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class WheelMinutePicker extends WheelPicker<String> {

    public interface OnMinuteChangedListener {
        void onMinuteChanged(WheelMinutePicker picker, int minutes);
    }

    private OnMinuteChangedListener minuteChangedListener;

    public WheelMinutePicker(Context context) {
        this(context, null);
    }

    public WheelMinutePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<String> generateValues() {
        List<String> minutes = new ArrayList<>();
        for (int minute = 0; minute < 60; minute++) {
            minutes.add(String.format("%02d", minute));
        }
        return minutes;
    }

    @Override
    protected void onItemSelected(int position, String item) {
        if (minuteChangedListener != null) {
            minuteChangedListener.onMinuteChanged(this, Integer.parseInt(item));
        }
    }

    public void setOnMinuteChangedListener(OnMinuteChangedListener listener) {
        minuteChangedListener = listener;
    }
}
