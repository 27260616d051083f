/*
 * Binds the asset list's RecyclerView and job id text to AssetListFragment and sends clicks on
 * btnBack to onBackClick. unbind clears those two fields and detaches the click listener through
 * its stored view reference. A second unbind throws, because target is already null.
 */
package com.vellalin.android.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellalin.android.R;

public class AssetListFragment_ViewBinding implements Unbinder {
    private AssetListFragment target;

    private View view7f0a0089;

    public AssetListFragment_ViewBinding(final AssetListFragment target, View source) {
        this.target = target;

        View view;
        target.rvAssets = Utils.findRequiredViewAsType(source, R.id.rv_assets, "field 'rvAssets'", RecyclerView.class);
        target.txtJobId = Utils.findRequiredViewAsType(source, R.id.txt_job_id, "field 'txtJobId'", TextView.class);
        // The description names only the method, because the fragment has no btnBack field; the
        // view is looked up only to attach the listener.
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
        AssetListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvAssets = null;
        target.txtJobId = null;

        // The listener is removed through the stored reference, since the fragment never held this
        // view.
        view7f0a0089.setOnClickListener(null);
        view7f0a0089 = null;
    }
}
