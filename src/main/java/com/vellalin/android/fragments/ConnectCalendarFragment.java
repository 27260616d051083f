/*
 * Lets the current user link an external calendar and choose which kinds of items sync to it.
 * Creating the view binds the widgets, applies theme colours and starts loading the user's
 * calendars. Every resume asks the server whether the account is already authenticated and shows
 * either the connect panel or the settings panel. The calendar list and the saved settings load
 * asynchronously and can arrive in either order, so both are cached in fields and whichever
 * arrives second fills in the calendar name. Connecting opens an authorisation URL in the browser;
 * saving posts the chosen calendar and checkbox flags, then goes back.
 */
package com.vellalin.android.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.models.CalendarData;
import com.vellalin.android.models.CalendarSettingsData;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bound view fields are filled in onCreateView and set to null in onDestroyView, so they are
 * usable only between those two calls; the list and settings callbacks check getView() before
 * touching them.
 */
public class ConnectCalendarFragment extends BaseFragment
{
    @BindView(R.id.btnBack)
    RelativeLayout btnBack;
    @BindView(R.id.btnConnectCalendar)
    RelativeLayout btnConnectCalendar;
    @BindView(R.id.layout_connect_calendar)
    LinearLayout layoutConnectCalendar;
    private LayoutInflater inflater;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView; it must be unbound only once,
     * because a second unbind throws.
     */
    Unbinder unbinder;
    @BindView(R.id.buttonSelectCalendar)
    LinearLayout buttonSelectCalendar;
    @BindView(R.id.checkboxJob)
    AppCompatCheckBox checkboxJob;
    @BindView(R.id.checkboxQuotes)
    AppCompatCheckBox checkboxQuotes;
    /**
     * One dialog slot shared by all five requests: each request passes the current dialog to
     * showProgressDialog and stores what comes back, so the callbacks dismiss the latest one.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Null until the list request succeeds; its order matches the popup rows, so a row index picks
     * the same calendar.
     */
    private List<CalendarData> calendars;
    private ListPopupWindow calendarListPopup;
    @BindView(R.id.checkboxEvents)
    AppCompatCheckBox checkboxEvents;
    @BindView(R.id.layout_calendar_settings)
    LinearLayout layoutCalendarSettings;
    @BindView(R.id.txtCalendarName)
    TextView txtCalendarName;
    /**
     * Set by a pick in the popup or by matching the saved settings against the list; saving is
     * refused while it is null.
     */
    private CalendarData selectedCalendar;
    /**
     * Cached saved settings, kept so that a calendar list arriving later can still apply them.
     */
    private CalendarSettingsData calendarSettings;
    private HashMap<String,Boolean> permissions;

    public ConnectCalendarFragment()
    {
        // Required empty public constructor
    }

