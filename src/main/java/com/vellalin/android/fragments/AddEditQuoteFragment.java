/*
 * Creates or edits a quote: the form is filled from a passed QuoteData or a blank one, and the
 * customer, address, status, custom fields, cost items and notes or assets are picked on child
 * screens that report back through listener callbacks. Quote statuses and quote custom fields come
 * from the local ORMLite cache, are fetched from the server once when missing, and initQuoteData
 * then runs again to redraw. Saving a new quote posts it, takes the new id from a 201 reply, then
 * uploads local notes and then documents one at a time before closing and asking the caller to
 * refresh. isLoading, the two upload stacks and quoteId carry state across these asynchronous
 * steps.
 */
package com.vellalin.android.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.activities.BaseActivity;
import com.vellalin.android.activities.GalleryActivity;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.listeners.OnContactSelectListener;
import com.vellalin.android.listeners.OnCostItemAddedListener;
import com.vellalin.android.listeners.OnEditCustomFieldsListener;
import com.vellalin.android.listeners.OnQuoteStatusChangeListener;
import com.vellalin.android.listeners.RefreshDataList;
import com.vellalin.android.listeners.RefreshJob;
import com.vellalin.android.models.ContactData;
import com.vellalin.android.models.CostData;
import com.vellalin.android.models.CustomFieldData;
import com.vellalin.android.models.DocumentData;
import com.vellalin.android.models.JobAndQuote;
import com.vellalin.android.models.NoteData;
import com.vellalin.android.models.QuoteData;
import com.vellalin.android.models.StatusData;
import com.vellalin.android.utils.FileLoader;
import com.vellalin.android.utils.ImageLoader;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each implemented listener is the return path from one child screen: contact selection from the
 * customer and address pickers, custom field edits, cost items, quote status, and RefreshJob from
 * the notes and assets screen, while View.OnClickListener handles every view wired in initViews.
 */
