/*
 * Typed view holder for the time-log template row: five views fixed at construction, plus a
 * bindable TSTimeLog that the concrete binding applies in its setter. The static inflate and bind
 * methods inflate or attach the item_list_time_sheet_time_log_template layout and cast the result
 * to this type.
 */
package com.vellalin.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.vellalin.android.mvvm.data.models.TSTimeLog;

public abstract class ItemListTimeSheetTimeLogTemplateBinding extends ViewDataBinding {

    @NonNull
    public final com.google.android.material.card.MaterialCardView buttonConfirmTime;
    @NonNull
    public final android.widget.ImageView icArrowRight;
    @NonNull
    public final android.widget.TextView txtDescription;
    @NonNull
    public final android.widget.TextView txtName;
    @NonNull
    public final android.widget.TextView txtTime;
    /**
     * Written by the concrete setTimeLog; getTimeLog returns the last value set, or null before
     * any set.
     */
    @Bindable
    protected TSTimeLog mTimeLog;

    /**
     * The views arrive already cast from the mapped view array; _localFieldCount is the number of
     * observed fields, 0 in ItemListTimeSheetTimeLogTemplateBindingImpl.
     */
    protected ItemListTimeSheetTimeLogTemplateBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.card.MaterialCardView buttonConfirmTime
        , android.widget.ImageView icArrowRight
        , android.widget.TextView txtDescription
        , android.widget.TextView txtName
        , android.widget.TextView txtTime
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonConfirmTime = buttonConfirmTime;
        this.icArrowRight = icArrowRight;
        this.txtDescription = txtDescription;
        this.txtName = txtName;
        this.txtTime = txtTime;
    }
    /**
     * ItemListTimeSheetTimeLogTemplateBindingImpl stores the log, marks it dirty and schedules a
     * rebind, so the views change on the next binding pass, not inside this call.
     */
    public abstract void setTimeLog(@Nullable com.vellalin.android.mvvm.data.models.TSTimeLog timeLog);
    @Nullable
    public com.vellalin.android.mvvm.data.models.TSTimeLog getTimeLog() {
        return mTimeLog;
    }

    @NonNull
    public static ItemListTimeSheetTimeLogTemplateBinding inflate(@NonNull android.view.LayoutInflater inflater, @NonNull android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent; per LayoutInflater rules, root supplies layout
        // params and becomes the parent only when attachToRoot is true.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemListTimeSheetTimeLogTemplateBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only because the template layout's binding is this type.
        return (ItemListTimeSheetTimeLogTemplateBinding) ViewDataBinding.inflateInternal(inflater, com.vellalin.android.R.layout.item_list_time_sheet_time_log_template, root, attachToRoot, component);
    }
    @NonNull
    public static ItemListTimeSheetTimeLogTemplateBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemListTimeSheetTimeLogTemplateBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // With no parent and attachToRoot false, the row gets no layout params from a container.
        return (ItemListTimeSheetTimeLogTemplateBinding) ViewDataBinding.inflateInternal(inflater, com.vellalin.android.R.layout.item_list_time_sheet_time_log_template, null, false, component);
    }
    public static ItemListTimeSheetTimeLogTemplateBinding bind(@NonNull android.view.View view) {
        // Wraps a view already inflated from the template layout instead of inflating a new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemListTimeSheetTimeLogTemplateBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (ItemListTimeSheetTimeLogTemplateBinding) bind(component, view, com.vellalin.android.R.layout.item_list_time_sheet_time_log_template);
    }
}
