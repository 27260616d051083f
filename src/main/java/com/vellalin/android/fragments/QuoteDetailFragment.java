/*
 * Shows the detail screen for one quote and lets the user open child screens that change it. The
 * quote arrives serialized in the fragment arguments, is read in onCreateView, drawn by
 * updateViews once the views are bound, and then replaced by a fresh copy fetched with
 * getQuoteDetails. Child screens are added on top of this one in the same container, with this
 * fragment registered as their listener. Their callbacks replace or patch quoteData, redraw the
 * affected section and usually pass the change on to the owning RefreshDataList. Field workers are
 * read from the local database and fetched from the server into it when the table is empty.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.activities.BaseActivity;
import com.vellalin.android.activities.GalleryActivity;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.adapters.FieldWorkerHorizontalAdapter;
import com.vellalin.android.decorator.OverlapDecoration;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.dialogs.SendQuoteDialog;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.listeners.ConvertOrSendQuoteListener;
import com.vellalin.android.listeners.OnCostItemAddedListener;
import com.vellalin.android.listeners.OnEditCustomFieldsListener;
import com.vellalin.android.listeners.OnQuoteStatusChangeListener;
import com.vellalin.android.listeners.QuoteStatusChangeListener;
import com.vellalin.android.listeners.RefreshDataList;
import com.vellalin.android.listeners.RefreshJob;
import com.vellalin.android.models.CostData;
import com.vellalin.android.models.CustomFieldData;
import com.vellalin.android.models.DocumentData;
import com.vellalin.android.models.FieldWorkerData;
import com.vellalin.android.models.JobAndQuote;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.NoteData;
import com.vellalin.android.models.QuoteData;
import com.vellalin.android.models.StatusData;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.android.utils.FileLoader;
import com.vellalin.android.utils.ImageLoader;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.SerializedList;
import com.vellalin.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements many callback interfaces so that each child screen can hand its result straight back
 * here. Each callback updates quoteData before redrawing, because every update method reads only
 * from that field.
 */