public class AddEditQuoteFragment extends BaseFragment implements OnContactSelectListener,
        OnEditCustomFieldsListener, OnCostItemAddedListener,
        View.OnClickListener, OnQuoteStatusChangeListener, RefreshJob {

    /**
     * True when the fragment was created with a quote argument; it picks the save endpoint and the
     * title, and decides whether initQuoteData reads the form from that quote.
     */
    private boolean isEditMode;

    /**
     * Bound to the customer row (R.id.btnSelectCustomer), while btnJobAddress is bound to
     * R.id.btnAddress; onClick switches on view ids, so these field names and the cases they
     * trigger don't match.
     */
    private LinearLayout btnAddress;
    private RelativeLayout btnBack;
    private RelativeLayout btnJobAddress;
    private LinearLayout btnCostTime;
    private RelativeLayout btnSave;
    private LinearLayout btnNotesAndAssets;
    private LinearLayout btnStatus;
    private LinearLayout btnSelectTemplate;

    private RelativeLayout layoutMainHeader;
    private TextView txtTitle;
    private TextView txtCostTime;
    private TextView btnAddText;
    private TextView txtLabelCustomer;
    private TextView txtCustomerName;
    private TextView txtCustomerAddress;
    private TextView txtQuoteName;
    private LinearLayout layoutCustomField;
    private LinearLayout layoutContainerCustomFields;
    private ImageView arrowCustomFields;

    private ImageView imgStatusCircle;
    private TextView txtQuoteStatus;
    private ImageView imageArrowStatus;

    private LinearLayout layoutNotes;
    private HorizontalScrollView hScrollView;
    private LinearLayout layoutAssets;
    private View assetsMargin;
    private EditText inputQuoteName;
    private EditText inputDescription;

    private LinearLayout layoutAddressDetails;
    private TextView txtAddress1, txtAddress2, txtAddress3;

    /**
     * The quote being edited, or a blank QuoteData in add mode; refresh() replaces it wholesale
     * when the notes and assets screen reports back.
     */
    private QuoteData quoteData;
    /**
     * Working cost list edited through the cost item screen and sent on save; both add and edit
     * refuse to save while it is empty.
     */
    private ArrayList<CostData> costItems = new ArrayList<>();

    private RefreshDataList refreshDataList;

    /**
     * Customer chosen for the quote; in edit mode onCreateView sets it from the quote's customer,
     * in add mode it stays whatever setContact left, possibly null.
     */
    private ContactData selectedContact;
    private ArrayList<CustomFieldData> customFieldsList;
    /**
     * Set after a successful custom field fetch so that an empty reply doesn't make initQuoteData
     * fetch again and loop.
     */
    private boolean hasCustomFeildsLoaded = false;
    /**
     * Same one-fetch guard for quote statuses, checked in updateStatus.
     */
    private boolean hasQuoteStatusesLoaded = false;

    /**
     * Set while an add or edit request is in flight; both save methods return at once while it is
     * true, so a second tap doesn't send a second request.
     */
    private boolean isLoading;

    /**
     * Progress callbacks for downloading a non-image asset tapped in the assets strip; they share
     * progressDialog with the rest of the fragment.
     */
    private FileLoader.FileProgressListener fileListener = new FileLoader.FileProgressListener() {

        @Override
        public void onStart() {
            // A new dialog is opened at 0 so onProgress has a dialog to update.
            progressDialog = showProgressDialog(null, getString(R.string.please_wait));
            progressDialog.setDownloadProgress(0);
        }

        @Override
        public void onComplete(DocumentData document) {
            dismissProgressDialog(progressDialog);
            // A document with no job is given this quote before opening, so the opened file stays
            // linked to it.
            if(document.getJob()==null){
                document.setQuoteData(quoteData);
            }
            FileLoader.getInstance(getActivity()).openFile(document);
        }

        @Override
        public void onFailure(String msg) {
            dismissProgressDialog(progressDialog);
            showAlertDialog(getActivity(), getStringRes(R.string.app_name), msg);
        }

        @Override
        public void onProgress(int progress) {
            progressDialog.setDownloadProgress(progress);
        }
    };

    /**
     * Single dialog reused across network steps; showProgressDialog is passed the current one so a
     * running step can relabel it.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Filled after a new quote is created; items are popped one per request so uploads run
     * strictly one after another.
     */
    private Stack<NoteData> notesToUpload = new Stack<>();
    private Stack<DocumentData> documentsToUpload = new Stack<>();
    /**
     * Server id of the newly added quote, empty until the 201 reply; every note and document
     * upload sends it as the owner id.
     */
    private String quoteId = "";

    /**
     * Empty arguments put the fragment in add mode.
     */
    public static AddEditQuoteFragment newInstance() {
        Bundle args = new Bundle();
        AddEditQuoteFragment fragment = new AddEditQuoteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The quote goes into the arguments as a Serializable under quote_data, which onCreateView
     * reads back to choose edit mode.
     */
    public static AddEditQuoteFragment newInstance(QuoteData quoteData){
        Bundle args = new Bundle();
        args.putSerializable("quote_data", quoteData);
        AddEditQuoteFragment fragment = new AddEditQuoteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both factories set an arguments bundle, so getArguments is non-null here; a missing
        // quote_data key yields null and add mode.
        quoteData = (QuoteData) getArguments().getSerializable("quote_data");
        if(quoteData == null){
            quoteData = new QuoteData();
            isEditMode = false;
        } else{
            // Edit mode builds a contact from the quote's customer so the address picker and
            // editQuote have a contact to work with.
            selectedContact = new ContactData(quoteData.getCustomer());
            isEditMode = true;
        }

        // Inflated with no parent, so the root's layout params from XML aren't applied and the
        // view isn't attached here.
        View view = inflater.inflate(R.layout.fragment_add_edit_quote, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before initQuoteData, because each update method writes straight
        // into them.
        initViews(view);
        initQuoteData();
    }

    /**
     * Binds every view, routes clicks to onClick and sets the starting state: address details
     * hidden and the address button disabled until a customer or saved address is known.
     */
    private void initViews(View view) {
        
        layoutMainHeader = (RelativeLayout) view.findViewById(R.id.layoutMainHeader);
        btnBack = (RelativeLayout) view.findViewById(R.id.btnBack);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        btnSave = (RelativeLayout) view.findViewById(R.id.btnSave);
        
        btnAddText = (TextView) view.findViewById(R.id.btnAddText);
        btnAddress = (LinearLayout) view.findViewById(R.id.btnSelectCustomer);
        txtLabelCustomer = (TextView) view.findViewById(R.id.txtLabelCustomer);
        txtCustomerName = (TextView) view.findViewById(R.id.txtCustomerName);
        txtCustomerAddress = (TextView) view.findViewById(R.id.txtCustomerAddress);

        btnSelectTemplate = (LinearLayout) view.findViewById(R.id.btnSelectTemplate);
        txtQuoteName = (TextView) view.findViewById(R.id.txtQuoteName);
        layoutCustomField = (LinearLayout) view.findViewById(R.id.layoutCustomField);
        layoutContainerCustomFields = (LinearLayout) view.findViewById(R.id.layoutContainerCustomFields);
        arrowCustomFields = (ImageView) view.findViewById(R.id.arrowCustomFields);
        btnJobAddress = (RelativeLayout) view.findViewById(R.id.btnAddress);

        btnStatus = (LinearLayout) view.findViewById(R.id.btnStatus);
        imgStatusCircle = (ImageView) view.findViewById(R.id.imgStatusCircle);
        txtQuoteStatus = (TextView) view.findViewById(R.id.txtQuoteStatus);
        imageArrowStatus = (ImageView) view.findViewById(R.id.imageArrowStatus);

        btnCostTime = (LinearLayout) view.findViewById(R.id.btnCostTime);
        txtCostTime = (TextView) view.findViewById(R.id.txtCostTime);
        btnNotesAndAssets = (LinearLayout) view.findViewById(R.id.btnNotesAndAssets);
        layoutNotes = (LinearLayout) view.findViewById(R.id.layoutNotes);
        hScrollView = (HorizontalScrollView) view.findViewById(R.id.hScrollView);
        layoutAssets = (LinearLayout) view.findViewById(R.id.layoutAssets);
        inputQuoteName = (EditText) view.findViewById(R.id.inputQuoteName);
        inputDescription = (EditText) view.findViewById(R.id.inputDescription);
        layoutAddressDetails = (LinearLayout) view.findViewById(R.id.layoutAddressDetails);
        txtAddress1 = (TextView) view.findViewById(R.id.txtAddress1);
        txtAddress2 = (TextView) view.findViewById(R.id.txtAddress2);
        txtAddress3 = (TextView) view.findViewById(R.id.txtAddress3);
        assetsMargin = view.findViewById(R.id.assetsMargin);

        btnAddress.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnCostTime.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnStatus.setOnClickListener(this);
        btnNotesAndAssets.setOnClickListener(this);
        btnJobAddress.setOnClickListener(this);
        layoutContainerCustomFields.setOnClickListener(this);

        layoutAddressDetails.setVisibility(View.GONE);
        btnJobAddress.setEnabled(false);

        // Custom fields are shown only with this permission; updateCustomFields repeats the check
        // after it rebuilds the rows.
        if (hasPermission("showing_custom_fields")) {
            layoutCustomField.setVisibility(View.VISIBLE);
        } else {
            layoutCustomField.setVisibility(View.GONE);
        }

        txtTitle.setText(isEditMode?"Edit Quote":"Add Quote");
        applyTheme();
    }
    
    /**
     * Assumes the back button's first child is an ImageView and the save button's first child is a
     * TextView; another layout would make these casts throw.
     */
    private void applyTheme(){

        ImageView btnBackImage = (ImageView) btnBack.getChildAt(0);
        TextView btnSaveText = (TextView) btnSave.getChildAt(0);

        applyThemeColorFiltersOnImage(btnBackImage);
        applyThemeOnTextColors(btnSaveText);
    }


    /**
     * Fills the form. It runs at start and again after statuses or custom fields arrive from the
     * server, so every step redraws from current state rather than appending. In edit mode
     * everything comes from the quote; in add mode cached quote custom fields are used, with one
     * server fetch if none are cached.
     */
    private void initQuoteData(){
        if(this.isEditMode){

            customFieldsList = quoteData.getCustomFieldData();
            // The costs are copied into a new list, so editing costItems doesn't change the
            // quote's own list before saving.
            costItems = new ArrayList<>(quoteData.getCosts());
            updateQuoteDetails();
            updateCustomFields();
            updateStatus();
            updateAddress();
            updateNotesAndAssets();
            updateCostTime();

        } else{

            customFieldsList = new ArrayList<>(CustomFieldData.getQuoteCustomFields());
            // With an empty cache and no fetch yet, getCustomFields runs and calls back into this
            // method; the flag stops a second fetch if the server also returns nothing.
            if(customFieldsList.isEmpty() && !hasCustomFeildsLoaded){
                getCustomFields();
            } else{
                updateCustomFields();
            }
            updateStatus();
            if(quoteData != null){
                updateNotesAndAssets();
            }
            if(selectedContact!=null){
                txtCustomerName.setText(selectedContact.getName());
            }
        }
    }

    private void updateQuoteDetails(){
        inputQuoteName.setText(quoteData.getName());
        inputDescription.setText(quoteData.getDescripcion());
    }

    private void updateStatus(){

        List<StatusData> listStatus = StatusData.getAllQuoteStatus();

        if(listStatus==null || listStatus.isEmpty()){
            // With no cached quote statuses, this fetches them once and returns without touching
            // the status views. On success loadQuoteStatuses calls initQuoteData, which comes back
            // here with the saved statuses.
            if (!hasQuoteStatusesLoaded) {
                loadQuoteStatuses(true);
            }
        } else{

            // A quote with neither a status object nor a status id gets a default: the first
            // status named draft, ignoring case, else the first in the list. For Open, Draft, Won
            // that gives Draft; for Open, Won it gives Open.
            if(this.quoteData.getStatusData() == null
                    && this.quoteData.getStatus() == null){

                for (int i = 0; i < listStatus.size(); i++) {
                    if(listStatus.get(i).getName().equalsIgnoreCase("draft")){
                        this.quoteData.setStatusData(listStatus.get(i));
                        break;
                    }
                }
                if (this.quoteData.getStatusData() == null) {
                    this.quoteData.setStatusData(listStatus.get(0));
                }
            } else if(this.quoteData.getStatusData() == null) {
                this.quoteData.setStatusData(StatusData.getStatusData(this.quoteData.getStatus()));
            }

            imgStatusCircle.setVisibility(View.VISIBLE);
            imgStatusCircle.setImageResource(R.drawable.ic_quote_status);
            // The status colour string goes through Color.parseColor, which throws on text it
            // can't read, and tints the circle icon.
            imgStatusCircle.setColorFilter(Color.parseColor(this.quoteData.getStatusData().getColor()), PorterDuff.Mode.SRC_ATOP);
            txtQuoteStatus.setText(this.quoteData.getStatusData().getName());
        }
    }

    /**
     * Shows the cost item names joined by commas, so Labour and Paint become "Labour, Paint", and
     * hides the line when there are none. A quote with a server id shows the costs stored on the
     * quote; one without shows the working costItems list.
     */
    private void updateCostTime(){

        if (quoteData != null && !TextUtils.isEmpty(quoteData.getId())) {
            if (quoteData.getCosts() != null && !quoteData.getCosts().isEmpty()) {
                txtCostTime.setVisibility(View.VISIBLE);
                List<String> costNames = new ArrayList<>();
                for (int i = 0; i < quoteData.getCosts().size(); i++) {
                    costNames.add(quoteData.getCosts().get(i).getName());
                }
                txtCostTime.setText(TextUtils.join(", ", costNames));
            } else {
                txtCostTime.setVisibility(View.GONE);
            }
        } else{
            List<String> costNames = new ArrayList<>();
            for (int i = 0; i < costItems.size(); i++) {
                costNames.add(costItems.get(i).getName());
            }
            if (costItems.isEmpty()) {
                txtCostTime.setVisibility(View.GONE);
            } else {
                txtCostTime.setVisibility(View.VISIBLE);
                txtCostTime.setText(TextUtils.join(", ", costNames));
            }
        }
    }


    /**
     * Rebuilds the custom field rows from scratch, one horizontal row per field with its name, a
     * colon and its value, each cut to one line with an ellipsis. The rows go into
     * layoutContainerCustomFields, which is also the click target that opens the editor.
     */
    private void updateCustomFields(){

        // formatLocalDates is handed a fresh list rather than customFieldsList itself.
        List<CustomFieldData> newList = new ArrayList<>();
        newList.addAll(customFieldsList);

        List<CustomFieldData> formatedList = CustomFieldData.formatLocalDates(newList);

        layoutContainerCustomFields.removeAllViews();

        for (CustomFieldData customField : formatedList) {
            TextView nameText = new TextView(getActivity());
            nameText.setTextSize(16);
            nameText.setTextColor(getColorRes(R.color.gray_color1));
            nameText.setSingleLine(true);
            nameText.setEllipsize(TextUtils.TruncateAt.END);
            TextView titleText = new TextView(getActivity());
            titleText.setTextSize(14);
            titleText.setTextColor(getColorRes(R.color.gray_color3));
            titleText.setSingleLine(true);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            titleText.setGravity(Gravity.CENTER);
            titleText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            String titleString = String.format("%s: ", customField.getName());
            nameText.setText(titleString);
            titleText.setText(customField.getValue());

            layout.addView(nameText);
            layout.addView(titleText);

            layoutContainerCustomFields.addView(layout);
        }

        // The section hides when there are no fields or the user lacks the permission, even though
        // the rows were built.
        if(formatedList.isEmpty() || !hasPermission("showing_custom_fields")){
            layoutCustomField.setVisibility(View.GONE);
        } else{
            layoutCustomField.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the address stored on an edited quote; getCustomer() and getPostalCode() are read
     * without null checks, so an edited quote is expected to carry both.
     */
    private void updateAddress() {

        txtCustomerName.setText(quoteData.getCustomer().getName());
        txtCustomerAddress.setText(quoteData.getStreet());
        layoutAddressDetails.setVisibility(View.VISIBLE);
        btnJobAddress.setEnabled(true);

        // The location name line collapses when empty.
        txtAddress1.setVisibility(TextUtils.isEmpty(quoteData.getLocationName()) ? View.GONE : View.VISIBLE);
        txtAddress1.setText(quoteData.getLocationName());
        // Street "1 Main St" with an empty street2 gives "1 Main St". A non-empty street2 goes on a
        // new line.
        txtAddress2.setText((quoteData.getStreet() + (TextUtils.isEmpty(quoteData.getStreet2()) ? "" : "\n" + quoteData.getStreet2())).trim());
        // Only the postal code is trimmed: state CA with postal code "90210 " gives "CA 90210".
        txtAddress3.setText(quoteData.getState() + " " + quoteData.getPostalCode().trim());
    }


    /**
     * Redraws the notes and the assets strip from quoteData; it runs on start and whenever
     * refresh() brings back a changed quote.
     */
    private void updateNotesAndAssets() {

        if (quoteData.getNotes().size() > 0) {
            layoutNotes.setVisibility(View.VISIBLE);
            layoutNotes.removeAllViews();
            List<NoteData> noteList = quoteData.getNotes();

            // Notes are ordered by comparing their formatted date strings, so the order follows
            // that text rather than parsed dates, and the list returned by getNotes is sorted in
            // place.
            Collections.sort(noteList, (lhs, rhs) -> lhs.getFormattedDate().compareTo(rhs.getFormattedDate()));

            for (int i = 0; i < noteList.size(); i++) {
                NoteData note = noteList.get(i);
                TextView noteText = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_note_list_item, null);
                noteText.setText(note.getContent());
                layoutNotes.addView(noteText);
            }
        } else {
            layoutNotes.setVisibility(View.GONE);
        }

        if (quoteData.getDocuments().size() > 0) {
            hScrollView.setVisibility(View.VISIBLE);
            layoutAssets.removeAllViews();

            for (int i = 0; i < quoteData.getDocuments().size(); i++) {
                DocumentData asset = quoteData.getDocuments().get(i);
                ImageView imgAsset = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.job_detail_asset_width),
                        getResources().getDimensionPixelSize(R.dimen.job_detail_asset_width));
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_10);
                imgAsset.setLayoutParams(params);
                imgAsset.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The tag holds the asset's index so the gallery can open at that position.
                imgAsset.setTag(i);
                layoutAssets.addView(imgAsset);

                // document type codes: 1 image, 2 excel, 3 pdf, 4 powerpoint, 5 text/other, 6 word
                if (asset.getDocumentType() == 1) {
                    ImageLoader.getInstance().displayImage(asset, imgAsset);
                } else if (asset.getDocumentType() == 4) {
                    imgAsset.setImageResource(R.drawable.img_filetype_default_powerpoint);
                } else if (asset.getDocumentType() == 2) {
                    imgAsset.setImageResource(R.drawable.img_filetype_default_excel);
                } else if (asset.getDocumentType() == 6) {
                    imgAsset.setImageResource(R.drawable.img_filetype_default_word);
                } else if (asset.getDocumentType() == 3) {
                    imgAsset.setImageResource(R.drawable.img_filetype_default_pdf);
                } else if (asset.getDocumentType() == 5) {
                    imgAsset.setImageResource(R.drawable.img_filetype_default_text_other);
                }

                // Images open in the gallery with every quote document; other types are downloaded
                // through FileLoader, reported to fileListener, and need the write permission flag
                // held by the base fragment. A type code outside the listed ones leaves the tile
                // blank but still clickable.
                imgAsset.setOnClickListener(view -> {
                    if (asset.getDocumentType() == 1) {
                        GalleryActivity.startActivity(getActivity(), quoteData.getDocuments(), (Integer) view.getTag());
                    } else if (haveWritePermission) {
                        FileLoader.getInstance(getActivity()).setListener(fileListener).loadFile(asset);
                    } else {
                        showAlertDialog(getActivity(), getStringRes(R.string.app_name), getStringRes(R.string.error_write_permission_required));
                    }
                });
            }
        } else {
            hScrollView.setVisibility(View.GONE);
        }

        // The spacer shows only when there is at most one note and no document: one note and no
        // documents keeps it, two notes or any document hides it.
        if (quoteData.getNotes().size() > 1 || quoteData.getDocuments().size() > 0) {
            assetsMargin.setVisibility(View.GONE);
        } else {
            assetsMargin.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Dispatches by view id: R.id.btnAddress is the site address row (field btnJobAddress) and
     * R.id.btnSelectCustomer is the customer row (field btnAddress). Save picks editQuote or
     * addQuote from the mode fixed at creation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        	case R.id.btnAddress:
        		gotoSelectAddressFragment(selectedContact);
        		break;
        
            case R.id.btnBack:
                goBack();
                break;

            case R.id.btnSelectCustomer:
            	gotoSelectCustomerFragment();
                break;

            case R.id.btnStatus:
                gotoQuoteStatus();
                break;
                
            case R.id.layoutContainerCustomFields:
                gotoEditCustomFieldsFragment();
                break;
                
            case R.id.btnCostTime:
                gotoJobAddCostItemFragment();
                break;

            case R.id.btnSave:
                if(isEditMode){
                    editQuote();
                } else{
                    addQuote();
                }
                break;
                
            case R.id.btnNotesAndAssets:
                gotoJobNotesAndAssetsFragment();
                break;
        }
    }
    
    /**
     * Child screens are added on top of this one in the same parent container, not in its place,
     * so this fragment keeps its state and receives the result through its listener.
     * commitAllowingStateLoss lets the transaction go through even after the state has been saved.
     */
    private void gotoSelectCustomerFragment() {
    	
    	ContactsFragment fr = ContactsFragment.newInstance("key_select_address", true);
    	fr.setOnContactSelectListener(AddEditQuoteFragment.this);
	    getFragmentManager().beginTransaction().addToBackStack("select_customer").add(((ViewGroup)getView().getParent()).getId(), fr, "select_customer").commitAllowingStateLoss();
	}

    /**
     * Without a chosen customer there is nothing to pick an address from, so the tap is ignored.
     * This picker shares the select_customer back stack name with the customer picker, so
     * onContactSelect can pop either one by that name.
     */
    private void gotoSelectAddressFragment(ContactData contact) {
    	if(selectedContact == null) return;
    	SelectCustomerAddressFragment fr = SelectCustomerAddressFragment.newInstance(contact);
    	fr.setOnContactSelectListener(AddEditQuoteFragment.this);
	    getFragmentManager().beginTransaction().addToBackStack("select_customer").add(((ViewGroup)getView().getParent()).getId(), fr, "select_customer").commitAllowingStateLoss();
	}

    private void gotoQuoteStatus() {
    	// The chosen status id comes back through onQuoteStatusChange.
    	QuoteStatusFragment fr = QuoteStatusFragment.newInstance("key_status_status", true);
    	fr.setQuoteStatusChange(this);
	    getFragmentManager().beginTransaction().addToBackStack("select_status").add(((ViewGroup)getView().getParent()).getId(), fr, "select_status").commitAllowingStateLoss();
	}

    private void gotoEditCustomFieldsFragment() {

        // The editor gets a copy, so this list changes only when onEdit delivers the edited list.
        EditCustomFieldsFragment fr = EditCustomFieldsFragment.newInstance(new ArrayList<>(customFieldsList));
        fr.setOnEditCustomFieldsListener(this);
        getFragmentManager().beginTransaction().addToBackStack("edit_custom_fields").add(((ViewGroup)getView().getParent()).getId(), fr, "edit_custom_fields").commitAllowingStateLoss();
    }
    
    private void gotoJobAddCostItemFragment(){

        // Receives the working list itself; the chosen items come back through onCostItemsAdded,
        // which stores a copy.
        JobAddCostItemFragment fragment = JobAddCostItemFragment.newInstance(costItems);
        fragment.setOnCostItemAddedListener(this);
        getFragmentManager().beginTransaction().addToBackStack("add_cost_item").add(((ViewGroup)getView().getParent()).getId(), fragment, "add_cost_item").commitAllowingStateLoss();
    }
    
    private void gotoJobNotesAndAssetsFragment(){

        // The last argument is true when the quote has no server id yet; the changed quote comes
        // back through refresh().
        JobNotesAndAssetsFragment fr = JobNotesAndAssetsFragment.newInstance(quoteData, "key_return_data", TextUtils.isEmpty(quoteData.getId()));
        fr.setRefreshListener(this);
        getFragmentManager().beginTransaction().addToBackStack("notes_assets").add(((ViewGroup)getView().getParent()).getId(), fr, "notes_assets").commitAllowingStateLoss();
    }
    
    /**
     * Result of the customer or address picker. It shows the contact's selected address, so
     * getSelectedAddressData() must be non-null here; it then hides the keyboard and pops the
     * picker.
     */
    @Override
    public void onContactSelect(ContactData contact) {
        
    	selectedContact = contact;
    	
    	txtCustomerName.setText(selectedContact.getName());
        txtCustomerAddress.setText(selectedContact.getSelectedAddressData().getName());
        layoutAddressDetails.setVisibility(View.VISIBLE);
        btnJobAddress.setEnabled(true);

        txtAddress1.setVisibility(TextUtils.isEmpty(selectedContact.getSelectedAddressData().getName()) ? View.GONE : View.VISIBLE);
        txtAddress1.setText(selectedContact.getSelectedAddressData().getName());
        txtAddress2.setText((selectedContact.getSelectedAddressData().getStreet() + (TextUtils.isEmpty(selectedContact.getSelectedAddressData().getStreet2()) ? "" : "\n" + selectedContact.getSelectedAddressData().getStreet2())).trim());
        // Unlike updateAddress, the whole state and postal code line is trimmed, so an empty state
        // leaves no leading space.
        txtAddress3.setText((selectedContact.getSelectedAddressData().getState() + " " + selectedContact.getSelectedAddressData().getPostalCode()).trim());
        Utils.showKeyboard(getActivity(), false, getView());
        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the select_customer entry itself
        // goes too, along with anything above it.
        getFragmentManager().popBackStack("select_customer", 1);
    }

    @Override
    public void onCostItemsAdded(ArrayList<CostData> items) {
        // Copied so later changes to the caller's list don't reach costItems.
        costItems = new ArrayList<>(items);
        updateCostTime();
    }

    @Override
    public void onEdit(List<CustomFieldData> list) {
        customFieldsList = new ArrayList<>(list);
        updateCustomFields();
    }

    @Override
    public void onQuoteStatusChange(String statusId) {
        // Stores the picked status object; updateStatus then only redraws, because a non-null
        // status skips the default choice.
        quoteData.setStatusData(StatusData.getStatusData(statusId));
        updateStatus();
    }

    /**
     * Fetches the quote custom field definitions, caches them and runs initQuoteData again. Each
     * field gets its string id from its id and field id and is marked as a quote field, then is
     * created or updated inside one database transaction.
     */
    private void getCustomFields() {
        progressDialog = showProgressDialog(progressDialog, getStringRes(R.string.please_wait));

        try {
            RestClientUtils.get(getActivity(), getString(R.string.PATH_GET_QUOTE_CUSTOM_FIELDS), null, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Log.i(getClass().getName(), "CustomFields response:" + response.toString());

                    customFieldsList = new ArrayList<>(CustomFieldData.buildDataListFromJSONArray(response));

                    Dao<CustomFieldData, String> customFieldDao = WorkforceApp.getDBHelper().getCustomFieldDao();
                    SQLiteDatabase db = WorkforceApp.getDBHelper().getDatabase();
                    // If any write throws, the transaction isn't marked successful and
                    // endTransaction rolls back every write, but the fetched list is still used
                    // for the form.
                    db.beginTransaction();
                    try {
                        for (int i = 0; i < customFieldsList.size(); i++) {
                            CustomFieldData field = customFieldsList.get(i);
                            field.setStrId(field.getId(), field.getFieldId());
                            field.setIsQuoteField(true);
                            if (!customFieldDao.idExists(customFieldsList.get(i).getId())) {
                                customFieldDao.createIfNotExists(field);
                            } else {
                                customFieldDao.update(field);
                            }
                        }
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }

                    // Set before the activity check, so a detached fragment still won't fetch
                    // again.
                    hasCustomFeildsLoaded = true;
                    // The fragment may have been detached while the request ran, and its views
                    // can't be touched then.
                    if (getActivity() != null) {
                        dismissProgressDialog(progressDialog);
                        initQuoteData();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse);
                    // Errors only show an alert; hasCustomFeildsLoaded stays false, so a later
                    // initQuoteData can try again.
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                        showErrorAlert(getActivity(), statusCode);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + res);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                        showErrorAlert(getActivity(), statusCode);
                    }
                }
            });
        } catch (Exception ex){
            // Only exceptions thrown while starting the request land here; response errors go to
            // the handlers above.
            Crashlytics.logException(ex);
        }
    }


    /**
     * Result of the notes and assets screen; the data must be a QuoteData or the cast throws. The
     * returned quote replaces quoteData, so its notes and documents are the ones uploaded after an
     * add.
     */
    @Override
    public void refresh(JobAndQuote data) {
        quoteData = (QuoteData) data;
        updateNotesAndAssets();
    }


    /**
     * Checks the name, the customer and the cost items in that order, stopping at the first
     * failure, then posts the new quote. The status id is read without a check, so updateStatus
     * must already have set a status.
     */
    private void addQuote() {

        if (isLoading) return;

        if (inputQuoteName.getText().toString().trim().isEmpty()) {
            showAlertDialog("Please enter quote name");
            return;
        }

        if(selectedContact == null){
            showAlertDialog("Please select a customer");
            return;
        }

        if (costItems == null || costItems.isEmpty()) {
            showAlertDialog("Please add at least one cost item");
            return;
        }

        // Holds the quote body despite its name; the address fields are sent only when the contact
        // has a selected address.
        JSONObject job = new JSONObject();
        try {
            job.put("name", inputQuoteName.getText().toString().trim());
            job.put("status", quoteData.getStatusData().getId());

            if(selectedContact!=null){

                job.put("customer_guid", selectedContact.getId());
                if(selectedContact.getSelectedAddressData()!=null){
                    job.put("location_name", selectedContact.getSelectedAddressData().getName());
                    job.put("street", selectedContact.getSelectedAddressData().getStreet());
                    job.put("street_2", selectedContact.getSelectedAddressData().getStreet2());
                    job.put("city", selectedContact.getSelectedAddressData().getCity());
                    job.put("postal_code", selectedContact.getSelectedAddressData().getPostalCode());
                    job.put("state", selectedContact.getSelectedAddressData().getState());
                }
            }

            if (!inputDescription.getText().toString().trim().isEmpty()) {
                job.put("description", inputDescription.getText().toString().trim());
            }

            // set current time
            try {
                job.put("added_date", new SimpleDateFormat(GlobalConstant.UTC_DATE_TIME_FORMAT).format(new Date()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Every custom field is sent in its toJson form under customs_fields, as an empty
            // array when there are none.
            List<CustomFieldData> customFields = new ArrayList<>(customFieldsList);
            JSONArray customFieldsArray = new JSONArray();
            for (int i = 0; i < customFields.size(); i++) {
                customFieldsArray.put(customFields.get(i).toJson());
            }
            job.put("customs_fields", customFieldsArray);

            ArrayList<CostData> costs = costItems;
            JSONArray costsArray = new JSONArray();
            for (int i = 0; i < costs.size(); i++) {
                costsArray.put(costs.get(i).toJson());
            }
            job.put("costs", costsArray);

            progressDialog = showProgressDialog(progressDialog, "Please wait...");

            // Set just before posting and cleared in each handler.
            isLoading = true;
            RestClientUtils.post(getActivity(), getString(R.string.PATH_ADD_QUOTE), job, true, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(getClass().getName(), "Add JOB Response:" + response.toString());
                    isLoading = false;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                        showErrorAlert(getActivity(), statusCode);
                    }
                    isLoading = false;
                }

                // A 201 reaching this handler is taken as the created quote: the response text
                // with its quote marks stripped becomes the new id, so "q1" in quotes becomes q1.
                // Any other status closes the dialog and shows the error.
                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + res);
                    isLoading = false;
                    if (statusCode == 201) {
                        quoteId = res.replace("\"", "");
                        // The progress dialog is still open here; initNotesAndAssetsStack closes
                        // it before finishing or starting uploads.
                        initNotesAndAssetsStack();
                    } else {
                        dismissProgressDialog(progressDialog);
                        showErrorAlert(getActivity(), statusCode);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the same checks as addQuote except for the customer: a chosen contact must have a site
     * address, and with no contact the quote's own customer guid is sent. The body goes to the
     * edit path with the quote id appended.
     */
    private void editQuote() {

        if (isLoading) return;

        if (inputQuoteName.getText().toString().trim().isEmpty()) {
            showAlertDialog("Please enter quote name");
            return;
        }

        if (costItems == null || costItems.isEmpty()) {
            showAlertDialog("Please add at least one cost item");
            return;
        }

        if(selectedContact != null && selectedContact.getSelectedAddressData()==null){
            showAlertDialog("Please select site address");
            return;
        }

        JSONObject job = new JSONObject();
        try {
            job.put("name", inputQuoteName.getText().toString().trim());
            job.put("status", quoteData.getStatusData().getId());

            if(selectedContact !=null){
                job.put("customer_guid", selectedContact.getId());
                if(selectedContact.getSelectedAddressData()!=null){
                    job.put("location_name", selectedContact.getSelectedAddressData().getName());
                    job.put("street", selectedContact.getSelectedAddressData().getStreet());
                    job.put("street_2", selectedContact.getSelectedAddressData().getStreet2());
                    job.put("city", selectedContact.getSelectedAddressData().getCity());
                    job.put("postal_code", selectedContact.getSelectedAddressData().getPostalCode());
                    job.put("state", selectedContact.getSelectedAddressData().getState());
                }
            } else{
                job.put("customer_guid", quoteData.getCustomerGuid());
            }

            if (!inputDescription.getText().toString().trim().isEmpty()) {
                job.put("description", inputDescription.getText().toString().trim());
            }

            // set current time
            try {
                job.put("added_date", new SimpleDateFormat(GlobalConstant.UTC_DATE_TIME_FORMAT).format(new Date()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            List<CustomFieldData> customFields = new ArrayList<>(customFieldsList);
            JSONArray customFieldsArray = new JSONArray();
            for (int i = 0; i < customFields.size(); i++) {
                customFieldsArray.put(customFields.get(i).toJson());
            }
            job.put("customs_fields", customFieldsArray);

            ArrayList<CostData> costs = costItems;
            JSONArray costsArray = new JSONArray();
            for (int i = 0; i < costs.size(); i++) {
                costsArray.put(costs.get(i).toJson());
            }
            job.put("costs", costsArray);

            progressDialog = showProgressDialog(progressDialog, "Please wait...");
            isLoading = true;
            RestClientUtils.post(getActivity(), getString(R.string.PATH_QUOTE_EDIT) + quoteData.getId(), job, true, new JsonHttpResponseHandler() {

                // A JSON reply here, or a 201 in the text handler below, counts as saved: the
                // caller's list is refreshed and the screen closes.
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(getClass().getName(), "Add JOB Response:" + response.toString());
                    isLoading = false;
                    dismissProgressDialog(progressDialog);
                    if (refreshDataList != null) {
                        refreshDataList.refreshDataList();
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
                    isLoading = false;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + res);
                    isLoading = false;
                    dismissProgressDialog(progressDialog);
                    if (statusCode == 201) {
                        if (refreshDataList != null) {
                            refreshDataList.refreshDataList();
                        }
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
     * Queues the quote's notes and documents for upload after a new quote is created. Stacks make
     * each kind upload last-first, and every note goes before any document. With nothing to upload
     * it finishes at once.
     */
    private void initNotesAndAssetsStack(){
        for (NoteData note : quoteData.getNotes()) {
            notesToUpload.push(note);
        }

        for (DocumentData asset : quoteData.getDocuments()) {
            documentsToUpload.push(asset);
        }

        // Closed before branching; uploadNotesAndAssets opens it again with an upload label.
        dismissProgressDialog(progressDialog);

        if (notesToUpload.isEmpty() && documentsToUpload.isEmpty()) {
            dismissProgressDialog(progressDialog);
            if (refreshDataList != null) {
                refreshDataList.refreshDataList();
            }
            goBack();
        } else {
            uploadNotesAndAssets();
        }
    }


    /**
     * Drives the upload chain: each upload callback, success or failure, calls this again, so
     * items go one at a time and a failed item is skipped rather than retried. When both stacks
     * are empty the caller's list is refreshed and the screen closes.
     */
    private void uploadNotesAndAssets(){

        if (!notesToUpload.isEmpty()) {
            progressDialog = showProgressDialog(progressDialog, "Uploading notes...");
            uploadNotes(notesToUpload.pop());
        } else if (!documentsToUpload.isEmpty()) {
            progressDialog = showProgressDialog(progressDialog, "Uploading assets...");
            uploadAssets(documentsToUpload.pop());
        } else {
            dismissProgressDialog(progressDialog);
            if (refreshDataList != null) {
                refreshDataList.refreshDataList();
            }
            goBack();
        }
    }

    /**
     * Posts one note's content tied to quoteId. An exception while building or starting the
     * request ends the chain with a server error alert and leaves the remaining items on the
     * stacks.
     */
    private void uploadNotes(NoteData note) {

        try {
            JSONObject job = new JSONObject();
            job.put("content", note.getContent());
            job.put("note_for_guid", quoteId);

            RestClientUtils.post(getActivity(), getString(R.string.PATH_QUOTE_POST_NOTES), job, true, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e(getClass().getName(), "Add Note Response:" + response.toString());
                    uploadNotesAndAssets();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                    uploadNotesAndAssets();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + res);
                    uploadNotesAndAssets();
                }
            });
        } catch (Exception e) {
        	Crashlytics.logException(e);
            e.printStackTrace();
            dismissProgressDialog(progressDialog);
            showAlertDialog(getStringRes(R.string.error_msg_server_error));
        }
    }

    /**
     * Uploads one document from its local file as base64 JSON tied to quoteId; a document whose
     * file is missing is skipped and the chain moves on.
     */
    private void uploadAssets(DocumentData asset) {

        try {
            File assetFile = new File(asset.getLocalFileUrl());
            if (assetFile.exists()) {
                String url = getString(R.string.PATH_QUOTE_POST_DOCUMENT);

                // The whole file is encoded into one string in memory before sending.
                String base64 = Utils.encodeTobase64(assetFile);
                JSONObject params = new JSONObject();
                params.put("description", asset.getFileDescription());
                params.put("image_file_name", asset.getFileName());
                // The content type is always sent as image/jpeg, whatever the document type.
                params.put("content_type", "image/jpeg");
                params.put("image_base_64", base64);
                // The length sent is of the base64 text, not the file: a 3-byte file encodes to 4
                // characters and sends 4.
                params.put("content_length", base64.length());
                params.put("image_for_guid", quoteId);

                RestClientUtils.post(getActivity(), url, params, true, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.e(getClass().getName(), "Add Document Response:" + response.toString());
                        uploadNotesAndAssets();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                        uploadNotesAndAssets();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                        Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + res);
                        uploadNotesAndAssets();
                    }
                });
            } else {
                uploadNotesAndAssets();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            dismissProgressDialog(progressDialog);
            showAlertDialog(getStringRes(R.string.error_msg_server_error));
        }
    }


    /**
     * Called after a successful save so the opening screen can reload; it may stay null, and each
     * use checks for that.
     */
    public void setRefreshDataListListener(RefreshDataList refreshDataList) {
        this.refreshDataList = refreshDataList;
    }

    /**
     * Pre-selects a customer for add mode; it must be set before onViewCreated to show in the
     * form, and edit mode replaces it in onCreateView.
     */
    public void setContact(ContactData selectedContact) {
        this.selectedContact = selectedContact;
    }


    /**
     * Fetches quote statuses, replaces the cached ones and runs initQuoteData again. With
     * showProgress false no dialog is opened, though the handlers still dismiss the current one.
     */
    private void loadQuoteStatuses(boolean showProgress) {

        if (showProgress) {
            progressDialog = showProgressDialog(progressDialog, "Please wait..");
            progressDialog.show();
        }

        try {
            RestClientUtils.get(getActivity(), getString(R.string.PATH_GET_QUOTE_STATUSES), null, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Log.i(getClass().getName(), "Status response:" + response.toString());
                    Dao<StatusData, String> quoteStatusDao = WorkforceApp.getDBHelper().getStatusDataDao();
                    try {
                        // Every cached quote status is deleted first, outside the transaction
                        // below, so statuses gone from the server don't linger; a failure
                        // afterwards leaves the cache without them.
                        DeleteBuilder<StatusData, String> deleteBuilder = quoteStatusDao.deleteBuilder();
                        deleteBuilder.where().eq("isQuoteStatus", true);
                        deleteBuilder.delete();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    ArrayList<StatusData> statuses = StatusData.buildDataListFromJSONArray(response);
                    SQLiteDatabase db = WorkforceApp.getDBHelper().getDatabase();
                    db.beginTransaction();
                    try {
                        for (int i = 0; i < statuses.size(); i++) {
                            statuses.get(i).setQuoteStatus(true);
                            if (!quoteStatusDao.idExists(statuses.get(i).getId())) {
                                StatusData status = statuses.get(i);
                                // Each status is stamped with the current user's company id before
                                // being created or updated.
                                status.setCompanyId(WorkforceApp.getInstance().getUser(false).getCompanyId());
                                quoteStatusDao.createIfNotExists(status);
                            } else {
                                StatusData status = statuses.get(i);
                                status.setCompanyId(WorkforceApp.getInstance().getUser(false).getCompanyId());
                                quoteStatusDao.update(status);
                            }
                        }
                        db.setTransactionSuccessful();

                        // Runs after the writes and before endTransaction, inside the open
                        // transaction on the same thread.
                        StatusData.loadStatusDatas();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }

                    // Set before initQuoteData runs again, so an empty status list from the server
                    // doesn't start another fetch from updateStatus.
                    hasQuoteStatusesLoaded = true;
                    if (getActivity() != null) {
                        initQuoteData();
                        dismissProgressDialog(progressDialog);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                    }
                    // A 401 logs the user out; other errors only close the dialog, leaving the
                    // status row blank.
                    if (statusCode == 401 && getActivity() != null) {
                        ((BaseActivity) getActivity()).doLogout();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + res);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                    }
                    if (statusCode == 401 && getActivity() != null) {
                        ((BaseActivity) getActivity()).doLogout();
                    }
                }
            });
        } catch (Exception ex){
            Crashlytics.logException(ex);
        }
    }
}
