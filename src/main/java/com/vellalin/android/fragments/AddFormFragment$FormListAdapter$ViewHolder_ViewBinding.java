/*
 * Finds the three row views by ID in the inflated row and stores them on the holder, then clears
 * them again on unbind. Utils.findRequiredViewAsType throws when an ID is absent or the view has a
 * different type, so the row layout must contain all three.
 */
package com.vellalin.android.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellalin.android.R;

public class AddFormFragment$FormListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddFormFragment.FormListAdapter.ViewHolder target;

  public AddFormFragment$FormListAdapter$ViewHolder_ViewBinding(AddFormFragment.FormListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.txtFormName = Utils.findRequiredViewAsType(source, R.id.txtFormName, "field 'txtFormName'", TextView.class);
    target.txtCount = Utils.findRequiredViewAsType(source, R.id.txtCount, "field 'txtCount'", TextView.class);
    target.layoutAddForm = Utils.findRequiredViewAsType(source, R.id.layoutAddForm, "field 'layoutAddForm'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AddFormFragment.FormListAdapter.ViewHolder target = this.target;
    // A binding can be cleared only once: target is nulled here, so a second call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtFormName = null;
    target.txtCount = null;
    target.layoutAddForm = null;
  }
}
