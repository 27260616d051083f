/*
 * Shows the site address and contact details behind a quote, using customer data fetched from the
 * server. newInstance stores the quote and a customer-details flag as arguments. onCreateView
 * reads them, takes the customer id from the quote (or from a "customer_id" argument when there is
 * no quote), builds the views and starts getCustomerData. A successful fetch stores customerData,
 * fills the screen through updateUIsForJob and caches the customer on an IO thread. Click
 * handlers, refresh and onEdit all read the shared customerData field, which is set only after a
 * fetch succeeds.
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
import com.vellalin.android.models.QuoteData;
import com.vellalin.android.services.UploadQueuedDataServices;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;

public class QuoteAddressFragment extends BaseFragment implements View.OnClickListener, RefreshContacts, OnEditCustomFieldsListener {

    private static final String LOG_TAG = QuoteAddressFragment.class.getSimpleName();
    private RelativeLayout btnEdit;
    /**
     * Bound once in initView; the update methods write into these on every successful fetch or
     * edit.
     */
    private TextView txtLocationName, txtAddress1, txtAddress2, txtContactHeading, txtCustomerFullname, txtEmail, txtMobile, txtTelephone, txtTitle, txtCustomerName, txtContactType;


    /**
     * Stays null until getCustomerData gets a successful response; onClick, onEdit and
     * updateUIsForJob dereference it.
     */
    private CustomerData customerData;
    private ProgressDialog progressDialog;
    private QuoteData quoteData;
    private HashMap<String, Boolean> permissions;
    private String customerId;
    /**
     * Custom fields are shown only when this flag is true and the field list is non-empty.
     */
    private boolean isCustomerDetails;

    // Custom fields
    private LinearLayout layoutCustomField;
    /**
     * Holds one dynamically built row per custom field; updateCustomFields clears it before each
     * rebuild.
     */
    private LinearLayout layoutContainerCustomFields;

    public QuoteAddressFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle keys written here must match those read in onCreateView, or the quote and flag
     * arrive as null and false.
     */
    public static QuoteAddressFragment newInstance(QuoteData quoteData, boolean isCustomerDetails) {
        QuoteAddressFragment customerDetailsFragment = new QuoteAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("quote_detail", quoteData);
        bundle.putBoolean("is_customer_details", isCustomerDetails);
        customerDetailsFragment.setArguments(bundle);
        return customerDetailsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_address, container, false);
        QuoteData quoteData2 = (QuoteData) getArguments().getSerializable("quote_detail");
        quoteData=quoteData2;
        isCustomerDetails = getArguments().getBoolean("is_customer_details");
        // With no quote argument, the id falls back to a plain string argument, so the fetch below
        // still has a target.
        if (quoteData == null) {
            customerId = getArguments().getString("customer_id");
        } else {
            customerId = quoteData.getCustomer().getId();
        }

        // Views must be bound before the fetch starts, because the success callback writes into
        // them.
        initView(view);
        getCustomerData(customerId);
        return view;
    }

    private void initView(View view) {
        txtContactType = view.findViewById(R.id.txtContactType);
        txtCustomerName = view.findViewById(R.id.txtCustomerName);
        txtLocationName = view.findViewById(R.id.txtLocationName);
        txtAddress1 = view.findViewById(R.id.txtAddress1);
        txtAddress2 = view.findViewById(R.id.txtAddress2);
        txtContactHeading = view.findViewById(R.id.txtContactHeading);
        txtCustomerFullname = view.findViewById(R.id.txtCustomerFullname);
        txtEmail = view.findViewById(R.id.txtEmail);
        txtMobile = view.findViewById(R.id.txtMobile);
        txtTelephone = view.findViewById(R.id.txtTelephone);
        txtTitle = view.findViewById(R.id.txtTitle);
        btnEdit = view.findViewById(R.id.btnEdit);
        layoutCustomField = view.findViewById(R.id.layoutCustomField);
        layoutContainerCustomFields = view.findViewById(R.id.layoutContainerCustomFields);
        View btnBack = view.findViewById(R.id.btnBack);

        btnBack.setOnClickListener(this);
        View btnGetDirections = view.findViewById(R.id.btnGetDirections);
        btnGetDirections.setOnClickListener(this);
        View btnMobileMessage = view.findViewById(R.id.btnMobileMessage);
        btnMobileMessage.setOnClickListener(this);
        View btnMobilePhone = view.findViewById(R.id.btnMobilePhone);
        btnMobilePhone.setOnClickListener(this);
        View btnTelephoneMessage = view.findViewById(R.id.btnTelephoneMessage);
        btnTelephoneMessage.setOnClickListener(this);
        View btnTelephonePhone = view.findViewById(R.id.btnTelephonePhone);
        btnTelephonePhone.setOnClickListener(this);
        View btnFilesAndNotes = view.findViewById(R.id.btnFilesAndNotes);
        btnFilesAndNotes.setOnClickListener(this);
        // btnEdit, txtEmail, txtMobile, txtTelephone and layoutCustomField all route through
        // onClick, which switches on the view id.
        view.findViewById(R.id.btnEdit).setOnClickListener(this);
        view.findViewById(R.id.txtEmail).setOnClickListener(this);
        view.findViewById(R.id.txtMobile).setOnClickListener(this);
        view.findViewById(R.id.txtTelephone).setOnClickListener(this);
        view.findViewById(R.id.layoutCustomField).setOnClickListener(this);

        view.findViewById(R.id.layoutCustomerFiles).setVisibility(View.VISIBLE);
        // The custom field section starts hidden; updateCustomFields reveals it only when there is
        // something to show.
        view.findViewById(R.id.layoutCustomField).setVisibility(View.GONE);


        txtTitle.setText(R.string.job_detail_site_address);
        btnEdit.setVisibility(View.GONE);
        View btnViewOnMap = view.findViewById(R.id.btnViewOnMap);
        // The map and directions buttons are disabled and drawn at half opacity, so they look
        // inactive.
        btnViewOnMap.setEnabled(false);
        btnViewOnMap.setAlpha(0.5f);
        View btnGetDirections2 = view.findViewById(R.id.btnGetDirections);
        btnGetDirections2.setEnabled(false);
        btnGetDirections2.setAlpha(0.5f);


        applyTheme(view);
    }

    /**
     * Assumes the layout puts an ImageView first inside btnBack and a TextView first inside
     * btnEdit; any other first child makes these casts throw.
     */
    private void applyTheme(View view) {
        RelativeLayout btnBack = view.findViewById(R.id.btnBack);
        ImageView imgBack = (ImageView) btnBack.getChildAt(0);
        RelativeLayout relativeEdit = view.findViewById(R.id.btnEdit);
        TextView txtEdit = (TextView) relativeEdit.getChildAt(0);

        applyThemeColorFiltersOnImage(imgBack);

        applyThemeOnTextColors(txtEdit, txtEmail, txtMobile, txtTelephone);
    }


    private void goForShowOnMap() {
    }

    private void goForDirections() {
    }

    private void updateUIsForJob() {
        // A quote without a location name is labelled with its customer's name instead.
        String name = quoteData.getLocationName();
        if (TextUtils.isEmpty(name)) {
            name = quoteData.getCustomer().getName();
        }
        txtCustomerName.setText(name);
        txtAddress1.setText(quoteData.getStreet());
        // Example: city "Leeds" and postal code "ls1 4ap" give "LEEDS LS1 4AP". If both are empty,
        // the format yields a single space, which trim turns into "".
        String addressLine2 = String.format("%s %s", quoteData.getCity(), quoteData.getPostalCode()).trim().toUpperCase();
        String address = "";
        // A second street line goes above city and postcode. For example, "Unit 4" gives "Unit
        // 4\nLEEDS LS1 4AP".
        address = !TextUtils.isEmpty(quoteData.getStreet2()) ? quoteData.getStreet2() + "\n" + addressLine2 : addressLine2;
        txtAddress2.setText(address);
        String email = "";
        String phone = "";
        String mobile = "";
        // When the quote has no street lines, contacts come from the quote's own customer lists.
        // Otherwise they come from the fetched customer's comma-separated strings.
        if (quoteData.getStreet().isEmpty() && quoteData.getStreet2().isEmpty()) {
            String customerName = quoteData.getCustomer().getName();
            for (String str :
                    quoteData.getCustomer().getPhone()) {
                // Joins the entries with newlines and no leading separator. For example,
                // ["111","222"] gives "111\n222".
                phone += (phone.isEmpty() ? "" : "\n") + str;
            }
            for (String str :
                    quoteData.getCustomer().getMobile()) {
                mobile += (mobile.isEmpty() ? "" : "\n") + str;
            }

            for (String str :
                    quoteData.getCustomer().getEmail()) {
                email += (email.isEmpty() ? "" : "\n") + str;
            }

        } else {

            String addressLine1 = quoteData.getStreet();
            String addressLine3 = quoteData.getStreet2();
            if (!customerData.getEmailStr().isEmpty()) {
                email = customerData.getEmailStr().replace(",", "\n");
                if (email.endsWith("\n"))
                    email = email.substring(0, email.length() - 1);
            }
            if (!customerData.getPhoneStr().isEmpty()) {
                phone = customerData.getPhoneStr().replace(",", "\n");
                if (phone.endsWith("\n"))
                    phone = phone.substring(0, phone.length() - 1);
            }
            if (!customerData.getMobileStr().isEmpty()) {
                mobile = customerData.getMobileStr().replace(",", "\n");
                if (mobile.endsWith("\n"))
                    mobile = mobile.substring(0, mobile.length() - 1);
            }
        }
        // On this path the heading and name are fixed literals, not customer data.
        String contactHeading = "Contact";
        String customerFullname = "N/A";
        txtContactHeading.setText(contactHeading);
        txtCustomerFullname.setText(customerFullname);
        txtEmail.setText(email);
        txtMobile.setText(mobile);
        txtTelephone.setText(phone);

    }

    /**
     * Fills the screen from customerData alone; unlike the quote path, it shows the contact type
     * and hides the location name.
     */
    private void updateUIsForCustomer() {
        txtContactType.setText(ContactData.getContactTypeName(customerData.getContactType()));
        txtContactType.setVisibility(View.VISIBLE);
        txtCustomerName.setText(customerData.getName());
        txtLocationName.setVisibility(View.GONE);
        txtAddress1.setText(customerData.getAddressLine());
        // Lowercased and not trimmed here. For example, "Leeds LS1" becomes "leeds ls1", and an
        // empty city and postcode leave a single space.
        String addressLine2 = String.format("%s %s", customerData.getCity(), customerData.getPostCode()).toLowerCase();
        if (!TextUtils.isEmpty(customerData.getAddressLine2())) {
            addressLine2 = customerData.getAddressLine2() + "\n" + addressLine2;
        }
        txtAddress2.setText(addressLine2);
        txtAddress2.setText(addressLine2);
        String contactHeading = getResources().getString(R.string.job_address_customer);
        // The trim removes the joining space when one name part is empty. For example, "" and
        // "Smith" give "Smith".
        String customerFullname = (customerData.getFirstName() + " " + customerData.getLastName()).trim();
        String phone = "";
        String mobile = "";
        String email = "";
        for (String str :
                customerData.getPhone()) {
            phone += (phone.isEmpty() ? "" : "\n") + str;
        }
        for (String str :
                customerData.getMobile()) {
            mobile += (mobile.isEmpty() ? "" : "\n") + str;
        }

        for (String str :
                customerData.getEmail()) {
            email += (email.isEmpty() ? "" : "\n") + str;
        }

        txtContactHeading.setText(contactHeading);
        txtCustomerFullname.setText(customerFullname);
        txtEmail.setText(email);
        txtMobile.setText(mobile);
        txtTelephone.setText(phone);

        // Custom field rows are built only when hasPermission grants this key; otherwise the
        // container keeps whatever it held before.
        if (hasPermission("showing_custom_fields")) {
            // Show custom fields
            updateCustomFields();
        }

    }

    private void updateCustomFields() {
        // Rows are built from the list returned by CustomFieldData.formatLocalDates, not from the
        // raw field data.
        List<CustomFieldData> list = CustomFieldData.formatLocalDates(customerData.getCustomFieldData());
        // Clearing first keeps repeated calls, such as the one after onEdit, from stacking
        // duplicate rows.
        layoutContainerCustomFields.removeAllViews();
        for (CustomFieldData data : list) {

            TextView txtLblCustomFields = new TextView(getActivity());
            txtLblCustomFields.setTextSize(16);
            txtLblCustomFields.setTextColor(getColorRes(R.color.gray_color1));
            txtLblCustomFields.setSingleLine(true);
            txtLblCustomFields.setEllipsize(TextUtils.TruncateAt.END);

            TextView txtValueCustomFields = new TextView(getActivity());
            txtValueCustomFields.setTextSize(14);
            txtValueCustomFields.setTextColor(getColorRes(R.color.gray_color3));
            txtValueCustomFields.setSingleLine(true);
            txtValueCustomFields.setEllipsize(TextUtils.TruncateAt.END);
            txtValueCustomFields.setGravity(Gravity.CENTER);
            // Matching the row height lets the centered value line up vertically with its label.
            txtValueCustomFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            txtLblCustomFields.setText(String.format("%s: ", data.getName()));
            txtValueCustomFields.setText(data.getValue());
            linearLayout.addView(txtLblCustomFields);
            linearLayout.addView(txtValueCustomFields);
            layoutContainerCustomFields.addView(linearLayout);
        }

        // Both conditions are needed: an empty list or a false isCustomerDetails hides the section
        // even after rows are rebuilt.
        if (!list.isEmpty() && isCustomerDetails)
            layoutCustomField.setVisibility(View.VISIBLE);
        else
            layoutCustomField.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Call and SMS actions read from the mobile or phone list, depending on which control was
        // tapped; the text fields and the phone buttons share the call action.
        switch (v.getId()) {
            case R.id.btnBack:
                getFragmentManager().popBackStack();
                break;
            case R.id.btnMobilePhone:
            case R.id.txtMobile:
                decideAction(customerData.getMobile(), ACTION.CALL);
                break;
            case R.id.btnMobileMessage:
                decideAction(customerData.getMobile(), ACTION.SMS);
                break;
            case R.id.btnTelephonePhone:
            case R.id.txtTelephone:
                decideAction(customerData.getPhone(), ACTION.CALL);
                break;
            case R.id.btnTelephoneMessage:
                decideAction(customerData.getPhone(), ACTION.SMS);
                break;
            case R.id.layoutCustomField:
                gotoEditCustomFieldsFragment();
                break;
            case R.id.btnFilesAndNotes:
                goToSiteNotesAndAssetsFragment();
                break;
            case R.id.btnEdit:
                gotoEditCustomerFragment();
                break;
            case R.id.txtEmail:
                decideAction(customerData.getEmail(), ACTION.EMAIL);
                break;

        }
    }

    /**
     * Hands the current customer to the hosting activity, which must be a MainActivity or the cast
     * throws.
     */
    private void goToSiteNotesAndAssetsFragment() {
        ((MainActivity) getActivity()).goToSiteNotesAndAssetsFragment(customerData);
    }

    /**
     * Passes this fragment as the RefreshContacts listener, so the edit screen can trigger refresh
     * after saving.
     */
    private void gotoEditCustomerFragment() {
        ((MainActivity) getActivity()).goToEditCustomerFragment(customerData, this);
    }

    /**
     * Adds the editor on top of this fragment's parent container and registers this fragment as
     * its listener, so its results come back through onEdit. Committing with state loss allowed
     * avoids a crash if state was already saved.
     */
    private void gotoEditCustomFieldsFragment() {
        EditCustomFieldsFragment fragment = EditCustomFieldsFragment.newInstance(customerData.getCustomFieldData());
        fragment.setOnEditCustomFieldsListener(this);
        getFragmentManager().beginTransaction()
                .addToBackStack("edit_custom_fields")
                .add(((ViewGroup) getView().getParent()).getId(), fragment, "edit_custom_fields")
                .commitAllowingStateLoss();

    }

    /**
     * Picks by list size. Zero shows an error toast (the no-number text for call and SMS, the
     * no-email text otherwise). One entry acts at once. Two or more open a chooser dialog.
     */
    private void decideAction(List<String> list, ACTION action) {

        if (list.size() == 0) {
            showToast(action == ACTION.CALL || action == ACTION.SMS ? getResources().getString(R.string.error_no_number_available) : getResources().getString(R.string.error_no_email_available), Toast.LENGTH_LONG);
        } else if (list.size() == 1) {
            if (action == ACTION.CALL) {
                goToPhoneCall(list.get(0));
            } else if (action == ACTION.SMS) {
                goToSMS(list.get(0));
            } else {
                goToEmail(list.get(0));
            }
        } else {
            showContactListDialog(list, action);
        }
    }

    /**
     * ACTION_SENDTO with a mailto URI limits handlers to email apps, and the chooser lets the user
     * pick one.
     */
    private void goToEmail(String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.fromParts("mailto", email, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Workforce FM");
        startActivity(Intent.createChooser(intent, "Send email..."));
    }

    /**
     * Selects which intent decideAction and showContactListDialog launch; only EMAIL falls through
     * to the final else branches.
     */
    private enum ACTION {
        EMAIL,
        CALL,
        SMS
    }


    /**
     * The dialog's item index maps straight back into the same list, so entries must keep their
     * order while the dialog is open.
     */
    private void showContactListDialog(final List<String> list, final ACTION action) {
        String title = null;
        if (action == ACTION.CALL) {
            title = getResources().getString(R.string.job_address_select_contact_call);
        } else if (action == ACTION.SMS) {
            title = getResources().getString(R.string.job_address_select_contact_sms);
        } else {
            title = getResources().getString(R.string.job_address_select_email);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        builder.setTitle(title);
        builder.setItems(list.toArray(new String[list.size()]), (dialog, which) -> {
            if (action == ACTION.CALL) {
                goToPhoneCall(list.get(which));
            } else if (action == ACTION.SMS) {
                goToSMS(list.get(which));
            } else {
                goToEmail(list.get(which));
            }

        });
        builder.setNegativeButton(getResources().getString(R.string.btn_label_cancel), null);
        final AlertDialog dialog = builder.create();
        // The negative button exists only once the dialog is shown, so its theme colour is applied
        // in the show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button btnCancel = dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE);
                CompanyThemeHelper.getInstance().applyOnTextColor(btnCancel);
                dialog.show();
            }
        });
        dialog.show();


    }

    /**
     * Fetches the customer data from the server.
     */
    private void getCustomerData(final String assetId) {
        // When offline it returns at once, with no progress dialog and no change to customerData.
        if (!Utils.isConnected(getActivity())) return;
        try {
            progressDialog = showProgressDialog(null, getString(R.string.please_wait));
            // The resource path and the customer id are joined directly, so the path resource must
            // supply any separator.
            String path = getString(R.string.PATH_CUSTOMERS) + assetId;
            RestClientUtils.get(getActivity(), path, null, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                    // The dialog is dismissed before parsing, so a parse failure caught below
                    // still clears it.
                    dismissProgressDialog(progressDialog);
                    Log.i(getClass().getName(), "CustomerResponse Response:" + jsonObject.toString());
                    try {
                        CustomerData data = new CustomerData(jsonObject);
                        // Assigned before updateUIsForJob, because that method reads customerData
                        // when the quote has street lines.
                        customerData = data;
                        updateUIsForJob();
                        // Defers the save onto the IO scheduler so the write stays off the main
                        // thread; the boolean result is ignored.
                        Observable.defer(() -> Observable.just(cacheCustomer(data)))
                                .subscribeOn(Schedulers.io())
                                .subscribe(aBoolean -> {

                                });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] header, Throwable throwable, JSONObject jsonObject) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + jsonObject);
                    // Dismissing only while the activity is active avoids touching a dialog whose
                    // window is gone.
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] header, String responseBody, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + responseBody);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                    }
                }
            });
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns true only when saveCustomer completes without throwing; any exception is swallowed
     * and reported as false.
     */
    boolean cacheCustomer(CustomerData data) {
        boolean status = false;
        try {
            CustomerData.saveCustomer(data);
            status = true;
        } catch (Exception ex) {
        }
        return status;
    }

    // Reloads the customer data
    @Override
    public void refresh() {
        // Re-fetches with the id chosen in onCreateView, so an edit made elsewhere is reloaded
        // from the server.
        getCustomerData(customerId);
    }

    @Override
    public void onEdit(List<CustomFieldData> customFieldDataList) {
        // Updates the in-memory customer and caches it through CustomFieldData.cacheField before
        // starting UploadQueuedDataServices, then redraws the rows from the new list.
        customerData.setCustomFields(customFieldDataList);
        CustomFieldData.cacheField(customerData);
        UploadQueuedDataServices.startService(getActivity());
        updateCustomFields();

    }
}
