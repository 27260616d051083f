/*
 * Abstract binding for the fragment_timesheet_navigation layout, whose only view field is the
 * navHostContainer FragmentContainerView; it declares no bindable variables. The static inflate
 * overloads and bind create or attach an instance through ViewDataBinding with
 * R.layout.fragment_timesheet_navigation. Overloads without a component pass DataBindingUtil's
 * default component.
 */
package com.vellalin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellalin.android.R;

public abstract class FragmentTimesheetNavigationBinding extends ViewDataBinding {


    /**
     * The container is stored once and never reassigned; _localFieldCount goes to ViewDataBinding
     * unchanged.
     */
    protected FragmentTimesheetNavigationBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.fragment.app.FragmentContainerView navHostContainer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navHostContainer = navHostContainer;
    }

    @NonNull
    public final androidx.fragment.app.FragmentContainerView navHostContainer;

    @NonNull
    public static FragmentTimesheetNavigationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentTimesheetNavigationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragmentTimesheetNavigationBinding>inflateInternal(inflater, R.layout.fragment_timesheet_navigation, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentTimesheetNavigationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentTimesheetNavigationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent and without attaching, so the caller adds the root view
        // itself.
        return androidx.databinding.ViewDataBinding.<FragmentTimesheetNavigationBinding>inflateInternal(inflater, R.layout.fragment_timesheet_navigation, null, false, component);
    }
    public static FragmentTimesheetNavigationBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentTimesheetNavigationBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on bind returning the binding registered for this layout id.
        return (FragmentTimesheetNavigationBinding)bind(component, view, R.layout.fragment_timesheet_navigation);
    }
}
