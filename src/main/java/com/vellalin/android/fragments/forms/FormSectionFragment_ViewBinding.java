/*
 * Copies the section layout's title, switch row, scroll view and field container into the
 * fragment's fields when constructed, and sets them back to null in unbind(); unbind() may be
 * called once.
 */
package com.vellalin.android.fragments.forms;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellalin.android.R;

public class FormSectionFragment_ViewBinding implements Unbinder {
  private FormSectionFragment target;

  public FormSectionFragment_ViewBinding(FormSectionFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view has another type, so a layout lacking any
    // of these five views fails here.
    target.tvSectionTitle = Utils.findRequiredViewAsType(source, R.id.tv_section_title, "field 'tvSectionTitle'", TextView.class);
    target.mSwitchContainer = Utils.findRequiredViewAsType(source, R.id.ll_switch, "field 'mSwitchContainer'", LinearLayout.class);
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.switch_section, "field 'mSwitch'", Switch.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mFieldsContainer = Utils.findRequiredViewAsType(source, R.id.ll_fields_container, "field 'mFieldsContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FormSectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first means a repeated unbind() throws instead of silently running
    // again.
    this.target = null;

    target.tvSectionTitle = null;
    target.mSwitchContainer = null;
    target.mSwitch = null;
    target.mScrollView = null;
    target.mFieldsContainer = null;
  }
}
