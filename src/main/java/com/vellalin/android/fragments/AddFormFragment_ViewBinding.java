/*
 * Finds the fragment's RecyclerView and its Done and Back buttons by ID in the inflated layout,
 * routes the button clicks to onDoneClick and onBackClick, and removes that wiring on unbind. A
 * missing or mistyped ID makes the lookup throw while the view is being created.
 */
package com.vellalin.android.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellalin.android.R;

public class AddFormFragment_ViewBinding implements Unbinder {
  private AddFormFragment target;

  /**
   * Both button views are kept only so unbind can detach their click listeners.
   */
  private View view7f0a0098;

  private View view7f0a0089;

  public AddFormFragment_ViewBinding(final AddFormFragment target, View source) {
    this.target = target;

    View view;
    target.rvForms = Utils.findRequiredViewAsType(source, R.id.rv_forms, "field 'rvForms'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnDone, "method 'onDoneClick'");
    view7f0a0098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onBackClick'");
    view7f0a0089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    AddFormFragment target = this.target;
    // Only one unbind is allowed; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvForms = null;

    view7f0a0098.setOnClickListener(null);
    view7f0a0098 = null;
    view7f0a0089.setOnClickListener(null);
    view7f0a0089 = null;
  }
}
