/*
 * Declares typed handles for the submitted timesheet screen: the app bar, the navigation and
 * submit buttons, a nested calendar binding, the timesheet list and the total and status texts. A
 * concrete subclass supplies these views through the constructor and implements setViewmodel. The
 * static inflate and bind methods build or wrap the fragment_submitted_timesheet layout and return
 * that subclass typed as this class. The calendar is a complete binding of its own, registered as
 * contained in this one. The model is kept in mViewmodel and returned by getViewmodel.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.vellalin.android.R;
import com.vellalin.android.mvvm.timesheet.viewmodels.SubmittedTimeSheetViewModel;

public abstract class FragmentSubmittedTimesheetBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final TextView buttonGotoTimesheet;

  @NonNull
  public final ImageView buttonNext;

  @NonNull
  public final ImageView buttonPrevious;

  @NonNull
  public final MaterialButton buttonSubmit;

  /**
   * This is an included layout's binding, not a plain view, so its views are reached through its
   * own fields.
   */
  @NonNull
  public final LayoutCalendarViewBinding layoutCalendarView;

  @NonNull
  public final RelativeLayout layoutTimesheetOverview;

  @NonNull
  public final RecyclerView rvTimesheet;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtExpensesTotal;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final TextView txtTimeTotal;

  /**
   * The last model given to setViewmodel, which stays null until one is set.
   */
  @Bindable
  protected SubmittedTimeSheetViewModel mViewmodel;

  /**
   * Each view, and the calendar binding, arrives already cast by the subclass; _localFieldCount
   * sizes the base class's tracking of observable fields.
   */
  protected FragmentSubmittedTimesheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appbar, TextView buttonGotoTimesheet,
      ImageView buttonNext, ImageView buttonPrevious, MaterialButton buttonSubmit,
      LayoutCalendarViewBinding layoutCalendarView, RelativeLayout layoutTimesheetOverview,
      RecyclerView rvTimesheet, TextView txtDate, TextView txtExpensesTotal, TextView txtStatus,
      TextView txtTimeTotal) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.buttonGotoTimesheet = buttonGotoTimesheet;
    this.buttonNext = buttonNext;
    this.buttonPrevious = buttonPrevious;
    this.buttonSubmit = buttonSubmit;
    this.layoutCalendarView = layoutCalendarView;
    // Marks the calendar binding as contained in this one, so its rebind requests go through this
    // binding and the two are bound together instead of scheduling separate passes.
    setContainedBinding(this.layoutCalendarView);
    this.layoutTimesheetOverview = layoutTimesheetOverview;
    this.rvTimesheet = rvTimesheet;
    this.txtDate = txtDate;
    this.txtExpensesTotal = txtExpensesTotal;
    this.txtStatus = txtStatus;
    this.txtTimeTotal = txtTimeTotal;
  }

  /**
   * The subclass stores the model and requests a rebind rather than updating views during the
   * call.
   */
  public abstract void setViewmodel(@Nullable SubmittedTimeSheetViewModel viewmodel);

  @Nullable
  public SubmittedTimeSheetViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Uses the default binding component; with attachToRoot false, root only supplies layout
   * parameters and the caller adds the view itself.
   */
  @NonNull
  public static FragmentSubmittedTimesheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSubmittedTimesheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSubmittedTimesheetBinding>inflateInternal(inflater, R.layout.fragment_submitted_timesheet, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view receives no layout parameters from a container.
   */
  @NonNull
  public static FragmentSubmittedTimesheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSubmittedTimesheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSubmittedTimesheetBinding>inflateInternal(inflater, R.layout.fragment_submitted_timesheet, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from this layout, and the result is cast to this type
   * on the assumption that the view came from fragment_submitted_timesheet.
   */
  @NonNull
  public static FragmentSubmittedTimesheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSubmittedTimesheetBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentSubmittedTimesheetBinding)bind(component, view, R.layout.fragment_submitted_timesheet);
  }
}