    public static ConnectCalendarFragment newInstance()
    {
        // The argument bundle is empty and nothing reads from it here.
        ConnectCalendarFragment fragment = new ConnectCalendarFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_connect_calendar, container, false);
        // Binding has to come before applyTheme and the request, since the fields stay null until
        // this call.
        unbinder = ButterKnife.bind(this, view);
        this.inflater = inflater;
        getPermissions();
        applyTheme();
        // The list load runs once per created view; the authentication check runs separately from
        // onResume.
        getCalendarList();
        return view;
    }

    private void applyTheme()
    {
        // The cast requires the back button's first child to be an ImageView.
        applyThemeColorFiltersOnImage((ImageView) btnBack.getChildAt(0));
        CompanyThemeHelper.getInstance().applyOnCheckboxes(checkboxEvents,checkboxJob,checkboxQuotes);
        btnConnectCalendar.setBackground(createThemePrimaryStateDrawable(R.drawable.btn_orange_round_h));
    }

    private void getPermissions()
    {
        permissions = getPermissionSettings();
    }

    private void showCalendarSettings() {
        layoutCalendarSettings.setVisibility(View.VISIBLE);
        layoutConnectCalendar.setVisibility(View.GONE);
    }
    private void showConnectClanedar() {
        layoutConnectCalendar.setVisibility(View.VISIBLE);
        layoutCalendarSettings.setVisibility(View.GONE);
    }


    private void getCalendarList()
    {
        progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));
        try
        {
            RequestParams params = new RequestParams();
            // The current user's id is sent as accountId, and every request here uses that same
            // parameter.
            params.add("accountId", WorkforceApp.getInstance().getUser(false).getUserId());
            RestClientUtils.get(getActivity(), getString(R.string.PATH_GET_GET_CALENDARS), params, true, new JsonHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response)
                {
                    Log.e(getClass().getName(), "getAuthorisedURL() response:" + response.toString());
                    dismissProgressDialog(progressDialog);
                    Gson gson = new Gson();
                    // TypeToken keeps the generic element type, so Gson builds CalendarData
                    // objects rather than plain maps.
                    Type listType = new TypeToken<List<CalendarData>>(){}.getType();
                    // Stored before the view check, so a later tap on the selector can reuse the
                    // list without another request.
                    calendars = gson.fromJson(response.toString(),listType);
                    if (getView() == null)
                        return;
                    // When the settings arrived first, they are applied now that calendar names
                    // can be looked up.
                    if (calendarSettings != null)
                        updateCalendarSettings(calendarSettings);
                    // Each successful load opens the popup straight away.
                    showCalendarList();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response)
                {
                    Log.e(getClass().getName(), "getAuthorisedURL() Failed, code:" + statusCode + ", response:" + response);
                    // Failures only log and close the dialog; calendars keeps its old value, so
                    // the next tap on the selector retries the load.
                    dismissProgressDialog(progressDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String string, Throwable throwable)
                {
                    Log.e(getClass().getName(), "getAuthorisedURL() Failed2, code:" + statusCode + ", response:" + string);
                    dismissProgressDialog(progressDialog);
                }
            });
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void showCalendarList()
    {
        List<String> namesList = new ArrayList<>();
        for (CalendarData cal:calendars) {
            namesList.add(cal.getName());
        }
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(),R.layout.simple_list_item,namesList);
        // Works as a toggle: if the popup is already open, this call only closes it and the
        // adapter built above goes unused.
        if (calendarListPopup != null && calendarListPopup.isShowing()) {
            calendarListPopup.dismiss();
            return;
        }
        calendarListPopup = new ListPopupWindow(getContext());
        calendarListPopup.setAdapter(adapter);
        calendarListPopup.setAnchorView(buttonSelectCalendar);
        // Row i maps to calendars.get(i) because namesList was built from calendars in the same
        // order.
        calendarListPopup.setOnItemClickListener((adapterView, view, i, l) -> {
            calendarListPopup.dismiss();
            txtCalendarName.setText((String)namesList.get(i));
            selectedCalendar = calendars.get(i);
        });
        calendarListPopup.show();
    }

    private void launchAuthoriseURL(JSONObject response)
    {
        // A missing or JSON-null authorizationUrl ends the flow by going back instead of opening a
        // browser.
        if (!response.has("authorizationUrl") || response.isNull("authorizationUrl")) {
            this.goBack();
            return;
        }
        try
        {
            Utils.goToBrowser(getActivity(), response.getString("authorizationUrl"));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void getAuthorisedURL()
    {
        progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));
        try
        {
            RequestParams params = new RequestParams();
            params.add("accountId", WorkforceApp.getInstance().getUser(false).getUserId());
            RestClientUtils.get(getActivity(), getString(R.string.PATH_GET_AUTHORIZE_NYLAS), params, true, new JsonHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                {
                    Log.e(getClass().getName(), "getAuthorisedURL() response:" + response.toString());
                    dismissProgressDialog(progressDialog);
                    // The URL opens outside the app; when the user comes back, onResume runs the
                    // authentication check again.
                    launchAuthoriseURL(response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response)
                {
                    Log.e(getClass().getName(), "getAuthorisedURL() Failed, code:" + statusCode + ", response:" + response);
                    dismissProgressDialog(progressDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String string, Throwable throwable)
                {
                    Log.e(getClass().getName(), "getAuthorisedURL() Failed2, code:" + statusCode + ", response:" + string);
                    dismissProgressDialog(progressDialog);
                }
            });
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void setCalendarSettings()
    {
        progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));
        try
        {
            JSONObject object = new JSONObject();
            object.put("accountId", WorkforceApp.getInstance().getUser(false).getUserId());
            // selectedCalendar is non-null here only because onSaveSettingsClick checks it before
            // calling.
            object.put("calendarId", selectedCalendar.getCalendarId());
            object.put("syncJobs",checkboxJob.isChecked());
            object.put("syncQuotes",checkboxQuotes.isChecked());
            object.put("syncEvents",checkboxEvents.isChecked());
            // Every save marks the link as active.
            object.put("isActive",true);
            RestClientUtils.post(getActivity(), getString(R.string.PATH_POST_SET_CALENDAR_SETTINGS), object, true, new JsonHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                {
                    Log.e(getClass().getName(), "setCalendarSettings() response:" + response.toString());
                    dismissProgressDialog(progressDialog);
                    // On success the synced flag is stored and the host refreshes its calendar
                    // state before the fragment goes back; the cast requires the host activity to
                    // be a MainActivity.
                    AppPreference.setIsNylasSynced(getActivity().getApplicationContext(), true);
                    ((MainActivity)getActivity()).updateCalendarState();
                    goBack();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response)
                {
                    Log.e(getClass().getName(), "setCalendarSettings() Failed, code:" + statusCode + ", response:" + response);
                    // On failure the dialog closes and the form keeps its values, so the user can
                    // save again.
                    dismissProgressDialog(progressDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String string, Throwable throwable)
                {
                    Log.e(getClass().getName(), "setCalendarSettings() Failed2, code:" + statusCode + ", response:" + string);
                    dismissProgressDialog(progressDialog);
                }
            });
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void checkIsAuthenticated()
    {
        progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));
        try
        {
            RequestParams params = new RequestParams();
            params.add("accountId", WorkforceApp.getInstance().getUser(false).getUserId());
            RestClientUtils.get(getActivity(), getString(R.string.PATH_GET_IS_AUTHENTICATED_CALENDAR), params, true, new JsonHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                {
                    // A JSON object body only logs; the panel is chosen in the raw-string callback
                    // below.
                    Log.e(getClass().getName(), "checkIsAuthenticated() response:" + response.toString());
                    dismissProgressDialog(progressDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response)
                {
                    Log.e(getClass().getName(), "checkIsAuthenticated() Failed, code:" + statusCode + ", response:" + response);
                    dismissProgressDialog(progressDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String string, Throwable throwable)
                {
                    dismissProgressDialog(progressDialog);
                    Log.e(getClass().getName(), "checkIsAuthenticated() Failed2, code:" + statusCode + ", response:" + string);
                    try
                    {
                        // Boolean.parseBoolean ignores case and returns false for null or any text
                        // other than true, so only a body of true shows the settings panel and
                        // loads the settings; a body of false, or null, shows the connect panel.
                        if (Boolean.parseBoolean(string))
                        {
                            showCalendarSettings();
                            getCalendarSettings();
                        }else
                        {
                            showConnectClanedar();
                        }
                    }catch (Exception ignored) {}
                }
            });
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the saved settings and shows them; the calendar's name follows once the calendar list
     * is loaded.
     */
    private void getCalendarSettings()
    {
        progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));
        try
        {
            RequestParams params = new RequestParams();
            params.add("accountId", WorkforceApp.getInstance().getUser(false).getUserId());
            RestClientUtils.get(getActivity(), getString(R.string.PATH_POST_GET_CALENDAR_SETTINGS), params, true, new JsonHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                {
                    Log.e(getClass().getName(), "getCalendarSettings() response:" + response.toString());
                    Gson gson = new Gson();
                    // Cached even when the view is gone, so the list callback can still apply it
                    // later.
                    calendarSettings = gson.fromJson(response.toString(),CalendarSettingsData.class);
                    if (getView() != null)
                        updateCalendarSettings(calendarSettings);
                    dismissProgressDialog(progressDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response)
                {
                    Log.e(getClass().getName(), "getCalendarSettings() Failed, code:" + statusCode + ", response:" + response);
                    dismissProgressDialog(progressDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String string, Throwable throwable)
                {
                    dismissProgressDialog(progressDialog);
                    Log.e(getClass().getName(), "getCalendarSettings() Failed2, code:" + statusCode + ", response:" + string);
                }
            });
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Checkboxes are set right away, but the name and selectedCalendar only once the list is
     * loaded; otherwise the list callback calls this again. The loop does not break, so the last
     * matching calendar wins: with calendars whose ids are 4, 7 and 9 and a saved id of 7, the
     * second calendar's name is shown and it becomes selectedCalendar.
     */
    private void updateCalendarSettings(CalendarSettingsData calendarSettings)
    {
        checkboxJob.setChecked(calendarSettings.isSyncJobs());
        checkboxQuotes.setChecked(calendarSettings.isSyncQuotes());
        checkboxEvents.setChecked(calendarSettings.isSyncEvents());
        if (calendars == null || calendars.isEmpty())
            return;
        for (CalendarData cal:calendars) {
            if(calendarSettings.getCalendarId() == cal.getCalendarId()){
                txtCalendarName.setText(cal.getName());
                selectedCalendar = cal;
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, including the return from the browser, so the panel shown matches
        // the current link state.
        checkIsAuthenticated();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears the bound views; requests that finish afterwards find getView() null and skip
        // their UI updates where they check it.
        unbinder.unbind();
    }

    @OnClick(R.id.btnBack)
    public void onBtnBackClicked() {
        goBack();
    }
    @OnClick(R.id.buttonSelectCalendar)
    public void onViewClicked() {
        // With a list loaded this opens or closes the popup; otherwise it fetches again, and a
        // successful fetch opens the popup.
        if (calendars != null && !calendars.isEmpty())
            showCalendarList();
        else
            getCalendarList();
    }

    @OnClick(R.id.btnSaveSettings)
    public void onSaveSettingsClick() {
        // A calendar must be picked from the popup or matched from saved settings before anything
        // is posted.
        if (selectedCalendar == null){
            showAlertDialog("Please select a calendar first");
            return;
        }
        setCalendarSettings();
    }

    @OnClick(R.id.btnConnectCalendar)
    public void onBtnConnectCalendarClicked() {
        getAuthorisedURL();
    }
}
