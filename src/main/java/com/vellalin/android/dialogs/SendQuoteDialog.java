/*
 * Shows a dialog for one quote with its name, creation date, the customer's first email and how
 * many days the quote stays valid, and lets the user send it, convert it, or send and then convert
 * it. showDialog hands in the quote and the listener before the fragment is shown, because
 * onViewCreated reads the quote to fill the views. Pressing Send either posts the recipient list
 * to the send endpoint or posts to the convert endpoint. For convert-and-send, conversion starts
 * only after the send reply arrives with a 2xx status. A progress dialog covers each request, and
 * the listener is told of each step that succeeds.
 */
package com.vellalin.android.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.listeners.ConvertOrSendQuoteListener;
import com.vellalin.android.listeners.RefreshDataList;
import com.vellalin.android.models.QuoteData;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.android.utils.RestClientUtils;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SendQuoteDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView txtQuoteName, txtQuoteDate, txtDefaultEmail;
    private RelativeLayout btnCancel, btnSend;
    private AppCompatRadioButton radioSend, radioConvert, radioConvertAndSend;
    private TextView txtPaymentTerms;
    protected EditText inputEmail;
    private RefreshDataList refreshDataList;
    private CustomProgressDialog progressDialog;
    /**
     * True only while the customer's default address is selected as a recipient. It starts true
     * when that address is valid, and each tap on the address flips it.
     */
    private boolean isEmailEnabled = false;
    /**
     * Parses the quote's stored add time. dateFormat then re-formats the parsed value for display.
     */
    private SimpleDateFormat utcDateFormat = new SimpleDateFormat(GlobalConstant.UTC_DATE_TIME_FORMAT);
    private SimpleDateFormat dateFormat = new SimpleDateFormat(GlobalConstant.JOBS_CUSTOM_FIELD_DATE_FORMAT);
    private QuoteData quoteData;
    private ConvertOrSendQuoteListener convertOrSendQuoteListener;

    public SendQuoteDialog() {
    }

    /**
     * Fields are set before show() so they already hold values when the view lifecycle calls
     * updateViews.
     */
    public static void showDialog(FragmentManager fragmentManager,
                                  QuoteData quoteData,
                                  RefreshDataList refreshDataList,
                                  ConvertOrSendQuoteListener convertOrSendQuoteListener) {

        SendQuoteDialog fragment = new SendQuoteDialog();
        fragment.setQuoteData(quoteData);
        fragment.setRefreshDataList(refreshDataList);
        fragment.setConvertOrSendQuoteListener(convertOrSendQuoteListener);
        fragment.show(fragmentManager, "send_quote_dialog");

    }

    public void setRefreshDataList(RefreshDataList refreshDataList) {
        this.refreshDataList = refreshDataList;
    }

    public void setQuoteData(QuoteData quote) {
        this.quoteData = quote;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. The dialog window supplies the layout parameters.
        View view = inflater.inflate(R.layout.dialog_send_quote, null);
        init(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after init so every view reference is bound before the quote data is written into
        // them.
        updateViews();
    }

    private void init(View view) {
        txtQuoteName = (TextView) view.findViewById(R.id.txtQuoteName);
        // The date is shown in the view with the txtQuoteID id.
        txtQuoteDate = (TextView) view.findViewById(R.id.txtQuoteID);
        txtDefaultEmail = (TextView) view.findViewById(R.id.txtDefaultEmail);
        btnCancel = (RelativeLayout) view.findViewById(R.id.btnCancel);
        btnSend = (RelativeLayout) view.findViewById(R.id.btnSend);
        radioSend = (AppCompatRadioButton) view.findViewById(R.id.radioSend);
        radioConvert = (AppCompatRadioButton) view.findViewById(R.id.radioConvert);
        radioConvertAndSend = (AppCompatRadioButton) view.findViewById(R.id.radioConvertAndSend);
        txtPaymentTerms = (TextView) view.findViewById(R.id.txtPaymentTerms);
        inputEmail = (EditText) view.findViewById(R.id.inputEmail);

        btnCancel.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        txtDefaultEmail.setOnClickListener(this);

        applyTheme();
    }

    private void applyTheme() {
        CompanyThemeHelper.getInstance().applyOnTextColor(txtDefaultEmail);

        // The Send button gets a state drawable in the company primary color, built on top of the
        // gray rounded drawable.
        btnSend.setBackground(CompanyThemeHelper.getInstance().
                createPrimaryColorStateDrawable(getActivity(),
                        ContextCompat.getDrawable(getActivity(),
                                R.drawable.btn_gray_round_h)));

        CompanyThemeHelper.getInstance().changeEditTextCursorColor(inputEmail);
    }

    private void updateViews() {
        txtQuoteName.setText(quoteData.getName());

        // If the add time is missing or in another format, the date view keeps its layout text and
        // the error is only logged.
        try {
            txtQuoteDate.setText(dateFormat.format(utcDateFormat.parse(quoteData.getAddTime())));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (Patterns.EMAIL_ADDRESS.matcher(quoteData.getCustomer().getEmail().get(0)).matches()) {
                txtDefaultEmail.setText(quoteData.getCustomer().getEmail().get(0));
                isEmailEnabled = true;
            }
        } catch (Exception e) {
        }

        // The preference value fills the placeholder, so 30 gives "QUOTE VALID: 30 DAYS".
        txtPaymentTerms.setText(String.format("QUOTE VALID: %s DAYS", AppPreference.getDefaultQuoteTerms(getActivity())));

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnCancel) {
            goBack();
        } else if (view.getId() == R.id.btnSend) {
            // Any other state, including no option checked, goes straight to conversion without
            // sending.
            if (radioSend.isChecked() || radioConvertAndSend.isChecked()) {
                sendQuote();
            } else {
                convertQuote();
            }
        } else if (view.getId() == R.id.txtDefaultEmail) {
            // Turning the address off greys it, and turning it on applies the theme color. The
            // address can be turned on even when it is empty, and sendQuote then stops with the
            // invalid-email toast.
            txtDefaultEmail.setTextColor(isEmailEnabled ?
                    getColorRes(R.color.gray_color3) :
                    CompanyThemeHelper.getInstance().getColor());

            isEmailEnabled = !isEmailEnabled;
        }
    }

    private void sendQuote() {
        // When the default address is enabled it must hold a valid email. Otherwise the
        // request is not sent.
        if (isEmailEnabled && (TextUtils.isEmpty(txtDefaultEmail.getText().toString().trim()) ||
                !(Patterns.EMAIL_ADDRESS.matcher(txtDefaultEmail.getText().toString().trim()).matches()))) {
            showToast(getStringRes(R.string.error_invalid_email), Toast.LENGTH_SHORT);
            return;
        }

        // With the default address off, the typed address is the only possible recipient, so it
        // must not be blank. The typed address is not checked against the email pattern.
        if (!isEmailEnabled &&
                TextUtils.isEmpty(inputEmail.getText().toString().trim())) {
            showToast(getStringRes(R.string.error_enter_atleast_one_email), Toast.LENGTH_SHORT);
            return;
        }

        List<String> stringList = new ArrayList<>();

        if (!TextUtils.isEmpty(txtDefaultEmail.getText().toString().trim()) && isEmailEnabled) {
            stringList.add(txtDefaultEmail.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(inputEmail.getText().toString().trim())) {
            stringList.add(inputEmail.getText().toString().trim());
        }

        // The returned dialog is kept in the field so the callbacks and the catch block can
        // dismiss the same instance.
        progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("guid", quoteData.getId());
            jsonObject.put("emails", TextUtils.join(";", stringList));

            RestClientUtils.post(getActivity(),
                    getString(R.string.PATH_SEND_QUOTE),
                    jsonObject,
                    true,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Log.i(getClass().getName(), "Send Quote Response:" + response.toString());
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                            // UI work is skipped when the activity is no longer active, so no
                            // alert is shown on a finished screen.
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
                                // A reply in this callback with a 2xx status is treated as a
                                // successful send. Any other status shows an error alert and
                                // stops.
                                if (statusCode < 200 || statusCode >= 300) {
                                    showErrorAlert(getActivity(), statusCode);
                                    return;
                                }
                                convertOrSendQuoteListener.sendQuote();
                                showToast("Quote sent successfully", Toast.LENGTH_SHORT);

                                // Conversion is chained here, so convert-and-send converts only
                                // after the send succeeded. convertQuote opens its own progress
                                // dialog and closes the dialog when it finishes.
                                if(radioConvertAndSend.isChecked()){
                                    convertQuote();
                                }else {
                                    goBack();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // The progress dialog is dismissed when building the body or starting the request
            // throws, so the user is not left behind a spinner.
            e.printStackTrace();
            dismissProgressDialog(progressDialog);
        }
    }

    /**
     * Posts with no body. The quote id is appended directly to the convert path string.
     */
    private void convertQuote() {
        progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));

        try {
            RestClientUtils.post(getActivity(),
                    getString(R.string.PATH_CONVERT_QUOTE) + quoteData.getId(),
                    null,
                    true,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Log.i(getClass().getName(), "Convert Quote Response:" + response.toString());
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
                                // As in the send reply, a 2xx status here means success. The
                                // listener is told, and then the dialog closes.
                                if (statusCode < 200 || statusCode >= 300) {
                                    showErrorAlert(getActivity(), statusCode);
                                    return;
                                }
                                showToast("Converted successfully", Toast.LENGTH_SHORT);
                                convertOrSendQuoteListener.convertQuote();
                                goBack();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog(progressDialog);
        }
    }

    public void setConvertOrSendQuoteListener(ConvertOrSendQuoteListener convertOrSendQuoteListener) {
        this.convertOrSendQuoteListener = convertOrSendQuoteListener;
    }
}
