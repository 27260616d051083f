/*
 * Abstract binding for the fragment_timesheet_duration_dialog layout. It holds final references to
 * the dialog's buttons, pickers, guidelines and labels, plus the bindable
 * TSDateTimePickerViewModel in mViewModel. Concrete subclasses supply setViewModel and the
 * view-update logic. The static inflate and bind methods create or attach an instance through
 * ViewDataBinding using R.layout.fragment_timesheet_duration_dialog.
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
import com.vellalin.android.mvvm.timesheet.dialogs.TSDateTimePickerViewModel;

/**
 * Has no observation logic of its own. The view fields are fixed at construction and never
 * reassigned, so they stay tied to the inflated layout for the binding's lifetime.
 */
public abstract class FragmentTimesheetDurationDialogBinding extends ViewDataBinding {

    // variables
    @Bindable
    protected TSDateTimePickerViewModel mViewModel;


    /**
     * _localFieldCount is passed to ViewDataBinding as the number of observed fields the subclass
     * tracks. The view arguments must arrive in exactly this order, since each one is stored
     * positionally into the matching final field.
     */
    protected FragmentTimesheetDurationDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.button.MaterialButton button15Min
        , com.google.android.material.button.MaterialButton button30Min
        , com.google.android.material.button.MaterialButton button45Min
        , com.google.android.material.button.MaterialButton button60Min
        , android.widget.RelativeLayout buttonDate
        , com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker datePicker
        , androidx.constraintlayout.widget.Guideline datePickerGuidelineLeft
        , androidx.constraintlayout.widget.Guideline datePickerGuidelineRight
        , com.github.florent37.singledateandtimepicker.widget.WheelHourPicker hourPicker
        , com.github.florent37.singledateandtimepicker.widget.WheelMinutePicker minutePicker
        , androidx.constraintlayout.widget.Guideline timePickerGuideline
        , android.widget.TextView txtDate
        , android.widget.TextView txtEnd
        , android.widget.TextView txtLabelHour
        , android.widget.TextView txtLabelMinute
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button15Min = button15Min;
        this.button30Min = button30Min;
        this.button45Min = button45Min;
        this.button60Min = button60Min;
        this.buttonDate = buttonDate;
        this.datePicker = datePicker;
        this.datePickerGuidelineLeft = datePickerGuidelineLeft;
        this.datePickerGuidelineRight = datePickerGuidelineRight;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.timePickerGuideline = timePickerGuideline;
        this.txtDate = txtDate;
        this.txtEnd = txtEnd;
        this.txtLabelHour = txtLabelHour;
        this.txtLabelMinute = txtLabelMinute;
    }

    /**
     * Implementations store the model in mViewModel and schedule a rebind so the views pick up its
     * values.
     */
    public abstract void setViewModel(@Nullable TSDateTimePickerViewModel viewModel);

    @Nullable
    public TSDateTimePickerViewModel getViewModel() {
        // Returns whatever was last set, which is null before setViewModel is called or after it
        // is given null.
        return mViewModel;
    }

    @NonNull
    public final com.google.android.material.button.MaterialButton button15Min;

    @NonNull
    public final com.google.android.material.button.MaterialButton button30Min;

    @NonNull
    public final com.google.android.material.button.MaterialButton button45Min;

    @NonNull
    public final com.google.android.material.button.MaterialButton button60Min;

    @NonNull
    public final android.widget.RelativeLayout buttonDate;

    @NonNull
    public final com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker datePicker;

    @NonNull
    public final androidx.constraintlayout.widget.Guideline datePickerGuidelineLeft;

    @NonNull
    public final androidx.constraintlayout.widget.Guideline datePickerGuidelineRight;

    @NonNull
    public final com.github.florent37.singledateandtimepicker.widget.WheelHourPicker hourPicker;

    @NonNull
    public final com.github.florent37.singledateandtimepicker.widget.WheelMinutePicker minutePicker;

    @NonNull
    public final androidx.constraintlayout.widget.Guideline timePickerGuideline;

    @NonNull
    public final android.widget.TextView txtDate;

    @NonNull
    public final android.widget.TextView txtEnd;

    @NonNull
    public final android.widget.TextView txtLabelHour;

    @NonNull
    public final android.widget.TextView txtLabelMinute;

    @NonNull
    public static FragmentTimesheetDurationDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Overloads without a component pass DataBindingUtil's default component to the variant
        // that takes one.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentTimesheetDurationDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot decides whether the inflated layout is added to root; root may be null.
        return androidx.databinding.ViewDataBinding.<FragmentTimesheetDurationDialogBinding>inflateInternal(inflater, R.layout.fragment_timesheet_duration_dialog, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentTimesheetDurationDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentTimesheetDurationDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, leaving the caller to add the root view.
        return androidx.databinding.ViewDataBinding.<FragmentTimesheetDurationDialogBinding>inflateInternal(inflater, R.layout.fragment_timesheet_duration_dialog, null, false, component);
    }
    public static FragmentTimesheetDurationDialogBinding bind(@NonNull View view) {
        // Attaches to a view already inflated from this layout instead of creating a new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentTimesheetDurationDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes bind returns the binding registered for this layout id, which must be
        // this type or a subclass.
        return (FragmentTimesheetDurationDialogBinding)bind(component, view, R.layout.fragment_timesheet_duration_dialog);
    }
}
