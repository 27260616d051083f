/*
 * Holds typed references to the views of the fragment_open_timesheet layout and an
 * OpenTimeSheetViewModel variable, and offers static factories that inflate or bind that layout.
 * Each factory without a component argument forwards to its deprecated twin with DataBindingUtil's
 * default component. That twin asks ViewDataBinding to build the binding for
 * R.layout.fragment_open_timesheet. The protected constructor fills the view fields once from
 * views a concrete subclass has already located. The subclass also supplies setViewmodel, which
 * stores the mViewmodel that getViewmodel returns.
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
import com.vellalin.android.mvvm.timesheet.viewmodels.OpenTimeSheetViewModel;

public abstract class FragmentOpenTimesheetBinding extends ViewDataBinding {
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
   * Binding of the included calendar layout rather than a plain view; its root view is reached
   * through getRoot().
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

  @Bindable
  protected OpenTimeSheetViewModel mViewmodel;

  protected FragmentOpenTimesheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, TextView buttonGotoTimesheet, ImageView buttonNext,
      ImageView buttonPrevious, MaterialButton buttonSubmit,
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
    // Registers this binding as the container of the included calendar binding, so rebind requests
    // raised by the calendar go through this binding.
    setContainedBinding(this.layoutCalendarView);
    this.layoutTimesheetOverview = layoutTimesheetOverview;
    this.rvTimesheet = rvTimesheet;
    this.txtDate = txtDate;
    this.txtExpensesTotal = txtExpensesTotal;
    this.txtStatus = txtStatus;
    this.txtTimeTotal = txtTimeTotal;
  }

  /**
   * Implemented by the concrete binding, which stores the view model, marks it dirty and schedules
   * a rebind; null is accepted.
   */
  public abstract void setViewmodel(@Nullable OpenTimeSheetViewModel viewmodel);

  @Nullable
  public OpenTimeSheetViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragmentOpenTimesheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout parameters and becomes the parent of the inflated view only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use
   * {@link DataBindingUtil#getDefaultComponent()} or cast component instance to type.
   */
  @NonNull
  @Deprecated
  public static FragmentOpenTimesheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is passed through untyped; ViewDataBinding inflates the layout and returns the
    // binding created for it.
    return ViewDataBinding.<FragmentOpenTimesheetBinding>inflateInternal(inflater, R.layout.fragment_open_timesheet, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOpenTimesheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use
   * {@link DataBindingUtil#getDefaultComponent()} or cast component instance to type.
   */
  @NonNull
  @Deprecated
  public static FragmentOpenTimesheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the returned root view is detached.
    return ViewDataBinding.<FragmentOpenTimesheetBinding>inflateInternal(inflater, R.layout.fragment_open_timesheet, null, false, component);
  }

  public static FragmentOpenTimesheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use
   * {@link DataBindingUtil#getDefaultComponent()} or cast component instance to type.
   */
  @Deprecated
  public static FragmentOpenTimesheetBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for a view already inflated from this layout and casts it to this type.
    return (FragmentOpenTimesheetBinding)bind(component, view, R.layout.fragment_open_timesheet);
  }
}
