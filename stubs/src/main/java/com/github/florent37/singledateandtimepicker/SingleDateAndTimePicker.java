// Stand-in for florent37 SingleDateAndTimePicker 2.x (served by no registry): three wheels side by side, the day
// (a year either side of the date shown), the hour and the minute; turning one tells the listeners the date chosen.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.github.florent37.singledateandtimepicker.widget.WheelHourPicker;
import com.github.florent37.singledateandtimepicker.widget.WheelMinutePicker;
import com.github.florent37.singledateandtimepicker.widget.WheelPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SingleDateAndTimePicker extends LinearLayout {

    public interface OnDateChangedListener {
        void onDateChanged(String displayed, Date date);
    }

    private static final int DAYS_PADDING = 364;

    private final List<OnDateChangedListener> listeners = new ArrayList<>();
    private final DayPicker dayPicker;
    private final WheelHourPicker hourPicker;
    private final WheelMinutePicker minutePicker;

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    /**
     * Attributes reach only LinearLayout here; the library also reads its own picker attributes,
     * such as text colours, from them.
     */
    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Only day, hour and minute wheels are built: this stub has no AM/PM wheel, which the
        // library can show.
        dayPicker = new DayPicker(context);
        hourPicker = new WheelHourPicker(context);
        minutePicker = new WheelMinutePicker(context);
        addView(dayPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f));
        addView(hourPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(minutePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        hourPicker.setHourChangedListener((picker, hour) -> dateChanged());
        minutePicker.setOnMinuteChangedListener((picker, minutes) -> dateChanged());
        setDefaultDate(new Date());
    }

    /** Turns the wheels to this date without telling the listeners. */
    public void setDefaultDate(Date date) {
        if (date == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        dayPicker.centreOn(calendar);
        hourPicker.setDefault(String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)));
        minutePicker.setDefault(String.format("%02d", calendar.get(Calendar.MINUTE)));
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) {
        listeners.add(listener);
    }

    private void dateChanged() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dayPicker.getCurrentItem());
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourPicker.getCurrentItem()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(minutePicker.getCurrentItem()));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date date = calendar.getTime();
        String displayed = new SimpleDateFormat("EEE d MMM HH:mm", Locale.getDefault()).format(date);
        for (OnDateChangedListener listener : new ArrayList<>(listeners)) {
            listener.onDateChanged(displayed, date);
        }
    }

    /** The day wheel: midnight of each day. */
    private class DayPicker extends WheelPicker<Date> {
        DayPicker(Context context) {
            super(context);
        }

        void centreOn(Calendar date) {
            Calendar day = (Calendar) date.clone();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            day.add(Calendar.DAY_OF_YEAR, -DAYS_PADDING);
            List<Date> days = new ArrayList<>();
            for (int i = 0; i <= 2 * DAYS_PADDING; i++) {
                days.add(day.getTime());
                day.add(Calendar.DAY_OF_YEAR, 1);
            }
            setValues(days, DAYS_PADDING);
        }

        @Override
        protected List<Date> generateValues() {
            return new ArrayList<>();
        }

        @Override
        protected String format(Date value) {
            return new SimpleDateFormat("EEE d MMM", Locale.getDefault()).format(value);
        }

        @Override
        protected void onItemSelected(int position, Date item) {
            dateChanged();
        }
    }
}
