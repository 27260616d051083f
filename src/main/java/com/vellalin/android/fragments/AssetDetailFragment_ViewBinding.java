/*
 * Wires an AssetDetailFragment's fields to views found under a given root view, sends clicks on
 * four of those views to fragment methods, and undoes both in unbind. The constructor looks up
 * each view by resource id, casts it to the field's type and stores it on the target. For each
 * clickable view it also keeps its own reference, so unbind can detach the listener later. The
 * constructor must run after the layout is inflated. unbind works only once: it clears target, so
 * a second call throws.
 */
package com.vellalin.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.vellalin.android.R;

/**
 * Holds the bound fragment until unbind, plus one View reference for each click target so that its
 * listener can be removed without a new lookup.
 */
public class AssetDetailFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind; null marks the binding as already released.
     */
    private AssetDetailFragment target;

    /**
     * The btnBack view, kept only so unbind can remove its click listener.
     */
    private View view7f0a0089;

    /**
     * The btnEdit view, kept for listener removal.
     */
    private View view7f0a0099;

    /**
     * The btnAssetsNotesHistory view, kept for listener removal.
     */
    private View view7f0a0088;

    /**
     * The layoutCustomField view, kept for listener removal.
     */
    private View view7f0a025b;

    /**
     * Every required lookup below throws if the id is missing from source or the view has the
     * wrong type, and the description string names the field in that error. The layout must
     * therefore contain every id used here.
     */
    public AssetDetailFragment_ViewBinding(final AssetDetailFragment target, View source) {
        this.target = target;

        View view;
        // btnBack is both a field and a click target, so it is fetched as a plain View, cast for
        // the field, and kept for later listener removal.
        view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onViewClicked'");
        target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", RelativeLayout.class);
        view7f0a0089 = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not navigate
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Back and edit both call onViewClicked with the clicked view, so that method must
                // tell them apart by the view it receives.
                target.onViewClicked(clickedView);
            }
        });
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnEdit, "field 'btnEdit' and method 'onViewClicked'");
        target.btnEdit = Utils.castView(view, R.id.btnEdit, "field 'btnEdit'", RelativeLayout.class);
        view7f0a0099 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.layoutMainHeader = Utils.findRequiredViewAsType(source, R.id.layoutMainHeader, "field 'layoutMainHeader'", RelativeLayout.class);
        // The field assetImage is bound to the view with id header, not to an id matching its
        // name.
        target.assetImage = Utils.findRequiredViewAsType(source, R.id.header, "field 'assetImage'", ImageView.class);
        target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
        target.txtAssetName = Utils.findRequiredViewAsType(source, R.id.txt_asset_name, "field 'txtAssetName'", TextView.class);
        target.txtAssetCategory = Utils.findRequiredViewAsType(source, R.id.txt_asset_category, "field 'txtAssetCategory'", TextView.class);
        target.layoutAssetCategory = Utils.findRequiredViewAsType(source, R.id.layoutAssetCategory, "field 'layoutAssetCategory'", LinearLayout.class);
        target.txtAssetMake = Utils.findRequiredViewAsType(source, R.id.txt_asset_make, "field 'txtAssetMake'", TextView.class);
        target.layoutMake = Utils.findRequiredViewAsType(source, R.id.layoutMake, "field 'layoutMake'", LinearLayout.class);
        target.txtAssetModel = Utils.findRequiredViewAsType(source, R.id.txt_asset_model, "field 'txtAssetModel'", TextView.class);
        target.layoutModel = Utils.findRequiredViewAsType(source, R.id.layoutModel, "field 'layoutModel'", LinearLayout.class);
        target.txtSerialNo = Utils.findRequiredViewAsType(source, R.id.txt_serial_no, "field 'txtSerialNo'", TextView.class);
        target.layoutSerialNo = Utils.findRequiredViewAsType(source, R.id.layoutSerialNo, "field 'layoutSerialNo'", LinearLayout.class);
        target.txtAssetId = Utils.findRequiredViewAsType(source, R.id.txt_asset_id, "field 'txtAssetId'", TextView.class);
        target.layoutAssetID = Utils.findRequiredViewAsType(source, R.id.layoutAssetID, "field 'layoutAssetID'", LinearLayout.class);
        // Clicks here call gotoNotesAssetsHistoryFragment with no argument, unlike back and edit.
        view = Utils.findRequiredView(source, R.id.btnAssetsNotesHistory, "field 'btnAssetsNotesHistory' and method 'gotoNotesAssetsHistoryFragment'");
        target.btnAssetsNotesHistory = Utils.castView(view, R.id.btnAssetsNotesHistory, "field 'btnAssetsNotesHistory'", LinearLayout.class);
        view7f0a0088 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.gotoNotesAssetsHistoryFragment();
            }
        });
        target.txtWorkType = Utils.findRequiredViewAsType(source, R.id.txtWorkType, "field 'txtWorkType'", TextView.class);
        // btnWorkType is bound only as a field; no click handler is attached to it.
        target.btnWorkType = Utils.findRequiredViewAsType(source, R.id.btnWorkType, "field 'btnWorkType'", LinearLayout.class);
        target.layoutWorkType = Utils.findRequiredViewAsType(source, R.id.layoutWorkType, "field 'layoutWorkType'", LinearLayout.class);
        // layoutCustomField is a LinearLayout, yet it also serves as the click target for
        // gotoAssetCustomFieldFragment.
        view = Utils.findRequiredView(source, R.id.layoutCustomField, "field 'layoutCustomField' and method 'gotoAssetCustomFieldFragment'");
        target.layoutCustomField = Utils.castView(view, R.id.layoutCustomField, "field 'layoutCustomField'", LinearLayout.class);
        view7f0a025b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.gotoAssetCustomFieldFragment();
            }
        });
    }

    @Override
    public void unbind() {
        // Copies target to a local before clearing the field, so the null check and the field
        // clearing below use the same reference.
        AssetDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound field so the fragment holds no views once unbound.
        target.btnBack = null;
        target.txtTitle = null;
        target.btnEdit = null;
        target.layoutMainHeader = null;
        target.assetImage = null;
        target.collapsingToolbar = null;
        target.txtAssetName = null;
        target.txtAssetCategory = null;
        target.layoutAssetCategory = null;
        target.txtAssetMake = null;
        target.layoutMake = null;
        target.txtAssetModel = null;
        target.layoutModel = null;
        target.txtSerialNo = null;
        target.layoutSerialNo = null;
        target.txtAssetId = null;
        target.layoutAssetID = null;
        target.btnAssetsNotesHistory = null;
        target.txtWorkType = null;
        target.btnWorkType = null;
        target.layoutWorkType = null;
        target.layoutCustomField = null;

        // The fragment fields were nulled above, so listeners are removed through the stored
        // references, and each reference is then dropped.
        view7f0a0089.setOnClickListener(null);
        view7f0a0089 = null;
        view7f0a0099.setOnClickListener(null);
        view7f0a0099 = null;
        view7f0a0088.setOnClickListener(null);
        view7f0a0088 = null;
        view7f0a025b.setOnClickListener(null);
        view7f0a025b = null;
    }
}
