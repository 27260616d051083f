/*
 * Holds typed references to the views of the fragment_select_job layout and a
 * SelectJobQuoteViewModel variable, and provides static factories to inflate or bind that layout.
 * Overloads without a component forward to deprecated ones with DataBindingUtil's default
 * component, and those ask ViewDataBinding to build the binding for R.layout.fragment_select_job.
 * The protected constructor stores views already located by a concrete subclass, which also
 * implements setViewModel to fill the mViewModel that getViewModel returns.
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
import androidx.recyclerview.widget.RecyclerView;

import com.vellalin.android.R;
import com.vellalin.android.mvvm.timesheet.viewmodels.SelectJobQuoteViewModel;

public abstract class FragmentSelectJobBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout btnBack;

  @NonNull
  public final RelativeLayout layoutMainHeader;

  @NonNull
  public final RecyclerView rvJobs;

  @NonNull
  public final TextView txtTitle;

  @Bindable
  protected SelectJobQuoteViewModel mViewModel;

  protected FragmentSelectJobBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout btnBack, RelativeLayout layoutMainHeader, RecyclerView rvJobs,
      TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.layoutMainHeader = layoutMainHeader;
    this.rvJobs = rvJobs;
    this.txtTitle = txtTitle;
  }

  /**
   * Supplied by the concrete binding; null is accepted.
   */
  public abstract void setViewModel(@Nullable SelectJobQuoteViewModel viewModel);

  @Nullable
  public SelectJobQuoteViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentSelectJobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use
   * {@link DataBindingUtil#getDefaultComponent()} or cast component instance to type.
   */
  @NonNull
  @Deprecated
  public static FragmentSelectJobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root gives layout parameters and becomes the parent only when attachToRoot is true.
    return ViewDataBinding.<FragmentSelectJobBinding>inflateInternal(inflater, R.layout.fragment_select_job, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSelectJobBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use
   * {@link DataBindingUtil#getDefaultComponent()} or cast component instance to type.
   */
  @NonNull
  @Deprecated
  public static FragmentSelectJobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view is returned detached.
    return ViewDataBinding.<FragmentSelectJobBinding>inflateInternal(inflater, R.layout.fragment_select_job, null, false, component);
  }

  public static FragmentSelectJobBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use
   * {@link DataBindingUtil#getDefaultComponent()} or cast component instance to type.
   */
  @Deprecated
  public static FragmentSelectJobBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from fragment_select_job, cast to this type.
    return (FragmentSelectJobBinding)bind(component, view, R.layout.fragment_select_job);
  }
}
