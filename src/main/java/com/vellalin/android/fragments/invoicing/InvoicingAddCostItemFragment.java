/*
 * A form for adding, editing or deleting one cost line on a job invoice. In job mode, built with a
 * job, it posts the cost to the server, saves the server's reply in the local database and then
 * tells the listener. In return-data mode it only builds or changes a CostData object and hands it
 * to the listener, with no network call. Tax rates and account codes come from local tables, which
 * are downloaded and refilled when empty. An item picked in SelectItemFragment comes back through
 * onSelectCostItem and triggers a stock location lookup. The chosen tax rate, account code,
 * location and item are kept in fields and read when the request or object is built.
 */
package com.vellalin.android.fragments.invoicing;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.fragments.BaseFragment;
import com.vellalin.android.listeners.OnJobCostAddedUpdateListener;
import com.vellalin.android.listeners.OnSelectCostItemListener;
import com.vellalin.android.models.AccountCodeData;
import com.vellalin.android.models.CostData;
import com.vellalin.android.models.ItemData;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.StockLocationData;
import com.vellalin.android.models.TaxRateData;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks for every button on the form, and also acts as the callback that
 * SelectItemFragment uses to hand back the catalogue item the user picked.
 */
public class InvoicingAddCostItemFragment extends BaseFragment implements View.OnClickListener, OnSelectCostItemListener {

    /**
     * Set only in job mode; its id is sent as job_guid and it is attached to each cost saved
     * locally after a server reply.
     */
    private JobData jobData;
    /**
     * Kept only in this field and never placed in the arguments bundle, so it exists only on
     * instances built through a factory method.
     */
    private OnJobCostAddedUpdateListener jobCostAddedUpdateListener;

    /**
     * One dialog shared by every network call; each call passes the previous instance to
     * showProgressDialog and stores what it returns.
     */
    private CustomProgressDialog progressDialog;
    private EditText inputDescription;

    protected EditText inputItemName, inputDiscount, inputQuantity, inputPrice;
    private List<TaxRateData> taxRateDataList;
    private List<AccountCodeData> accountCodeDataList;
    /**
     * Current selections shown on the form. They start from the saved preference or the first row,
     * can be changed through the pickers, and are read when a payload is built.
     */
    private TaxRateData defaultTaxRate;
    private AccountCodeData defaultAccountCode;
    /**
     * The catalogue item picked in SelectItemFragment, or null until one is picked; its id goes
     * out as item_guid.
     */
    private ItemData itemData;
    /**
     * The cost being edited. Null means a new cost is being added; non-null switches the button to
     * done, shows delete and routes validation to update instead of add.
     */
    private CostData costData;
    /**
     * triedLoadingCodes ends the account code retry loop: with an empty table the codes are
     * downloaded once, the flag is set, and on the re-run an empty list hides the account code row
     * instead of downloading again.
     */
    private boolean returnData = false, triedLoadingCodes = false;
    private StockLocationData defaultStockLocation;
    /**
     * Stock locations for the picked item, filled by getItemStockLocations and offered in the
     * location picker.
     */
    private ArrayList<StockLocationData> stockLocations;

    protected TextView txtTitle, txtItemName, txtLabelPrice, btnAddText, txtItemCode, txtTaxRate, txtAccountCode, txtLocationName;
    protected RelativeLayout layoutMainHeader, btnAdd;
    protected LinearLayout btnSelectItem, btnDescription, btnTaxRate, btnAccountCode, btnLocation, layoutLocation, layoutPrice;
    private LinearLayout layoutBtnAccountCodes, layoutProductCode;
    private Button btnDeleteItem;

