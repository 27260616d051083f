/*
 * Binds the six views of one asset list row to a ViewHolder's fields by resource id and clears
 * them again in unbind. No click listeners are attached here; row clicks are set up in the
 * adapter's onBindViewHolder. unbind works only once, because it nulls target and a second call
 * throws.
 */
package com.vellalin.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellalin.android.R;

public class AssetListFragment$AssetListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AssetListFragment.AssetListAdapter.ViewHolder target;

    public AssetListFragment$AssetListAdapter$ViewHolder_ViewBinding(AssetListFragment.AssetListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.imgAsset = Utils.findRequiredViewAsType(source, R.id.img_asset, "field 'imgAsset'", ImageView.class);
        target.txtAssetName = Utils.findRequiredViewAsType(source, R.id.txt_asset_name, "field 'txtAssetName'", TextView.class);
        target.txtAssetMakeModel = Utils.findRequiredViewAsType(source, R.id.txt_asset_make_model, "field 'txtAssetMakeModel'", TextView.class);
        target.txtAssetId = Utils.findRequiredViewAsType(source, R.id.txt_asset_id, "field 'txtAssetId'", TextView.class);
        target.txtAssetCategory = Utils.findRequiredViewAsType(source, R.id.txt_asset_category, "field 'txtAssetCategory'", TextView.class);
        // itemRoot is declared as a plain View, so this lookup needs no type cast.
        target.itemRoot = Utils.findRequiredView(source, R.id.item_root, "field 'itemRoot'");
    }

    @Override
    public void unbind() {
        AssetListFragment.AssetListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any repeat unbind fail at the check above.
        this.target = null;

        target.imgAsset = null;
        target.txtAssetName = null;
        target.txtAssetMakeModel = null;
        target.txtAssetId = null;
        target.txtAssetCategory = null;
        target.itemRoot = null;
    }
}
