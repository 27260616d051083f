/*
 * Exposes the single day TextView of a calendar day cell and the static factories that create or
 * wrap it. It has no bindable variables, so callers work with txtDay directly. Every factory calls
 * ViewDataBinding.inflateInternal or bind with R.layout.layout_calendar_view_day, and uses
 * DataBindingUtil's default component when none is given.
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
 * Binding for layout_calendar_view_day: one day cell of the month calendar.
 */
public abstract class LayoutCalendarViewDayBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView txtDay;

    /**
     * txtDay is fixed here and can't be replaced later, because the field is final.
     */
    protected LayoutCalendarViewDayBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView txtDay
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.txtDay = txtDay;
    }

    @NonNull
    public static LayoutCalendarViewDayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutCalendarViewDayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutCalendarViewDayBinding>inflateInternal(inflater, R.layout.layout_calendar_view_day, root, attachToRoot, component);
    }
    @NonNull
    public static LayoutCalendarViewDayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutCalendarViewDayBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the cell comes back detached and gets no layout parameters from a
        // container.
        return ViewDataBinding.<LayoutCalendarViewDayBinding>inflateInternal(inflater, R.layout.layout_calendar_view_day, null, false, component);
    }
    public static LayoutCalendarViewDayBinding bind(@NonNull View view) {
        // For a view already inflated from layout_calendar_view_day.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutCalendarViewDayBinding bind(@NonNull View view, @Nullable Object component) {
        return (LayoutCalendarViewDayBinding)bind(component, view, R.layout.layout_calendar_view_day);
    }
}
