/*
 * Holds the eight views of the fragment_timesheet_date_time_picker_dialog layout, namely two
 * clickable RelativeLayouts, two SingleDateAndTimePicker widgets and four text views, together
 * with a bindable TSDateTimePickerViewModel. Instances come from the static inflate and bind
 * methods. The non-deprecated overloads pass DataBindingUtil's default component to deprecated
 * ones that call ViewDataBinding with this layout's id. Assigning the view model is left to the
 * abstract setViewModel, and getViewModel simply returns the field.
 */
package com.vellalin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.vellalin.android.R;
import com.vellalin.android.mvvm.timesheet.dialogs.TSDateTimePickerViewModel;

public abstract class FragmentTimesheetDateTimePickerDialogBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout buttonEndDate;

  @NonNull
  public final RelativeLayout buttonStartDate;

  @NonNull
  public final SingleDateAndTimePicker endDatePicker;

  @NonNull
  public final SingleDateAndTimePicker startDatePicker;

  @NonNull
  public final TextView txtEnd;

  @NonNull
  public final TextView txtEndDate;

  @NonNull
  public final TextView txtStartDate;

  @NonNull
  public final TextView txtStarts;

  @Bindable
  protected TSDateTimePickerViewModel mViewModel;

  /**
   * A subclass supplies the views already found in the inflated tree; the local field count is
   * passed through to ViewDataBinding unchanged.
   */
  protected FragmentTimesheetDateTimePickerDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout buttonEndDate, RelativeLayout buttonStartDate,
      SingleDateAndTimePicker endDatePicker, SingleDateAndTimePicker startDatePicker,
      TextView txtEnd, TextView txtEndDate, TextView txtStartDate, TextView txtStarts) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonEndDate = buttonEndDate;
    this.buttonStartDate = buttonStartDate;
    this.endDatePicker = endDatePicker;
    this.startDatePicker = startDatePicker;
    this.txtEnd = txtEnd;
    this.txtEndDate = txtEndDate;
    this.txtStartDate = txtStartDate;
    this.txtStarts = txtStarts;
  }

  /**
   * Declared here so callers can set the view model through this type without knowing which
   * subclass they hold.
   */
  public abstract void setViewModel(@Nullable TSDateTimePickerViewModel viewModel);

  /**
   * Returns the field as it is, which is null if nothing has assigned it.
   */
  @Nullable
  public TSDateTimePickerViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * The parent supplies layout parameters and is attached to only when attachToRoot is true.
   */
  @NonNull
  public static FragmentTimesheetDateTimePickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimesheetDateTimePickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTimesheetDateTimePickerDialogBinding>inflateInternal(inflater, R.layout.fragment_timesheet_date_time_picker_dialog, root, attachToRoot, component);
  }

  /**
   * No parent and no attach, so the caller adds the returned root view itself.
   */
  @NonNull
  public static FragmentTimesheetDateTimePickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimesheetDateTimePickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentTimesheetDateTimePickerDialogBinding>inflateInternal(inflater, R.layout.fragment_timesheet_date_time_picker_dialog, null, false, component);
  }

  /**
   * Binds a view that already contains this layout, using the default component.
   */
  public static FragmentTimesheetDateTimePickerDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTimesheetDateTimePickerDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passes this layout's id so the lookup produces a binding for it, then narrows the result to
    // this type.
    return (FragmentTimesheetDateTimePickerDialogBinding)bind(component, view, R.layout.fragment_timesheet_date_time_picker_dialog);
  }
}
