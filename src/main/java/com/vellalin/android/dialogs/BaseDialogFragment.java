/*
 * Base dialog for subclasses to extend: it shows full-screen, without a title, on a transparent
 * window. It offers helpers for toasts, alerts, progress dialogs, dialing, SMS, a write-storage
 * permission request and resource lookup. The toast and progress helpers act only while the host
 * activity exists and, when that host is a BaseActivity, is not stopped; isActivityActive exposes
 * the same test. init runs on every resume, after the dialog exists, so the layout and background
 * are reapplied each time the dialog returns to the foreground.
 */
package com.vellalin.android.dialogs;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.vellalin.android.R;
import com.vellalin.android.activities.BaseActivity;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.android.utils.Utils;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class BaseDialogFragment extends DialogFragment {
    protected int displayWidth;
    /**
     * checkForPermissions sets this asynchronously, and it stays false until a grant result
     * arrives.
     */
    public boolean haveWritePermission;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        try {
            // requestWindowFeature throws once content has been added. A failure is therefore
            // logged and the dialog is returned unchanged.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style set here takes effect because it runs before onCreateDialog builds the dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);
    }


    protected void init() {
        try{
        	
            // make the dialog fill the whole screen
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);

            // hide the title divider, if there is one
            int color = Color.TRANSPARENT;
            // The divider is looked up by its platform id name at runtime. When it does not exist
            // the id is zero, findViewById finds nothing and the step is skipped.
            int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
            View divider = getDialog().findViewById(dividerId);
            if (divider != null)
                divider.setBackgroundColor(color);
            
            
        }catch (Exception e){
        	e.printStackTrace();    	
        }
        // This sits outside the try, so the transparent background is still set when the layout or
        // divider step fails.
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }



    /**
     * show the toast message if requested activity is not stopped
     *
     * @param message
     *            message that is to be displayed
     * @param toast_x
     *            toast duration
     */
    protected void showToast(String message, final int toast_x) {

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Hosts that are not a BaseActivity are always allowed; a BaseActivity host must
            // report that it is not stopped.
            if (!(activity instanceof BaseActivity)
                    || (activity instanceof BaseActivity && !((BaseActivity) activity).isActivityStopped())) {

                Toast.makeText(activity, message, toast_x).show();
            }
        }
    }

    /**
     * show alert dialog
     *
     * @param context
     *            current screen's context
     * @param title
     *            dialog title
     * @param message
     *            dialog text message
     */
    protected void showAlertDialog(final Context context, String title, String message) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        alertDialog.setMessage(message);
        alertDialog.setTitle(title);

            alertDialog.setPositiveButton(context.getResources().getString(R.string.btn_label_ok),
                null);


       final AlertDialog dialog = alertDialog.create();




        // The positive button exists only after show creates the dialog, so the theme is applied
        // in the show listener rather than right after create.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // apply the company theme to the positive button

                Button btnOk = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                CompanyThemeHelper.getInstance().applyOnTextColor(btnOk);
                dialog.show();
            }
        });

        dialog.show();

    }

    /**
     * show alert dialog
     *
     * @param message
     *            dialog text message
     */
    protected void showAlertDialog(final String message) {
        // Both short overloads use the app name as the title and the host activity as the context.
        showAlertDialog(getActivity(), getStringRes(R.string.app_name), message);
    }

    /**
     * show alert dialog
     *
     * @param message_resid
     *            dialog text message
     */
    protected void showAlertDialog(final int message_resid) {
        showAlertDialog(getActivity(), getStringRes(R.string.app_name), getStringRes(message_resid));
    }

    /**
     * show progress dialog if requested activity is not stopped
     *
     * @param message
     *            message that is to be displayed
     */
    protected CustomProgressDialog showProgressDialog(CustomProgressDialog progressDialog, final String message) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (!(activity instanceof BaseActivity)
                    || (activity instanceof BaseActivity && !((BaseActivity) activity).isActivityStopped())) {

                // create new progress dialog if old one is null
                if (progressDialog == null) {
                    // A null argument creates a new dialog; otherwise the dialog passed in is
                    // reused with the new message. Callers should keep the returned value, which
                    // is null when the activity is gone or stopped.
                    progressDialog = new CustomProgressDialog(getActivity(), message);
                } else {
                    progressDialog.setMessage(message);
                }

                // show dialog if it is not visible
                if (!progressDialog.isShowing()) {
                    progressDialog.show();

                }
                return progressDialog;
            }
        }
        return null;
    }

    /**
     * dismiss progress dialog if requested activity is not stopped
     *
     * @param progressDialog
     *            {@link ProgressDialog} object
     */
    protected void dismissProgressDialog(final ProgressDialog progressDialog) {
        FragmentActivity activity = getActivity();
        if (progressDialog != null && activity != null) {
            if (!(activity instanceof BaseActivity)
                    || (activity instanceof BaseActivity && !((BaseActivity) activity).isActivityStopped())) {

                // When the host is stopped nothing is dismissed, so the dialog stays open.
                progressDialog.dismiss();
            }
        }
    }

    protected boolean isActivityActive(){
        FragmentActivity activity = getActivity();
        return  (activity != null && (!(activity instanceof BaseActivity) ||
                (activity instanceof BaseActivity && !((BaseActivity) activity).isActivityStopped())));
    }

    /**
     * show error alert dialog
     *
     * @param context
     *            current screen's context
     * @param error_code
     *            error code
     */
    protected void showErrorAlert(Context context, int error_code) {
        final String title = context.getResources().getString(R.string.error);
        String message = context.getResources().getString(R.string.error_bad_thing);
        // Code 200 gives the invalid-user message and 401 the invalid-token message. Any other
        // code, such as 500, keeps the generic error message.
        switch (error_code) {
            case HttpURLConnection.HTTP_OK:
                // http connection ok.
                message = context.getResources().getString(R.string.error_invalid_user);
            break;

            case HttpURLConnection.HTTP_UNAUTHORIZED:
                // Unauthorized
                message = context.getResources().getString(R.string.error_invalid_token);
                break;
        }
        showAlertDialog(context, title, message);
    }

    /**
     * Go to the Phone Call Screen.
     *
     * @param phoneNumber
     *            string of the phone number.
     */
    protected void goToPhoneCall(String phoneNumber) {

        // Null and empty numbers are ignored.
        if (phoneNumber != null && !phoneNumber.equals("")) {

            String phoneCall = "tel:" + phoneNumber.trim();
            // ACTION_DIAL opens the dialer with the number filled in but places no call, so no
            // call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(phoneCall));
            startActivity(intent);
        }
    }

    /**
     * Go to the SMS Screen.
     *
     * @param phoneNumber
     *            string of the phone number.
     */
    protected void goToSMS(String phoneNumber) {

        if (phoneNumber != null && !phoneNumber.equals("")) {

            // Uri.fromParts puts the number in the sms scheme part. Unlike in goToPhoneCall, the
            // number is not trimmed.
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phoneNumber, null));
            startActivity(sendIntent);
        }
    }
    
    
    
     public void checkForPermissions() {

        // The request completes asynchronously, so haveWritePermission read right after this call
        // still holds its earlier value.
        new RxPermissions(getActivity())
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (!granted) {
                        // A denial both alerts the user and clears the flag. A later grant from
                        // another call sets it back to true.
                        showAlertDialog(getActivity(), "Permission Required",
                                getString(R.string.error_write_permission_required));
                        haveWritePermission = false;
                    } else {
                        haveWritePermission = true;
                    }
                });
    }

    public String getStringRes(int res) {


        return getResources().getString(res);
    }

    public int getColorRes(int res) {
        return ContextCompat.getColor(getActivity(), res);
    }

    protected String formatDateTime(long dateTime, String format) {
        // Each call creates a new formatter that uses the default locale and time zone. For
        // example, 0 with pattern yyyy-MM-dd gives 1970-01-01 only in zones at or ahead of UTC.
        return new SimpleDateFormat(format).format(new Date(dateTime));
    }

    protected HashMap<String, Boolean> getPermissionSettings() {
        HashMap<String, Boolean> settings = AppPreference.getPermissionsSettings(getActivity());
        // This never returns null: a missing stored map becomes an empty one, so callers can look
        // up keys directly.
        return settings == null ? new HashMap<>() : settings;
    }

    protected void goBack(){

        // The keyboard is hidden while the view still exists, before dismiss tears the dialog
        // down.
        Utils.showKeyboard(getActivity(), false, getView());
        dismiss();
    }

}
