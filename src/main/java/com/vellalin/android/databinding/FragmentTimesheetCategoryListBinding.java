/*
 * Exposes the four views of the fragment_timesheet_category_list layout as public fields and
 * offers static ways to get a binding, either by inflating that layout or by binding a view that
 * already holds it. The non-deprecated overloads pass DataBindingUtil's default component on to
 * their deprecated counterparts, which do the work through ViewDataBinding.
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
import androidx.recyclerview.widget.RecyclerView;

import com.vellalin.android.R;

public abstract class FragmentTimesheetCategoryListBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout btnBack;

  @NonNull
  public final RelativeLayout layoutMainHeader;

  @NonNull
  public final RecyclerView rvCategories;

  @NonNull
  public final TextView txtTitle;

  /**
   * A subclass supplies the views already located in the inflated tree; the count of observed
   * local fields goes straight to ViewDataBinding.
   */
  protected FragmentTimesheetCategoryListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout btnBack, RelativeLayout layoutMainHeader,
      RecyclerView rvCategories, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.layoutMainHeader = layoutMainHeader;
    this.rvCategories = rvCategories;
    this.txtTitle = txtTitle;
  }

  /**
   * The parent supplies layout parameters and is attached to only when attachToRoot is true.
   */
  @NonNull
  public static FragmentTimesheetCategoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimesheetCategoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTimesheetCategoryListBinding>inflateInternal(inflater, R.layout.fragment_timesheet_category_list, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the returned root view still has to be added
   * by the caller.
   */
  @NonNull
  public static FragmentTimesheetCategoryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimesheetCategoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentTimesheetCategoryListBinding>inflateInternal(inflater, R.layout.fragment_timesheet_category_list, null, false, component);
  }

  public static FragmentTimesheetCategoryListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTimesheetCategoryListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an existing view using this layout's id and narrows the result to this type.
    return (FragmentTimesheetCategoryListBinding)bind(component, view, R.layout.fragment_timesheet_category_list);
  }
}
