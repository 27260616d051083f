/*
 * Declares the views and bindable variables of a timesheet-list row, together with the static ways
 * to get an instance. The MaterialButton and TextView are fixed at construction. The click
 * callback, the TSDateTimeLog and the AppPermissions sit in protected fields whose setters are
 * abstract, so a subclass must store each value and rebind. Every inflate and bind variant ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.item_list_time_sheet, and uses
 * DataBindingUtil's default component unless one is passed in.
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
 * Binding for item_list_time_sheet: a day header of the timesheet list, with its total and its add button.
 */
public abstract class ItemListTimeSheetBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.button.MaterialButton buttonAddTimeLog;
    @NonNull
    public final android.widget.TextView txtDate;

    @Bindable
    protected com.vellalin.android.mvvm.timesheet.adapter.OnAddTimeLogClick mAddTimeLogClick;

    @Bindable
    protected com.vellalin.android.mvvm.data.models.TSDateTimeLog mTimeLog;

    @Bindable
    protected com.vellalin.android.mvvm.configs.AppPermissions mPermissions;

    /**
     * _localFieldCount is the number of observable fields the subclass watches, and it is passed
     * straight on to ViewDataBinding.
     */
    protected ItemListTimeSheetBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.button.MaterialButton buttonAddTimeLog
        , android.widget.TextView txtDate
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonAddTimeLog = buttonAddTimeLog;
        this.txtDate = txtDate;
    }

    public abstract void setAddTimeLogClick(@Nullable com.vellalin.android.mvvm.timesheet.adapter.OnAddTimeLogClick addTimeLogClick);

    @Nullable
    public com.vellalin.android.mvvm.timesheet.adapter.OnAddTimeLogClick getAddTimeLogClick() {
        // Returns whatever the last setAddTimeLogClick stored, or null before any call.
        return mAddTimeLogClick;
    }

    public abstract void setTimeLog(@Nullable com.vellalin.android.mvvm.data.models.TSDateTimeLog timeLog);

    @Nullable
    public com.vellalin.android.mvvm.data.models.TSDateTimeLog getTimeLog() {
        return mTimeLog;
    }

    public abstract void setPermissions(@Nullable com.vellalin.android.mvvm.configs.AppPermissions permissions);

    @Nullable
    public com.vellalin.android.mvvm.configs.AppPermissions getPermissions() {
        // Null until setPermissions is called.
        return mPermissions;
    }

    @NonNull
    public static ItemListTimeSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemListTimeSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemListTimeSheetBinding>inflateInternal(inflater, R.layout.item_list_time_sheet, root, attachToRoot, component);
    }
    @NonNull
    public static ItemListTimeSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemListTimeSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ItemListTimeSheetBinding>inflateInternal(inflater, R.layout.item_list_time_sheet, null, false, component);
    }
    /**
     * Binds a view that was already inflated from item_list_time_sheet and casts the result to
     * this type.
     */
    public static ItemListTimeSheetBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemListTimeSheetBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemListTimeSheetBinding)bind(component, view, R.layout.item_list_time_sheet);
    }
}
