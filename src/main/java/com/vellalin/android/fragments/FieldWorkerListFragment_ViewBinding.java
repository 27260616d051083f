/*
 * Connects FieldWorkerListFragment's two bound view fields to its layout and routes clicks on the
 * Back and Done buttons to onViewClicked. unbind undoes both.
 */
package com.vellalin.android.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellalin.android.R;

public class FieldWorkerListFragment_ViewBinding implements Unbinder {
  private FieldWorkerListFragment target;

  /**
   * The button views are kept only so that unbind can detach their click listeners.
   */
  private View btnBackView;
  private View btnDoneView;

  public FieldWorkerListFragment_ViewBinding(final FieldWorkerListFragment target, View source) {
    this.target = target;

    target.txtCustomerName = Utils.findRequiredViewAsType(source, R.id.txtCustomerName, "field 'txtCustomerName'", TextView.class);
    target.rvFieldWorkers = Utils.findRequiredViewAsType(source, R.id.rv_field_workers, "field 'rvFieldWorkers'", RecyclerView.class);
    View view;
    // The quoted text names the bound method in the error thrown when the id is not in the layout.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onViewClicked'");
    btnBackView = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself, which it
    // schedules on the main thread after each click it handles.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDone, "method 'onViewClicked'");
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    FieldWorkerListFragment target = this.target;
    // A second unbind throws here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCustomerName = null;
    target.rvFieldWorkers = null;

    // Detaching the listeners drops the references from the buttons back to the fragment.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
  }
}
