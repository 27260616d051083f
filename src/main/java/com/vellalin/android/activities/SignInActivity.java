/*
 * Signs the user in from the user-name and password form, or skips the form when a token is
 * already held. signIn() checks the fields, posts them to the sign-in path, and on success stores
 * the response's values with storeSignIn() before opening MainActivity. Each failure path closes
 * the progress dialog and shows an error dialog. These include a request that could not be
 * started, an error response, and a success body missing required keys.
 */
package com.vellalin.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.models.UserData;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.android.utils.RestClientUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * The launcher: signs the user in against the server, keeps what the app reads later, and opens
 * the main screen. A user who is signed in already goes straight there.
 */
public class SignInActivity extends BaseActivity {

    private EditText edtUserName;
    private EditText edtPassword;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty token means an earlier sign-in, so the form is never shown.
        if (!TextUtils.isEmpty(WorkforceApp.getInstance().getToken())) {
            openMainScreen();
            return;
        }
        setContentView(R.layout.activity_sign_in);
        edtUserName = findViewById(R.id.edtUserName);
        edtPassword = findViewById(R.id.edtPassword);
        Button btnSignIn = findViewById(R.id.btnSignIn);
        CompanyThemeHelper.getInstance().applyLogo((ImageView) findViewById(R.id.imgLogo));
        btnSignIn.setOnClickListener(v -> signIn());
    }

    private void signIn() {
        // Only the user name is trimmed; spaces in the password are sent as typed.
        String userName = edtUserName.getText().toString().trim();
        String password = edtPassword.getText().toString();
        // Fields are checked in order and the first empty one gets the error and focus, so only
        // one error shows at a time.
        if (TextUtils.isEmpty(userName)) {
            edtUserName.setError(getString(R.string.error_enter_user_name));
            edtUserName.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            edtPassword.setError(getString(R.string.error_enter_password));
            edtPassword.requestFocus();
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("username", userName);
            body.put("password", password);
        } catch (JSONException e) {
            throwException(e);
            return;
        }
        progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));
        RequestHandle handle = RestClientUtils.post(this, getString(R.string.PATH_SIGN_IN), body, false, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                dismissProgressDialog(progressDialog);
                try {
                    // A missing "access_token" or "user" makes storeSignIn throw, so the main
                    // screen doesn't open and the generic error is shown instead.
                    storeSignIn(response);
                    openMainScreen();
                } catch (JSONException e) {
                    throwException(e);
                    showError(getString(R.string.error_bad_thing));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e(getClass().getName(), "sign in failed, code:" + statusCode + ", response:" + errorResponse);
                dismissProgressDialog(progressDialog);
                String message = errorResponse == null ? "" : errorResponse.optString("error_description");
                showError(TextUtils.isEmpty(message) ? getString(R.string.error_bad_thing) : message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(getClass().getName(), "sign in failed, code:" + statusCode + ", response:" + responseString);
                dismissProgressDialog(progressDialog);
                showError(getString(R.string.error_bad_thing));
            }
        });
        // When post returns no handle, the progress dialog is closed and the no-internet message
        // is shown.
        if (handle == null) {
            dismissProgressDialog(progressDialog);
            showError(getString(R.string.error_no_internet));
        }
    }

    /**
     * Keeps the token, the user, the permissions and the money and terms defaults where the rest
     * of the app reads them, and applies the company's colour and logo.
     */
    private void storeSignIn(JSONObject response) throws JSONException {
        // Only "access_token" and "user" are required, through getString and getJSONObject.
        // "token_type" and "default_currency" become "" when missing, and the remaining keys are
        // stored only when present.
        AppPreference.setAccessToken(this, response.getString("access_token"));
        AppPreference.setAccessTokenType(this, response.optString("token_type"));
        AppPreference.setUserInfo(this, response.getJSONObject("user").toString());
        if (response.has("permissions")) {
            AppPreference.setPermissionsSettings(this, response.getJSONObject("permissions").toString());
        }
        AppPreference.setDefaultCurrency(this, response.optString("default_currency"));
        if (response.has("default_tax_rate")) {
            AppPreference.setDefaultTaxRate(this, response.getJSONObject("default_tax_rate").toString());
        }
        if (response.has("default_payment_terms")) {
            AppPreference.setDefaultPaymentTerms(this, response.getString("default_payment_terms"));
        }
        if (response.has("default_quote_terms")) {
            AppPreference.setDefaultQuoteTerms(this, response.getString("default_quote_terms"));
        }
        // The user is read here, after the stored values above, to get the company colour and logo
        // for the theme.
        UserData user = WorkforceApp.getInstance().getUser(true);
        CompanyThemeHelper.instance(user.getCompanyColorValue(), user.getCompanyLogo());
    }

    private void openMainScreen() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes sign-in from the back stack, so Back from the main screen doesn't
        // return here.
        finish();
    }

    private void showError(String message) {
        // The response can arrive after the screen has stopped, and in that case the message is
        // dropped rather than shown in a dialog.
        if (isActivityStopped()) {
            return;
        }
        new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(R.string.btn_label_ok, null)
                .show();
    }
}
