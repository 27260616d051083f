/*
 * Declares the typed views of the job-history row layout and the static entry points that produce
 * them. The inflate overloads and bind all reach ViewDataBinding with
 * R.layout.view_site_jobs_history_list_row_item and return a binding of this type. Overloads
 * without a component pass DataBindingUtil.getDefaultComponent(). The view fields are assigned
 * once in the constructor and are final, so a binding always points at the views of the one row it
 * was made for.
 */
package com.vellalin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellalin.android.R;

/**
 * Binding for view_site_jobs_history_list_row_item: a job row of a site's job history. It has no
 * variables; the adapter fills the views.
 */
public abstract class ViewSiteJobsHistoryListRowItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView imgStatusCircle;

  @NonNull
  public final LinearLayout layoutEventDetails;

  @NonNull
  public final LinearLayout layoutJobDetails;

  @NonNull
  public final TextView txtEventDescription;

  @NonNull
  public final TextView txtJobEndTime;

  @NonNull
  public final TextView txtJobReference;

  @NonNull
  public final TextView txtJobStartTime;

  @NonNull
  public final TextView txtJobStatus;

  @NonNull
  public final TextView txtJobTitle;

  protected ViewSiteJobsHistoryListRowItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView arrow, ImageView imgStatusCircle,
      LinearLayout layoutEventDetails, LinearLayout layoutJobDetails, TextView txtEventDescription,
      TextView txtJobEndTime, TextView txtJobReference, TextView txtJobStartTime,
      TextView txtJobStatus, TextView txtJobTitle) {
    // _localFieldCount is how many observable fields the concrete binding watches; it is passed
    // straight to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.arrow = arrow;
    this.imgStatusCircle = imgStatusCircle;
    this.layoutEventDetails = layoutEventDetails;
    this.layoutJobDetails = layoutJobDetails;
    this.txtEventDescription = txtEventDescription;
    this.txtJobEndTime = txtJobEndTime;
    this.txtJobReference = txtJobReference;
    this.txtJobStartTime = txtJobStartTime;
    this.txtJobStatus = txtJobStatus;
    this.txtJobTitle = txtJobTitle;
  }

  /**
   * With attachToRoot false, root only supplies layout params and the row is not added to it,
   * which is how list adapters inflate rows.
   */
  @NonNull
  public static ViewSiteJobsHistoryListRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSiteJobsHistoryListRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes the layout id, so the returned binding matches view_site_jobs_history_list_row_item.
    return ViewDataBinding.<ViewSiteJobsHistoryListRowItemBinding>inflateInternal(inflater, R.layout.view_site_jobs_history_list_row_item, root, attachToRoot, component);
  }

  /**
   * For callers with no parent; the row gets no parent layout params.
   */
  @NonNull
  public static ViewSiteJobsHistoryListRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSiteJobsHistoryListRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with false means the row is inflated detached.
    return ViewDataBinding.<ViewSiteJobsHistoryListRowItemBinding>inflateInternal(inflater, R.layout.view_site_jobs_history_list_row_item, null, false, component);
  }

  /**
   * Wraps a row view that has already been inflated, for example a recycled list row, instead of
   * inflating a new one.
   */
  public static ViewSiteJobsHistoryListRowItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewSiteJobsHistoryListRowItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds because the layout id picks this binding type.
    return (ViewSiteJobsHistoryListRowItemBinding)bind(component, view, R.layout.view_site_jobs_history_list_row_item);
  }
}
