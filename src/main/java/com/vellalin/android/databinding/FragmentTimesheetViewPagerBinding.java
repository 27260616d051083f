/*
 * Abstract binding for the timesheet pager screen. It holds the view fields set by its constructor
 * and the TimeSheetViewModel variable, and leaves to the subclass how the view model changes what
 * is shown. The static inflate and bind methods go through ViewDataBinding with this layout's id,
 * so callers get the concrete binding typed as this class. The overloads taking a component are
 * deprecated and pass it through; the rest use DataBindingUtil's default component.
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
import com.vellalin.android.mvvm.timesheet.viewmodels.TimeSheetViewModel;

/**
 * Binding for fragment_timesheet_view_pager: the Timesheets header (this week, refresh, add), the
 * Open and Submitted tabs and their pager, and the updating-status banner bound to the view model.
 */
public abstract class FragmentTimesheetViewPagerBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView btnAdd;
    @NonNull
    public final android.widget.TextView btnRefresh;
    @NonNull
    public final android.widget.TextView btnThisWeek;
    @NonNull
    public final android.widget.RelativeLayout layoutMainHeader;
    @NonNull
    public final com.google.android.material.tabs.TabLayout layoutTabs;
    @NonNull
    public final androidx.viewpager2.widget.ViewPager2 pagerTimesheet;
    @NonNull
    public final android.widget.TextView txtTitle;
    @NonNull
    public final android.widget.TextView txtUpdatingStatus;

    /**
     * Written by the subclass's setViewmodel, returned by getViewmodel, and read when bindings
     * run. Null until set.
     */
    @Bindable
    protected TimeSheetViewModel mViewmodel;

    /**
     * _localFieldCount is how many observable fields the subclass watches. Each view argument is
     * one slot of the mapped layout.
     */
    protected FragmentTimesheetViewPagerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView btnAdd
        , android.widget.TextView btnRefresh
        , android.widget.TextView btnThisWeek
        , android.widget.RelativeLayout layoutMainHeader
        , com.google.android.material.tabs.TabLayout layoutTabs
        , androidx.viewpager2.widget.ViewPager2 pagerTimesheet
        , android.widget.TextView txtTitle
        , android.widget.TextView txtUpdatingStatus
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAdd = btnAdd;
        this.btnRefresh = btnRefresh;
        this.btnThisWeek = btnThisWeek;
        this.layoutMainHeader = layoutMainHeader;
        this.layoutTabs = layoutTabs;
        this.pagerTimesheet = pagerTimesheet;
        this.txtTitle = txtTitle;
        this.txtUpdatingStatus = txtUpdatingStatus;
    }

    /**
     * Implementations store the model and schedule a rebind, so views change on the next binding
     * pass rather than inside this call.
     */
    public abstract void setViewmodel(@Nullable TimeSheetViewModel viewmodel);

    @Nullable
    public TimeSheetViewModel getViewmodel() {
        return mViewmodel;
    }

    @NonNull
    public static FragmentTimesheetViewPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component; attachToRoot has its LayoutInflater meaning of adding the
        // new root view to root when true.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentTimesheetViewPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates this layout and returns the binding attached to its root, cast
        // to this type.
        return ViewDataBinding.<FragmentTimesheetViewPagerBinding>inflateInternal(inflater, R.layout.fragment_timesheet_view_pager, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentTimesheetViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add getRoot() to a
        // view tree itself.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentTimesheetViewPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FragmentTimesheetViewPagerBinding>inflateInternal(inflater, R.layout.fragment_timesheet_view_pager, null, false, component);
    }
    /**
     * For a view already inflated from this layout; returns its binding through the default
     * component.
     */
    public static FragmentTimesheetViewPagerBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentTimesheetViewPagerBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks the binding up by this layout's id and casts it to this type.
        return (FragmentTimesheetViewPagerBinding)bind(component, view, R.layout.fragment_timesheet_view_pager);
    }
}
