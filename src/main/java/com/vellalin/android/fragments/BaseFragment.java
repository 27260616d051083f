/*
 * Shared base for the app's fragments. It gates UI feedback (toasts, alert dialogs, progress
 * dialogs) on the fragment being attached and on a BaseActivity host not being stopped. It also
 * wraps dial and SMS intents, a runtime permission request, the stored profile permission map,
 * date formatting, and a contract-module fetch. Theming is handed to the CompanyThemeHelper
 * singleton. displayWidth is filled in onCreate, while haveWritePermission only changes when the
 * checkForPermissions callback fires.
 */
package com.vellalin.android.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.TextHttpResponseHandler;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.activities.BaseActivity;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class BaseFragment extends Fragment {


    /**
     * Width in pixels of the default display, captured in onCreate; it stays 0 until onCreate has
     * run.
     */
    protected int displayWidth;

    // set by checkForPermissions()
    public boolean haveWritePermission;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity is non-null here because onCreate runs while the fragment is attached.
        Display displayMetrics =getActivity().getWindowManager().getDefaultDisplay();

        android.graphics.Point size = new android.graphics.Point();
        displayMetrics.getSize(size);
        displayWidth = size.x;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The body is empty, so nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The toast is dropped silently when the fragment is detached or its BaseActivity host is
     * stopped. A host that is not a BaseActivity only needs to be attached.
     */
    protected void showToast(String message, int toastDuration) {
        FragmentActivity activity = getActivity();
        if(activity != null){
            if(!(activity instanceof BaseActivity) || !((BaseActivity)activity).isActivityStopped())
                Toast.makeText(activity, message, toastDuration).show();
        }
    }

    public void showAlertDialog(Context context, String title, String message) {
        // The OK button has no listener, so tapping it just closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(context.getResources().getString(R.string.btn_label_ok), null);

        final AlertDialog dialog = builder.create();
        // The theme colour is applied in onShow because the dialog's buttons only exist once it
        // has been shown; getButton returns null before that.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button buttonbackground = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                CompanyThemeHelper.getInstance().applyOnTextColor(buttonbackground);
                dialog.show();
            }
        });
        dialog.show();
    }

    /**
     * Uses the app name as the title and the host activity as the context, so the fragment must be
     * attached.
     */
    public void showAlertDialog(String errorMessage){
        showAlertDialog(getActivity(), getStringRes(R.string.app_name), errorMessage);
    }

    /**
     * Same dialog as the Context overload, kept separate so the message keeps its spans instead of
     * being turned into a plain String.
     */
    protected void showAlertDialog(SpannableString errorMessage){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        builder.setMessage(errorMessage);
        builder.setTitle(getStringRes(R.string.app_name));
        builder.setPositiveButton(getResources().getString(R.string.btn_label_ok), null);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button buttonbackground = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                CompanyThemeHelper.getInstance().applyOnTextColor(buttonbackground);
                dialog.show();
            }
        });
        dialog.show();
    }

    protected void showAlertDialog(int resId){
        showAlertDialog(getActivity(), getStringRes(R.string.app_name), getStringRes(resId));
    }

    /**
     * Reuses the passed dialog, only updating its message, or creates one when it is null. Callers
     * should keep the returned reference. The result is null when detached or stopped, even if a
     * dialog was passed in.
     */
    protected synchronized CustomProgressDialog showProgressDialog(CustomProgressDialog proDialog, String message) {
        FragmentActivity activity = getActivity();
        if(activity != null){
            if(!(activity instanceof BaseActivity) || !((BaseActivity)activity).isActivityStopped()){
                if (proDialog == null) {
                    final CustomProgressDialog progressDialog = new CustomProgressDialog(getActivity(), message);
                    proDialog = progressDialog;
                } else {
                    proDialog.setMessage(message);
                }

                // Skipping show on a visible dialog lets repeated calls just change the message.
                if (!proDialog.isShowing())
                    proDialog.show();
                return proDialog;
            }
        }
        return null;
    }


    /**
     * Always creates and shows a new dialog, whatever is already on screen.
     */
    protected synchronized CustomProgressDialog createshowProgressDialog(String message) {
        FragmentActivity activity = getActivity();
        if(activity != null){
            if(!(activity instanceof BaseActivity) || !((BaseActivity)activity).isActivityStopped()){
                CustomProgressDialog proDialog = new CustomProgressDialog(getActivity(), message);
                proDialog.show();
                return proDialog;
            }
        }
        return null;
    }

    /**
     * The dismiss is skipped while the fragment is detached. A stopped activity still dismisses, so
     * the dialog is gone when the app comes back to the front.
     */
    protected void dismissProgressDialog(ProgressDialog progressDialog) {
        FragmentActivity activity = getActivity();
        // A null dialog is ignored.
        if(progressDialog != null) {
            if(activity != null){
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Applies the same attached and not-stopped test that the toast and dialog helpers use; a host
     * that is not a BaseActivity counts as active whenever attached.
     */
    protected boolean isActivityActive(){
        FragmentActivity activity = getActivity();
        if(activity != null){
            if(!(activity instanceof BaseActivity) || !((BaseActivity)activity).isActivityStopped()){
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the message from the status code, with the generic error string as the title. For
     * example, 200 gives error_invalid_user, 401 gives error_invalid_token, and 500 falls through
     * to error_bad_thing.
     */
    protected void showErrorAlert(Context context, int statusCode){
        String errorMsg = context.getResources().getString(R.string.error);
        String errorMessage = context.getResources().getString(R.string.error_bad_thing);
        switch (statusCode) {
            case 200:
                errorMessage = context.getResources().getString(R.string.error_invalid_user);
                break;
            case 401:
                errorMessage = context.getResources().getString(R.string.error_invalid_token);
                break;
        }

        showAlertDialog(context, errorMsg, errorMessage);
    }

    protected void goToPhoneCall(String phoneNo) {
        // A null or empty number does nothing.
        if (phoneNo == null || phoneNo.equals("")) {
            return;
        }
        // Only outer whitespace is trimmed, so " 555 " becomes "tel:555". ACTION_DIAL opens the
        // dialer prefilled and places no call itself.
        String uri = "tel:" + phoneNo.trim();
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));
        startActivity(intent);
    }

    protected void goToSMS(String phoneNo) {
        if (phoneNo == null || phoneNo.equals("")) {
            return;
        }
        // fromParts puts the number in the scheme-specific part, and unlike goToPhoneCall the
        // number is not trimmed.
        Uri uri = Uri.fromParts("sms", phoneNo, null);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void checkForPermissions(){
        // RxPermissions emits true only when every requested permission is granted, so the flag
        // reflects both storage and camera.
        RxPermissions permissions = new RxPermissions(getActivity());
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            .subscribe((Boolean result) -> {
                // The flag is set asynchronously; reading haveWritePermission right after calling
                // this gives the previous value, false by default.
                if(!result){
                    showAlertDialog(getActivity(), "Permission Required", getString(R.string.error_write_permission_required));
                    haveWritePermission = false;
                } else{
                    haveWritePermission = true;
                }
        });
    }

    public String getStringRes(int resId){
        // Fragment.getResources needs an attached context and throws otherwise.
        return getResources().getString(resId);
    }

    public int getColorRes(int resId){
        return ContextCompat.getColor(getActivity(), resId);
    }

    protected String formatDateTime(long milliseconds, String dateFormat){
        // A new formatter per call uses the default locale and time zone; "dd/MM/yyyy" with 0
        // gives "01/01/1970" in a UTC zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        return simpleDateFormat.format(new Date(milliseconds));
    }

    protected HashMap<String, Boolean> getPermissionSettings() {
        HashMap<String,Boolean> profilePermissions = AppPreference.getPermissionsSettings(getActivity());
        // A missing stored map becomes an empty one, so every key lookup reports no permission.
        return profilePermissions != null ? profilePermissions : new HashMap<>();
    }

    protected boolean hasPermission(String key) {
        // An absent key yields false; the preference map is read twice.
        return getPermissionSettings().containsKey(key) && getPermissionSettings().get(key);
    }

    protected boolean hasPermission(HashMap<String, Boolean> permissions, String key) {
        // A null map or an absent key yields false.
        return permissions != null && permissions.containsKey(key) && permissions.get(key);
    }

    protected void goBack() {
        // popBackStack is asynchronous, so the previous fragment appears after this method
        // returns. Utils.showKeyboard is then called with false for the current view.
        getFragmentManager().popBackStack();
        Utils.showKeyboard(getActivity(), false, getView());
    }


    public void getContractDetails() {
        try {
            // Issues a GET to the contract-module path with no params. The handler runs later,
            // possibly after the fragment has detached.
            RestClientUtils.get(getActivity(), getString(R.string.PATH_GET_CONTRACT_MODULE), null, true, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    Log.i(getClass().getName(), "getContractDetails() response:" + response);
                    // Falls back to the application instance when the fragment has detached by the
                    // time the response arrives. Every double quote is removed before storing, so
                    // "\"abc\"" is saved as abc.
                    AppPreference.setContractModule(  (getActivity()==null? WorkforceApp.getInstance():getActivity()),response.replace("\"",""));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A failed request only logs; the stored contract module keeps its previous
                    // value.
                    throwable.printStackTrace();
                    Log.i(getClass().getName(), "getContractDetails() response:  " + statusCode + " " + responseString);

                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void applyThemeOnEditTexts(EditText... editTexts){
        CompanyThemeHelper.getInstance().applyOnEditText(editTexts);
    }

    public void applyThemeOnTextColors(TextView... textViews){
        CompanyThemeHelper.getInstance().applyOnTextColor(textViews);
    }

    public StateListDrawable createThemePressedSelector(int mutateResId, int defaultResId){
        // Only the first drawable is mutated, so recolouring it leaves other users of the same
        // resource unchanged; the default drawable is used as loaded.
        return CompanyThemeHelper.getInstance().createPressedStateListDrawable(getActivity(), getResources().getDrawable(mutateResId).mutate(), getResources().getDrawable(defaultResId));
    }

    public StateListDrawable createThemePrimaryStateDrawable(int drawableId){
        // mutate keeps the theme tint from spreading to other uses of this drawable resource.
        return CompanyThemeHelper.getInstance().createPrimaryColorStateDrawable(getActivity(), getResources().getDrawable(drawableId).mutate());
    }

    public int getThemeColor(){
        return CompanyThemeHelper.getInstance().getColor();
    }

    public void applyThemeColorFiltersOnImage(ImageView... imageViews){
        CompanyThemeHelper.getInstance().applyColorFilterOnImages(getActivity(), imageViews);
    }

    public void applyThemeBackgroundColor(View... themeColoredViews){
        CompanyThemeHelper.getInstance().applyBackgroundColor(themeColoredViews);
    }

}
