/*
 * Typed holder for a timesheet job row: five text views set once in the constructor, plus two
 * bindable inputs, the TSJob to show and an OnJobClickListener. The setters are abstract and the
 * getters return the last value set. The static inflate and bind methods produce the
 * item_list_timesheet_job layout and cast its binding to this type.
 */
package com.vellalin.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.vellalin.android.mvvm.data.models.TSJob;
import com.vellalin.android.mvvm.timesheet.adapter.OnJobClickListener;

public abstract class ItemListTimesheetJobBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView txtCustomerName;
    @NonNull
    public final android.widget.TextView txtJobDescription;
    @NonNull
    public final android.widget.TextView txtJobReference;
    @NonNull
    public final android.widget.TextView txtJobSchedule;
    @NonNull
    public final android.widget.TextView txtJobTitle;
    /**
     * The job shown in the row; null until setJob, and then ItemListTimesheetJobBindingImpl leaves
     * the job texts empty.
     */
    @Bindable
    protected TSJob mJob;
    /**
     * Read at tap time by ItemListTimesheetJobBindingImpl and called with the current job; while
     * it is null, taps do nothing.
     */
    @Bindable
    protected OnJobClickListener mClickListener;

    /**
     * The views arrive already cast from the mapped array; their order here differs from their
     * slot order.
     */
    protected ItemListTimesheetJobBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView txtCustomerName
        , android.widget.TextView txtJobDescription
        , android.widget.TextView txtJobReference
        , android.widget.TextView txtJobSchedule
        , android.widget.TextView txtJobTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.txtCustomerName = txtCustomerName;
        this.txtJobDescription = txtJobDescription;
        this.txtJobReference = txtJobReference;
        this.txtJobSchedule = txtJobSchedule;
        this.txtJobTitle = txtJobTitle;
    }
    /**
     * ItemListTimesheetJobBindingImpl stores the job, raises a property change for id 9 and
     * schedules a rebind.
     */
    public abstract void setJob(@Nullable com.vellalin.android.mvvm.data.models.TSJob job);
    @Nullable
    public com.vellalin.android.mvvm.data.models.TSJob getJob() {
        return mJob;
    }
    /**
     * In ItemListTimesheetJobBindingImpl a new listener takes effect on the next tap, without
     * rewriting any view.
     */
    public abstract void setClickListener(@Nullable com.vellalin.android.mvvm.timesheet.adapter.OnJobClickListener clickListener);
    @Nullable
    public com.vellalin.android.mvvm.timesheet.adapter.OnJobClickListener getClickListener() {
        return mClickListener;
    }

    @NonNull
    public static ItemListTimesheetJobBinding inflate(@NonNull android.view.LayoutInflater inflater, @NonNull android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent; root becomes the parent only when attachToRoot is
        // true.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemListTimesheetJobBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only because the job row layout's binding is this type.
        return (ItemListTimesheetJobBinding) ViewDataBinding.inflateInternal(inflater, com.vellalin.android.R.layout.item_list_timesheet_job, root, attachToRoot, component);
    }
    @NonNull
    public static ItemListTimesheetJobBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemListTimesheetJobBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the row gets no layout params from a container.
        return (ItemListTimesheetJobBinding) ViewDataBinding.inflateInternal(inflater, com.vellalin.android.R.layout.item_list_timesheet_job, null, false, component);
    }
    public static ItemListTimesheetJobBinding bind(@NonNull android.view.View view) {
        // Wraps a view already inflated from the job row layout instead of inflating a new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemListTimesheetJobBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (ItemListTimesheetJobBinding) bind(component, view, com.vellalin.android.R.layout.item_list_timesheet_job);
    }
}