    /**
     * Job-mode factory. Leave costData null to add a new cost; pass a cost to edit or delete it.
     */
    public static InvoicingAddCostItemFragment newInstance(JobData jobData, CostData costData,
                                                           OnJobCostAddedUpdateListener onJobCostAddedUpdateListener) {
        Bundle args = new Bundle();
        args.putSerializable("job_data", jobData);
        if (costData != null) {
            args.putSerializable("cost_data", costData);
        }
        InvoicingAddCostItemFragment instance = new InvoicingAddCostItemFragment();
        instance.setJobCostAddedUpdateListener(onJobCostAddedUpdateListener);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Return-data factory. No job is stored, so onCreateView skips reading job_data when the flag
     * is true, and the form only reports results to the listener.
     */
    public static InvoicingAddCostItemFragment newInstance(boolean returnData, CostData costData,
                                                           OnJobCostAddedUpdateListener onJobCostAddedUpdateListener) {
        Bundle args = new Bundle();
        args.putBoolean("return_data", returnData);
        if (costData != null) {
            args.putSerializable("cost_data", costData);
        }
        InvoicingAddCostItemFragment instance = new InvoicingAddCostItemFragment();
        instance.setJobCostAddedUpdateListener(onJobCostAddedUpdateListener);
        instance.setArguments(args);
        return instance;
    }

    public void setJobCostAddedUpdateListener(OnJobCostAddedUpdateListener jobCostAddedUpdateListener) {
        this.jobCostAddedUpdateListener = jobCostAddedUpdateListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoicing_add_cost_item, null);

        // The mode and cost must be read before initViews, because initViews fills the form from
        // costData and uses returnData to pick the code paths.
        returnData = getArguments().getBoolean("return_data", false);
        if (!returnData) {
            jobData = (JobData) getArguments().getSerializable("job_data");
        }
        costData = (CostData) getArguments().getSerializable("cost_data");

        initViews(view);
        return view;
    }

