/*
 * Connects FieldWorkerFilterFragment's annotated view fields to the views in its inflated layout
 * and disconnects them again. The fragment keeps this object as its Unbinder.
 */
package com.vellalin.android.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellalin.android.R;

public class FieldWorkerFilterFragment_ViewBinding implements Unbinder {
  private FieldWorkerFilterFragment target;

  /**
   * Each lookup throws if the id is missing from source or the view has another type. The quoted
   * text names the field in that error.
   */
  public FieldWorkerFilterFragment_ViewBinding(FieldWorkerFilterFragment target, View source) {
    this.target = target;

    target.txtCustomerName = Utils.findRequiredViewAsType(source, R.id.txtCustomerName, "field 'txtCustomerName'", TextView.class);
    target.txtUsername = Utils.findRequiredViewAsType(source, R.id.txtUsername, "field 'txtUsername'", TextView.class);
    target.switchShowAllJobs = Utils.findRequiredViewAsType(source, R.id.switchOnlyMyJobs, "field 'switchShowAllJobs'", SwitchCompat.class);
    target.rvFieldWorkers = Utils.findRequiredViewAsType(source, R.id.rv_field_workers, "field 'rvFieldWorkers'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FieldWorkerFilterFragment target = this.target;
    // The target field doubles as the bound flag: it is nulled first, so a repeated unbind fails
    // here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCustomerName = null;
    target.txtUsername = null;
    target.switchShowAllJobs = null;
    target.rvFieldWorkers = null;
  }
}
