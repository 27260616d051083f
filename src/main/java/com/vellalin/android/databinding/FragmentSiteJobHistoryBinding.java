/*
 * Declares the progress bar and job list of the fragment_site_job_history layout, with a holder
 * for a SiteJobHistoryViewModel named vm. Static factories inflate that layout or wrap an existing
 * view. The subclass implements setVm and finds the views, and getVm returns the last value set.
 */
package com.vellalin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vellalin.android.R;
import com.vellalin.android.mvvm.site.viewmodel.SiteJobHistoryViewModel;

public abstract class FragmentSiteJobHistoryBinding extends ViewDataBinding {

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvJobs;

  /**
   * Set only through the subclass's setVm and may be null. getVm returns it unchanged.
   */
  @Bindable
  protected SiteJobHistoryViewModel mVm;

  /**
   * Both views arrive already cast by the subclass, and each final field is assigned once.
   */
  protected FragmentSiteJobHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, RecyclerView rvJobs) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.rvJobs = rvJobs;
  }

  public abstract void setVm(@Nullable SiteJobHistoryViewModel vm);

  @Nullable
  public SiteJobHistoryViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentSiteJobHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards DataBindingUtil's default component, which is null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSiteJobHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root provides layout parameters but does not receive the view.
    return ViewDataBinding.<FragmentSiteJobHistoryBinding>inflateInternal(inflater, R.layout.fragment_site_job_history, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSiteJobHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSiteJobHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so no container layout parameters apply.
    return ViewDataBinding.<FragmentSiteJobHistoryBinding>inflateInternal(inflater, R.layout.fragment_site_job_history, null, false, component);
  }

  public static FragmentSiteJobHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSiteJobHistoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_site_job_history.
    return (FragmentSiteJobHistoryBinding)bind(component, view, R.layout.fragment_site_job_history);
  }
}
