/*
 * Declares the header binding for item_list_time_sheet_expense_header. It exposes only txtDate and
 * declares no bindable variables, so any text on txtDate has to be set through that field.
 * Instances come from the static inflate and bind factories, and the overloads without a component
 * forward with DataBindingUtil.getDefaultComponent().
 */
package com.vellalin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellalin.android.R;

public abstract class ItemListTimeSheetExpenseHeaderBinding extends ViewDataBinding {
    @NonNull
    public final TextView txtDate;
    /**
     * The subclass passes txtDate from slot 1 of its mapped view array.
     */
    protected ItemListTimeSheetExpenseHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView txtDate) {
        super(_bindingComponent, _root, _localFieldCount);
        this.txtDate = txtDate;
    }
    @NonNull
    public static ItemListTimeSheetExpenseHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemListTimeSheetExpenseHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
                                                                @Nullable Object component) {
        // Inflates the header layout, attaching it to root only when attachToRoot is true.
        return ViewDataBinding.<ItemListTimeSheetExpenseHeaderBinding>inflateInternal(inflater, R.layout.item_list_time_sheet_expense_header, root, attachToRoot, component);
    }
    @NonNull
    public static ItemListTimeSheetExpenseHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemListTimeSheetExpenseHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching.
        return ViewDataBinding.<ItemListTimeSheetExpenseHeaderBinding>inflateInternal(inflater, R.layout.item_list_time_sheet_expense_header, null, false, component);
    }
    @NonNull
    public static ItemListTimeSheetExpenseHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemListTimeSheetExpenseHeaderBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the binding found for an existing header view; the view must come from the header
        // layout.
        return (ItemListTimeSheetExpenseHeaderBinding)bind(component, view, R.layout.item_list_time_sheet_expense_header);
    }
}
