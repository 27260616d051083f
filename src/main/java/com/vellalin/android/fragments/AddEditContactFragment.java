/*
 * Lets the user create a new contact or edit an existing one, then posts the form to the server.
 * The factory methods set the mode: a CustomerData passed in the arguments bundle makes
 * onCreateView switch to edit mode and prefill the fields, while a missing one leaves the form
 * blank. The chosen contact type, held in customerType, decides which fields show and which name
 * is sent. Saving checks the form and posts it. When the site-address switch is on and the server
 * replies with a plain-text id, a second post creates a site address from the same fields. On
 * success the RefreshContacts listener, if set, is called and the screen closes.
 */
package com.vellalin.android.fragments;

import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.crashlytics.android.Crashlytics;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.listeners.RefreshContacts;
import com.vellalin.android.models.ContactData;
import com.vellalin.android.models.CustomerData;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.android.utils.RestClientUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEditContactFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read from AppPreference in initViews. When set, the type picker offers Contractor and the
     * default type is Contractor instead of Commercial customer.
     */
    private boolean hasContractModule;
    /**
     * Set in onCreateView from whether a CustomerData came in the arguments. It picks the title
     * and whether the save goes to the edit path or the add path.
     */
    private boolean isEditMode = false;
    /**
     * Contact type code sent to the server: the code of the type shown (ContactData's codes), and
     * 2 means residential.
     */
    private int customerType = 3;
    private TextView txtTitle, txtContactType;
    private RelativeLayout layoutMainHeader, btnBack, btnSave;
    private LinearLayout layoutContactType, layoutInputCompany, layoutInputDivision;
    private View dividerContactType;
    private EditText inputCompany, inputDivision, inputFirstName, inputLastName, inputPhone,
            inputMobile, inputEmail, inputAddress1, inputAddress2, inputCity, inputSateCountry, inputPostZip;
    private SwitchCompat switchMakeSiteAddress;

    /**
     * The contact being edited, or null in add mode. Its id is appended to the edit path.
     */
    private CustomerData customerData;
    /**
     * Shared by the save request and the chained site-address request, so the callbacks of either
     * one can dismiss it.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Called after a successful save. It may be null, so each call site checks it first.
     */
    private RefreshContacts refreshContacts;

    /**
     * Add mode: the arguments bundle is empty, so onCreateView finds no customer_data and
     * isEditMode stays false.
     */
    public static AddEditContactFragment newInstance(RefreshContacts refreshContacts) {
        Bundle args = new Bundle();

        AddEditContactFragment fragment = new AddEditContactFragment();
        // The listener is held in a field rather than in the bundle, so it lives only as long as
        // this instance.
        fragment.setRefreshContacts(refreshContacts);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Edit mode: the contact is stored under customer_data, which is the key onCreateView reads
     * back.
     */
    public static AddEditContactFragment newInstance(CustomerData customerData, RefreshContacts refreshContacts) {
        Bundle args = new Bundle();
        args.putSerializable("customer_data", customerData);

        AddEditContactFragment fragment = new AddEditContactFragment();
        fragment.setRefreshContacts(refreshContacts);
        fragment.setArguments(args);
        return fragment;
    }

    public void setRefreshContacts(RefreshContacts refreshContacts) {
        this.refreshContacts = refreshContacts;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_new_contact, null);
        // A null result here means add mode. getArguments() must not be null, and both factory
        // methods set a bundle.
        customerData = (CustomerData) getArguments().getSerializable("customer_data");
        isEditMode = customerData != null;
        initViews(view);
        // Runs after initViews, so the views exist and the stored contact's type replaces the
        // default type set there.
        if (isEditMode) updateUIs();

        return view;
    }

    private void initViews(View view) {
        txtTitle = view.findViewById(R.id.txtTitle);
        layoutMainHeader = view.findViewById(R.id.layoutMainHeader);
        layoutContactType = view.findViewById(R.id.layoutContactType);
        layoutInputCompany = view.findViewById(R.id.layoutInputCompany);
        layoutInputDivision = view.findViewById(R.id.layoutInputDivision);
        btnBack = view.findViewById(R.id.btnBack);
        btnSave = view.findViewById(R.id.btnSave);
        txtContactType = view.findViewById(R.id.txtContactType);
        dividerContactType = view.findViewById(R.id.dividerContactType);
        inputCompany = view.findViewById(R.id.inputCompany);
        inputDivision = view.findViewById(R.id.inputDivision);
        inputFirstName = view.findViewById(R.id.inputFirstName);
        inputLastName = view.findViewById(R.id.inputLastName);
        inputPhone = view.findViewById(R.id.inputPhone);
        inputMobile = view.findViewById(R.id.inputMobile);
        inputEmail = view.findViewById(R.id.inputEmail);
        inputAddress1 = view.findViewById(R.id.inputAddress1);
        inputAddress2 = view.findViewById(R.id.inputAddress2);
        inputCity = view.findViewById(R.id.inputCity);
        inputSateCountry = view.findViewById(R.id.inputSateCountry);
        inputPostZip = view.findViewById(R.id.inputPostZip);
        switchMakeSiteAddress = view.findViewById(R.id.switch_make_site_address);

        txtContactType.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        // The default type follows the module setting. With it, the type is Contractor (code 3,
        // the field's initial value). Without it, the type is Commercial customer (code 1).
        hasContractModule = AppPreference.getContractModule(getActivity()).equalsIgnoreCase("yes");
        if (hasContractModule) {
            txtContactType.setText("Contractor");
        } else {
            txtContactType.setText("Commercial customer");
            customerType = 1;
        }
        txtTitle.setText(isEditMode ? R.string.fragment_edit_contact_title : R.string.fragment_new_contact_title);
        // Phone and mobile are formatted while the user types, and the formatted text is what gets
        // posted.
        inputPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        inputMobile.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        applyTheme();
    }

    private void applyTheme() {
        // Tints the icons inside the back and save buttons. This relies on each button's first
        // child being an ImageView.
        applyThemeColorFiltersOnImage((ImageView) btnBack.getChildAt(0), (ImageView) btnSave.getChildAt(0));
        CompanyThemeHelper.getInstance().setSwitchTheme(switchMakeSiteAddress);
    }

    /**
     * Fills every field from the stored contact, then applies its type through onContactTypeSelect
     * so the company and division rows show or hide to match.
     */
    private void updateUIs() {
        txtContactType.setText(ContactData.getContactTypeName(customerData.getContactType()));
        inputCompany.setText(customerData.getName());
        inputDivision.setText(customerData.getDivision());
        inputFirstName.setText(customerData.getFirstName());
        inputLastName.setText(customerData.getLastName());
        inputPhone.setText(customerData.getPhoneStr());
        inputMobile.setText(customerData.getMobileStr());
        inputEmail.setText(customerData.getEmailStr());
        inputAddress1.setText(customerData.getAddressLine());
        inputAddress2.setText(customerData.getAddressLine2());
        inputCity.setText(customerData.getCity());
        inputSateCountry.setText(customerData.getState());
        inputPostZip.setText(customerData.getPostCode());
        onContactTypeSelect(ContactData.getContactTypeName(customerData.getContactType()), customerData.getContactType());
    }

    @Override
    public void onClick(View view) {
        // Handles clicks from the three views registered in initViews.
        switch (view.getId()) {
            case R.id.btnBack:
                goBack();
                break;
            case R.id.btnSave:
                addEditContact();
                break;
            case R.id.txtContactType:
                selectContract();
                break;
        }
    }

    /**
     * Shows a list dialog of contact types. The list offered depends on hasContractModule.
     */
    private void selectContract() {
        String[] contactTypes;
        if (hasContractModule) {
            // Order matters: the type code is the index plus one (Supplier is always 4), so moving
            // an entry changes the code sent for it.
            contactTypes = new String[]{"Commercial customer", "Residential customer", "Contractor", "Supplier"};
        } else {
            contactTypes = new String[]{"Commercial customer", "Residential customer", "Supplier"};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Example without the module: tapping Residential customer at index 1 gives code 2.
        // Supplier sits at index 2, which would give 3 by index, but it is forced to 4.
        builder.setItems(contactTypes, (dialog, selectedPos) -> onContactTypeSelect(contactTypes[selectedPos],
                contactTypes[selectedPos].equals("Supplier") ? 4 : selectedPos + 1));
        builder.show();
    }

    /**
     * Shows the type name and records its code. Despite its name, pos is a type code, not a
     * position in the list.
     */
    private void onContactTypeSelect(String contactTypeName, int pos) {
        txtContactType.setText(contactTypeName);
        customerType = pos;
        // type 2 is a residential customer: no company or division fields
        if (customerType == 2) {
            layoutInputDivision.setVisibility(View.GONE);
            layoutInputCompany.setVisibility(View.GONE);
        } else {
            layoutInputDivision.setVisibility(View.VISIBLE);
            layoutInputCompany.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the request body from the form and posts it to the add or edit path. If validation
     * fails, an alert is shown and nothing is sent.
     */
    private void addEditContact() {
        try {
            JSONObject params = new JSONObject();
            String name;
            // A residential contact takes its name from the first and last names, so Ann and Lee
            // give "Ann Lee". With both empty the name is a single space, which the trim check
            // below rejects.
            if (customerType == 2) {
                name = inputFirstName.getText().toString() + " " + inputLastName.getText().toString();
            } else {
                name = inputCompany.getText().toString();
                // division_branch is sent only for non-residential types, and only when it is
                // filled.
                if (!inputDivision.getText().toString().isEmpty()) {
                    params.put("division_branch", inputDivision.getText().toString());
                }
            }
            if (name.trim().isEmpty()) {
                showAlertDialog("Please enter customer name");
                return;
            }

            if (switchMakeSiteAddress.isChecked() && inputAddress1.getText().toString().trim().isEmpty()) {
                showAlertDialog(R.string.alert_enter_street);
                return;
            }

            params.put("contact_type", customerType);
            // is_company is derived from the type: it is false only for residential (2).
            params.put("is_company", customerType != 2);
            params.put("name", name);
            params.put("address_line", inputAddress1.getText().toString());
            params.put("address_line_2", inputAddress2.getText().toString());
            params.put("city", inputCity.getText().toString());
            params.put("state", inputSateCountry.getText().toString());
            params.put("postal_code", inputPostZip.getText().toString());
            params.put("phone_number", inputPhone.getText().toString());
            params.put("customer_first_name", inputFirstName.getText().toString());
            params.put("customer_last_name", inputLastName.getText().toString());
            params.put("mobile_number", inputMobile.getText().toString());
            // An empty email is sent as " - " rather than as an empty string.
            params.put("email", inputEmail.getText().toString().isEmpty() ? " - " : inputEmail.getText().toString());

            // The dialog stays up until one of the callbacks below dismisses it.
            progressDialog = showProgressDialog(progressDialog, getStringRes(R.string.please_wait));
            progressDialog.show();

            // In edit mode the post goes to the edit path with the contact id appended, for
            // example .../42 for id 42. In add mode it goes to the add path.
            String url = isEditMode ?
                    getString(R.string.PATH_POST_EDIT_CUSTOMER) + "/" + customerData.getId() : getString(R.string.PATH_POST_ADD_NEW_CUSTOMER);
            // The success path that receives a JSON object closes the screen without creating a
            // site address.
            RestClientUtils.post(getActivity(), url, params, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e(getClass().getName(), "addNewCustomer() response:" + response.toString());
                    // Callbacks arrive after the request ends, so isActivityActive guards the UI
                    // work in case the screen has gone.
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                        if (refreshContacts != null) refreshContacts.refresh();
                        goBack();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "addNewCustomer() Failed, code:" + statusCode + ", response:" + errorResponse);
                    throwable.printStackTrace();
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                    }
                    // A 200 that reaches this callback still counts as saved, so the screen
                    // closes.
                    if (statusCode == 200) {
                        if (isActivityActive()) {
                            goBack();
                        }
                    } else {
                        showAlertDialog(R.string.error_bad_thing);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    Log.e(getClass().getName(), "addNewCustomer() Failed2, code:" + statusCode + ", response:" + response);
                    throwable.printStackTrace();
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                    }
                    // a plain-text 200 response carries the new contact id
                    if (statusCode == 200) {
                        if (isActivityActive()) {
                            if (switchMakeSiteAddress.isChecked()) {
                                // Quotes are stripped, so a quoted reply such as "abc" becomes the
                                // bare id abc, which is sent as customer_guid.
                                addSiteAddress(response.replace("\"", ""));
                            } else {
                                dismissProgressDialog(progressDialog);
                                if (refreshContacts != null) refreshContacts.refresh();
                                goBack();
                            }
                        }
                    } else {
                        showAlertDialog(R.string.error_bad_thing);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
            showAlertDialog(R.string.error_bad_thing);
        }
    }

    /**
     * Posts a site address for the contact with the given id, reusing the form's address and
     * contact fields. Street and customer_guid are always sent. Every other field is added only
     * when it is not blank after trimming.
     */
    private void addSiteAddress(String contactId) {
        JSONObject siteObj = new JSONObject();
        try {
            siteObj.put("street", inputAddress1.getText().toString().trim());
            siteObj.put("customer_guid", contactId);
            if (!inputAddress2.getText().toString().trim().isEmpty()) {
                siteObj.put("street_2", inputAddress2.getText().toString().trim());
            }
            if (!inputCity.getText().toString().trim().isEmpty()) {
                siteObj.put("city", inputCity.getText().toString().trim());
            }
            if (!inputSateCountry.getText().toString().trim().isEmpty()) {
                siteObj.put("state", inputSateCountry.getText().toString().trim());
            }
            if (!inputPostZip.getText().toString().trim().isEmpty()) {
                siteObj.put("post_code", inputPostZip.getText().toString().trim());
            }

            if (!inputFirstName.getText().toString().trim().isEmpty()) {
                siteObj.put("contact_firstName", inputFirstName.getText().toString().trim());
            }
            if (!inputLastName.getText().toString().trim().isEmpty()) {
                siteObj.put("contact_lastName", inputLastName.getText().toString().trim());
            }

            if (!inputPhone.getText().toString().trim().isEmpty()) {
                siteObj.put("phone", inputPhone.getText().toString().trim());
            }
            if (!inputEmail.getText().toString().trim().isEmpty()) {
                siteObj.put("email", inputEmail.getText().toString().trim());
            }
            if (!inputMobile.getText().toString().trim().isEmpty()) {
                siteObj.put("mobile", inputMobile.getText().toString().trim());
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // The contact is already saved at this point. This request only decides whether the screen
        // closes after a refresh or shows an alert.
        RestClientUtils.post(getActivity(), getStringRes(R.string.PATH_ADD_CONTACT_ADDRESS), siteObj, true, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e(getClass().getName(), "addNewCustomer() response:" + response.toString());
                if (isActivityActive()) {
                    dismissProgressDialog(progressDialog);
                    if (refreshContacts != null) refreshContacts.refresh();
                    goBack();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e(getClass().getName(), "addNewCustomer() Failed, code:" + statusCode + ", response:" + errorResponse);
                throwable.printStackTrace();
                // The dialog is dismissed even if the activity is gone, while the navigation below
                // stays guarded.
                dismissProgressDialog(progressDialog);
                if (statusCode == 200) {
                    if (isActivityActive()) {
                        if (refreshContacts != null) refreshContacts.refresh();
                        goBack();
                    }
                } else {
                    showAlertDialog(R.string.error_bad_thing);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Log.e(getClass().getName(), "addNewCustomer() Failed2, code:" + statusCode + ", response:" + response);
                throwable.printStackTrace();
                dismissProgressDialog(progressDialog);
                if (statusCode == 200) {
                    if (isActivityActive()) {
                        if (refreshContacts != null) refreshContacts.refresh();
                        goBack();
                    }
                } else {
                    showAlertDialog(R.string.error_bad_thing);
                }
            }
        });
    }
}
