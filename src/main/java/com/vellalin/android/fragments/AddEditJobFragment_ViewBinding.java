/*
 * Connects AddEditJobFragment's form-status text and forms button to their views, and forwards
 * taps on the button to onAddFormClick. The constructor looks up the required views in source and
 * writes them into the target's fields. unbind clears those fields and the click listener, and it
 * can succeed only once.
 */
package com.vellalin.android.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellalin.android.R;

public class AddEditJobFragment_ViewBinding implements Unbinder {
  private AddEditJobFragment target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View viewBtnForms;

  public AddEditJobFragment_ViewBinding(final AddEditJobFragment target, View source) {
    this.target = target;

    target.txtFormStatus = Utils.findRequiredViewAsType(source, R.id.txtFormStatus, "field 'txtFormStatus'", TextView.class);
    View viewBtnForms = Utils.findRequiredView(source, R.id.btnForms, "field 'btnForms' and method 'onAddFormClick'");
    target.btnForms = Utils.castView(viewBtnForms, R.id.btnForms, "field 'btnForms'", LinearLayout.class);
    this.viewBtnForms = viewBtnForms;
    // DebouncingOnClickListener drops rapid repeat clicks, so a single tap runs onAddFormClick
    // once.
    viewBtnForms.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddFormClick();
      }
    });
  }

  @Override
  public void unbind() {
    AddEditJobFragment target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtFormStatus = null;
    target.btnForms = null;

    viewBtnForms.setOnClickListener(null);
    viewBtnForms = null;
  }
}
