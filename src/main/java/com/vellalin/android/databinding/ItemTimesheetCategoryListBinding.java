/*
 * Declares the single TextView and the two bindable variables of a category-picker row, plus
 * static factories. The TSCategory and the OnCategoryClickListener live in protected fields whose
 * setters are abstract, so a subclass must store each value and schedule the rebind. Every factory
 * resolves to ViewDataBinding.inflateInternal or bind with R.layout.item_timesheet_category_list,
 * and falls back to DataBindingUtil's default component.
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
 * Binding for item_timesheet_category_list: a row of the category picker.
 */
public abstract class ItemTimesheetCategoryListBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView txtCategoryName;

    @Bindable
    protected com.vellalin.android.mvvm.data.models.TSCategory mCategory;

    @Bindable
    protected com.vellalin.android.mvvm.timesheet.OnCategoryClickListener mClickListener;

    /**
     * Keeps the TextView that the subclass pulled from the inflated layout; the count of watched
     * observable fields goes to ViewDataBinding.
     */
    protected ItemTimesheetCategoryListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView txtCategoryName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.txtCategoryName = txtCategoryName;
    }

    public abstract void setCategory(@Nullable com.vellalin.android.mvvm.data.models.TSCategory category);

    @Nullable
    public com.vellalin.android.mvvm.data.models.TSCategory getCategory() {
        // Returns the last category set, or null before setCategory is called.
        return mCategory;
    }

    public abstract void setClickListener(@Nullable com.vellalin.android.mvvm.timesheet.OnCategoryClickListener clickListener);

    @Nullable
    public com.vellalin.android.mvvm.timesheet.OnCategoryClickListener getClickListener() {
        // Null until setClickListener is called; ItemTimesheetCategoryListBindingImpl reads this
        // field at the moment the row is tapped.
        return mClickListener;
    }

    @NonNull
    public static ItemTimesheetCategoryListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemTimesheetCategoryListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemTimesheetCategoryListBinding>inflateInternal(inflater, R.layout.item_timesheet_category_list, root, attachToRoot, component);
    }
    @NonNull
    public static ItemTimesheetCategoryListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemTimesheetCategoryListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the view comes back detached.
        return ViewDataBinding.<ItemTimesheetCategoryListBinding>inflateInternal(inflater, R.layout.item_timesheet_category_list, null, false, component);
    }
    public static ItemTimesheetCategoryListBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemTimesheetCategoryListBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view came from item_timesheet_category_list.
        return (ItemTimesheetCategoryListBinding)bind(component, view, R.layout.item_timesheet_category_list);
    }
}
