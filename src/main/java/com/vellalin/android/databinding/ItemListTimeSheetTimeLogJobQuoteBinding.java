/*
 * Declares the binding for a job-quote time-log row: it stores twelve views of
 * item_list_time_sheet_time_log_job_quote and a bindable TSTimeLog, and leaves setTimeLog to a
 * subclass. Callers create it through inflate or bind. Each overload without a component forwards
 * with DataBindingUtil.getDefaultComponent(), and the overloads that take a component are
 * deprecated.
 */
package com.vellalin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.vellalin.android.R;
import com.vellalin.android.mvvm.data.models.TSTimeLog;

public abstract class ItemListTimeSheetTimeLogJobQuoteBinding extends ViewDataBinding {
    /**
     * These three MaterialCardView fields get no listeners in this class, so click handling rests
     * with code that holds the binding.
     */
    @NonNull
    public final MaterialCardView buttonConfirmTime;
    @NonNull
    public final MaterialCardView buttonScheduleTime;
    @NonNull
    public final MaterialCardView buttonTrackedTime;
    @NonNull
    public final ImageView icArrowRight;
    @NonNull
    public final TextView txtLabelScheduled;
    @NonNull
    public final TextView txtLabelTracked;
    @NonNull
    public final TextView txtName;
    @NonNull
    public final TextView txtReference;
    @NonNull
    public final TextView txtScheduledTime;
    @NonNull
    public final TextView txtTime;
    @NonNull
    public final TextView txtTitle;
    @NonNull
    public final TextView txtTrackedTime;
    /**
     * Set by the subclass's setTimeLog and returned by getTimeLog; it is null until a log is set.
     */
    @Bindable
    protected TSTimeLog mTimeLog;
    /**
     * The parameters follow the field order, and the subclass must cast each view from its mapped
     * array into the matching position. A swap between two views of the same type would wire the
     * wrong view without any error.
     */
    protected ItemListTimeSheetTimeLogJobQuoteBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialCardView buttonConfirmTime, MaterialCardView buttonScheduleTime, MaterialCardView buttonTrackedTime, ImageView icArrowRight, TextView txtLabelScheduled, TextView txtLabelTracked, TextView txtName, TextView txtReference, TextView txtScheduledTime, TextView txtTime, TextView txtTitle, TextView txtTrackedTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonConfirmTime = buttonConfirmTime;
        this.buttonScheduleTime = buttonScheduleTime;
        this.buttonTrackedTime = buttonTrackedTime;
        this.icArrowRight = icArrowRight;
        this.txtLabelScheduled = txtLabelScheduled;
        this.txtLabelTracked = txtLabelTracked;
        this.txtName = txtName;
        this.txtReference = txtReference;
        this.txtScheduledTime = txtScheduledTime;
        this.txtTime = txtTime;
        this.txtTitle = txtTitle;
        this.txtTrackedTime = txtTrackedTime;
    }
    public abstract void setTimeLog(@Nullable TSTimeLog TimeLog);
    @Nullable
    public TSTimeLog getTimeLog() {
        return mTimeLog;
    }
    @NonNull
    public static ItemListTimeSheetTimeLogJobQuoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemListTimeSheetTimeLogJobQuoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
                                                                  @Nullable Object component) {
        // Inflates the job-quote layout under root, attaching it only when attachToRoot is true.
        return ViewDataBinding.<ItemListTimeSheetTimeLogJobQuoteBinding>inflateInternal(inflater, R.layout.item_list_time_sheet_time_log_job_quote, root, attachToRoot, component);
    }
    @NonNull
    public static ItemListTimeSheetTimeLogJobQuoteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemListTimeSheetTimeLogJobQuoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attach set to false, the row is inflated detached for a caller
        // that adds it later.
        return ViewDataBinding.<ItemListTimeSheetTimeLogJobQuoteBinding>inflateInternal(inflater, R.layout.item_list_time_sheet_time_log_job_quote, null, false, component);
    }
    @NonNull
    public static ItemListTimeSheetTimeLogJobQuoteBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemListTimeSheetTimeLogJobQuoteBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view already inflated from the job-quote layout; the cast relies on the view
        // coming from that layout.
        return (ItemListTimeSheetTimeLogJobQuoteBinding)bind(component, view, R.layout.item_list_time_sheet_time_log_job_quote);
    }
}
