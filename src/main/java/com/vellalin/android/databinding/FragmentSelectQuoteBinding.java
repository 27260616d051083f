/*
 * Declares the header, back button, title and quote list views of the fragment_select_quote
 * layout, together with a holder for its SelectJobQuoteViewModel. Static factories either inflate
 * that layout or wrap an already inflated view, and they return the concrete binding found for the
 * layout id. The subclass supplies setViewModel and the view lookups, and callers use the public
 * fields and getViewModel.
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

public abstract class FragmentSelectQuoteBinding extends ViewDataBinding {

  @NonNull
  public final RelativeLayout btnBack;

  @NonNull
  public final RelativeLayout layoutMainHeader;

  @NonNull
  public final RecyclerView rvQuotes;

  @NonNull
  public final TextView txtTitle;

  /**
   * Written by the subclass's setViewModel. getViewModel returns whatever was last set, null
   * included.
   */
  @Bindable
  protected SelectJobQuoteViewModel mViewModel;

  /**
   * The views arrive already found and cast by the subclass, so each final field is set once here
   * and marked non-null.
   */
  protected FragmentSelectQuoteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout btnBack, RelativeLayout layoutMainHeader, RecyclerView rvQuotes,
      TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.layoutMainHeader = layoutMainHeader;
    this.rvQuotes = rvQuotes;
    this.txtTitle = txtTitle;
  }

  public abstract void setViewModel(@Nullable SelectJobQuoteViewModel viewModel);

  @Nullable
  public SelectJobQuoteViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentSelectQuoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component, which is null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectQuoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root still provides layout parameters, but the new view is not
    // added to it.
    return ViewDataBinding.<FragmentSelectQuoteBinding>inflateInternal(inflater, R.layout.fragment_select_quote, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSelectQuoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectQuoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root gets no layout parameters from a container.
    return ViewDataBinding.<FragmentSelectQuoteBinding>inflateInternal(inflater, R.layout.fragment_select_quote, null, false, component);
  }

  public static FragmentSelectQuoteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSelectQuoteBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_select_quote, so that the binding found
    // for it is of this type.
    return (FragmentSelectQuoteBinding)bind(component, view, R.layout.fragment_select_quote);
  }
}
