/*
 * Declares the typed view handles and the view-model slot for the site job history pager screen,
 * and leaves the binding work to a concrete subclass. Callers get an instance from one of the
 * static inflate methods, which build the view tree from the fragment_site_job_history_pager
 * layout, or from bind, which wraps a view already inflated from that layout. The constructor
 * receives each view already located by the subclass and stores it in a public final field, so
 * fragments can reach views without lookups. The model is passed in with setVm, and getVm returns
 * whatever was last set.
 */
package com.vellalin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.vellalin.android.R;
import com.vellalin.android.mvvm.site.viewmodel.SiteJobHistoryPagerViewModel;

public abstract class FragmentSiteJobHistoryPagerBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout btnBack;

  @NonNull
  public final RelativeLayout layoutMainHeader;

  @NonNull
  public final MaterialCardView layoutParentTabs;

  @NonNull
  public final LinearLayout layoutSiteDetails;

  @NonNull
  public final TabLayout layoutTabs;

  @NonNull
  public final ViewPager2 pagerSiteJobHistory;

  @NonNull
  public final TextView txtAddress1;

  @NonNull
  public final TextView txtAddress2;

  @NonNull
  public final TextView txtCustomerName;

  @NonNull
  public final TextView txtLocationName;

  @NonNull
  public final TextView txtTitle;

  /**
   * Holds the model last handed to setVm and read back by getVm; it stays null until a model is
   * set.
   */
  @Bindable
  protected SiteJobHistoryPagerViewModel mVm;

  /**
   * Each view arrives already cast by the subclass from its bindings array, and _localFieldCount
   * tells the base class how many observable fields it must track.
   */
  protected FragmentSiteJobHistoryPagerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout btnBack, RelativeLayout layoutMainHeader,
      MaterialCardView layoutParentTabs, LinearLayout layoutSiteDetails, TabLayout layoutTabs,
      ViewPager2 pagerSiteJobHistory, TextView txtAddress1, TextView txtAddress2,
      TextView txtCustomerName, TextView txtLocationName, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.layoutMainHeader = layoutMainHeader;
    this.layoutParentTabs = layoutParentTabs;
    this.layoutSiteDetails = layoutSiteDetails;
    this.layoutTabs = layoutTabs;
    this.pagerSiteJobHistory = pagerSiteJobHistory;
    this.txtAddress1 = txtAddress1;
    this.txtAddress2 = txtAddress2;
    this.txtCustomerName = txtCustomerName;
    this.txtLocationName = txtLocationName;
    this.txtTitle = txtTitle;
  }

  /**
   * The subclass implements this by storing the model and requesting a rebind, so views are
   * refreshed on the next binding pass rather than during this call.
   */
  public abstract void setVm(@Nullable SiteJobHistoryPagerViewModel vm);

  @Nullable
  public SiteJobHistoryPagerViewModel getVm() {
    return mVm;
  }

  /**
   * Uses the default binding component; with attachToRoot false, root only supplies layout
   * parameters and the caller adds the view itself, as with LayoutInflater.
   */
  @NonNull
  public static FragmentSiteJobHistoryPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSiteJobHistoryPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSiteJobHistoryPagerBinding>inflateInternal(inflater, R.layout.fragment_site_job_history_pager, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view receives no layout parameters from a container.
   */
  @NonNull
  public static FragmentSiteJobHistoryPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSiteJobHistoryPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSiteJobHistoryPagerBinding>inflateInternal(inflater, R.layout.fragment_site_job_history_pager, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from this layout, and the result is cast to this type
   * on the assumption that the view came from fragment_site_job_history_pager.
   */
  @NonNull
  public static FragmentSiteJobHistoryPagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSiteJobHistoryPagerBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentSiteJobHistoryPagerBinding)bind(component, view, R.layout.fragment_site_job_history_pager);
  }
}
