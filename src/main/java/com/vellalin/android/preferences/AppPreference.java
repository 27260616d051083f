/*
 * Stores and reads this app's settings, session data and job-timer state in one private
 * SharedPreferences file. Typed set/get helpers wrap the editor and reader, and each domain
 * accessor below goes through them with a fixed key and its own default. Some values are stored as
 * encoded strings and decoded on read: the permission map and default tax rate as JSON, the
 * started job through Utils, and the current location as "lat,lng" text. The job timer spans two
 * keys, the started job and its start time, and resetJobTimer clears both.
 */
package com.vellalin.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.TaxRateData;
import com.vellalin.android.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPreference {

    /**
     * Name of the SharedPreferences file; changing it leaves every value already stored under the
     * old name unreachable.
     */
    public static final String SHARED_PREF_KEY = "com.vellalin.android";

    /**
     * These keys are public so other classes can pass them to the generic helpers or match them in
     * a change listener; changing a key's string value orphans whatever was saved under the old
     * one.
     */
    public static final String PREF_KEY_USERINFO = "key_user_info";
    public static final String PREF_KEY_PIN = "key_pin";
    public static final String PREF_KEY_IS_GCM_REGISTERED = "key_is_gcm_reg";
    public static final String PREF_KEY_GCM_REGID = "key_fcm_regid";
    public static final String PREF_KEY_USER_ID = "key_user_id";
    public static final String PREF_KEY_USER_PASS = "key_user_pass";
    public static final String PREF_STARTED_JOB = "key_started_job";

    /**
     * These keys are private, so the values behind them are reached only through the accessors in
     * this class.
     */
    private static final String PREF_JOB_STARTED_AT = "key_job_started_at";
    private static final String PREF_SIGNATURE_TEXT = "key_signature_text";
    private static final String PREF_PERMISSION_SETTINGS = "key_permissions";
    private static final String PREF_DEFAULT_CURRENCY = "key_default_currency";
    private static final String PREF_DEFAULT_TAX_RATE = "key_default_tax_rate";
    private static final String PREF_DEFAULT_PAYMENT_TERMS = "key_default_payment_terms";

    private static final String PREF_KEY_ACCESS_TOKEN = "key_access_token";
    private static final String PREF_KEY_ACCESS_TOKEN_EXPIRY = "key_access_token_expiry";
    private static final String PREF_KEY_ACCESS_TOKEN_TYPE = "key_access_token_type";
    private static final String PREF_DEFAULT_CONTRACT_MODULE = "key_default_contract_module";
    private static final String PREF_DEFAULT_QUOTE_TERMS = "key_default_quote_terms";
    private static final String PREF_CURRENT_LOCATION = "key_current_location";
    private static final String PREF_LAST_JOBS_UPDATED = "key_last_jobs_updated";

    private static final String PREF_NYLAS_AUTHORISED = "key_nyas_authorised";
    private static final String PREF_IS_NYLAS_SYNCED = "key_is_nylas_synced";


    /**
     * Looks the file up by name on every call; the platform returns the same in-process instance
     * for the same name, so all helpers share one view of the data.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
    }

    /**
     * SharedPreferences keeps registered listeners only weakly, so the caller must hold its own
     * reference or the listener may stop firing.
     */
    public static void registerPrefChangeListener(Context context,
                                                  SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreferences(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterPrefChangeListener(Context context,
                                                    SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreferences(context).unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so a read
     * right after this call already sees the new value.
     */
    public static void setSharedPrefValue(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getStringPrefValue(Context context, String key) {
        // Returns "" for a missing key, so callers cannot tell an unset value from one saved as an
        // empty string.
        return getPreferences(context).getString(key, "");
    }

    public static String getStringPrefValue(Context context, String key, String def) {
        return getPreferences(context).getString(key, def);
    }

    public static void setSharedPrefValue(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getIntPrefValue(Context context, String key) {
        // Missing keys read as 0. Reading a key that was stored with a different type throws
        // ClassCastException, so each key must always be written and read with the same typed
        // pair.
        return getPreferences(context).getInt(key, 0);
    }

    public static int getIntPrefValue(Context context, String key, int _default) {
        return getPreferences(context).getInt(key, _default);
    }

    public static long getLongPrefValue(Context context, String key) {
        return getPreferences(context).getLong(key, 0);
    }

    public static long getLongPrefValue(Context context, String key, long _default) {
        return getPreferences(context).getLong(key, _default);
    }

    public static void setSharedPrefValue(Context context, String key, long value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void setSharedPrefValue(Context context, String key, float value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static Float getFloatPrefValue(Context context, String key) {
        // The primitive float from the store is boxed into the Float return type.
        return getPreferences(context).getFloat(key, 0);
    }

    public static Float getFloatPrefValue(Context context, String key, float _default) {
        return getPreferences(context).getFloat(key, _default);
    }

    public static void setSharedPrefValue(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBooleanPrefValue(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static boolean getBooleanPrefValue(Context context, String key, boolean def) {
        return getPreferences(context).getBoolean(key, def);
    }

    public static void clearPrefValue(Context context, String key) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Removes every key in the file, including credentials, tokens, permissions and the job timer
     * state.
     */
    public static void clearAll(Context context) {
        getPreferences(context).edit().clear().apply();
    }


    public static void setUserInfo(Context context, String user) {
        setSharedPrefValue(context, PREF_KEY_USERINFO, user);
    }

    public static String getUserInfo(Context context) {
        return getStringPrefValue(context, PREF_KEY_USERINFO);
    }

    public static void clearUserInfo(Context context) {
        clearPrefValue(context, PREF_KEY_USERINFO);
    }

    public static void setPin(Context context, String pin) {
        setSharedPrefValue(context, PREF_KEY_PIN, pin);
    }

    public static String getPin(Context context) {
        return getStringPrefValue(context, PREF_KEY_PIN);
    }

    public static void setFCMRegId(Context context, String regId) {
        setSharedPrefValue(context, AppPreference.PREF_KEY_GCM_REGID, regId);
    }

    public static String getFCMRegId(Context context) {
        return getStringPrefValue(context, AppPreference.PREF_KEY_GCM_REGID, "");
    }

    public static void setUserId(Context context, String userId) {
        setSharedPrefValue(context, AppPreference.PREF_KEY_USER_ID, userId);
    }

    public static String getUserId(Context context) {
        return getStringPrefValue(context, AppPreference.PREF_KEY_USER_ID, "");
    }

    public static void setUserPass(Context context, String password) {
        setSharedPrefValue(context, AppPreference.PREF_KEY_USER_PASS, password);
    }

    public static String getUserPass(Context context) {
        return getStringPrefValue(context, AppPreference.PREF_KEY_USER_PASS, "");
    }


    public static void setJobStartedTime(Context context, long time) {
        setSharedPrefValue(context, PREF_JOB_STARTED_AT, time);
    }

    /**
     * -1 means no job timer is running, whether the key was never written or was reset by
     * resetJobTimer.
     */
    public static long getJobStartedTime(Context context) {
        return getLongPrefValue(context, PREF_JOB_STARTED_AT, -1);
    }

    /**
     * The job is turned into text by Utils.convertObjectToString before it is stored;
     * resetJobTimer passes null here.
     */
    public static void setStartedJob(Context context, JobData job) {
        setSharedPrefValue(context, PREF_STARTED_JOB, Utils.convertObjectToString(job));
    }

    public static JobData getStartedJob(Context context) {
        // null is passed as the default, so when nothing has been stored the result is whatever
        // Utils.convertStringToObject returns for null.
        return Utils.convertStringToObject(getStringPrefValue(context, PREF_STARTED_JOB, null));
    }

    /**
     * Clears the job and sets the start time back to the -1 sentinel so both halves of the timer
     * state agree.
     */
    public static void resetJobTimer(Context context) {
        setStartedJob(context, null);
        setJobStartedTime(context, -1);
    }

    /**
     * Saves only the job; the start time is a separate key and must be written with
     * setJobStartedTime.
     */
    public static void startJobTimer(Context context, JobData job) {
        setStartedJob(context, job);
    }

    public static void setSignatureText(Context context, String signatureText) {
        setSharedPrefValue(context, PREF_SIGNATURE_TEXT, signatureText);
    }

    public static String getSignatureText(Context context) {
        return getStringPrefValue(context, PREF_SIGNATURE_TEXT);
    }

    public static void setPermissionsSettings(Context context, String json) {
        setSharedPrefValue(context, PREF_PERMISSION_SETTINGS, json);
    }

    /**
     * Parses the stored JSON object into a map from each key to its boolean. For example
     * {"adding_jobs":true,"editing_jobs":false} gives two entries. The result is null when nothing
     * is stored, when the text is not valid JSON, or when any value cannot be read as a boolean,
     * because getBoolean then throws and the whole map is dropped.
     */
    public static HashMap<String, Boolean> getPermissionsSettings(Context context) {
        String str = getStringPrefValue(context, PREF_PERMISSION_SETTINGS, null);
        if (str == null) return null;
        try {
            JSONObject json = new JSONObject(str);
            HashMap<String, Boolean> rtnMap = new HashMap<>();
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                rtnMap.put(key, json.getBoolean(key));
            }
            return rtnMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void setDefaultCurrency(Context context, String currency) {
        setSharedPrefValue(context, PREF_DEFAULT_CURRENCY, currency);
    }

    public static String getDefaultCurrency(Context context) {
        return getStringPrefValue(context, PREF_DEFAULT_CURRENCY);
    }

    /**
     * Expects the JSON text of a tax rate; getDefaultTaxRate parses it back into a TaxRateData.
     */
    public static void setDefaultTaxRate(Context context, String currency) {
        setSharedPrefValue(context, PREF_DEFAULT_TAX_RATE, currency);
    }

    /**
     * An empty or missing value gives null without trying to parse; JSON that fails to parse also
     * gives null.
     */
    public static TaxRateData getDefaultTaxRate(Context context) {
        String jsonStr = getStringPrefValue(context, PREF_DEFAULT_TAX_RATE, "");
        if (jsonStr.isEmpty()) return null;

        try {
            JSONObject json = new JSONObject(jsonStr);
            return new TaxRateData(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setDefaultPaymentTerms(Context context, String currency) {
        setSharedPrefValue(context, PREF_DEFAULT_PAYMENT_TERMS, currency);
    }

    public static String getDefaultPaymentTerms(Context context) {
        // Falls back to "n/a" when no terms have been saved, so callers always get displayable
        // text.
        return getStringPrefValue(context, PREF_DEFAULT_PAYMENT_TERMS, "n/a");
    }

    public static void setAccessToken(Context context, String token) {
        setSharedPrefValue(context, PREF_KEY_ACCESS_TOKEN, token);
    }

    public static String getAccessToken(Context context) {
        return getStringPrefValue(context, PREF_KEY_ACCESS_TOKEN);
    }

    public static void setAccessTokenType(Context context, String token) {
        setSharedPrefValue(context, PREF_KEY_ACCESS_TOKEN_TYPE, token);
    }

    public static String getAccessTokenType(Context context) {
        return getStringPrefValue(context, PREF_KEY_ACCESS_TOKEN_TYPE);
    }

    public static void setContractModule(Context context, String contractModule) {
        setSharedPrefValue(context, PREF_DEFAULT_CONTRACT_MODULE, contractModule);
    }

    public static String getContractModule(Context context) {
        // Falls back to "No" when nothing has been stored.
        return getStringPrefValue(context, PREF_DEFAULT_CONTRACT_MODULE, "No");
    }

    public static void setDefaultQuoteTerms(Context context, String quoteTerms) {
        setSharedPrefValue(context, PREF_DEFAULT_QUOTE_TERMS, quoteTerms);
    }

    public static String getDefaultQuoteTerms(Context context) {
        return getStringPrefValue(context, PREF_DEFAULT_QUOTE_TERMS, "n/a");
    }

    /**
     * Writes "latitude,longitude" using Double.toString, which always uses '.' as the decimal
     * mark, so the comma split and Double.parseDouble in getCurrentLocation read the value back
     * the same way in any locale.
     */
    public static void setCurrentLocation(Context context, Location location) {
        StringBuilder sb = new StringBuilder();
        sb.append(location.getLatitude()).append(",");
        sb.append(location.getLongitude());
        setSharedPrefValue(context, PREF_CURRENT_LOCATION, sb.toString());
    }

    /**
     * Always returns a Location with the provider name "location". With nothing stored it sits at
     * 0,0; a stored "51.5,-0.12" splits into latitude 51.5 and longitude -0.12.
     */
    public static Location getCurrentLocation(Context context) {
        String val = getStringPrefValue(context, PREF_CURRENT_LOCATION);
        Location location = new Location("location");
        location.setLatitude(0);
        location.setLongitude(0);
        if (TextUtils.isEmpty(val)) return location;
        String[] array = val.split(",");
        location.setLatitude(Double.parseDouble(array[0]));
        location.setLongitude(Double.parseDouble(array[1]));
        return location;
    }

    public static void setLastJobUpdatedTime(Context context, long time) {
        setSharedPrefValue(context, PREF_LAST_JOBS_UPDATED, time);
    }

    /**
     * A missing or non-positive time gives " - ". Otherwise the epoch milliseconds are formatted
     * with GlobalConstant.JOBS_UPDATE_TIME_FORMAT in the device's default time zone and locale.
     */
    public static String getLastJobUpdatedTime(Context context) {
        long time = getLongPrefValue(context, PREF_LAST_JOBS_UPDATED, 0L);
        if (time > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat(GlobalConstant.JOBS_UPDATE_TIME_FORMAT);
            return sdf.format(new Date(time));
        }
        return " - ";
    }

    public static void setCanNylasAuthorised(Context context, boolean authorized) {
        setSharedPrefValue(context, PREF_NYLAS_AUTHORISED, authorized);
    }

    public static boolean getCanNylasAuthorised(Context context) {
        // Defaults to false, so the flag reads as not authorised until it has been explicitly set.
        return getBooleanPrefValue(context, PREF_NYLAS_AUTHORISED, false);
    }

    public static void setIsNylasSynced(Context context, boolean synced) {
        setSharedPrefValue(context, PREF_IS_NYLAS_SYNCED, synced);
    }

    public static boolean getIsNylasSynced(Context context) {
        return getBooleanPrefValue(context, PREF_IS_NYLAS_SYNCED, false);
    }


}