    private void initViews(View view) {
        txtTitle = view.findViewById(R.id.txtTitle);
        btnAdd = view.findViewById(R.id.btnAdd);
        layoutMainHeader = (RelativeLayout) view.findViewById(R.id.layoutMainHeader);
        txtItemName = view.findViewById(R.id.txtItemName);
        inputItemName = view.findViewById(R.id.inputItemName);
        btnSelectItem = view.findViewById(R.id.btnSelectItem);
        inputQuantity = view.findViewById(R.id.inputQuantity);
        txtLabelPrice = view.findViewById(R.id.txtLabelPrice);
        txtItemCode = view.findViewById(R.id.txtProductCode);
        inputPrice = view.findViewById(R.id.inputPrice);
        inputDiscount = view.findViewById(R.id.inputDiscount);
        inputDescription = view.findViewById(R.id.inputDescription);
        btnDescription = view.findViewById(R.id.btnDescription);
        txtTaxRate = view.findViewById(R.id.txtTaxRate);
        btnTaxRate = view.findViewById(R.id.btnTaxRate);
        btnAddText = view.findViewById(R.id.btnAddText);
        txtAccountCode = view.findViewById(R.id.txtAccountCode);
        btnAccountCode = view.findViewById(R.id.btnAccountCode);
        btnDeleteItem = view.findViewById(R.id.btnDeleteItem);
        btnLocation = view.findViewById(R.id.btnLocation);
        layoutLocation = view.findViewById(R.id.layoutItemLocation);
        layoutPrice = (LinearLayout) view.findViewById(R.id.layoutPrice);
        txtLocationName = view.findViewById(R.id.txtLocationName);
        layoutBtnAccountCodes = view.findViewById(R.id.layoutBtnAccountCodes);
        layoutProductCode = view.findViewById(R.id.layoutProductCode);

        view.findViewById(R.id.btnBack).setOnClickListener(this);
        view.findViewById(R.id.btnAdd).setOnClickListener(this);
        view.findViewById(R.id.btnSelectItem).setOnClickListener(this);
        view.findViewById(R.id.btnDescription).setOnClickListener(this);
        view.findViewById(R.id.btnTaxRate).setOnClickListener(this);
        view.findViewById(R.id.btnAccountCode).setOnClickListener(this);
        view.findViewById(R.id.btnDeleteItem).setOnClickListener(this);
        view.findViewById(R.id.btnLocation).setOnClickListener(this);

        // Inserts the default currency from preferences into the price label's format string.
        txtLabelPrice.setText(String.format(Locale.getDefault(), getStringRes(R.string.invoicing_add_item_price), AppPreference.getDefaultCurrency(getActivity())));
        // Delete starts hidden; updateViews(CostData) shows it only when an existing cost is being
        // edited.
        btnDeleteItem.setVisibility(View.GONE);

        // The discount row is visible only to users with the show_discounts permission.
        if (hasPermission("show_discounts")) {
            view.findViewById(R.id.layoutDiscount).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.layoutDiscount).setVisibility(View.GONE);
        }
        // When no tax rates are stored locally, the second call below queries again, and its
        // get(0) on the empty list throws inside its catch, so the tax label stays blank until the
        // download finishes.
        updateTaxRateAndAccountCodes();
        updateTaxRate();
        updateViews(costData);
        updatePermissions();
        applyTheme(view);
    }

    private void applyTheme(View view) {
        // The back button's first child is its icon and the add button's first child is its label;
        // theme colours are applied to those two views.
        ImageView imgBack = (ImageView) ((RelativeLayout) view.findViewById(R.id.btnBack)).getChildAt(0);
        TextView txtAdd = (TextView) btnAdd.getChildAt(0);
        applyThemeColorFiltersOnImage(imgBack);
        applyThemeOnTextColors(txtAdd);
    }

    /**
     * Loads both lists from the database and handles tax rates first. If there are none, only the
     * tax rate download starts, and its success calls this method again to reach account codes.
     * Account codes are downloaded once when empty. After that download this method runs again,
     * and if the list is still empty the account code row is hidden. A SQLException leaves a list
     * null, which counts as empty.
     */
    private void updateTaxRateAndAccountCodes() {
        try {
            taxRateDataList = WorkforceApp.getDBHelper().getTaxRateDao().queryForAll();
            accountCodeDataList = WorkforceApp.getDBHelper().getAccountCodeDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (taxRateDataList == null || taxRateDataList.isEmpty()) {
            loadCompanyTaxRateList();
        } else {
            updateTaxRate();
            if (accountCodeDataList == null || accountCodeDataList.isEmpty()) {
                if (!triedLoadingCodes) {
                    loadAccountCodes();
                } else {
                    layoutBtnAccountCodes.setVisibility(View.GONE);
                }
            } else {
                updateAccountCode();
            }
        }
    }

    /**
     * Picks the default tax rate by starting with the first row and replacing it with the row
     * whose id matches the one saved in preferences. For example, with rows A, B and C and B
     * saved, B is chosen; with nothing saved or an unknown id, A is chosen. The label reads like
     * "VAT, 20.00%". An empty list throws at get(0), and the catch leaves both the field and the
     * label unchanged.
     */
    private void updateTaxRate() {
        try {
            if (taxRateDataList == null || taxRateDataList.isEmpty()) {
                taxRateDataList = WorkforceApp.getDBHelper().getTaxRateDao().queryForAll();
            }
            defaultTaxRate = taxRateDataList.get(0);
            TaxRateData latestSelected = AppPreference.getDefaultTaxRate(getActivity());
            for (int i = 0; i < taxRateDataList.size(); i++) {
                if (latestSelected != null && latestSelected.getId().equals(taxRateDataList.get(i).getId())) {
                    defaultTaxRate = taxRateDataList.get(i);
                    break;
                }
            }
            txtTaxRate.setText(String.format(Locale.getDefault(), "%s, %.2f%%", defaultTaxRate.getName(), defaultTaxRate.getTaxRate()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the account code row and selects the first code. There is no preference lookup here,
     * unlike tax rates. Failures, including an empty list, are logged and sent to Crashlytics.
     */
    private void updateAccountCode() {
        try {
            if (accountCodeDataList == null || accountCodeDataList.isEmpty()) {
                accountCodeDataList = WorkforceApp.getDBHelper().getAccountCodeDao().queryForAll();
            }
            layoutBtnAccountCodes.setVisibility(View.VISIBLE);
            defaultAccountCode = accountCodeDataList.get(0);
            txtAccountCode.setText(defaultAccountCode.getName());
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Fills the form from a catalogue item and records it in itemData so its id is sent. Quantity
     * and discount are left as typed. The product code row is shown only when the item has a code.
     */
    private void updateViews(ItemData data) {
        itemData = data;
        inputItemName.setText(data.getName());
        inputDescription.setText(data.getDescription());
        inputPrice.setText(String.valueOf(data.getPrice()));
        if (TextUtils.isEmpty(data.getCode())) {
            layoutProductCode.setVisibility(View.GONE);
        } else {
            layoutProductCode.setVisibility(View.VISIBLE);
            txtItemCode.setText(data.getCode());
        }
    }

    /**
     * Edit mode: copies all five values into the form, relabels the add button as done and reveals
     * delete. This does not set itemData, so updateItem falls back to the cost's stored item id.
     */
    private void updateViews(CostData data) {
        if (data == null) {
            return;
        }

        inputItemName.setText(data.getName());
        inputDescription.setText(data.getDescription());
        inputPrice.setText(String.valueOf(data.getPrice()));
        inputQuantity.setText(String.valueOf(data.getQuantity()));
        inputDiscount.setText(String.valueOf(data.getDiscount()));

        btnAddText.setText(R.string.label_done);
        btnDeleteItem.setVisibility(View.VISIBLE);
    }

    private void updatePermissions() {
        HashMap<String, Boolean> hashMap = getPermissionSettings();
        // Prices are shown only when the setting is present and explicitly false
        if (hashMap != null && hashMap.containsKey("hide_costs_show_items")
                && !hashMap.get("hide_costs_show_items").booleanValue()) {
            layoutPrice.setVisibility(View.VISIBLE);
        } else {
            layoutPrice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Delete depends on the mode: job mode deletes on the server first, while return-data mode
        // only reports the deletion to the listener.
        switch (view.getId()) {
            case R.id.btnAccountCode:
                // The account code button opens the account code picker.
                selectBankAccount();
                break;
            case R.id.btnAdd:
                validateItem();
                break;
            case R.id.btnBack:
                goBack();
                break;
            case R.id.btnDeleteItem:
                if (!returnData) {
                    deleteItem();
                } else {
                    deleteCostData();
                }
                break;
            case R.id.btnDescription:
                inputDescription.requestFocus();
                Utils.showKeyboard(getActivity(), true, inputDescription);
                break;
            case R.id.btnLocation:
                selectStockLocation();
                break;
            case R.id.btnSelectItem:
                goToSelectItemFragment();
                break;
            case R.id.btnTaxRate:
                selectTaxRate();
                break;
        }
    }

    /**
     * Adds the item picker on top of this fragment in the same parent container instead of
     * replacing it, so the typed values survive. The back-stack entry lets back return here, and
     * passing this makes the picker call onSelectCostItem.
     */
    private void goToSelectItemFragment() {
        SelectItemFragment fragment = SelectItemFragment.newInstance(this);
        getFragmentManager().beginTransaction()
                .addToBackStack("invoicing_select_item")
                .add(((ViewGroup) getView().getParent()).getId(), fragment, "invoicing_select_item")
                .commitAllowingStateLoss();
    }

    /**
     * The picked item overwrites name, description and price, then its stock locations are fetched
     * to fill the location row.
     */
    @Override
    public void onSelectCostItem(ItemData costItem) {
        updateViews(costItem);
        getItemStockLocations(costItem);
    }

    /**
     * Does nothing if the tax rate query failed and left the list null. Labels use the same "name,
     * rate%" format as updateTaxRate. A choice only changes this form and is not saved as the
     * preferred rate.
     */
    private void selectTaxRate() {
        if (taxRateDataList == null) {
            return;
        }
        String[] itemList = new String[taxRateDataList.size()];
        for (int i = 0; i < taxRateDataList.size(); i++) {
            itemList[i] = String.format(Locale.getDefault(), "%s, %.2f%%", taxRateDataList.get(i).getName(), taxRateDataList.get(i).getTaxRate());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(itemList, (dialogInterface, i) -> {
            defaultTaxRate = taxRateDataList.get(i);
            txtTaxRate.setText(String.format(Locale.getDefault(), "%s, %.2f%%", defaultTaxRate.getName(), defaultTaxRate.getTaxRate()));
        });
        builder.show();
    }

    /**
     * Lists account codes by name; the picked code replaces defaultAccountCode for this form only.
     */
    private void selectBankAccount() {
        if (accountCodeDataList == null) {
            return;
        }
        String[] itemList = new String[accountCodeDataList.size()];
        for (int i = 0; i < accountCodeDataList.size(); i++) {
            itemList[i] = accountCodeDataList.get(i).getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(itemList, (dialogInterface, i) -> {
            defaultAccountCode = accountCodeDataList.get(i);
            txtAccountCode.setText(defaultAccountCode.getName());
        });
        builder.show();
    }

    /**
     * Opens only after a lookup has returned at least one location. Each entry reads like "Main (5
     * avail.)", using the default locale.
     */
    private void selectStockLocation() {
        if (stockLocations == null || stockLocations.isEmpty()) {
            return;
        }
        String[] itemList = new String[stockLocations.size()];
        for (int i = 0; i < stockLocations.size(); i++) {
            itemList[i] = String.format("%s (%d avail.)", stockLocations.get(i).getName(), stockLocations.get(i).getStock());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(itemList, (dialogInterface, i) -> {
            defaultStockLocation = stockLocations.get(i);
            txtLocationName.setText(String.format("%s (%d avail.)", defaultStockLocation.getName(), defaultStockLocation.getStock()));
        });
        builder.show();
    }

    /**
     * Checks name, then price, then discount, and shows only the first failure. Quantity is not
     * checked here, because an empty quantity is later sent as 1. A valid form goes to add or
     * update in job mode, or straight to the listener in return-data mode.
     */
    private void validateItem() {
        if (inputItemName.getText().toString().isEmpty()) {
            showAlertDialog(R.string.invoicing_add_item_error_enter_item_name);
        } else if (inputPrice.getText().toString().isEmpty()) {
            showAlertDialog(R.string.invoicing_add_item_error_enter_item_price);
        } else if (!isDiscountValid()) {
            showAlertDialog(R.string.invoicing_add_item_error_invalid_discount);
        } else if (!returnData) {
            if (costData == null) {
                addItem();
            } else {
                updateItem();
            }
        } else {
            returnCostData();
        }
    }

    /**
     * An empty discount counts as 0. Any value of 100 or less passes, so "15" and "100" are
     * accepted and "120" is rejected.
     */
    private boolean isDiscountValid() {
        double discount = !TextUtils.isEmpty(inputDiscount.getText().toString()) ? Double.parseDouble(inputDiscount.getText().toString()) : 0;
        return discount <= 100;
    }

    /**
     * When editing, the passed costData object is changed in place, so the listener receives the
     * same instance it supplied. An empty quantity becomes 1 and an empty discount 0.
     */
    private void returnCostData() {
        // Editing reuses the supplied instance; adding creates a new one.
        CostData costData = this.costData != null ? this.costData : new CostData();
        costData.setName(inputItemName.getText().toString());
        costData.setDescription(inputDescription.getText().toString());
        costData.setPrice(Double.parseDouble(inputPrice.getText().toString()));
        costData.setQuantity(!TextUtils.isEmpty(inputQuantity.getText().toString()) ? Integer.parseInt(inputQuantity.getText().toString()) : 1);
        costData.setDiscount(!TextUtils.isEmpty(inputDiscount.getText().toString()) ? Double.parseDouble(inputDiscount.getText().toString()) : 0);
        // The tax rate name and value are copied into the cost, so later changes to the tax table
        // do not alter it.
        costData.setTaxRate(defaultTaxRate.getTaxRate());
        costData.setTaxRateName(defaultTaxRate.getName());
        // Location, account code and item are written only when chosen, so an edited cost keeps
        // its earlier values for anything not picked this time.
        if (defaultStockLocation != null) {
            costData.setLocationId(defaultStockLocation.getId());
        }
        if (defaultAccountCode != null) {
            costData.setAccountCode(defaultAccountCode.getId());
        }
        if (itemData != null) {
            costData.setItemId(itemData.getId());
        }

        // Added versus updated is decided by the field, meaning whether editing began with a cost,
        // and not by the local variable, which is never null here.
        if (this.costData == null) {
            jobCostAddedUpdateListener.onCostAdded(costData);
        } else {
            jobCostAddedUpdateListener.onCostUpdated(costData);
        }
        goBack();
    }

    private void deleteCostData() {
        jobCostAddedUpdateListener.onCostDeleted(costData);
        goBack();
    }

    /**
     * Builds the JSON body from the form, sending 1 for an empty quantity and 0 for an empty
     * discount. The tax rate value goes out under both tax_rate and tax. Location, account code
     * and item guids are included only when chosen. The server's JSON reply becomes the saved
     * cost.
     */
    private void addItem() {
        progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", inputItemName.getText().toString());
            jsonObject.put("price", Double.parseDouble(inputPrice.getText().toString()));
            jsonObject.put("description", inputDescription.getText().toString());
            jsonObject.put("quantity", !TextUtils.isEmpty(inputQuantity.getText().toString()) ? Integer.parseInt(inputQuantity.getText().toString()) : 1);
            jsonObject.put("discount_percent", !TextUtils.isEmpty(inputDiscount.getText().toString()) ? Double.parseDouble(inputDiscount.getText().toString()) : 0);
            jsonObject.put("job_guid", jobData.getId());
            jsonObject.put("tax_rate", defaultTaxRate.getTaxRate());
            jsonObject.put("sale_account_id", defaultTaxRate.getId());
            jsonObject.put("tax_rate_name", defaultTaxRate.getName());
            jsonObject.put("tax", defaultTaxRate.getTaxRate());
            if (defaultStockLocation != null) {
                jsonObject.put("location_guid", defaultStockLocation.getId());
            }
            if (defaultAccountCode != null) {
                jsonObject.put("account_code_guid", defaultAccountCode.getId());
            }
            if (itemData != null) {
                jsonObject.put("item_guid", itemData.getId());
            }

            RestClientUtils.post(getActivity(), getString(R.string.PATH_POST_ADD_JOB_COSTS), jsonObject, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(getClass().getName(), "Job Add Note Response:" + response.toString());
                    dismissProgressDialog(progressDialog);
                    // The cost is rebuilt from the server reply, so ids and values the server
                    // assigns are the ones saved locally and passed to the listener.
                    CostData costData = new CostData(response);
                    costData.setJob(jobData);
                    CostData.saveCost(costData);
                    if (jobCostAddedUpdateListener != null) {
                        jobCostAddedUpdateListener.onCostAdded(costData);
                    }
                    goBack();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // The two failure overloads split by response body: this one is for bodies
                    // that are not JSON and the next one is for JSON error bodies. Both skip UI
                    // work once the activity is gone.
                    Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + responseString);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                        showErrorAlert(getActivity(), statusCode);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                        showErrorAlert(getActivity(), statusCode);
                    }
                }
            });
        } catch (Exception e) {
            // Covers errors thrown while building the body or starting the request; the dialog is
            // closed and no alert is shown.
            e.printStackTrace();
            Crashlytics.logException(e);
            dismissProgressDialog(progressDialog);
        }
    }

    /**
     * Same body as addItem plus the existing cost's guid. No location is sent. The item guid comes
     * from a newly picked item if there is one, or else from the item id already stored on the
     * cost.
     */
    private void updateItem() {
        progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("guid", costData.getId());
            jsonObject.put("name", inputItemName.getText().toString());
            jsonObject.put("description", inputDescription.getText().toString());
            jsonObject.put("price", Double.parseDouble(inputPrice.getText().toString()));
            jsonObject.put("quantity", !TextUtils.isEmpty(inputQuantity.getText().toString()) ? Integer.parseInt(inputQuantity.getText().toString()) : 1);
            jsonObject.put("discount_percent", !TextUtils.isEmpty(inputDiscount.getText().toString()) ? Double.parseDouble(inputDiscount.getText().toString()) : 0);
            jsonObject.put("job_guid", jobData.getId());
            jsonObject.put("tax_rate", defaultTaxRate.getTaxRate());
            jsonObject.put("sale_account_id", defaultTaxRate.getId());
            jsonObject.put("tax_rate_name", defaultTaxRate.getName());
            if (defaultAccountCode != null) {
                jsonObject.put("account_code_guid", defaultAccountCode.getId());
            }
            if (itemData != null) {
                jsonObject.put("item_guid", itemData.getId());
            } else if (!TextUtils.isEmpty(costData.getItemId())) {
                jsonObject.put("item_guid", costData.getItemId());
            }

            RestClientUtils.post(getActivity(), getString(R.string.PATH_POST_UPDATE_JOB_COSTS), jsonObject, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(getClass().getName(), "Job Add Cost Item Response:" + response.toString());
                    dismissProgressDialog(progressDialog);
                    CostData costData = new CostData(response);
                    costData.setJob(jobData);
                    CostData.saveCost(costData);
                    if (jobCostAddedUpdateListener != null) {
                        jobCostAddedUpdateListener.onCostUpdated(costData);
                    }
                    goBack();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                        showErrorAlert(getActivity(), statusCode);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + responseString);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                        // A 200 with a non-JSON body still means the update went through
                        if (statusCode == 200) {
                            // The reply has no JSON to parse, so the field costData is updated in
                            // place from the form and saved. Quantity and discount are overwritten
                            // only when typed, so a cleared field keeps the old value. Any other
                            // status with a non-JSON body just closes the dialog.
                            if (itemData != null) {
                                costData.setItemId(itemData.getId());
                            }
                            if (!TextUtils.isEmpty(inputQuantity.getText().toString())) {
                                costData.setQuantity(Integer.parseInt(inputQuantity.getText().toString()));
                            }
                            if (!TextUtils.isEmpty(inputDiscount.getText().toString())) {
                                costData.setDiscount(Double.parseDouble(inputDiscount.getText().toString()));
                            }
                            costData.setPrice(Float.parseFloat(inputPrice.getText().toString()));
                            costData.setName(inputItemName.getText().toString());
                            costData.setDescription(inputDescription.getText().toString());
                            costData.setTaxRate(defaultTaxRate.getTaxRate());
                            costData.setTaxRateName(defaultTaxRate.getName());
                            if (defaultAccountCode != null) {
                                costData.setAccountCode(defaultAccountCode.getId());
                            }
                            CostData.saveCost(costData);
                            if (jobCostAddedUpdateListener != null) {
                                jobCostAddedUpdateListener.onCostUpdated(costData);
                            }
                            goBack();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Covers errors thrown while building the body or starting the request; the dialog is
            // closed without an alert.
            e.printStackTrace();
            dismissProgressDialog(progressDialog);
        }
    }

    /**
     * Does nothing when no cost is being edited. The cost id is appended as a path segment, giving
     * "<delete path>/<id>", and no body is sent. On success the local row is removed by id before
     * the listener is told.
     */
    private void deleteItem() {
        if (costData == null) {
            return;
        }
        progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));
        try {
            String url = String.format(Locale.getDefault(), "%s/%s", getString(R.string.PATH_POST_DELETE_JOB_COSTS), costData.getId());
            RestClientUtils.post(getActivity(), url, null, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(getClass().getName(), "Job Delete Cost Response:" + response.toString());
                    dismissProgressDialog(progressDialog);

                    CostData.deleteById(costData.getId());
                    if (jobCostAddedUpdateListener != null) {
                        jobCostAddedUpdateListener.onCostDeleted(costData);
                    }
                    goBack();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                        showErrorAlert(getActivity(), statusCode);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + responseString);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                        // With a body that is not JSON, a 201 status or a body of "success" in any
                        // case still counts as deleted. Anything else only closes the dialog.
                        if (statusCode == 201 || responseString.equalsIgnoreCase("success")) {
                            CostData.deleteById(costData.getId());
                            if (jobCostAddedUpdateListener != null) {
                                jobCostAddedUpdateListener.onCostDeleted(costData);
                            }
                            goBack();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog(progressDialog);
        }
    }

    /**
     * The item id is appended directly to the stock locations path. The first location returned
     * becomes the default and the row is shown; an empty list hides the row. Failures only close
     * the dialog, so the row keeps its previous state.
     */
    private void getItemStockLocations(ItemData costItem) {
        progressDialog = showProgressDialog(progressDialog, getStringRes(R.string.please_wait));
        try {
            RestClientUtils.get(getActivity(), getString(R.string.PATH_GET_STOCK_LOCATIONS) + costItem.getId(), null, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Log.i(getClass().getName(), "Job Get Location Response:" + response.toString());
                    dismissProgressDialog(progressDialog);
                    stockLocations = StockLocationData.buildDataListFromJSONArray(response);
                    if (stockLocations.size() > 0) {
                        defaultStockLocation = stockLocations.get(0);
                        layoutLocation.setVisibility(View.VISIBLE);
                        txtLocationName.setText(String.format("%s (%d avail.)", defaultStockLocation.getName(), defaultStockLocation.getStock()));
                    } else {
                        layoutLocation.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                    dismissProgressDialog(progressDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + responseString);
                    dismissProgressDialog(progressDialog);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog(progressDialog);
        }
    }

    /**
     * Downloads account codes, clears the local table and writes the new rows in one transaction.
     * If a write throws, the transaction is not marked successful, so endTransaction rolls back
     * the inserts made so far. The in-memory list is still replaced with the downloaded one either
     * way.
     */
    private void loadAccountCodes() {
        progressDialog = showProgressDialog(progressDialog, getStringRes(R.string.please_wait));
        try {
            RestClientUtils.get(getActivity(), getString(R.string.PATH_GET_ACCOUNTS_CODE), null, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    WorkforceApp.getDBHelper().clearTable(AccountCodeData.class);
                    ArrayList<AccountCodeData> accountCodeDataList = AccountCodeData.buildDataListFromJSONArray(response);
                    Dao<AccountCodeData, String> dao = WorkforceApp.getDBHelper().getAccountCodeDao();
                    SQLiteDatabase db = WorkforceApp.getDBHelper().getDatabase();
                    db.beginTransaction();
                    try {
                        for (int i = 0; i < accountCodeDataList.size(); i++) {
                            // idExists decides insert or update, so a code id that appears twice
                            // in one response is inserted the first time and updated the second.
                            if (!dao.idExists(accountCodeDataList.get(i).getId())) {
                                dao.createIfNotExists(accountCodeDataList.get(i));
                            } else {
                                dao.update(accountCodeDataList.get(i));
                            }
                        }
                        db.setTransactionSuccessful();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }
                    InvoicingAddCostItemFragment.this.accountCodeDataList = accountCodeDataList;
                    // Setting the flag before the re-run is what stops
                    // updateTaxRateAndAccountCodes from downloading again when the server returns
                    // no codes.
                    triedLoadingCodes = true;
                    dismissProgressDialog(progressDialog);
                    // The re-run touches views, so it is skipped once the fragment is detached.
                    if (getActivity() != null) {
                        updateTaxRateAndAccountCodes();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "loadAccountCodes() Failed, code:" + statusCode + ", response:" + errorResponse);
                    if (throwable != null) {
                        Crashlytics.logException(throwable);
                    }
                    dismissProgressDialog(progressDialog);
                    // On failure the flag stays false, so the next call to
                    // updateTaxRateAndAccountCodes with an empty table tries the download again.
                    showAlertDialog("Unable to load accounts");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "loadAccountCodes() Failed2, code:" + statusCode + ", response:" + responseString);
                    if (throwable != null) {
                        Crashlytics.logException(throwable);
                    }
                    dismissProgressDialog(progressDialog);
                    showAlertDialog("Unable to load accounts");
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Downloads tax rates and refills the local table in one transaction. createIfNotExists keeps
     * the first copy of any id repeated in the response. The re-run then picks the default rate
     * and goes on to account codes, which may start the account code download.
     */
    private void loadCompanyTaxRateList() {
        progressDialog = showProgressDialog(progressDialog, getStringRes(R.string.please_wait));

        try {
            RestClientUtils.get(getActivity(), getString(R.string.PATH_GET_COMPANY_TAX_RATE), null, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    WorkforceApp.getDBHelper().clearTable(TaxRateData.class);
                    ArrayList<TaxRateData> taxRateDataList = TaxRateData.buildDataListFromJSONArray(response);
                    Dao<TaxRateData, String> dao = WorkforceApp.getDBHelper().getTaxRateDao();
                    SQLiteDatabase db = WorkforceApp.getDBHelper().getDatabase();
                    db.beginTransaction();
                    try {
                        for (int i = 0; i < taxRateDataList.size(); i++) {
                            dao.createIfNotExists(taxRateDataList.get(i));
                        }
                        db.setTransactionSuccessful();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }
                    InvoicingAddCostItemFragment.this.taxRateDataList = taxRateDataList;
                    // A non-empty list lets the re-run set the default tax rate and label before
                    // moving on to the account code check.
                    updateTaxRateAndAccountCodes();
                    dismissProgressDialog(progressDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "loadCompanyTaxRateList() Failed, code:" + statusCode + ", response:" + errorResponse);
                    if (throwable != null) {
                        Crashlytics.logException(throwable);
                    }
                    dismissProgressDialog(progressDialog);
                    // The tax rate list stays empty after a failure, so the tax label stays blank
                    // and the picker has nothing to offer.
                    showAlertDialog("Unable to load Tax Rates");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "loadCompanyTaxRateList() Failed2, code:" + statusCode + ", response:" + responseString);
                    if (throwable != null) {
                        Crashlytics.logException(throwable);
                    }
                    dismissProgressDialog(progressDialog);
                    showAlertDialog("Unable to load Tax Rates");
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