public class QuoteDetailFragment extends BaseFragment implements
        View.OnClickListener, OnCostItemAddedListener, RefreshJob,
        OnEditCustomFieldsListener, OnQuoteStatusChangeListener,
        RefreshDataList, ConvertOrSendQuoteListener, QuoteStatusChangeListener,
        FieldWorkerFilterFragment.OnFieldWorkerFilterListener {

    /**
     * Bound in initViews and null before onViewCreated, so no update method may run earlier than
     * that.
     */
    private TextView txtTitle, txtQuoteName, txtQuoteID, txtCustomerName,
            txtAddedTime, txtEndTime, txtQuoteDescription, txtQuoteStatus,
            txtSiteHeader, txtAddress1, txtAddress2, txtAddress3, txtCostTime;
    private RelativeLayout btnBack, btnEdit, btnCustomerDetails, btnAddress;
    private LinearLayout btnNotesAndAssets, layoutNotes, layoutCustomField,
            layoutContainerCustomFields, btnStatus, layoutCostTime,
            btnCostTime, layoutAssets, layoutBtnSendOrConvert, layoutFieldWorker;
    private ImageView imageArrowStatus, imgStatusCircle, imgStatusRect, arrowCustomFields;
    private HorizontalScrollView hScrollView;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Kept from onCreateView because updateNotesAndAssets inflates one row per note with it.
     */
    private LayoutInflater inflater;
    private RelativeLayout layoutMainHeader;
    /**
     * The quote being shown. It is replaced as a whole by the server response, refresh and
     * onStatusChange, and patched in place by onCostItemsAdded, onEdit, onFieldWorkerFilter and
     * sendQuote.
     */
    private QuoteData quoteData;
    /**
     * Owner to notify of changes. It is checked for null before each call because only one factory
     * and the setter set it.
     */
    private RefreshDataList refreshDataList;
    /**
     * Set only through setConvertOrSendQuoteListener; convertQuote forwards to it when it is
     * present.
     */
    private ConvertOrSendQuoteListener convertOrSendQuoteListener;
    /**
     * Shared by the file download callbacks and loadFieldWorker, so a dismiss acts on whichever
     * dialog was stored last.
     */
    private CustomProgressDialog progressDialog;
    private RelativeLayout btnSend;
    private View assetsMargin;
    private RecyclerView rvFieldWorker;
    /**
     * Every field worker in the local table, not just those on this quote. It is handed whole to
     * FieldWorkerListFragment so the user can pick from all of them.
     */
    private List<FieldWorkerData> fieldWorkers;

    /**
     * These three are set only in onCreateView from the argument quote. Later replacements of
     * quoteData leave them unchanged, so the scheduled branch of updateViews keeps using these
     * dates.
     */
    private boolean isScheduled;
    private String startDate;
    private String endDate;
    /**
     * updateViews parses the stored date strings with utcFormatter and formats the result with
     * this one for display.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat(
            GlobalConstant.JOB_DETAIL_SCHEDULED_TIME_FORMAT);
    private SimpleDateFormat utcFormatter = new SimpleDateFormat(
            GlobalConstant.UTC_DATE_TIME_FORMAT);
    /**
     * One listener used both by the row layout and by the adapter items, so a tap on the row or on
     * an avatar opens the same list.
     */
    private View.OnClickListener fieldWorkerClickListener = view -> goToFieldWorkerFragment();

    /**
     * The quote is stored under "quote_data", the same key onCreateView reads. Because it is
     * Serializable it survives when the fragment is recreated.
     */
    public static QuoteDetailFragment newInstance(QuoteData quote) {
        QuoteDetailFragment fragment = new QuoteDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("quote_data", quote);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Only this factory sets a RefreshDataList. With the other factory it stays null unless
     * setRefreshDataList is called, and a recreated screen has none; the owning list is then not
     * told of changes.
     */
    public static QuoteDetailFragment newInstance(JobData job, RefreshDataList refreshDataList) {
        // The job is converted to a quote first, so the rest of the screen only ever handles
        // QuoteData.
        QuoteData quote = job.toQuote();

        QuoteDetailFragment fragment = new QuoteDetailFragment();
        fragment.setRefreshDataList(refreshDataList);
        Bundle args = new Bundle();
        args.putSerializable("quote_data", quote);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container; the fragment manager
        // attaches it. getArguments must be non-null here, and both factories make sure it is.
        View rootView = inflater.inflate(R.layout.fragment_quote_detail,
                container, false);
        this.inflater = inflater;
        quoteData = (QuoteData) getArguments().getSerializable("quote_data");
        isScheduled = quoteData.isScheduled();
        if (isScheduled) {
            startDate = quoteData.getAddTime();
            endDate = quoteData.getExpiryTime();
        }
        // Runs on every view creation. The response is only saved to AppPreference and is not
        // drawn on this screen.
        loadDefaultQuoteTerms();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields must be bound before updateViews reads them. The server request comes last so the
        // local copy is drawn at once and then replaced.
        initViews(view);
        updateViews();
        getQuoteDetails();
    }

    private void initViews(View view) {
        layoutMainHeader = view.findViewById(R.id.layoutMainHeader);
        btnBack = view.findViewById(R.id.btnBack);
        txtTitle = view.findViewById(R.id.txtTitle);
        btnEdit = view.findViewById(R.id.btnEdit);
        swipeContainer = view.findViewById(R.id.swipe_container);
        btnCustomerDetails = view.findViewById(R.id.btnCustomerDetails);
        txtQuoteName = view.findViewById(R.id.txtQuoteName);
        txtQuoteID = view.findViewById(R.id.txtQuoteID);
        txtCustomerName = view.findViewById(R.id.txtCustomerName);
        txtAddedTime = view.findViewById(R.id.txtScheduledStartTime);
        txtEndTime = view.findViewById(R.id.txtScheduledEndTime);
        txtQuoteDescription = view.findViewById(R.id.txtQuoteDescription);
        layoutCustomField = view.findViewById(R.id.layoutCustomField);
        layoutContainerCustomFields = view
                .findViewById(R.id.layoutContainerCustomFields);
        arrowCustomFields = view.findViewById(R.id.arrowCustomFields);
        btnStatus = view.findViewById(R.id.btnStatus);
        imgStatusCircle = view.findViewById(R.id.imgStatusCircle);
        imgStatusRect = view.findViewById(R.id.imgStatusRect);
        txtQuoteStatus = view.findViewById(R.id.txtQuoteStatus);
        imageArrowStatus = view.findViewById(R.id.imageArrowStatus);
        layoutCostTime = view.findViewById(R.id.layoutCostTime);
        btnCostTime = view.findViewById(R.id.btnCostTime);
        txtCostTime = view.findViewById(R.id.txtCostTime);
        btnAddress = view.findViewById(R.id.btnAddress);
        txtSiteHeader = view.findViewById(R.id.txtSiteHeader);
        txtAddress1 = view.findViewById(R.id.txtAddress1);
        txtAddress2 = view.findViewById(R.id.txtAddress2);
        txtAddress3 = view.findViewById(R.id.txtAddress3);
        btnNotesAndAssets = view.findViewById(R.id.btnNotesAndAssets);
        layoutNotes = view.findViewById(R.id.layoutNotes);
        hScrollView = view.findViewById(R.id.hScrollView);
        layoutAssets = view.findViewById(R.id.layoutAssets);
        layoutBtnSendOrConvert = view.findViewById(R.id.layoutBtnSendOrConvert);
        btnSend = view.findViewById(R.id.btnSend);
        assetsMargin = view.findViewById(R.id.assetsMargin);
        layoutFieldWorker = view.findViewById(R.id.layoutFieldWorker);
        rvFieldWorker = view.findViewById(R.id.rv_field_workers);

        // These buttons all go to the onClick switch. The field worker row uses its own listener
        // below.
        btnSend.setOnClickListener(this);
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        view.findViewById(R.id.btnAddress).setOnClickListener(this);
        view.findViewById(R.id.btnNotesAndAssets).setOnClickListener(this);
        view.findViewById(R.id.layoutCustomField).setOnClickListener(this);
        view.findViewById(R.id.btnCostTime).setOnClickListener(this);
        view.findViewById(R.id.btnEdit).setOnClickListener(this);
        view.findViewById(R.id.btnStatus).setOnClickListener(this);
        layoutFieldWorker.setOnClickListener(fieldWorkerClickListener);
        // Opens the field worker list when a touch on the avatars ends. Returning false leaves the
        // event to the RecyclerView's own handling.
        rvFieldWorker.setOnTouchListener((view1, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                goToFieldWorkerFragment();
            }
            return false;
        });

        // The field worker row and its divider are shown only with the "mobile_job_manager"
        // permission.
        if (!hasPermission("mobile_job_manager")) {
            view.findViewById(R.id.divider_field_worker).setVisibility(View.GONE);
            view.findViewById(R.id.layoutFieldWorker).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.divider_field_worker).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layoutFieldWorker).setVisibility(View.VISIBLE);
        }
        // Disabled until updateViews runs, which enables it only when the device is connected.
        swipeContainer.setEnabled(false);
        applyTheme(view);
    }

    private void applyTheme(View view) {
        // Relies on the layout order: the first child of btnBack must be an ImageView and the
        // first child of btnEdit a TextView. Otherwise these casts throw.
        ImageView btnBack = (ImageView) ((RelativeLayout) view.findViewById(R.id.btnBack)).getChildAt(0);
        applyThemeOnTextColors((TextView) btnEdit.getChildAt(0));
        applyThemeColorFiltersOnImage(btnBack);

        // setup send/convert button color
        btnSend.setBackground(createThemePrimaryStateDrawable(R.drawable.btn_orange_round_h));
    }

    /**
     * Redraws every section from quoteData. Because it runs again after each change, each section
     * method clears or resets its views before filling them.
     */
    private void updateViews() {
        txtQuoteName.setText(quoteData.getName());
        txtQuoteID.setText(quoteData.getQuoteNumber());
        txtCustomerName.setText(quoteData.getCustomer().getName());
        if (isScheduled) {
            // A parse failure, including a null date, is swallowed and leaves the previous text in
            // place. Each date has its own try block so that a bad start date does not stop the
            // end date from being drawn.
            try {
                String date = formatter.format(utcFormatter.parse(startDate));
                txtAddedTime.setText(date);
            } catch (Exception e) {
            }
            try {
                String endTime = formatter.format(utcFormatter.parse(endDate));
                txtEndTime.setText(endTime);
            } catch (Exception e) {
            }
        } else {
            // For a quote that is not scheduled only the added time is shown, and txtEndTime is
            // not touched.
            try {
                String date = formatter.format(utcFormatter.parse(quoteData.getAddTime()));
                txtAddedTime.setText(date);
            } catch (Exception e) {
            }
        }
        txtQuoteDescription.setText(quoteData.getDescripcion());
        swipeContainer.setEnabled(Utils.isConnected(getActivity()));

        // Any letter case of "yes" gives "Resend" and any other value gives "Send". The label then
        // ends with " or Convert to job".
        String text = quoteData.getIsSent().equalsIgnoreCase("yes") ? "Resend" : "Send";
        ((TextView) btnSend.getChildAt(0)).setText(text + " or Convert to job");

        // Each section reads only quoteData. updateFieldWorker runs last because it may start a
        // network request and a progress dialog.
        updateStatus();
        updateAddress();
        updateNotesAndAssets();
        updateCustomFields();
        updateCosts();
        updateFieldWorker();
    }

    /**
     * Shows the cost item names joined by commas. For example, costs named Labour and Parts show
     * "Labour, Parts". A null or empty list hides the text.
     */
    private void updateCosts() {
        if (quoteData.getCosts() == null || quoteData.getCosts().isEmpty()) {
            txtCostTime.setVisibility(View.GONE);
        } else {
            txtCostTime.setVisibility(View.VISIBLE);
            List<String> dropDownList = new ArrayList<String>();
            for (int i = 0; i < quoteData.getCosts().size(); i++) {
                dropDownList.add(quoteData.getCosts().get(i).getName());
            }
            txtCostTime.setText(TextUtils.join(", ", dropDownList));
        }
    }

    private void updateCustomFields() {
        // The values go through CustomFieldData.formatLocalDates before display. The container is
        // emptied first so that a repeated call does not add duplicate rows.
        List<CustomFieldData> customFieldList = CustomFieldData.formatLocalDates(quoteData.getCustomFieldData());
        layoutContainerCustomFields.removeAllViews();
        for (CustomFieldData obj : customFieldList) {
            TextView textFieldName = new TextView(getActivity());
            textFieldName.setTextSize(16);
            textFieldName.setTextColor(getColorRes(R.color.gray_color1));
            textFieldName.setSingleLine(true);
            textFieldName.setEllipsize(TextUtils.TruncateAt.END);

            TextView textFieldValue = new TextView(getActivity());
            textFieldValue.setTextSize(14);
            textFieldValue.setTextColor(getColorRes(R.color.gray_color3));
            textFieldValue.setSingleLine(true);
            textFieldValue.setEllipsize(TextUtils.TruncateAt.END);
            textFieldValue.setGravity(Gravity.CENTER);
            textFieldValue.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

            LinearLayout itemView = new LinearLayout(getActivity());
            itemView.setOrientation(LinearLayout.HORIZONTAL);
            // Each row shows the name followed by ": " and then the value. For example, "Colour"
            // and "Red" give "Colour: " beside "Red".
            textFieldName.setText(String.format("%s: ", obj.getName()));
            textFieldValue.setText(obj.getValue());
            itemView.addView(textFieldName);
            itemView.addView(textFieldValue);
            layoutContainerCustomFields.addView(itemView);
        }
        // This branch only hides the row; otherwise the layout's own visibility applies.
        if (customFieldList.isEmpty())
            layoutCustomField.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the note rows and the thumbnail strip, then decides whether the spacer below them
     * is shown.
     */
    private void updateNotesAndAssets() {
        // setup notes
        if (quoteData.getNotes().size() > 0) {
            layoutNotes.setVisibility(View.VISIBLE);
            layoutNotes.removeAllViews();
            List<NoteData> notes = quoteData.getNotes();
            // sort notes
            Collections.sort(notes, (lhs, rhs) -> lhs.getFormattedDate().compareTo(rhs.getFormattedDate()));
            for (int i = 0; i < notes.size(); i++) {
                NoteData note = notes.get(i);
                // Inflated with a null parent, so the root layout params in the row's XML are not
                // applied.
                TextView textNote = (TextView) inflater.inflate(R.layout.view_note_list_item, null);
                textNote.setText(note.getContent());
                layoutNotes.addView(textNote);
            }
        } else {
            layoutNotes.setVisibility(View.GONE);
        }
        // setup assets
        if (quoteData.getDocuments().size() > 0) {
            hScrollView.setVisibility(View.VISIBLE);
            layoutAssets.removeAllViews();
            // The tag is the index in the full document list, counting invoices that are skipped.
            // GalleryActivity gets that full list, so the index still points to the right item
            // there.
            for (int i = 0; i < quoteData.getDocuments().size(); i++) {
                final DocumentData data = quoteData.getDocuments().get(i);
                // Invoices are left out unless the user has the "viewing_invoices" permission.
                if (!hasPermission("viewing_invoices") && data.isInvoice()) {
                    continue;
                }
                ImageView imgAsset = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.job_detail_asset_width),
                        getResources().getDimensionPixelSize(R.dimen.job_detail_asset_width));
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_10);
                imgAsset.setLayoutParams(params);
                imgAsset.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgAsset.setTag(i);
                layoutAssets.addView(imgAsset);

                // Type 1 loads the image itself and types 2 to 6 get a file-type icon. Any other
                // code leaves the thumbnail empty but still clickable.
                if (data.getDocumentType() == 1) // Image
                {
                    ImageLoader.getInstance().displayImage(data, imgAsset);
                } else if (data.getDocumentType() == 4) {
                    // ppt
                    imgAsset.setImageResource(R.drawable.img_filetype_default_powerpoint);
                } else if (data.getDocumentType() == 2) {
                    // excel
                    imgAsset.setImageResource(R.drawable.img_filetype_default_excel);
                } else if (data.getDocumentType() == 6) {
                    // word
                    imgAsset.setImageResource(R.drawable.img_filetype_default_word);
                } else if (data.getDocumentType() == 3) {
                    // pdf
                    imgAsset.setImageResource(R.drawable.img_filetype_default_pdf);
                } else if (data.getDocumentType() == 5) // text
                {
                    imgAsset.setImageResource(R.drawable.img_filetype_default_text_other);
                }
                // Images open the gallery. Other files are downloaded through FileLoader only when
                // haveWritePermission is set, and fileListener then shows progress and opens the
                // file; otherwise an alert is shown.
                imgAsset.setOnClickListener(v -> {
                    if (data.getDocumentType() == 1) {
                        GalleryActivity.startActivity(getActivity(), quoteData.getDocuments(), (int) v.getTag());
                    } else if (haveWritePermission) {
                        FileLoader.getInstance(getActivity()).setListener(fileListener).loadFile(data);
                    } else {
                        showAlertDialog(getActivity(), getStringRes(R.string.app_name),
                                getStringRes(R.string.error_write_permission_required));
                    }
                });
            }
        } else {
            hScrollView.setVisibility(View.GONE);
        }
        // The spacer is hidden when there is more than one note or any document, and shown
        // otherwise.
        if (quoteData.getNotes().size() > 1 || quoteData.getDocuments().size() > 0) {
            assetsMargin.setVisibility(View.GONE);
        } else {
            assetsMargin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The street is shown on the first line and street2 on the second. Example: street "1 Main St"
     * and street2 "Unit 4" give txtAddress2 "Unit 4\n". The third line is state and postal code
     * joined by a space and trimmed.
     */
    private void updateAddress() {
        // Hidden first so that a redraw with an empty street hides a line that an earlier quote
        // had filled.
        txtAddress1.setVisibility(View.GONE);
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(quoteData.getStreet())) {
            txtAddress1.setVisibility(View.VISIBLE);
            txtAddress1.setText(quoteData.getStreet());
        }
        if (!TextUtils.isEmpty(quoteData.getStreet2())) {
            sb.append(quoteData.getStreet2());
            sb.append("\n");
        }
        txtAddress2.setText(sb.toString());
        // If the state or postal code is null, string concatenation writes the text "null" into
        // this line.
        txtAddress3.setText((quoteData.getState() + " " + quoteData.getPostalCode()).trim());
    }

    /**
     * Looks up the status by the quote's status id, shows its name and tints the status drawable
     * with its color, for example "#4CAF50" parsed by Color.parseColor. Any exception, such as an
     * unknown id or a bad color string, is only printed and leaves the previous status on screen.
     */
    private void updateStatus() {
        // setup status
        try {
            StatusData statusData = StatusData.getStatusData(quoteData
                    .getStatus());
            txtQuoteStatus.setText(statusData.getName());
            imgStatusCircle.setVisibility(View.VISIBLE);
            imgStatusCircle.setBackgroundResource(R.drawable.ic_quote_status);
            imgStatusCircle.getBackground().setColorFilter(Color.parseColor(statusData.getColor()), PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows only the workers whose ids are in the quote's list. For example, a table with A, B and
     * C and a quote listing B gives one avatar for B. An empty table instead starts
     * loadFieldWorker, which calls back here once it has stored a non-empty result.
     */
    private void updateFieldWorker() {
        try {
            fieldWorkers = WorkforceApp.getDBHelper().getFieldWorkerDao().queryForAll();
            if (fieldWorkers == null || fieldWorkers.isEmpty()) {
                loadFieldWorker();
                return;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        List<FieldWorkerData> list = new ArrayList<>();
        for (FieldWorkerData f : fieldWorkers) {
            if (quoteData.getFieldworkers().contains(f.getId())) {
                list.add(f);
            }
        }
        // The layout manager is replaced on each call. The decoration is added only while none
        // exists, so repeated redraws do not stack overlaps, and only when more than one worker is
        // shown.
        rvFieldWorker.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        if (rvFieldWorker.getItemDecorationCount() == 0 && list.size() > 1) {
            OverlapDecoration decor = new OverlapDecoration(Utils.dpToPx(35), Utils.dpToPx(35), list.size() == 1);
            rvFieldWorker.addItemDecoration(decor);
        }
        // The last argument tells the adapter whether exactly one worker is shown.
        rvFieldWorker.setAdapter(new FieldWorkerHorizontalAdapter(list, fieldWorkerClickListener, list.size() == 1));
    }

    private void goToAddressFragment() {
        JobAddressFragment quoteAddressFragment = JobAddressFragment
                .newInstance(quoteData.getCustomer().getId(), false);
        getFragmentManager().beginTransaction().addToBackStack("quote_address")
                .add(((ViewGroup) getView().getParent()).getId(),
                        quoteAddressFragment, "quote_address")
                .commitAllowingStateLoss();
    }

    /**
     * Child screens are added, not swapped in, into this fragment's parent container with a
     * back-stack entry, so this screen stays underneath with its state. commitAllowingStateLoss
     * lets the commit go through after state has been saved, at the cost of losing it if the
     * activity is recreated.
     */
    private void goToSiteAddressFragment() {
        QuoteAddressFragment quoteAddressFragment = QuoteAddressFragment
                .newInstance(quoteData, false);
        getFragmentManager().beginTransaction()
                .addToBackStack("quote_site_address")
                .add(((ViewGroup) getView().getParent()).getId(),
                        quoteAddressFragment, "quote_site_address")
                .commitAllowingStateLoss();
    }

    /**
     * The cost list is copied into a new ArrayList so the child edits its own list. The items
     * themselves are shared. The result comes back through onCostItemsAdded.
     */
    private void gotoJobAddCostItemFragment() {
        JobAddCostItemFragment jobAddCostItemFragment = JobAddCostItemFragment
                .newInstance(new ArrayList<CostData>(
                        quoteData.getCosts()), quoteData);
        jobAddCostItemFragment.setOnCostItemAddedListener(this);
        getFragmentManager().beginTransaction()
                .addToBackStack("quote_add_cost_item")
                .add(((ViewGroup) getView().getParent()).getId(),
                        jobAddCostItemFragment, "quote_add_cost_item")
                .commitAllowingStateLoss();

    }

    /**
     * Requires the host activity to be MainActivity, or the cast throws.
     */
    private void goToJobNotesAndAssetsFragment() {
        ((MainActivity) getActivity()).goToJobNotesAndAssetsFragment(
                quoteData, QuoteDetailFragment.this);
    }

    /**
     * Same copy-then-callback pattern as the cost screen; the edited list returns through onEdit.
     */
    private void gotoEditCustomFieldsFragment() {
        EditCustomFieldsFragment fragment = EditCustomFieldsFragment
                .newInstance(new ArrayList<CustomFieldData>(
                        quoteData.getCustomFieldData()), quoteData);
        fragment.setOnEditCustomFieldsListener(this);
        getFragmentManager().beginTransaction()
                .addToBackStack("edit_custom_fields")
                .add(((ViewGroup) getView().getParent()).getId(), fragment,
                        "edit_custom_fields").commitAllowingStateLoss();

    }

    /**
     * This fragment is registered as the status listener, and a chosen status arrives in
     * onStatusChange.
     */
    private void gotoQuoteStatus() {
        QuoteStatusFragment fragment = QuoteStatusFragment
                .newInstance(quoteData);
        fragment.setStatusChangeListener(this);
        getFragmentManager().beginTransaction().addToBackStack("select_status")
                .add(((ViewGroup) getView().getParent()).getId(), fragment,
                        "select_status").commitAllowingStateLoss();

    }

    /**
     * fieldWorkers is null if the database query in updateFieldWorker threw, and empty while
     * loading. The selection comes back through onFieldWorkerFilter.
     */
    private void goToFieldWorkerFragment() {
        FieldWorkerListFragment frag = FieldWorkerListFragment.newInstance(new SerializedList<>(fieldWorkers), quoteData);
        frag.setOnFieldWorkerFilterListener(QuoteDetailFragment.this);

        getFragmentManager().beginTransaction().addToBackStack("field_worker_list")
                .add(((ViewGroup) getView().getParent()).getId(), frag, "field_worker_list")
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The field worker row is not in this switch because
        // it has its own listener.
        switch (v.getId()) {
            case R.id.btnSend:
                // This fragment is passed as both callback arguments of the dialog.
                SendQuoteDialog.showDialog(getChildFragmentManager(), quoteData, QuoteDetailFragment.this, this);
                break;
            case R.id.btnBack:
                goBack();
                break;
            case R.id.btnEdit:
                ((MainActivity) getActivity())
                        .goToAddEditQuoteFragment(quoteData,
                                QuoteDetailFragment.this);
                break;
            case R.id.btnAddress:
                goToSiteAddressFragment();
                break;
            case R.id.btnCostTime:
                gotoJobAddCostItemFragment();
                break;
            case R.id.btnNotesAndAssets:
                goToJobNotesAndAssetsFragment();
                break;
            case R.id.btnStatus:
                gotoQuoteStatus();
                break;
            case R.id.layoutCustomField:
                gotoEditCustomFieldsFragment();
                break;
            default:
                break;
        }
    }

    /**
     * Tells the owning list before leaving so it can reload.
     */
    @Override
    protected void goBack() {
        if (refreshDataList != null)
            refreshDataList.refreshDataList();
        super.goBack();
    }

    /**
     * FileLoader callbacks for a non-image document. onStart creates and stores the dialog,
     * onProgress updates it, and onFailure or onComplete dismisses it before showing the error or
     * opening the file.
     */
    private FileLoader.FileProgressListener fileListener = new FileLoader.FileProgressListener() {
        @Override
        public void onStart() {
            progressDialog = showProgressDialog(null,
                    getString(R.string.please_wait));
            progressDialog.setDownloadProgress(0);
        }

        @Override
        public void onProgress(int progress) {
            progressDialog.setDownloadProgress(progress);
        }

        @Override
        public void onFailure(String error) {
            dismissProgressDialog(progressDialog);
            showAlertDialog(getActivity(), getStringRes(R.string.app_name),
                    error);
        }

        @Override
        public void onComplete(DocumentData documentData) {
            dismissProgressDialog(progressDialog);
            // A document with no job is given this quote before it is opened.
            if (documentData.getJob() == null)
                documentData.setQuoteData(quoteData);
            FileLoader.getInstance(getActivity()).openFile(documentData);
        }
    };

    /**
     * Only the cost line is redrawn. Unlike onEdit, the owner list is not notified here.
     */
    @Override
    public void onCostItemsAdded(ArrayList<CostData> list) {
        quoteData.setCosts(list);
        updateCosts();
    }

    /**
     * The cast requires the edit screen to pass a QuoteData; any other JobAndQuote throws here.
     */
    @Override
    public void refresh(JobAndQuote data) {
        quoteData = (QuoteData) data;
        updateViews();
        if (refreshDataList != null)
            refreshDataList.refreshDataList();
    }

    /**
     * Stores the edited fields, redraws only that section and tells the owner.
     */
    @Override
    public void onEdit(List<CustomFieldData> customFields) {
        quoteData.setCustomFields(customFields);
        updateCustomFields();
        if (refreshDataList != null)
            refreshDataList.refreshDataList();
    }

    public void setRefreshDataList(RefreshDataList refreshDataList) {
        this.refreshDataList = refreshDataList;
    }

    /**
     * Called as a RefreshDataList by screens opened from here. It passes the call up to the owner,
     * then reloads the quote from the server.
     */
    @Override
    public void refreshDataList() {
        if (refreshDataList != null)
            refreshDataList.refreshDataList();
        getQuoteDetails();
    }

    /**
     * Sends a GET request for the default quote terms. A successful body is stored raw in
     * AppPreference only while the fragment is still attached. A failure is only logged, and an
     * exception thrown while starting the request is caught and printed.
     */
    private void loadDefaultQuoteTerms() {
        try {
            RestClientUtils.get(getActivity(),
                    getString(R.string.PATH_QUOTE_TERMS), null, true,
                    new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            Log.i(getClass().getName(),
                                    "QuoteTerms() Payment Terms response:"
                                            + responseString);
                            if (getActivity() != null) {
                                AppPreference.setDefaultQuoteTerms(
                                        getActivity(), responseString);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            throwable.printStackTrace();
                            Log.i(getClass().getName(),
                                    "loadDefaultPaymentTerms() Payment Terms response:  "
                                            + statusCode + " " + responseString);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a GET request to the details path with the quote id appended. The parsed response
     * replaces quoteData even if the screen was left, but it is drawn only when the view still
     * exists.
     */
    private void getQuoteDetails() {
        try {
            RestClientUtils.get(getActivity(),
                    getString(R.string.PATH_GET_QUOTE_DETAILS) + quoteData.getId(),
                    null,
                    true,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Log.i(getClass().getName(), "Quote data services:" + response.toString());
                            QuoteData tempQuoteData = new QuoteData(response);
                            quoteData = tempQuoteData;
                            // The screen may have been left before the answer came.
                            if (getView() != null)
                                updateViews();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                            Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + response);
                            // Dismisses whatever dialog the shared field holds at that moment.
                            dismissProgressDialog(progressDialog);
                            showAlertDialog(getStringRes(R.string.error_msg_server_error));

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                            Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + res);
                            dismissProgressDialog(progressDialog);
                            showAlertDialog(res);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the conversion to the listener if one is set, then leaves through goBack, which
     * also tells the owner list.
     */
    @Override
    public void convertQuote() {
        if (convertOrSendQuoteListener != null) {
            convertOrSendQuoteListener.convertQuote();
        }
        goBack();
    }

    @Override
    public void sendQuote() {
        // Marks the quote as sent locally only (the quote status named Sent); no request is made
        // here. The button then reads "Resend".
        for (StatusData status : StatusData.getAllQuoteStatus()) {
            // There is no break, so if several statuses are named Sent the last one wins. If none
            // matches, the status stays unchanged but the quote is still marked as sent.
            if (status.getName().equalsIgnoreCase("Sent")) {
                quoteData.setStatus(status.getId());
            }
        }
        quoteData.setIsSent("Yes");
        updateViews();
    }

    public void setConvertOrSendQuoteListener(
            ConvertOrSendQuoteListener convertOrSendQuoteListener) {
        this.convertOrSendQuoteListener = convertOrSendQuoteListener;
    }

    /**
     * The status screen returns a whole quote, which replaces the current one before the full
     * redraw.
     */
    @Override
    public void onStatusChange(QuoteData data) {
        quoteData = data;
        updateViews();
    }

    /**
     * Opens a progress dialog, then fetches every field worker. The table is cleared and the rows
     * are written inside one database transaction. updateFieldWorker runs again only when the
     * result is non-empty, which ends the loop with updateFieldWorker, since that method starts
     * this load whenever the table is empty.
     */
    private void loadFieldWorker() {
        progressDialog = showProgressDialog(progressDialog,
                "Please wait..");
        progressDialog.show();
        try {
            RestClientUtils.get(getActivity(), getString(R.string.PATH_GET_FIELD_WORKER),
                    null, true, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONArray response) {
                            Log.i(getClass().getName(),
                                    "Feild Worker response:" + response.toString());
                            Dao<FieldWorkerData, String> fieldWorkerDao = WorkforceApp
                                    .getDBHelper().getFieldWorkerDao();
                            try {
                                // This clears the table outside the transaction below, so a later
                                // write failure leaves the table empty rather than restoring the
                                // old rows.
                                fieldWorkerDao.deleteBuilder().delete();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            List<FieldWorkerData> fieldWorkerList = FieldWorkerData
                                    .createFromJsonArray(response);
                            SQLiteDatabase database = WorkforceApp.getDBHelper()
                                    .getDatabase();
                            database.beginTransaction();
                            try {
                                for (int i = 0; i < fieldWorkerList.size(); i++) {
                                    // Because the table was just cleared, idExists is true only
                                    // for an id repeated within the response. The later entry then
                                    // overwrites the earlier one through update.
                                    if (!fieldWorkerDao
                                            .idExists(fieldWorkerList.get(i)
                                                    .getId())) {
                                        fieldWorkerDao.createIfNotExists(fieldWorkerList
                                                .get(i));
                                    } else {
                                        fieldWorkerDao.update(fieldWorkerList
                                                .get(i));
                                    }
                                }
                                // Reached only when every row was written. Otherwise
                                // endTransaction in the finally block rolls back all rows written
                                // in this pass.
                                database.setTransactionSuccessful();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                database.endTransaction();
                            }

                            if (getActivity() != null) {
                                dismissProgressDialog(progressDialog);
                            }
                            // An empty response draws nothing, so updateFieldWorker does not start
                            // another load.
                            if (!fieldWorkerList.isEmpty())
                                updateFieldWorker();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            if (isActivityActive()) {
                                dismissProgressDialog(progressDialog);
                            }
                            // A 401 response logs the user out through the host BaseActivity, and
                            // the same is done in the text failure handler below.
                            if (statusCode == 401) {
                                if (getActivity() != null) {
                                    ((BaseActivity) getActivity())
                                            .doLogout();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String res, Throwable t) {
                            Log.e(getClass().getName(), "Failed, code:"
                                    + statusCode + ", response:" + res);
                            if (isActivityActive()) {
                                dismissProgressDialog(progressDialog);
                            }
                            if (statusCode == 401) {
                                if (getActivity() != null) {
                                    ((BaseActivity) getActivity())
                                            .doLogout();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Errors thrown while starting the request are reported to Crashlytics.
            Crashlytics.logException(e);
        }

    }

    /**
     * Keeps the ids of the workers marked selected as the quote's new list, redraws the avatars
     * and tells the owner. For example, if A and C are selected out of A, B and C, the list
     * becomes [A, C].
     */
    @Override
    public void onFieldWorkerFilter(SerializedList<FieldWorkerData> fieldWorkers) {
        SerializedList<String> fieldWorkerIds = new SerializedList<>();
        for (FieldWorkerData f: fieldWorkers) {
            if (f.isSelected()) {
                fieldWorkerIds.add(f.getId());
            }
        }
        quoteData.setFieldworkers(fieldWorkerIds);
        updateFieldWorker();
        if (refreshDataList != null)
            refreshDataList.refreshDataList();
    }

    /**
     * Required by the filter listener interface; this screen takes no action on it.
     */
    @Override
    public void onAllJobsFilter(boolean isAllJobsSelected) {

    }

    /**
     * Required by OnQuoteStatusChangeListener. Status changes reach this screen through
     * onStatusChange instead.
     */
    @Override
    public void onQuoteStatusChange(String status) {

    }
}
