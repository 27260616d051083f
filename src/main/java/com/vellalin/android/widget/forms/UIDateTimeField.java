/*
 * Shows a tappable text field that holds a date, a date and time, or a time, and converts between
 * the API date string and the text on screen. setValues must run first. It stores the selector
 * type, parses the incoming API value and writes it to the text view in the display pattern for
 * that type. Tapping the text opens picker dialogs through the fragment manager and accent colour
 * given to the setters, then writes the picked value back in the same display pattern. getAnswer
 * reverses the conversion: it parses the displayed text and formats it in the API pattern.
 */
package com.vellalin.android.widget.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.vellalin.android.R;
import com.vellalin.android.globals.GlobalConstant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * UI field for date and time selection
 */
public class UIDateTimeField extends UIBaseField {
    private TextView mTvDate;
    private TextView mTvTitle;
    private View mIconRequired;
    private FragmentManager mFragmentManager;
    private int mThemeColor;
    /**
     * Selector type given by setValues. "onlyDate" and "dateAndTime" (case-insensitive) choose the
     * date flows; any other value falls back to the time-only picker and pattern.
     */
    private String selectorType;
    private boolean isRequired;

    private static final String TYPE_DATE = "onlyDate";
    private static final String TYPE_DATE_TIME = "dateAndTime";
    private static final String TYPE_TIME = "onlyTime";

    /*
        Constructors
     */
    public UIDateTimeField(Context context) {
        super(context);
        init();
    }

    public UIDateTimeField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UIDateTimeField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Passes whenever the field is optional. When the field is required it needs non-blank text,
     * the same check isValid makes unconditionally.
     */
    public boolean isRequiredValid() {
        if (isRequired) {
            return !mTvDate.getText().toString().trim().isEmpty();
        }
        return true;
    }

    @Override
    public void showError() {

    }

    public TextView getmTvDate() {
        return mTvDate;
    }

    @Override
    public boolean isValid() {
        return !mTvDate.getText().toString().trim().isEmpty();
    }

    @Override
    public boolean isRequired() {
        return isRequired;
    }

