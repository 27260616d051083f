/*
 * Shows the assets of one job in a scrolling list. When a row is tapped, it fetches that asset's
 * full record from the server and opens a detail screen for it. newInstance packs the job and the
 * asset list into the fragment arguments, and onCreateView binds the views, reads the arguments
 * back and fills the list through initViews. A tap goes from the adapter's listener to
 * getJobAssetsDetails, which shows a progress dialog and issues a GET. On success it parses the
 * response and adds an AssetDetailFragment on top of this one.
 */
package com.vellalin.android.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.models.AssetsData;
import com.vellalin.android.models.JobData;
import com.vellalin.android.utils.ImageLoader;
import com.vellalin.android.utils.RestClientUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetListFragment extends BaseFragment {
    @BindView(R.id.txt_job_id)
    TextView txtJobId;
    @BindView(R.id.rv_assets)
    RecyclerView rvAssets;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    private JobData jobData;
    private ArrayList<AssetsData> assetsData;
    /**
     * Passed back into showProgressDialog on each request and dismissed in every response
     * callback.
     */
    private CustomProgressDialog progressDialog;


    /**
     * Both values are stored as Serializable under the keys that onCreateView reads back, so
     * JobData must be serializable.
     */
    public static AssetListFragment newInstance(JobData jobData, ArrayList<AssetsData> assetsData) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("job_data", jobData);
        arguments.putSerializable("assets_data", assetsData);
        AssetListFragment fragment = new AssetListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_asset_list, container, false);
        // Binding must come before initViews, which uses rvAssets and txtJobId.
        unbinder = ButterKnife.bind(this, view);
        jobData = (JobData) getArguments().getSerializable("job_data");
        assetsData = (ArrayList<AssetsData>) getArguments().getSerializable("assets_data");
        initViews();
        return view;
    }

    private void initViews() {
        rvAssets.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The lambda parameter reuses the field's name but holds only the tapped asset, which it
        // passes to getJobAssetsDetails.
        rvAssets.setAdapter(new AssetListAdapter(assetsData, assetsData -> getJobAssetsDetails(assetsData)));

        txtJobId.setText(getString(R.string.asset_list_job_id, jobData.getReferenceNo()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.btnBack)
    public void onBackClick() {
        goBack();
    }

    /**
     * The parameter named assetId holds a full AssetsData; only its getId() is used, appended to
     * the path string to form the URL. For example, an id of 42 gives the path followed by 42.
     */
    private void getJobAssetsDetails(AssetsData assetId) {
        progressDialog = showProgressDialog(progressDialog, getStringRes(R.string.please_wait));
        progressDialog.show();
        try {
            String url = getString(R.string.PATH_JOB_ASSETS_INFO) + assetId.getId();
            RestClientUtils.get(getActivity(), url, null, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(getClass().getName(), "Job Assets Detail Response:" + response.toString());

                    try {
                        // Dismissing before parsing means the dialog closes even if parsing or
                        // navigation throws.
                        dismissProgressDialog(progressDialog);
                        AssetsData assetData = AssetsData.buildFromJsonObject(response);
                        gotoAssetDetailFragment(assetData);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // JsonHttpResponseHandler reports a failure through one of these three overloads,
                // depending on whether the error body parsed as a JSON array, a JSON object or
                // plain text. All three therefore dismiss the dialog and show a toast.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    Log.e(getClass().getName(), "Job Assets Detail Failed, code:" + statusCode + ", response:" + errorResponse);
                    dismissProgressDialog(progressDialog);
                    // Shows the error body when one exists, otherwise the throwable's text.
                    showToast(errorResponse != null ? errorResponse.toString() : String.valueOf(throwable), 1);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                    Log.e(getClass().getName(), "Job Assets Detail Failed, code:" + statusCode + ", response:" + errorResponse);
                    dismissProgressDialog(progressDialog);
                    showToast(errorResponse, 1);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Job Assets Detail Failed, code:" + statusCode + ", response:" + errorResponse);
                    dismissProgressDialog(progressDialog);
                    showToast(errorResponse != null ? errorResponse.toString() : String.valueOf(throwable), 1);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Adds the detail fragment rather than replacing this one, so the list stays underneath. The
     * container id is taken from the parent of this fragment's own view. The back-stack entry lets
     * back navigation remove the detail screen, and commitAllowingStateLoss lets the commit go
     * ahead even after state has been saved.
     */
    private void gotoAssetDetailFragment(AssetsData assetData) {
        AssetDetailFragment fragment = AssetDetailFragment.newInstance(assetData);
        getFragmentManager().beginTransaction()
                .addToBackStack("asset_detail")
                .add(((ViewGroup) getView().getParent()).getId(), fragment, "asset_detail")
                .commitAllowingStateLoss();
    }


    /**
     * Lets the adapter report taps to the fragment, which supplies this callback as a lambda.
     */
    public interface OnAssetClickListener {
        void onAssetClick(AssetsData assets);
    }

    /**
     * Keeps the given list by reference and renders one row per element.
     */
    public static class AssetListAdapter extends RecyclerView.Adapter<AssetListAdapter.ViewHolder> {
        List<AssetsData> assets;
        private final OnAssetClickListener onAssetClickListener;

        AssetListAdapter(List<AssetsData> assets, OnAssetClickListener onAssetClickListener) {
            this.assets = assets;
            this.onAssetClickListener = onAssetClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_asset_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            AssetsData assetsItem = assets.get(position);

            // An empty or missing image URL gets the placeholder, which also overwrites any image
            // left over from a recycled row.
            if (!TextUtils.isEmpty(assetsItem.getImage())) {
                ImageLoader.getInstance().displayImage(assetsItem.getImage(), holder.imgAsset);
            } else {
                holder.imgAsset.setImageResource(R.drawable.placeholder_image);
            }

            holder.txtAssetName.setText(assetsItem.getName());
            // A missing category, or an empty serial number below, shows a dash in place of a
            // value. txtAssetId receives the serial number.
            holder.txtAssetCategory.setText(assetsItem.getAssetCategory() != null ? assetsItem.getAssetCategory().getName() : " — ");
            holder.txtAssetMakeModel.setText(assetsItem.getFormattedMakeModel());
            holder.txtAssetId.setText(!TextUtils.isEmpty(assetsItem.getSerialNumber()) ? assetsItem.getSerialNumber() : " — ");

            // The listener is set again on every bind, so a recycled row reports the asset now at
            // its position.
            holder.itemRoot.setOnClickListener(view -> onAssetClickListener.onAssetClick(assetsItem));
        }

        @Override
        public int getItemCount() {
            return assets.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.item_root)
            View itemRoot;
            @BindView(R.id.img_asset)
            ImageView imgAsset;
            @BindView(R.id.txt_asset_name)
            TextView txtAssetName;
            @BindView(R.id.txt_asset_make_model)
            TextView txtAssetMakeModel;
            @BindView(R.id.txt_asset_id)
            TextView txtAssetId;
            @BindView(R.id.txt_asset_category)
            TextView txtAssetCategory;

            ViewHolder(View itemView) {
                super(itemView);
                // Binds the row's fields once, when the holder is created, so that
                // onBindViewHolder only updates their contents.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
