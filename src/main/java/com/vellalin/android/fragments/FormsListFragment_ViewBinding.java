/*
 * Connects FormsListFragment's list and add-button fields and its back button to a given view
 * tree, and undoes this on unbind.
 */
package com.vellalin.android.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellalin.android.R;

public class FormsListFragment_ViewBinding implements Unbinder {
  private FormsListFragment target;

  private View btnBackView;

  public FormsListFragment_ViewBinding(final FormsListFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw with the named field if the id is missing or of another type, so a
    // layout change shows up at bind time.
    target.rvForms = Utils.findRequiredViewAsType(source, R.id.rv_forms, "field 'rvForms'", RecyclerView.class);
    target.btnAddForm = Utils.findRequiredViewAsType(source, R.id.btnAddForm, "field 'btnAddForm'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onBackClick'");
    this.btnBackView = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so onBackClick runs
    // once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  /**
   * Clearing target first makes a second unbind reach the exception below instead of clearing
   * again; the listener is removed so the view no longer calls into the fragment.
   */
  public void unbind() {
    FormsListFragment target = this.target;
    if (target != null) {
      this.target = null;
      target.rvForms = null;
      target.btnAddForm = null;

      this.btnBackView.setOnClickListener((View.OnClickListener)null);
      this.btnBackView = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
