/*
 * Shows one asset read from the "asset_data" argument, filling the header image, the detail fields
 * and a custom-field row once the views are bound. Back leaves, the notes-history row opens
 * AssetsNotesAndAssetsFragment, and the custom-field row opens EditAssetsCustomFieldsFragment.
 * Each of these screens is added over this one in the same container with a back stack entry. The
 * edit screen reports back through onEdit, which stores its list on the asset, so a later open
 * starts from the edited fields.
 */
package com.vellalin.android.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.vellalin.android.R;
import com.vellalin.android.models.AssetsCustomField;
import com.vellalin.android.models.AssetsData;
import com.vellalin.android.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssetDetailFragment extends BaseFragment implements EditAssetsCustomFieldsFragment.OnEditAssetCustomFieldsListener {

    Unbinder unbinder;
    @BindView(R.id.btnBack)
    RelativeLayout btnBack;
    @BindView(R.id.btnEdit)
    RelativeLayout btnEdit;
    @BindView(R.id.btnWorkType)
    LinearLayout btnWorkType;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.header)
    ImageView assetImage;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.btnAssetsNotesHistory)
    LinearLayout btnAssetsNotesHistory;
    @BindView(R.id.layoutMainHeader)
    RelativeLayout layoutMainHeader;


    /**
     * Loaded from getPermissionSettings each time the view is created.
     */
    private HashMap<String, Boolean> permissions;
    private AssetsData jobAsset;
    @BindView(R.id.txt_asset_name)
    TextView txtAssetName;
    @BindView(R.id.txt_asset_category)
    TextView txtAssetCategory;
    @BindView(R.id.txt_asset_make)
    TextView txtAssetMake;
    @BindView(R.id.txt_asset_model)
    TextView txtAssetModel;
    @BindView(R.id.txt_serial_no)
    TextView txtSerialNo;
    @BindView(R.id.txt_asset_id)
    TextView txtAssetId;
    @BindView(R.id.txtWorkType)
    TextView txtWorkType;
    @BindView(R.id.layoutWorkType)
    LinearLayout layoutWorkType;
    @BindView(R.id.layoutAssetCategory)
    LinearLayout layoutAssetCategory;
    @BindView(R.id.layoutMake)
    LinearLayout layoutMake;
    @BindView(R.id.layoutModel)
    LinearLayout layoutModel;
    @BindView(R.id.layoutSerialNo)
    LinearLayout layoutSerialNo;
    @BindView(R.id.layoutAssetID)
    LinearLayout layoutAssetID;
    @BindView(R.id.layoutCustomField)
    LinearLayout layoutCustomField;


    public static AssetDetailFragment newInstance(AssetsData asset) {
        Bundle args = new Bundle();
        AssetDetailFragment fragment = new AssetDetailFragment();
        args.putSerializable("asset_data", asset);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_asset_details, container, false);
        // Binding comes first because initView and updateUIs use the bound views, and the asset
        // must be read before updateUIs runs.
        unbinder = ButterKnife.bind(this, view);
        jobAsset = (AssetsData) getArguments().getSerializable("asset_data");

        permissions = getPermissionSettings();
        initView(view);
        updateUIs();

        return view;
    }

    private void initView(View view) {
        applyTheme();

    }

    private void applyTheme() {
        // Assumes btnBack's first child is an ImageView and btnEdit's is a TextView; otherwise the
        // casts throw.
        ImageView imageBack = (ImageView) btnBack.getChildAt(0);
        TextView txtEdit = (TextView) btnEdit.getChildAt(0);
        applyThemeColorFiltersOnImage(imageBack);
        applyThemeOnTextColors(txtEdit);
    }

    private void updateUIs() {
        ImageLoader.getInstance().displayImage(jobAsset.getImage(), assetImage);
        txtAssetName.setText(jobAsset.getName());
        // Missing values show as a spaced em dash: the category only when it is null, while make,
        // model and serial number also do when empty.
        txtAssetCategory.setText(jobAsset.getAssetCategory() != null ? jobAsset.getAssetCategory().getName() : " \u2014 ");
        txtAssetMake.setText(!TextUtils.isEmpty(jobAsset.getMake()) ? jobAsset.getMake() : " \u2014 ");
        txtAssetModel.setText(!TextUtils.isEmpty(jobAsset.getModel()) ? jobAsset.getModel() : " \u2014 ");
        txtSerialNo.setText(!TextUtils.isEmpty(jobAsset.getSerialNumber()) ? jobAsset.getSerialNumber() : " — ");
        // The numeric ID is turned into text with String.valueOf, because setText with an int
        // would be read as a resource ID.
        txtAssetId.setText(String.valueOf(jobAsset.getId()));
        txtWorkType.setText(jobAsset.getFormattedServiceDurationType(getContext()));
        // The row is GONE when the list is null or empty, and a gone view takes no taps, so
        // gotoAssetCustomFieldFragment only runs with at least one field.
        layoutCustomField.setVisibility(jobAsset.getCustomFields() != null && !jobAsset.getCustomFields().isEmpty() ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Back pops this screen through goBack.
     */
    @OnClick({R.id.btnBack, R.id.btnEdit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                goBack();
                break;
        }
    }

    @OnClick(R.id.btnAssetsNotesHistory)
    public void gotoNotesAssetsHistoryFragment() {
        AssetsNotesAndAssetsFragment assetsNotesAndAssetsFragment = AssetsNotesAndAssetsFragment.newInstance(jobAsset);
        // The container is the parent of this fragment's root view, so the new screen is added
        // above this one instead of replacing it, and Back removes it through the back stack.
        getFragmentManager().beginTransaction()
                .addToBackStack("AssetsNotesAndAssetsFragment")
                .add(((ViewGroup) getView().getParent()).getId(), assetsNotesAndAssetsFragment, "AssetsNotesAndAssetsFragment")
                .commit();
    }

    @OnClick(R.id.layoutCustomField)
    public void gotoAssetCustomFieldFragment() {
        EditAssetsCustomFieldsFragment editAssetCustomFields =
                EditAssetsCustomFieldsFragment.newInstance(new ArrayList<>(jobAsset.getCustomFields()), jobAsset.getId());
        editAssetCustomFields.setOnEditCustomFieldsListener(this);
        getParentFragmentManager().beginTransaction()
                .addToBackStack("EditAssetsCustomFieldsFragment")
                .add(((ViewGroup) getView().getParent()).getId(), editAssetCustomFields, "EditAssetsCustomFieldsFragment")
                .commit();
    }


    @Override
    public void onEdit(List<AssetsCustomField> assetsCustomFields) {
        // The returned list replaces the asset's list, and gotoAssetCustomFieldFragment copies
        // from it next time, so edits carry over.
        jobAsset.setCustomFields(assetsCustomFields);
    }
}
