/*
 * Shows the address and contact details of either a job or a customer, and turns taps into map
 * views, directions, calls, SMS, emails and moves to edit screens. onCreateView reads the
 * arguments, binds the views and applies permissions, then requests the customer record from the
 * server by id. The success callback stores customerData, fills the screen through
 * updateUIsForCustomer or updateUIsForJob, and caches the record on a background thread. Most
 * click handlers do nothing until customerData is set, so those actions wait on that response.
 * Edits made elsewhere come back through refresh, which reloads the customer, and through onEdit,
 * which stores custom fields locally and starts the upload service.
 */
package com.vellalin.android.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.listeners.OnEditCustomFieldsListener;
import com.vellalin.android.listeners.RefreshContacts;
import com.vellalin.android.models.ContactData;
import com.vellalin.android.models.CustomFieldData;
import com.vellalin.android.models.CustomerData;
import com.vellalin.android.models.JobData;
import com.vellalin.android.services.UploadQueuedDataServices;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for every tappable view, as the RefreshContacts target handed to
 * the customer edit screen, and as the listener for the custom field editor.
 */
public class JobAddressFragment extends BaseFragment implements View.OnClickListener, RefreshContacts,
        OnEditCustomFieldsListener {

    private static final String LOG_TAG = JobAddressFragment.class.getSimpleName();

    /**
     * Id used for every customer fetch, including refresh; it comes from the job's customer when a
     * job is passed, otherwise from the "customer_id" argument.
     */
    private String customerId;

    /**
     * Chooses which intent decideAction and showContactListDialog launch for a picked value; EMAIL
     * is the fallback branch wherever CALL and SMS are tested first.
     */
    private enum ACTION
    {
        EMAIL,
        CALL,
        SMS
    }

    private TextView txtTitle;

    private RelativeLayout btnEdit;

    private TextView txtContactType;
    private TextView txtCustomerName;
    private TextView txtLocationName;
    private TextView txtAddress1;
    private TextView txtAddress2;

    private TextView txtContactHeading;
    private TextView txtCustomerFullname;
    private TextView txtEmail;
    private TextView txtMobile;
    private TextView txtTelephone;

    private LinearLayout layoutCustomField;
    private LinearLayout layoutContainerCustomFields;

    private TextView btnViewOnMap;
    private TextView btnGetDirections;
    /**
     * Null when the fragment was built from a customer id; many branches test it to choose between
     * job data and customer data.
     */
    private JobData jobData;
    /**
     * Set only in the fetch success callback, so it stays null while offline or after a failed
     * request, and most buttons then do nothing.
     */
    private CustomerData customerData;

    private ProgressDialog progressDialog;
    private HashMap<String, Boolean> permissions;
    /**
     * Taken from "show_customer_files"; when true it forces the customer layout even when a job is
     * present, and it also allows the files and custom field sections.
     */
    private boolean isCustomerDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_job_address, container, false);

        // The id overloads of newInstance never store "job_data", so jobData is null for them and
        // the customer id argument is read instead.
        jobData = (JobData) getArguments().getSerializable("job_data");

        isCustomerDetails = getArguments().getBoolean("show_customer_files", false);
        if (jobData == null)
            customerId = getArguments().getString("customer_id");
        else
            customerId = jobData.getCustomer().getId();
        // initView must run first because initPermissions changes btnEdit and the fetch callbacks
        // write into the bound views.
        initView(rootView);

        initPermissions();

        getCustomerData(customerId);

        return rootView;
    }

    private void initView(View rootView) {

        txtContactType = rootView.findViewById(R.id.txtContactType);
        txtCustomerName = rootView.findViewById(R.id.txtCustomerName);
        txtLocationName = rootView.findViewById(R.id.txtLocationName);
        txtAddress1 = rootView.findViewById(R.id.txtAddress1);
        txtAddress2 = rootView.findViewById(R.id.txtAddress2);

        txtContactHeading = rootView.findViewById(R.id.txtContactHeading);
        txtCustomerFullname = rootView.findViewById(R.id.txtCustomerFullname);
        txtEmail = rootView.findViewById(R.id.txtEmail);
        txtMobile = rootView.findViewById(R.id.txtMobile);
        txtTelephone = rootView.findViewById(R.id.txtTelephone);

        txtTitle = rootView.findViewById(R.id.txtTitle);
        btnEdit = rootView.findViewById(R.id.btnEdit);
        layoutCustomField = rootView.findViewById(R.id.layoutCustomField);
        layoutContainerCustomFields = rootView.findViewById(R.id.layoutContainerCustomFields);
        btnViewOnMap = rootView.findViewById(R.id.btnViewOnMap);
        btnGetDirections = rootView.findViewById(R.id.btnGetDirections);

        rootView.findViewById(R.id.btnBack).setOnClickListener(this);
        rootView.findViewById(R.id.btnViewOnMap).setOnClickListener(this);
        rootView.findViewById(R.id.btnGetDirections).setOnClickListener(this);
        rootView.findViewById(R.id.btnMobileMessage).setOnClickListener(this);
        rootView.findViewById(R.id.btnMobilePhone).setOnClickListener(this);
        rootView.findViewById(R.id.btnTelephoneMessage).setOnClickListener(this);
        rootView.findViewById(R.id.btnTelephonePhone).setOnClickListener(this);
        rootView.findViewById(R.id.btnFilesAndNotes).setOnClickListener(this);
        rootView.findViewById(R.id.btnEdit).setOnClickListener(this);

        rootView.findViewById(R.id.txtEmail).setOnClickListener(this);
        rootView.findViewById(R.id.txtMobile).setOnClickListener(this);
        rootView.findViewById(R.id.txtTelephone).setOnClickListener(this);
        rootView.findViewById(R.id.layoutCustomField).setOnClickListener(this);

        // Customer-details mode shows the files row, the custom field row and the edit button, but
        // initPermissions then decides the edit button again, and updateCustomFields may hide the
        // custom field row.
        if(isCustomerDetails){
            rootView.findViewById(R.id.layoutCustomerFiles).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layoutCustomField).setVisibility(View.VISIBLE);
            txtTitle.setText(R.string.customer_details);
            btnEdit.setVisibility(View.VISIBLE);
        }
        else {
            btnEdit.setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutCustomerFiles).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutCustomField).setVisibility(View.GONE);
        }

        applyTheme(rootView);
    }

    /**
     * The back and edit controls are RelativeLayouts whose first child is the image or label that
     * takes the company colour; the email, mobile and telephone texts are tinted as well.
     */
    private void applyTheme(View rootView) {
        ImageView btnBack = (ImageView)((RelativeLayout)rootView.findViewById(R.id.btnBack)).getChildAt(0);
        TextView btnEdit = (TextView)((RelativeLayout)rootView.findViewById(R.id.btnEdit)).getChildAt(0);
        applyThemeColorFiltersOnImage(btnBack);
        applyThemeOnTextColors(btnEdit, txtEmail, txtMobile, txtTelephone);
    }

    /**
     * The "viewing_contacts" permission decides the edit button in both modes and overrides what
     * initView set.
     */
    private void initPermissions() {
        if(hasPermission("viewing_contacts")){
            btnEdit.setVisibility(View.VISIBLE);
        }else{
            btnEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the screen from the job record and its embedded customer, not from customerData.
     * Directions are enabled and fully opaque only when the job reports a detected location;
     * otherwise the button is dimmed to 0.6 alpha.
     */
    private void updateUIsForJob() {
        btnGetDirections.setEnabled(jobData.getLocationDetected());
        btnGetDirections.setAlpha(jobData.getLocationDetected() ? 1f : 0.6f);

        String contactName = jobData.getLocationName();
        // An empty or null location name falls back to the customer name stored on the job.
        if (TextUtils.isEmpty(contactName))
            contactName = jobData.getCustomer().getName();
        txtCustomerName.setText(contactName);
        txtAddress1.setText(jobData.getStreet());
        // The result is trimmed and then upper-cased, so city "York" with an empty postal code
        // becomes "YORK". When there is a second street line, it goes on a line of its own above.
        String add2 = String.format("%s %s", jobData.getCity(), jobData.getPostalCode()).trim().toUpperCase();
        if (!TextUtils.isEmpty(jobData.getStreet2()))
            add2 = jobData.getStreet2() + "\n" + add2;
        txtAddress2.setText(add2);

        String contactHeading;
        String contactFullName;
        String contactEmail;
        String contactMobile = "";
        String contactTelephone;
        // With no contact name on the job, the customer's lists are shown; otherwise the job's own
        // contact fields are.
        if (jobData.getContactFirstName().isEmpty() && jobData.getContactLastName().isEmpty()) {
            contactHeading = getResources().getString(R.string.job_address_customer);
            contactFullName = jobData.getCustomer().getName();
            contactEmail = "";
            String add = "";
            // The variable names differ from their contents: contactEmail collects phone numbers
            // and ends up in txtTelephone, while add collects emails, passes through
            // contactTelephone and ends up in txtEmail.
            for (String phone : jobData.getCustomer().getPhone()) {
                // A newline goes in only before entries after the first, so ["1","2"] becomes
                // "1\n2" and an empty list leaves an empty string.
                contactEmail += (contactEmail.isEmpty() ? "" : "\n") + phone;
            }
            for (String mobile : jobData.getCustomer().getMobile()) {
                contactMobile += (contactMobile.isEmpty() ? "" : "\n") + mobile;
            }
            for (String email : jobData.getCustomer().getEmail()) {
                add += (add.isEmpty() ? "" : "\n") + email;
            }
            contactTelephone = add;
        } else {
            contactHeading = getResources().getString(R.string.job_address_contact);
            contactFullName = jobData.getContactFirstName() + " " + jobData.getContactLastName();
            contactTelephone = "";
            if (!jobData.getContactEmail().isEmpty()) {
                // Commas become line breaks and at most one trailing newline is cut, so "a,b,"
                // shows as "a\nb". A space after a comma stays at the start of the next line.
                contactTelephone = jobData.getContactEmail().replace(",", "\n");
                if (contactTelephone.endsWith("\n")){
                    contactTelephone = contactTelephone.substring(0, contactTelephone.length() - 1);
                }
            }
            contactEmail = "";
            if (!jobData.getContactPhone().isEmpty()) {
                contactEmail = jobData.getContactPhone().replace(",", "\n");
                if (contactEmail.endsWith("\n")){
                    contactEmail = contactEmail.substring(0, contactEmail.length() - 1);
                }
            }
            contactMobile = "";
            if (!jobData.getContactMobile().isEmpty()) {
                contactMobile = jobData.getContactMobile().replace(",", "\n");
                if (contactMobile.endsWith("\n")){
                    contactMobile = contactMobile.substring(0, contactMobile.length() - 1);
                }
            }
        }

        // Every text is set even when its value is empty, so a refresh with fewer values clears
        // the old ones.
        txtContactHeading.setText(contactHeading);
        txtCustomerFullname.setText(contactFullName);
        txtEmail.setText(contactTelephone);
        txtMobile.setText(contactMobile);
        txtTelephone.setText(contactEmail);


    }

    /**
     * Fills the screen from the fetched customer. Directions count as available only when both
     * coordinates are non-zero, so a latitude or longitude of exactly 0 is treated as no location.
     */
    private void updateUIsForCustomer() {
        btnGetDirections.setEnabled(customerData.getLat() != 0 & customerData.getLng() != 0);
        btnGetDirections.setAlpha(customerData.getLat() != 0 && customerData.getLng() != 0 ? 1f : 0.6f);

        // The contact type label appears only in this mode, and the location name line is hidden.
        txtContactType.setText(ContactData.getContactTypeName(customerData.getContactType()));
        txtContactType.setVisibility(View.VISIBLE);
        txtCustomerName.setText(customerData.getName());
        txtLocationName.setVisibility(View.GONE);
        txtAddress1.setText(customerData.getAddressLine());
        // Lower-cased and not trimmed, so "York AB1 2CD" shows as "york ab1 2cd", and an empty
        // post code leaves a trailing space.
        String add2 = String.format("%s %s", customerData.getCity(), customerData.getPostCode()).toLowerCase();
        if (!TextUtils.isEmpty(customerData.getAddressLine2()))
            add2 = customerData.getAddressLine2() + "\n" + add2;
        txtAddress2.setText(add2);

        String contactHeading = getResources().getString(R.string.job_address_customer);
        // First and last name are joined with a space between them.
        String contactFullName = (customerData.getFirstName() + " " + customerData.getLastName()).trim();
        String contactEmail =  "";
        String contactMobile = "";
        String contactTelephone = "";
        // The same mismatch of names holds here: emails go through contactTelephone into txtEmail,
        // and phones go through contactEmail into txtTelephone.
        for (String email : customerData.getEmail()) {
            contactTelephone += (contactTelephone.isEmpty() ? "" : "\n") + email;
        }
        for (String mobile : customerData.getMobile()) {
            contactMobile += (contactMobile.isEmpty() ? "" : "\n") + mobile;
        }
        for (String phone : customerData.getPhone()) {
            contactEmail += (contactEmail.isEmpty() ? "" : "\n") + phone;
        }

        txtContactHeading.setText(contactHeading);
        txtCustomerFullname.setText(contactFullName);
        txtEmail.setText(contactTelephone);
        txtMobile.setText(contactMobile);
        txtTelephone.setText(contactEmail);

        // Custom fields need the "showing_custom_fields" permission; even with it,
        // updateCustomFields can still hide the section.
        if(hasPermission("showing_custom_fields")){
            layoutCustomField.setVisibility(View.VISIBLE);
            updateCustomFields();
        }else{
            layoutCustomField.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the custom field rows from scratch on each call. The list is first passed through
     * CustomFieldData.formatLocalDates, and each field becomes a horizontal row of a 16sp "Name: "
     * label and a 14sp value, both on a single line and cut with an ellipsis.
     */
    private void updateCustomFields(){
        List<CustomFieldData> customFieldData = CustomFieldData.formatLocalDates(customerData.getCustomFieldData());
        // Clearing first keeps a redraw from onEdit or refresh from appending a second copy of
        // every row.
        layoutContainerCustomFields.removeAllViews();
        for (CustomFieldData customField :
                customFieldData) {

            TextView txtField = new TextView(getActivity());
            txtField.setTextSize(16);
            txtField.setTextColor(getColorRes(R.color.gray_color1));
            txtField.setSingleLine(true);
            txtField.setEllipsize(TextUtils.TruncateAt.END);

            TextView txtValue = new TextView(getActivity());
            txtValue.setTextSize(14);
            txtValue.setTextColor(getColorRes(R.color.gray_color3));
            txtValue.setSingleLine(true);
            txtValue.setEllipsize(TextUtils.TruncateAt.END);
            txtValue.setGravity(Gravity.CENTER);
            txtValue.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            txtField.setText(String.format("%s: ", customField.getName()));
            txtValue.setText(customField.getValue());
            linearLayout.addView(txtField);
            linearLayout.addView(txtValue);

            layoutContainerCustomFields.addView(linearLayout);
        }

        // The section stays hidden when there are no fields or outside customer-details mode, even
        // if updateUIsForCustomer has just made it visible.
        if(customFieldData.isEmpty() || !isCustomerDetails){
            layoutCustomField.setVisibility(View.GONE);
        }else{
            layoutCustomField.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A job always opens the in-app map screen. Only the customer path builds an external maps
     * URL, preferring coordinates, then post code, then the first address line; for example, lat
     * 51.5 and lng -0.1 give q=51.5,-0.1.
     */
    private void goForShowOnMap(){
        if(jobData != null){
            ((MainActivity)getActivity()).goToMapFragmentForSingleJobDetail(getView(), jobData);
            return;
        }

        if(customerData != null){
            String uri = "";

            if(customerData.getLat() != 0 && customerData.getLng() != 0)
                uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?q=%s", String.format("%s,%s", customerData.getLat(), customerData.getLng()));
            else if(!TextUtils.isEmpty(customerData.getPostCode()))
                uri = String.format(Locale.ENGLISH, "https://www.google.com/maps/search/%s", customerData.getPostCode());
            else if(!TextUtils.isEmpty(customerData.getAddressLine()))
                uri = String.format(Locale.ENGLISH, "https://www.google.com/maps/search/%s", customerData.getAddressLine());

            // An empty uri means none of the three customer sources was usable.
            if(TextUtils.isEmpty(uri)){
                showAlertDialog("No address available");
                return;
            }

            Log.d(getClass().getName(), uri);

            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(uri));
            startActivity(intent);
        }else{
            showAlertDialog("No address available");
        }
    }

    /**
     * Builds a directions URL from the job when there is one, otherwise from the customer,
     * preferring non-zero coordinates, then postal code, then street. Unlike the map view, the job
     * path also leaves the app. An alert is shown when neither record exists or no field is
     * usable.
     */
    private void goForDirections(){
        String uri;
        String daddr = null;

        if(jobData != null){
            if(jobData.getLatitude() != 0 && jobData.getLongitude() != 0)
                daddr = String.format("%s,%s", jobData.getLatitude(), jobData.getLongitude());
            else if(!TextUtils.isEmpty(jobData.getPostalCode()))
                daddr = jobData.getPostalCode();
            else if(!TextUtils.isEmpty(jobData.getStreet()))
                daddr = jobData.getStreet();
        }else if(customerData != null){
            if(customerData.getLat() != 0 && customerData.getLng() != 0)
                daddr = String.format("%s,%s", customerData.getLat(), customerData.getLng());
            else if(!TextUtils.isEmpty(customerData.getPostCode()))
                daddr = customerData.getPostCode();
            else if(!TextUtils.isEmpty(customerData.getAddressLine()))
                daddr = customerData.getAddressLine();
        }else{
            showAlertDialog("No address available");
            return;
        }

        if(daddr == null){
            showAlertDialog("No address available");
            return;
        }

        uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%s", daddr);

        Log.d(getClass().getName(), uri);

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(uri));
        startActivity(intent);
    }


    /**
     * Contact, edit, files and custom field actions need customerData, so taps before a successful
     * fetch are ignored, while map and directions can work from jobData alone. The job-side
     * argument is the job's raw comma-separated contact string, or "" when there is no job.
     */
    @Override
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.btnBack:
                getFragmentManager().popBackStack();
                break;

            case R.id.btnMobileMessage:
                if (customerData != null) decideAction(customerData.getMobile(), jobData != null ? jobData.getContactMobile() : "", ACTION.SMS);
                break;

            case R.id.btnMobilePhone:
            case R.id.txtMobile:
                if (customerData != null) decideAction(customerData.getMobile(), jobData != null ? jobData.getContactMobile() : "", ACTION.CALL);
                break;

            case R.id.btnTelephoneMessage:
                if (customerData != null) decideAction(customerData.getPhone(), jobData != null ? jobData.getContactPhone() : "", ACTION.SMS);
                break;

            case R.id.btnTelephonePhone:
            case R.id.txtTelephone:
                if (customerData != null) decideAction(customerData.getPhone(), jobData != null ? jobData.getContactPhone() : "", ACTION.CALL);
                break;

            case R.id.txtEmail:
                if (customerData != null) decideAction(customerData.getEmail(), jobData != null ? jobData.getContactEmail() : "", ACTION.EMAIL);
                break;

            case R.id.btnEdit:
                if (customerData != null) gotoEditCustomerFragment();
                break;

            case R.id.btnFilesAndNotes:
                if (customerData != null) goToSiteNotesAndAssetsFragment();
                break;

            case R.id.btnViewOnMap:
                goForShowOnMap();
                break;

            case R.id.btnGetDirections:
                goForDirections();
                break;

            case R.id.layoutCustomField:
                if (customerData != null) gotoEditCustomFieldsFragment();
                break;
        }
    }

    private void goToSiteNotesAndAssetsFragment() {
        ((MainActivity)getActivity()).goToSiteNotesAndAssetsFragment(customerData);
    }

    private void gotoEditCustomerFragment() {
        ((MainActivity)getActivity()).goToEditCustomerFragment(customerData, this);
    }

    /**
     * Adds the editor on top of this fragment in the same container, the parent of this fragment's
     * view, instead of replacing it, and registers this fragment to receive onEdit.
     * commitAllowingStateLoss lets the commit go through even after the state has been saved.
     */
    private void gotoEditCustomFieldsFragment(){
        EditCustomFieldsFragment fragment = EditCustomFieldsFragment.newInstance(customerData.getCustomFieldData());
        fragment.setOnEditCustomFieldsListener(this);
        getFragmentManager().beginTransaction()
                .addToBackStack("edit_custom_fields")
                .add(((ViewGroup)getView().getParent()).getId(), fragment, "edit_custom_fields")
                .commitAllowingStateLoss();
    }

    // Uses the customer's numbers/emails unless the job has its own named contact,
    // whose comma-separated values are used instead.
    private void decideAction(List<String> data, String contact, ACTION action) {
        // The customer lists are used in customer-details mode or when the job has no contact
        // name: an empty list shows a toast, a single entry launches at once, and more entries
        // open a picker.
        if(isCustomerDetails || (jobData.getContactFirstName().isEmpty() && jobData.getContactLastName().isEmpty())){
            if (data.size() == 0)
                showToast(action == ACTION.CALL || action == ACTION.SMS ? getResources().getString(R.string.error_no_number_available) : getResources().getString(R.string.error_no_email_available), Toast.LENGTH_LONG);
            else if (data.size() == 1) {
                if (action == ACTION.CALL)
                    goToPhoneCall(data.get(0));
                else if (action == ACTION.SMS)
                    goToSMS(data.get(0));
                else
                    goToEmail(data.get(0));
            } else {
                showContactListDialog(data, action);
            }
        }else {
            // The split keeps surrounding spaces, and "".split(",") gives one empty entry, so an
            // empty contact string launches with an empty value rather than showing a toast, while
            // "a,b" opens the picker.
            List<String> myNewList = Arrays.asList(contact.split(","));
            if (myNewList.size() == 1) {
                if (action == ACTION.CALL)
                    goToPhoneCall(myNewList.get(0));
                else if (action == ACTION.SMS)
                    goToSMS(myNewList.get(0));
                else
                    goToEmail(myNewList.get(0));
            } else {
                showContactListDialog(myNewList, action);
            }
        }
    }

    /**
     * Uri.fromParts builds a mailto URI from the address, a fixed subject line is preset, and the
     * chooser lets the user pick the app.
     */
    private void goToEmail(String emailAddress){
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", emailAddress, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Workforce FM");
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    /**
     * The title follows the action, and the tapped index which maps back into the same list that
     * supplied the item labels.
     */
    private void showContactListDialog(final List<String> data, final ACTION action) {
        String title = action == ACTION.CALL ? getResources().getString(R.string.job_address_select_contact_call) :
                (action == ACTION.SMS ? getResources().getString(R.string.job_address_select_contact_sms) :
                        getResources().getString(R.string.job_address_select_email));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setItems(data.toArray(new String[data.size()]), (dialog, which) -> {
            if (action == ACTION.CALL)
                goToPhoneCall(data.get(which));
            else if (action == ACTION.SMS)
                goToSMS(data.get(which));
            else
                goToEmail(data.get(which));
        });

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.btn_label_cancel), null);

        final AlertDialog dialog = alertDialogBuilder.create();

        // The negative button is looked up in the show listener because AlertDialog creates its
        // buttons only once it is shown; the lookup then tints it with the company colour.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                CompanyThemeHelper.getInstance().applyOnTextColor(button);
                dialog.show();
            }
        });

        dialog.show();
    }

    /**
     * Returns at once when offline, leaving customerData as it was, which is null on first load.
     * The request URL is the PATH_CUSTOMERS string resource with the id appended, and the progress
     * dialog shown before the call is dismissed in every callback.
     */
    private void getCustomerData(String customerId) {
        if (!Utils.isConnected(getActivity())) {
            return;
        }
        try {
            progressDialog = showProgressDialog(null, getString(R.string.please_wait));
            String url = getString(R.string.PATH_CUSTOMERS) + customerId;

            RestClientUtils.get(getActivity(), url, null, true, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    dismissProgressDialog(progressDialog);
                    Log.i(getClass().getName(), "CustomerResponse Response:" + response.toString());
                    try {
                        // Any parse or UI exception is only printed; the progress dialog was
                        // already dismissed, so the screen stays empty but usable.
                        CustomerData customerData = new CustomerData(response);

                        JobAddressFragment.this.customerData = customerData;

                        // A null jobData forces the customer layout because updateUIsForJob reads
                        // jobData throughout.
                        if(isCustomerDetails || jobData == null){
                            updateUIsForCustomer();
                        }else{
                            updateUIsForJob();
                        }

                        // defer delays the cacheCustomer call until subscription, so the save runs
                        // on an IO thread instead of the callback thread. The result is ignored,
                        // and cacheCustomer catches its own exceptions, so the subscriber never
                        // gets an error.
                        Observable.defer(() -> Observable.just(cacheCustomer(customerData)))
                                .subscribeOn(Schedulers.io())
                                .subscribe(val -> {});

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * @param statusCode failed statusCode
                 * @param headers    headers
                 * @param throwable  error exception object
                 * @param response   server json response
                 */
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, JSONObject response) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + response);
                    // Failures dismiss the dialog only while the activity is active, whereas the
                    // success path dismisses it without that check.
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + response);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }


    /**
     * Turns any exception from saveCustomer into a false result, so the background stream always
     * gets a value.
     */
    boolean cacheCustomer(CustomerData customerData) {
        try {
            CustomerData.saveCustomer(customerData);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Called back after the customer edit screen; it re-fetches by the same id, shows the progress
     * dialog again and redraws the whole screen.
     */
    @Override
    public void refresh() {
        getCustomerData(customerId);
    }

    /**
     * Job mode: the customer id is later read from the job's customer, and showCustomerFiles
     * decides whether the customer layout and sections are used.
     */
    public static JobAddressFragment newInstance(JobData value, boolean showCustomerFiles) {
        JobAddressFragment fragment = new JobAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("job_data", value);
        bundle.putBoolean("show_customer_files", showCustomerFiles);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Defaults to customer-details mode, with the files and custom field sections allowed.
     */
    public static JobAddressFragment newInstance(String customerId){
        return newInstance(customerId, true);
    }

    public static JobAddressFragment newInstance(String customerId, boolean showCustomerFiles) {
        JobAddressFragment fragment = new JobAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putString("customer_id", customerId);
        bundle.putBoolean("show_customer_files", showCustomerFiles);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Applies the edited fields to the in-memory customer, caches it through
     * CustomFieldData.cacheField, starts UploadQueuedDataServices and then redraws the rows.
     * customerData is non-null here because the editor opens only after a successful fetch.
     */
    @Override
    public void onEdit(List<CustomFieldData> customFields) {
        customerData.setCustomFields(customFields);

        CustomFieldData.cacheField(customerData);

        UploadQueuedDataServices.startService(getActivity());
        updateCustomFields();
    }

}
