package com.vellalin.android.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.crashlytics.android.Crashlytics;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.preferences.AppPreference;

/**
 * What every screen of the app shares: whether it is stopped, signing out, the company colour and
 * the progress dialog.
 */
public class BaseActivity extends AppCompatActivity {

    private boolean activityStopped = true;

    @Override
    protected void onStart() {
        super.onStart();
        activityStopped = false;
    }

    @Override
    protected void onStop() {
        activityStopped = true;
        super.onStop();
    }

    public boolean isActivityStopped() {
        return activityStopped;
    }

    /**
     * Forgets the signed-in user and everything cached for them, then shows the sign-in screen.
     */
    public void doLogout() {
        AppPreference.clearAll(this);
        WorkforceApp.getDBHelper().clearDb();
        WorkforceApp.getInstance().getUser(true);
        CompanyThemeHelper.getInstance().reset();
        Intent intent = new Intent(this, SignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void applyThemeColorFiltersOnImage(ImageView... images) {
        CompanyThemeHelper.getInstance().applyColorFilterOnImages(this, images);
    }

    public Drawable applyThemeOnDrawable(int drawableRes) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, drawableRes).mutate());
        DrawableCompat.setTint(drawable, CompanyThemeHelper.getInstance().getColor());
        return drawable;
    }

    /**
     * Shows the given dialog with the message, or a new one when it is null; returns the dialog
     * shown, or null while the screen is stopped.
     */
    public CustomProgressDialog showProgressDialog(CustomProgressDialog progressDialog, String message) {
        if (isFinishing() || activityStopped) {
            return null;
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this, message);
        } else {
            progressDialog.setMessage(message);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        return progressDialog;
    }

    public void dismissProgressDialog(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    public void throwException(Exception e) {
        Log.e(getClass().getName(), "throwException", e);
        Crashlytics.logException(e);
    }
}
