/*
 * Binding for the timesheet date and time picker dialog layout. It exposes the layout's views as
 * final fields: clear and done buttons, a tab strip inside a card, a ViewPager2 and a divider. It
 * also holds two bindable variables, the picker view model and the hosting dialog. Every static
 * inflate and bind overload reaches ViewDataBinding's inflateInternal or bind with the same layout
 * resource, and uses the default binding component when none is passed. The setters are abstract,
 * so the concrete subclass decides how assigning a variable schedules a rebind.
 */
package com.vellalin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.vellalin.android.R;
import com.vellalin.android.mvvm.timesheet.dialogs.TSDateTimePickerDialog;
import com.vellalin.android.mvvm.timesheet.dialogs.TSDateTimePickerViewModel;

public abstract class DialogTimesheetDateTimePickerBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonClear;

  @NonNull
  public final MaterialButton buttonDone;

  @NonNull
  public final MaterialCardView layoutParentTabs;

  @NonNull
  public final TabLayout layoutTabs;

  @NonNull
  public final ViewPager2 pagerDateTimePicker;

  @NonNull
  public final View viewButtonDivider;

  /**
   * Read back by getViewModel and assigned only through the abstract setter, so the subclass can
   * mark it dirty.
   */
  @Bindable
  protected TSDateTimePickerViewModel mViewModel;

  /**
   * Holds the dialog whose dismiss the clear button calls in the concrete binding; it stays null
   * until setDialog runs.
   */
  @Bindable
  protected TSDateTimePickerDialog mDialog;

  protected DialogTimesheetDateTimePickerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton buttonClear, MaterialButton buttonDone,
      MaterialCardView layoutParentTabs, TabLayout layoutTabs, ViewPager2 pagerDateTimePicker,
      View viewButtonDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonClear = buttonClear;
    this.buttonDone = buttonDone;
    this.layoutParentTabs = layoutParentTabs;
    this.layoutTabs = layoutTabs;
    this.pagerDateTimePicker = pagerDateTimePicker;
    this.viewButtonDivider = viewButtonDivider;
  }

  /**
   * The concrete subclass stores the value, flags it dirty and requests a rebind.
   */
  public abstract void setViewModel(@Nullable TSDateTimePickerViewModel viewModel);

  @Nullable
  public TSDateTimePickerViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setDialog(@Nullable TSDateTimePickerDialog dialog);

  @Nullable
  public TSDateTimePickerDialog getDialog() {
    return mDialog;
  }

  /**
   * With attachToRoot true the inflated view is added to root. A null root means nothing is
   * attached.
   */
  @NonNull
  public static DialogTimesheetDateTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogTimesheetDateTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogTimesheetDateTimePickerBinding>inflateInternal(inflater, R.layout.dialog_timesheet_date_time_picker, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, the same as passing a null root and false.
   */
  @NonNull
  public static DialogTimesheetDateTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogTimesheetDateTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogTimesheetDateTimePickerBinding>inflateInternal(inflater, R.layout.dialog_timesheet_date_time_picker, null, false, component);
  }

  /**
   * Binds a view that is already inflated instead of inflating a new one. The cast holds only if
   * the view came from dialog_timesheet_date_time_picker.
   */
  @NonNull
  public static DialogTimesheetDateTimePickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogTimesheetDateTimePickerBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (DialogTimesheetDateTimePickerBinding)bind(component, view, R.layout.dialog_timesheet_date_time_picker);
  }
}
