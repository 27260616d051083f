/*
 * Holds the CalendarView and the month-year TextView of the calendar layout, and offers static
 * ways to inflate or bind it. With no bindable variables, it serves only to reach those two views.
 * Every factory ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.layout_calendar_view.
 */
package com.vellalin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.vellalin.android.R;

/**
 * Binding for layout_calendar_view: the month calendar of the timesheet screens and its month title.
 */
public abstract class LayoutCalendarViewBinding extends ViewDataBinding {
    @NonNull
    public final com.kizitonwose.calendarview.CalendarView calendarView;
    @NonNull
    public final android.widget.TextView txtMonthYear;

    /**
     * The views arrive already located by the subclass; the parameter order is calendarView first,
     * then txtMonthYear.
     */
    protected LayoutCalendarViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.kizitonwose.calendarview.CalendarView calendarView
        , android.widget.TextView txtMonthYear
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.calendarView = calendarView;
        this.txtMonthYear = txtMonthYear;
    }

    @NonNull
    public static LayoutCalendarViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutCalendarViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.layout_calendar_view and returns the binding tied to
        // the new view.
        return ViewDataBinding.<LayoutCalendarViewBinding>inflateInternal(inflater, R.layout.layout_calendar_view, root, attachToRoot, component);
    }
    @NonNull
    public static LayoutCalendarViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutCalendarViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<LayoutCalendarViewBinding>inflateInternal(inflater, R.layout.layout_calendar_view, null, false, component);
    }
    /**
     * Wraps a view already inflated from layout_calendar_view instead of inflating a new one.
     */
    public static LayoutCalendarViewBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutCalendarViewBinding bind(@NonNull View view, @Nullable Object component) {
        return (LayoutCalendarViewBinding)bind(component, view, R.layout.layout_calendar_view);
    }
}
