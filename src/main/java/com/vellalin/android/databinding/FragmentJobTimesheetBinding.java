/*
 * Holds typed references to the views of the fragment_job_timesheet layout and to the two view
 * models that layout reads. It also offers factories that either inflate that layout or attach to
 * a view tree already inflated from it. Each factory hands the layout resource to ViewDataBinding
 * and returns the result typed as this class. A subclass implements the abstract setters and
 * pushes view-model state into the views. The getters only return the last value stored and
 * compute nothing.
 */
package com.vellalin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.vellalin.android.R;
import com.vellalin.android.mvvm.timesheet.viewmodels.JobTimeSheetViewModel;
import com.vellalin.android.mvvm.timesheet.viewmodels.TimeSheetViewModel;

public abstract class FragmentJobTimesheetBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final RelativeLayout btnAdd;

  @NonNull
  public final RelativeLayout btnBack;

  @NonNull
  public final RelativeLayout btnRefresh;

  @NonNull
  public final ImageView buttonNext;

  @NonNull
  public final ImageView buttonPrevious;

  /**
   * Binding of the included calendar layout rather than a plain view; the constructor links it to
   * this binding so the two stay in step.
   */
  @NonNull
  public final LayoutCalendarViewBinding layoutCalendarView;

  @NonNull
  public final CoordinatorLayout layoutCoordinate;

  @NonNull
  public final RelativeLayout layoutMainHeader;

  @NonNull
  public final RelativeLayout layoutRv;

  @NonNull
  public final RecyclerView rvTimesheet;

  @NonNull
  public final TextView txtCustomerInfo;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtJobId;

  @NonNull
  public final TextView txtJobName;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtUpdatingStatus;

  /**
   * Protected so subclass setters can store the value; the getter below returns it unchanged and
   * it stays null until a setter runs.
   */
  @Bindable
  protected TimeSheetViewModel mTimesheetViewmodel;

  @Bindable
  protected JobTimeSheetViewModel mViewmodel;

  /**
   * Receives every view already looked up by the caller; _localFieldCount tells the base class how
   * many observable slots a subclass will register.
   */
  protected FragmentJobTimesheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, RelativeLayout btnAdd, RelativeLayout btnBack,
      RelativeLayout btnRefresh, ImageView buttonNext, ImageView buttonPrevious,
      LayoutCalendarViewBinding layoutCalendarView, CoordinatorLayout layoutCoordinate,
      RelativeLayout layoutMainHeader, RelativeLayout layoutRv, RecyclerView rvTimesheet,
      TextView txtCustomerInfo, TextView txtDate, TextView txtJobId, TextView txtJobName,
      TextView txtStatus, TextView txtTitle, TextView txtUpdatingStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.btnAdd = btnAdd;
    this.btnBack = btnBack;
    this.btnRefresh = btnRefresh;
    this.buttonNext = buttonNext;
    this.buttonPrevious = buttonPrevious;
    this.layoutCalendarView = layoutCalendarView;
    // Links the included calendar binding to this one as its container, so changes inside it can
    // be reported up to this binding.
    setContainedBinding(this.layoutCalendarView);
    this.layoutCoordinate = layoutCoordinate;
    this.layoutMainHeader = layoutMainHeader;
    this.layoutRv = layoutRv;
    this.rvTimesheet = rvTimesheet;
    this.txtCustomerInfo = txtCustomerInfo;
    this.txtDate = txtDate;
    this.txtJobId = txtJobId;
    this.txtJobName = txtJobName;
    this.txtStatus = txtStatus;
    this.txtTitle = txtTitle;
    this.txtUpdatingStatus = txtUpdatingStatus;
  }

  /**
   * A subclass stores the value and schedules a rebind; null is accepted.
   */
  public abstract void setTimesheetViewmodel(@Nullable TimeSheetViewModel timesheetViewmodel);

  @Nullable
  public TimeSheetViewModel getTimesheetViewmodel() {
    return mTimesheetViewmodel;
  }

  public abstract void setViewmodel(@Nullable JobTimeSheetViewModel viewmodel);

  @Nullable
  public JobTimeSheetViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Uses the process-wide default binding component; with attachToRoot false, root only supplies
   * layout parameters and the new view is not added to it.
   */
  @NonNull
  public static FragmentJobTimesheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentJobTimesheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Always inflates fragment_job_timesheet, and the result is typed as this class, so that
    // layout must map to this binding.
    return ViewDataBinding.<FragmentJobTimesheetBinding>inflateInternal(inflater, R.layout.fragment_job_timesheet, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentJobTimesheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentJobTimesheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view gets no layout parameters from a container and is left
    // detached.
    return ViewDataBinding.<FragmentJobTimesheetBinding>inflateInternal(inflater, R.layout.fragment_job_timesheet, null, false, component);
  }

  public static FragmentJobTimesheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentJobTimesheetBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view tree already inflated from fragment_job_timesheet instead of inflating a new
    // one; the cast relies on that layout mapping to this class.
    return (FragmentJobTimesheetBinding)bind(component, view, R.layout.fragment_job_timesheet);
  }
}
