/*
 * Lists a job's cost items with a subtotal and a tax-inclusive total, and lets the user add, edit
 * and remove them. Items come in as an argument list, and the inner adapter reads it directly from
 * costDataList. onCostAdded, onCostUpdated and onCostDeleted each change that list and then
 * rebuild the views and totals through updateViews. Back hands the list to the registered
 * OnCostItemAddedListener. When a quote was passed in, the quote with its new costs is posted to
 * the server first, and the list is handed over only after that succeeds.
 */
package com.vellalin.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.fragments.invoicing.InvoicingAddCostItemFragment;
import com.vellalin.android.listeners.OnCostItemAddedListener;
import com.vellalin.android.listeners.OnJobCostAddedUpdateListener;
import com.vellalin.android.models.CostData;
import com.vellalin.android.models.CustomFieldData;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.QuoteData;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.android.utils.RestClientUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobAddCostItemFragment extends BaseFragment implements View.OnClickListener, OnJobCostAddedUpdateListener {
    /**
     * Receives the final cost list on back. saveItems and the request callbacks call it without a
     * null check, so it must be set through setOnCostItemAddedListener before back is tapped.
     */
    private OnCostItemAddedListener onCostItemAddedListener;

    /**
     * Read directly by CostListAdapter for the row count and rows, so whatever list this field
     * holds is what the next bind shows.
     */
    private ArrayList<CostData> costDataList = null;

    private RecyclerView itemsList;
    private TextView txtJobName;
    private CostListAdapter costsListAdapter;
    private TextView txtTotal;
    private TextView txtSubTotal;
    /**
     * When set, its name and costs take precedence over the argument list in updateViews.
     */
    private JobData jobData;
    private RelativeLayout btnEdit;
    private TextView btnTextEdit;
    private TextView txtTitle;
    private RelativeLayout btnBack;
    private RelativeLayout layoutMainHeader;
    /**
     * Null unless the two-argument newInstance was used; it decides whether back posts a quote
     * edit.
     */
    private QuoteData quoteData;
    /**
     * Set just before the quote edit is posted and cleared in every response path.
     */
    private boolean isLoading;
    private CustomProgressDialog progressDialog;

    /**
     * Shared with the adapter: when true, rows show an edit icon and open the editor on tap.
     */
    private boolean isEditable = false;

    /**
     * Without a quote, back only hands the list to the listener.
     */
    public static JobAddCostItemFragment newInstance(ArrayList<CostData> costDataList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cost_data_list", costDataList);
        JobAddCostItemFragment fragment = new JobAddCostItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static JobAddCostItemFragment newInstance(ArrayList<CostData> costDataList, QuoteData quoteData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cost_data_list", costDataList);
        bundle.putSerializable("quote_data", quoteData);
        JobAddCostItemFragment fragment = new JobAddCostItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The list argument must be non-null, since updateTotals and the adapter read it without a
        // check; quote_data is simply null when it was not passed.
        this.costDataList = (ArrayList<CostData>) getArguments().getSerializable("cost_data_list");
        this.quoteData = (QuoteData) getArguments().getSerializable("quote_data");
        return layoutInflater.inflate(R.layout.fragment_job_add_cost_item, null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initViews(view);
        // Views are looked up before updateViews fills them, so this order must stay.
        updateViews();
    }

    private void initViews(View view) {
        layoutMainHeader = (RelativeLayout) view.findViewById(R.id.layoutMainHeader);
        btnBack = (RelativeLayout) view.findViewById(R.id.btnBack);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        btnEdit = (RelativeLayout) view.findViewById(R.id.btnEdit);
        btnTextEdit = (TextView) view.findViewById(R.id.btnTextEdit);

        this.txtJobName = (TextView) view.findViewById(R.id.txtJobName);
        this.itemsList = (RecyclerView) view.findViewById(R.id.itemsList);
        view.findViewById(R.id.btnAddItem).setOnClickListener(JobAddCostItemFragment.this);
        this.txtSubTotal = (TextView) view.findViewById(R.id.txtSubTotal);
        this.txtTotal = (TextView) view.findViewById(R.id.txtTotal);
        // Add, edit and back all route through onClick by view id.
        btnEdit.setOnClickListener(this);

        btnBack.setOnClickListener(this);
        applyTheme(view);
    }

    private void applyTheme(View view) {
        // Assumes the first child of the back button is an ImageView and the first child of the
        // edit button is a TextView; any other layout there would throw a ClassCastException.
        ImageView imageBack = (ImageView) ((RelativeLayout) view.findViewById(R.id.btnBack)).getChildAt(0);
        TextView btnTextEdit = (TextView) ((RelativeLayout) view.findViewById(R.id.btnEdit)).getChildAt(0);
        applyThemeColorFiltersOnImage(imageBack);
        applyThemeOnTextColors(btnTextEdit);
    }

    private void updateViews() {
        if (this.jobData != null) {
            this.txtJobName.setText(this.jobData.getName());
        }
        if (this.jobData != null) {
            // A copy is taken, so edits to the list do not touch the job's own list until setCosts
            // writes them back.
            this.costDataList = new ArrayList(this.jobData.getCosts());
        }
        // A new adapter on every call means each change redraws all rows.
        this.costsListAdapter = new CostListAdapter(getActivity(), getActivity().getLayoutInflater());
        this.itemsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        this.itemsList.setNestedScrollingEnabled(false);

        this.itemsList.setAdapter(this.costsListAdapter);
        updateTotals();
    }

    /**
     * Subtotal is price times quantity summed over the items, and total also adds each item's tax
     * rate as a percent. For example, price 10, quantity 3 and tax 20 give a subtotal of 30 and a
     * total of 36. An empty list gives 0.00 for both.
     */
    private void updateTotals() {
        int i = 0;
        double total = 0.0d;
        double subTotal = 0.0d;
        while (i < this.costDataList.size()) {
            CostData costData = this.costDataList.get(i);
            subTotal += costData.getPrice() * ((double) costData.getQuantity());
            total += (costData.getPrice() * ((double) costData.getQuantity())) * (1.0d + (costData.getTaxRate() / 100.0d));
            i++;
        }
        // Amounts are shown with two decimals in the device locale, prefixed by the stored default
        // currency.
        this.txtTotal.setText(String.format(Locale.getDefault(), "%s%.2f", new Object[]{AppPreference.getDefaultCurrency(getActivity()), total}));
        this.txtSubTotal.setText(String.format(Locale.getDefault(), "%s%.2f", new Object[]{AppPreference.getDefaultCurrency(getActivity()), subTotal}));
    }

    public void onCostAdded(CostData costData) {
        // The old adapter is notified, and then updateViews replaces it with a new one over the
        // same list.
        this.costDataList.add(costData);
        this.costsListAdapter.notifyDataSetChanged();

        if (this.jobData != null) {
            this.jobData.setCosts(this.costDataList);
        }

        updateViews();
    }

    /**
     * The item itself, or the one with its id (new items have none), is replaced in place, so
     * positions stay the same. Updates start only from rows tapped in edit mode, so the toggle
     * below ends edit mode.
     */
    public void onCostUpdated(CostData costData) {
        List<CostData> updated = new ArrayList<>();
        for (CostData cost : costDataList) {
            if (cost == costData || (cost.getId() != null && cost.getId().equals(costData.getId()))) {
                updated.add(costData);
            } else updated.add(cost);
        }

        // A new list replaces the field, and the adapter reads it on the next bind.
        this.costDataList = new ArrayList<>(updated);

        if (this.jobData != null) {
            this.jobData.setCosts(updated);
        }
        this.costsListAdapter.notifyDataSetChanged();
        editCostItems();
        updateViews();
    }

    public void onCostDeleted(CostData costData) {
        // remove takes out the first item equal to the given one; if none matches, the list is
        // unchanged.
        this.costDataList.remove(costData);

        if (this.jobData != null) {
            this.jobData.setCosts(this.costDataList);
        }

        this.costsListAdapter.notifyDataSetChanged();
        updateViews();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddItem:
                goToAddItemFragment(null);
                break;
            case R.id.btnBack:
                // When a quote is present, back does not leave at once but waits for the quote
                // edit to finish.
                saveItems();
                break;
            case R.id.btnEdit:
                editCostItems();
                break;
        }
    }

    private void saveItems() {

        if (quoteData == null) {
            // Without a quote, the list is handed over as it is and the screen closes with no
            // server call.
            this.onCostItemAddedListener.onCostItemsAdded(this.costDataList);
            goBack();
        } else {
            editQuote();
        }
    }

    /**
     * Toggling changes only how rows bind; the list itself stays the same.
     */
    private void editCostItems() {
        this.isEditable = !this.isEditable;
        this.btnTextEdit.setText(this.isEditable ? R.string.label_done : R.string.label_edit);
        this.costsListAdapter.notifyDataSetChanged();
        updateTotals();
    }

    void goToAddItemFragment(CostData item) {
        // A null item opens the screen for a new cost; this fragment is registered as the listener
        // for added and updated costs.
        InvoicingAddCostItemFragment fragment = InvoicingAddCostItemFragment.newInstance(true, item, this);
        fragment.setJobCostAddedUpdateListener(this);
        // The editor is added over this screen in the same container and kept on the back stack,
        // so back returns here with the list intact.
        getFragmentManager().beginTransaction().addToBackStack("invoicing_add_item").add(((ViewGroup) getView().getParent()).getId(), fragment, "invoicing_add_item").commitAllowingStateLoss();
    }

    public void setOnCostItemAddedListener(OnCostItemAddedListener onCostItemAddedListener) {
        this.onCostItemAddedListener = onCostItemAddedListener;
    }

    private void editQuote() {
        // A pending request blocks another one, so repeated back taps send only one edit.
        if (this.isLoading) {
            return;
        }

        // The body carries the quote's name, status, customer, description, custom fields and the
        // current costs, each turned into JSON by its own toJson.
        JSONObject rawQuote = new JSONObject();
        try {
            rawQuote.put("name", this.quoteData.getName());
            rawQuote.put("status", this.quoteData.getStatus());
            rawQuote.put("customer_guid", this.quoteData.getCustomerGuid());
            rawQuote.put("description", this.quoteData.getDescripcion());
            List<CustomFieldData> customFieldDataList = new ArrayList<>(this.quoteData.getCustomFieldData());
            JSONArray customFieldArray = new JSONArray();
            for (int customFieldIndex = 0; customFieldIndex < customFieldDataList.size(); customFieldIndex++) {
                customFieldArray.put(customFieldDataList.get(customFieldIndex).toJson());
            }
            rawQuote.put("customs_fields", customFieldArray);
            // A snapshot of the list is sent and later handed to the listener, so both see the
            // same items even if the field is replaced while the request is pending.
            final ArrayList<CostData> costDataList = new ArrayList<>(this.costDataList);
            JSONArray costArray = new JSONArray();
            for (int costIndex = 0; costIndex < costDataList.size(); costIndex++) {
                costArray.put(costDataList.get(costIndex).toJson());
            }
            rawQuote.put("costs", costArray);
            // The dialog and flag are set only once the body is built, so a JSONException leaves
            // neither set and sends nothing.
            this.progressDialog = showProgressDialog(this.progressDialog, "Please wait...");
            this.isLoading = true;
            // The quote id is appended directly to the path.
            RestClientUtils.post(getActivity(), getString(R.string.PATH_QUOTE_EDIT) + this.quoteData.getId(), rawQuote, true, new JsonHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(getClass().getName(), "Edit Status Response:" + response.toString());
                    isLoading = false;
                    dismissProgressDialog(progressDialog);
                    // The listener gets the costs only after the server accepts them.
                    onCostItemAddedListener.onCostItemsAdded(costDataList);
                    goBack();
                }

                public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                    // The dialog is closed and the error shown only while the activity is still
                    // active; the flag is reset either way, so back can retry.
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                        showErrorAlert(getActivity(), statusCode);
                    }
                    isLoading = false;
                }

                public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                    Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + response);
                    isLoading = false;
                    dismissProgressDialog(progressDialog);
                    // 201 comes back with a non-JSON body, so it lands here despite being a success
                    if (statusCode == 201) {
                        onCostItemAddedListener.onCostItemsAdded(costDataList);
                        goBack();
                    } else {
                        showErrorAlert(getActivity(), statusCode);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so rows read costDataList and isEditable straight from the fragment and can
     * call goToAddItemFragment on tap.
     */
    public class CostListAdapter extends RecyclerView.Adapter<CostListAdapter.ViewHolder> {
        private Context context;
        private String defaultCurrency;
        private LayoutInflater layoutInflater;

        class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageEdit;
            protected LinearLayout layoutCostItem;
            protected TextView txtCostName;
            protected TextView txtCostPrice;

            ViewHolder(View itemView) {
                super(itemView);
                initView(itemView);
            }

            private void initView(View view) {
                this.txtCostName = (TextView) view.findViewById(R.id.txtCostName);
                this.txtCostPrice = (TextView) view.findViewById(R.id.txtCostPrice);
                this.imageEdit = (ImageView) view.findViewById(R.id.imageEdit);
                this.layoutCostItem = (LinearLayout) view.findViewById(R.id.layoutCostItem);
            }
        }

        public CostListAdapter(Context context, LayoutInflater layoutInflater) {
            this.context = context;
            this.layoutInflater = layoutInflater;
        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(this.layoutInflater.inflate(R.layout.view_cost_list_row_item, null));
        }

        public void onBindViewHolder(ViewHolder holder, int position) {
            // The currency is read from preferences at the first bind and then cached; an empty
            // stored value is read again at each bind.
            if (TextUtils.isEmpty(this.defaultCurrency)) {
                this.defaultCurrency = AppPreference.getDefaultCurrency(this.context);
            }
            final CostData costData = costDataList.get(position);
            holder.imageEdit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
            // Shows the name followed by the quantity, for example Paint (4).
            holder.txtCostName.setText(String.format(Locale.getDefault(), "%s (%d)", new Object[]{costData.getName(), Integer.valueOf(costData.getQuantity())}));
            // The row price is price times quantity before tax, computed in float; for example,
            // 2.5 times 4 shows 10.00 after the currency.
            holder.txtCostPrice.setText(String.format(Locale.getDefault(), "%s%.2f", new Object[]{this.defaultCurrency, Float.valueOf(((float) costData.getPrice()) * ((float) costData.getQuantity()))}));
            // Recycled rows keep their old listener unless it is cleared, so outside edit mode the
            // listener is set to null.
            if (isEditable) {
                holder.layoutCostItem.setOnClickListener(v -> goToAddItemFragment(costData));
            } else {
                holder.layoutCostItem.setOnClickListener(null);
            }
        }

        public int getItemCount() {
            // Counts the fragment's current list, so a replaced list is picked up at the next
            // layout.
            return costDataList.size();
        }
    }
}