    /*
        Private methods
     */
    private void init() {
        // Inflates into this view itself, so the layout's views become children of this field.
        View view = inflate(mContext, R.layout.ui_date_time_field, this);

        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mIconRequired = (View) view.findViewById(R.id.icon_required);
        mTvDate = (TextView) view.findViewById(R.id.tv_date);
        mTvDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads selectorType at tap time, so a tap uses whichever type setValues or
                // setSelectorType stored most recently.
                showDateTimePicker(selectorType);
            }
        });
    }

    /*
        Setters
     */
    public void setFragmentManager(FragmentManager fm) {
        // Both pickers are shown through this manager, so it has to be set before the text is
        // tapped.
        mFragmentManager = fm;
    }

    public void setThemeColor(int mThemeColor) {
        // Used as the accent colour of both picker dialogs.
        this.mThemeColor = mThemeColor;
    }

    /*
        Public methods
     */
    public void setValues(String title, String value, String selectorType, boolean isRequired, boolean isEditable) {
        // Stored first, so isRequired and isRequiredValid reflect it even when the value later
        // fails to parse.
        this.isRequired = isRequired;

        if (mIconRequired != null) {
            mIconRequired.setVisibility(isRequired ? VISIBLE : GONE);
        }
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
        if (mTvDate != null) {
            // The incoming value is read with the API pattern and shown with the type's display
            // pattern; getAnswer applies the same two patterns in reverse.
            SimpleDateFormat apiFormat = new SimpleDateFormat(GlobalConstant.UTC_DATE_TIME_FORMAT, Locale.getDefault());
            SimpleDateFormat timeFormat = new SimpleDateFormat(GlobalConstant.HH_MM_SS, Locale.getDefault());

            // Same three-way choice as in getAnswer: the date pattern for onlyDate, the date-time
            // pattern for dateAndTime, the time pattern for anything else.
            String pattern = selectorType.equalsIgnoreCase(TYPE_DATE) ? GlobalConstant.JOBS_CUSTOM_FIELD_DATE_FORMAT :
                    selectorType.equalsIgnoreCase(TYPE_DATE_TIME) ? GlobalConstant.JOB_NOTES_DATE_FORMAT :
                            GlobalConstant.TIME_FORMAT;
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat(pattern);
            if (value != null) {
                try {
                    // A null or empty value leaves the view's text untouched, so a fresh field
                    // shows its hint. A value that fails to parse is only logged.
                    if (!value.isEmpty()) {
                        Date apiDate = apiFormat.parse(value);
                        mTvDate.setText(dateTimeFormat.format(apiDate));
                        // Only a value that parsed successfully, on an editable field, marks the
                        // value as changed.
                        if (isEditable) {
                            isValueChanged = true;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        setSelectorType(selectorType);
        // The time hint is used only for "onlyTime" (case-insensitive); every other type shows the
        // day hint.
        mTvDate.setHint(selectorType.equalsIgnoreCase(TYPE_TIME) ? R.string.select_time : R.string.mdtp_select_day);
    }

    private void showDateTimePicker(final String selectorType) {
        if (mTvDate == null) {
            return;
        }

        if (selectorType.equalsIgnoreCase(TYPE_DATE) || selectorType.equalsIgnoreCase(TYPE_DATE_TIME)) {
            // Date selector
            showDatePicker((view, year, monthOfYear, dayOfMonth) -> {
                // Starts from the current instant. Until a time is picked, the hour, minute and
                // second are those of the moment the date was chosen.
                final Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String pattern = selectorType.equalsIgnoreCase(TYPE_DATE) ? GlobalConstant.JOBS_CUSTOM_FIELD_DATE_FORMAT : GlobalConstant.JOB_NOTES_DATE_FORMAT;
                // The text is written as soon as the date is set. In dateAndTime mode, dismissing
                // the time picker that follows keeps this date together with the clock time from
                // the date step.
                mTvDate.setText(formatDateTime(myCalendar.getTimeInMillis(), pattern));
                isValueChanged = true;

                if (selectorType.equalsIgnoreCase(TYPE_DATE_TIME)) {
                    final String datePattern = pattern;
                    // Time selector
                    showTimePicker((view1, hourOfDay, minute, second) -> {
                        // Only hour and minute are replaced. The picked second is not applied, so
                        // the calendar keeps the seconds from the date step, and the changed flag
                        // was already set there.
                        myCalendar.set(Calendar.MINUTE, minute);
                        myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        mTvDate.setText(formatDateTime(myCalendar.getTimeInMillis(), datePattern));
                    });
                }
            });
        } else {
            // Time
            final Calendar myCalendar = Calendar.getInstance();
            // The calendar is created just before the dialog opens, so the date part is today and
            // the seconds are those at opening time.
            showTimePicker((view, hourOfDay, minute, second) -> {
                isValueChanged = true;
                myCalendar.set(Calendar.MINUTE, minute);
                myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                mTvDate.setText(formatDateTime(myCalendar.getTimeInMillis(), GlobalConstant.TIME_FORMAT));
            });
        }
    }

    private void showDatePicker(final DatePickerDialog.OnDateSetListener listener) {
        final Calendar calendar = Calendar.getInstance();
        // Opens on today's date, not on the field's current value.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(listener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setAccentColor(mThemeColor);
        datePickerDialog.show(mFragmentManager, "show_date_picker");
    }

    private void showTimePicker(final TimePickerDialog.OnTimeSetListener listener) {
        final Calendar calendar = Calendar.getInstance();
        // Opens at the current time; the final true puts the dialog in 24-hour mode.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(listener,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND),
                true);
        timePickerDialog.setAccentColor(mThemeColor);
        timePickerDialog.show(mFragmentManager, "show_time_picker");
    }

    protected String formatDateTime(final long millis, String pattern) {
        // Uses the device's default locale. With a pattern such as HH:mm, a time of 14:05 gives
        // "14:05".
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(new Date(millis));
    }

    /**
     * Parses the displayed text with the type's display pattern and reformats it in the API
     * pattern. Fields the display pattern lacks, such as the date in time-only mode, take
     * SimpleDateFormat's defaults. Empty text, unparsable text or a missing view all give an empty
     * string.
     */
    public String getAnswer() {
        if (mTvDate != null) {
            String value = mTvDate.getText().toString();
            SimpleDateFormat dateFormat = new SimpleDateFormat(GlobalConstant.UTC_DATE_TIME_FORMAT, Locale.getDefault());

            String pattern = selectorType.equalsIgnoreCase(TYPE_DATE) ? GlobalConstant.JOBS_CUSTOM_FIELD_DATE_FORMAT :
                    selectorType.equalsIgnoreCase(TYPE_DATE_TIME) ? GlobalConstant.JOB_NOTES_DATE_FORMAT :
                            GlobalConstant.TIME_FORMAT;
            SimpleDateFormat apiFormat = new SimpleDateFormat(pattern);

            try {
                if (!value.isEmpty()) {
                    Date date = apiFormat.parse(value);
                    return dateFormat.format(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public void setSelectorType(String selectorType) {
        // setValues calls this. Calling it alone changes which picker a tap opens and which
        // pattern getAnswer parses with.
        this.selectorType = selectorType;
    }
}
