/*
 * A form for adding an address to a contact, which posts the entered values as JSON to the server.
 * newInstance stores the ContactData in the arguments, and onCreateView reads it back before the
 * views are bound in onViewCreated. Tapping add checks the street, builds the JSON from the
 * trimmed inputs, shows a progress dialog and posts. A success, or a failure callback that still
 * reports status 200, notifies the RefreshDataList listener and navigates back. The listener must
 * be set through setRefreshDataList before a post completes, because those callbacks call it
 * directly.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.listeners.RefreshDataList;
import com.vellalin.android.models.ContactData;
import com.vellalin.android.utils.RestClientUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactAddAddressFragment extends BaseFragment implements View.OnClickListener{

    private RelativeLayout layoutMainHeader;
    private RelativeLayout btnBack;
    private RelativeLayout btnAdd;
    private TextView txtTitle;
    private EditText inputLocationName;
    private EditText inputAddress1;
    private EditText inputAddress2;
    private EditText inputCity;
    private EditText inputSateCountry;
    private EditText inputPostZip;
    private EditText inputFirstName;
    private EditText inputLastName;
    private EditText inputPhone;
    private EditText inputMobile;
    private EditText inputEmail;
    /**
     * Comes from the fragment arguments; its id is sent as "customer_guid", linking the new
     * address to this contact.
     */
    private ContactData contactData;
    private RefreshDataList refreshDataList;


    /**
     * Packs the contact into the arguments bundle under "contact_data", the same key onCreateView
     * reads, so ContactData has to be Serializable.
     */
    public static ContactAddAddressFragment newInstance(ContactData contactData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("contact_data", contactData);

        ContactAddAddressFragment fragment = new ContactAddAddressFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The callbacks in addAddress call this listener without checking it, so it has to be set
     * before the add button is used.
     */
    public void setRefreshDataList(RefreshDataList refreshDataList) {
        this.refreshDataList = refreshDataList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the contact here, before initView runs, so contactData is set by the time
        // addAddress reads its id.
        contactData = (ContactData) getArguments().getSerializable("contact_data");
        return inflater.inflate(R.layout.fragment_contact_add_address, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }


    /**
     * Binds every input and both header buttons, then applies the theme; all later methods depend
     * on these fields being set.
     */
    public void initView(View view) {
        layoutMainHeader = view.findViewById(R.id.layoutMainHeader);
        btnBack = view.findViewById(R.id.btnBack);
        txtTitle = view.findViewById(R.id.txtTitle);
        btnAdd = view.findViewById(R.id.btnAdd);

        inputLocationName = view.findViewById(R.id.inputLocationName);
        inputAddress1 = view.findViewById(R.id.inputAddress1);
        inputAddress2 = view.findViewById(R.id.inputAddress2);
        inputCity = view.findViewById(R.id.inputCity);
        inputSateCountry = view.findViewById(R.id.inputSateCountry);
        inputPostZip = view.findViewById(R.id.inputPostZip);
        inputFirstName = view.findViewById(R.id.inputFirstName);
        inputLastName = view.findViewById(R.id.inputLastName);
        inputMobile = view.findViewById(R.id.inputMobile);
        inputPhone = view.findViewById(R.id.inputPhone);
        inputEmail = view.findViewById(R.id.inputEmail);
        // The formatting watchers rewrite the phone and mobile text as the user types, so the
        // posted values carry that formatting rather than bare digits.
        inputPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        inputMobile.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        btnBack.setOnClickListener(this);
        btnAdd.setOnClickListener(this);

        applyTheme();


    }

    private void applyTheme(){
        // Relies on the first child of btnBack being an ImageView and the first child of btnAdd
        // being a TextView; a different layout order would throw ClassCastException here.
        ImageView img=(ImageView)btnBack.getChildAt(0);
        TextView txt=(TextView)btnAdd.getChildAt(0);

        applyThemeColorFiltersOnImage(img);
        applyThemeOnTextColors(txt);
    }

    /**
     * Kept as a field so showProgressDialog can receive the previous instance and the response
     * callbacks can dismiss the same dialog.
     */
    private CustomProgressDialog progressDialog;
    private void addAddress() {
        // Street is the only required field; an empty or whitespace-only entry shows an alert and
        // no request is sent.
        if(inputAddress1.getText().toString().trim().isEmpty()){
            showAlertDialog(R.string.alert_enter_street);
            return;
        }

        // Every value is trimmed, and each optional key is added only when its trimmed text is
        // non-empty. For example, a city of "  " leaves out "city", while a street of " 12 Main St
        // " is sent as "12 Main St".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("street", inputAddress1.getText().toString().trim());
            jsonObject.put("customer_guid", contactData.getId());
            if(!inputLocationName.getText().toString().trim().isEmpty()){
                jsonObject.put("name", inputLocationName.getText().toString().trim());
            }
            if(!inputAddress2.getText().toString().trim().isEmpty()){
                jsonObject.put("street_2", inputAddress2.getText().toString().trim());
            }
            if(!inputCity.getText().toString().trim().isEmpty()){
                jsonObject.put("city", inputCity.getText().toString().trim());
            }
            if(!inputSateCountry.getText().toString().trim().isEmpty()){
                jsonObject.put("state", inputSateCountry.getText().toString().trim());
            }
            if(!inputPostZip.getText().toString().trim().isEmpty()){
                jsonObject.put("post_code", inputPostZip.getText().toString().trim());
            }

            if(!inputFirstName.getText().toString().trim().isEmpty()){
                jsonObject.put("contact_firstName", inputFirstName.getText().toString().trim());
            }
            if(!inputLastName.getText().toString().trim().isEmpty()){
                jsonObject.put("contact_lastName", inputLastName.getText().toString().trim());
            }
            if(!inputPhone.getText().toString().trim().isEmpty()){
                jsonObject.put("phone", inputPhone.getText().toString().trim());
            }
            if(!inputEmail.getText().toString().trim().isEmpty()){
                jsonObject.put("email", inputEmail.getText().toString().trim());
            }
            if(!inputMobile.getText().toString().trim().isEmpty()){
                jsonObject.put("mobile", inputMobile.getText().toString().trim());
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        progressDialog = showProgressDialog(progressDialog, getStringRes(R.string.please_wait));
        progressDialog.show();
        // The endpoint path comes from a string resource, and the JSON object is the request body.
        RestClientUtils.post(getActivity(), getStringRes(R.string.PATH_ADD_CONTACT_ADDRESS), jsonObject, true, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e(getClass().getName(), "addNewCustomer() response:" + response.toString());
                // Returns early if the host activity is no longer active, so neither the dialog
                // nor navigation is touched.
                if (!isActivityActive()) {
                    return;
                }
                dismissProgressDialog(progressDialog);
                refreshDataList.refreshDataList();
                goBack();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e(getClass().getName(), "addNewCustomer() Failed, code:" + statusCode + ", response:" + errorResponse);
                throwable.printStackTrace();
                dismissProgressDialog(progressDialog);
                // A failure callback that still carries status 200 is handled like a success: the
                // list is refreshed and the screen closes. Any other code shows a generic error
                // and keeps the form open for another try.
                if (statusCode == 200) {
                    if (!isActivityActive()) {
                        return;
                    }
                    refreshDataList.refreshDataList();
                    goBack();
                } else {
                    showAlertDialog(R.string.error_bad_thing);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(getClass().getName(), "addNewCustomer() Failed2, code:" + statusCode + ", response:" + responseString);
                throwable.printStackTrace();
                dismissProgressDialog(progressDialog);
                // Same handling as the JSONObject failure variant, for responses delivered as a
                // plain string.
                if (statusCode == 200) {
                    if (!isActivityActive()) {
                        return;
                    }
                    refreshDataList.refreshDataList();
                    goBack();
                } else {
                    showAlertDialog(R.string.error_bad_thing);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Back leaves without saving, and add runs the validation and post; the last case needs no
        // break because nothing follows it.
        switch (v.getId()) {
            case R.id.btnAdd: {
                addAddress();
            }break;
            case R.id.btnBack:{
                goBack();
            }
        }
    }

}
