/*
 * Declares the header, back button, title and the two action text views of the
 * fragment_select_timesheet_log_type layout. Static factories inflate that layout or wrap an
 * existing view and return the concrete binding. No view model or variable is declared, so callers
 * only read the view fields.
 */
package com.vellalin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellalin.android.R;

public abstract class FragmentSelectTimesheetLogTypeBinding extends ViewDataBinding {

  @NonNull
  public final RelativeLayout btnBack;

  @NonNull
  public final TextView buttonAddExpense;

  @NonNull
  public final TextView buttonAddTimeLog;

  @NonNull
  public final RelativeLayout layoutMainHeader;

  @NonNull
  public final TextView txtTitle;

  /**
   * The subclass passes the count of observed local fields together with the views it has already
   * found and cast. Each final field is assigned once and marked non-null.
   */
  protected FragmentSelectTimesheetLogTypeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout btnBack, TextView buttonAddExpense,
      TextView buttonAddTimeLog, RelativeLayout layoutMainHeader, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.buttonAddExpense = buttonAddExpense;
    this.buttonAddTimeLog = buttonAddTimeLog;
    this.layoutMainHeader = layoutMainHeader;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public static FragmentSelectTimesheetLogTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which stays null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectTimesheetLogTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, and the caller adds the view
    // itself.
    return ViewDataBinding.<FragmentSelectTimesheetLogTypeBinding>inflateInternal(inflater, R.layout.fragment_select_timesheet_log_type, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSelectTimesheetLogTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectTimesheetLogTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach the result anywhere.
    return ViewDataBinding.<FragmentSelectTimesheetLogTypeBinding>inflateInternal(inflater, R.layout.fragment_select_timesheet_log_type, null, false, component);
  }

  public static FragmentSelectTimesheetLogTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSelectTimesheetLogTypeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when the view's layout is fragment_select_timesheet_log_type.
    return (FragmentSelectTimesheetLogTypeBinding)bind(component, view, R.layout.fragment_select_timesheet_log_type);
  }
}
