/*
 * Shows the quote statuses as tappable rows, each with a tinted circle and a check mark, and
 * applies the tapped status. In quote mode the tap changes the quote locally, posts the new status
 * to the server, and on failure puts the old status back. In selection mode the tap only reports
 * the chosen status id to a listener and goes back. Rows come from the cached statuses, or, if
 * that cache is empty, from a server fetch that first rewrites the local quote-status table. The
 * isLoading flag and previousStatusId are shared between the tap handler and the request
 * callbacks.
 */
package com.vellalin.android.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.activities.BaseActivity;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.listeners.OnQuoteStatusChangeListener;
import com.vellalin.android.listeners.QuoteStatusChangeListener;
import com.vellalin.android.models.QuoteData;
import com.vellalin.android.models.StatusData;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuoteStatusFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Argument key holding a boolean; when it is true the fragment runs in selection mode.
	 */
	public static final String KEY_SELECT_STATUS = "key_status_status";
	private RelativeLayout btnBack;
	private LinearLayout layoutStatus;
	private List<StatusData> statusList = new ArrayList<>();
	private QuoteData quoteData;
	private LayoutInflater inflater;
	private OnQuoteStatusChangeListener mListener;
	private QuoteStatusChangeListener statusChangeListener;
	private HashMap<String, Boolean> permissions;
	/**
	 * True in selection mode: quoteData is never read, every check mark starts hidden, and taps go
	 * to mListener instead of the server.
	 */
	private boolean returnStatus;

	/**
	 * Quote mode: KEY_SELECT_STATUS is absent, so getBoolean in onCreateView falls back to false
	 * and the quote is read from "quote_data".
	 */
	public static QuoteStatusFragment newInstance(QuoteData quoteData) {
		QuoteStatusFragment fragment = new QuoteStatusFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("quote_data", quoteData);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Stores the boolean under the caller's key; only KEY_SELECT_STATUS is read back, so selection
	 * mode needs that key with true.
	 */
	public static QuoteStatusFragment newInstance(String key, boolean status) {
		QuoteStatusFragment fragment = new QuoteStatusFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(key, status);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void setStatusChangeListener(
			QuoteStatusChangeListener statusChangeListener) {
		this.statusChangeListener = statusChangeListener;
	}

	public void setQuoteStatusChange(OnQuoteStatusChangeListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_job_status, container,
				false);
		this.inflater = inflater;
		// The mode has to be known before quoteData is read, because selection mode supplies no
		// quote.
		this.returnStatus = getArguments().getBoolean(KEY_SELECT_STATUS, false);
		if (!returnStatus)
			quoteData = (QuoteData) getArguments().getSerializable("quote_data");
		statusList.addAll(StatusData.getAllQuoteStatus());
		initView(v);
		getPermissions();

		// With no cached statuses, rows are built in the fetch's success callback instead of here.
		if (statusList.isEmpty()) {
			loadQuoteStatuses(true);
		} else {
			populateJobStatusViews();
		}
		return v;
	}

	private void initView(View v) {
		btnBack = (RelativeLayout) v.findViewById(R.id.btnBack);
		layoutStatus = (LinearLayout) v.findViewById(R.id.layoutStatus);
		v.findViewById(R.id.btnBack).setOnClickListener(this);
		applyTheme();
	}

	private void applyTheme() {
		applyThemeColorFiltersOnImage((ImageView) btnBack.getChildAt(0));
	}

	private void getPermissions() {
		permissions = getPermissionSettings();

	}

	/**
	 * Adds one row per status to layoutStatus. Each row's button is tagged with its StatusData,
	 * which setQuoteStatus and restorePreviousStatus later read back.
	 */
	private void populateJobStatusViews() {

		for (int i = 0; i < statusList.size(); i++) {
			StatusData status = statusList.get(i);
			View v = inflater.inflate(R.layout.view_status_list_item, null);
			ImageView imgCircle = (ImageView) v
					.findViewById(R.id.imgStatusCircle);
			TextView txtName = (TextView) v.findViewById(R.id.txtStatusName);
			ImageView imgCheck = (ImageView) v.findViewById(R.id.imgCheck);

			imgCircle.setImageResource(R.drawable.ic_quote_status);
			// Clears any background from the layout, so only the tinted icon shows.
			imgCircle.setBackgroundResource(0);
			// Color.parseColor throws IllegalArgumentException if the status color string cannot
			// be parsed.
			imgCircle.setColorFilter(Color.parseColor(status.getColor()),
					PorterDuff.Mode.SRC_ATOP);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgCircle
					.getLayoutParams();
			// Changes the existing params in place to force a 16dp square circle; the row is
			// attached afterwards, so the size takes effect.
			layoutParams.width = layoutParams.height = Utils.dpToPx(16);

			txtName.setText(status.getName());
			if (!returnStatus) {
				imgCheck.setVisibility(quoteData.isStatusOf(status.getId()) ? View.VISIBLE
						: View.INVISIBLE);
			} else {
				imgCheck.setVisibility(View.INVISIBLE);
			}
			v.findViewById(R.id.btnStatusItem).setTag(statusList.get(i));
			v.findViewById(R.id.btnStatusItem).setOnClickListener(this);
			layoutStatus.addView(v);
		}
	}

	/**
	 * Ignored while a post is in flight. Otherwise it hides every row's check and shows only the
	 * tapped one before the server answers.
	 */
	private void setQuoteStatus(View v) {
		if (isLoading)
			return;

		for (int i = 0; i < layoutStatus.getChildCount(); i++) {
			View view = layoutStatus.getChildAt(i);
			ImageView imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
			imgCheck.setVisibility(View.INVISIBLE);
		}

		ImageView imgCheck = (ImageView) v.findViewById(R.id.imgCheck);
		imgCheck.setVisibility(View.VISIBLE);

		// v is the row button, whose tag was set in populateJobStatusViews.
		StatusData status = (StatusData) v.getTag();
		if (!returnStatus) {
			// quoteData is changed locally before the post and restored if the request fails.
			previousStatusId = quoteData.getStatus();
			quoteData.setStatus(status.getId());
			updateStatus();

		} else {
			// Selection mode sends no request; mListener has to be set beforehand because it is
			// called without a null check.
			mListener.onQuoteStatusChange(status.getId());
			goBack();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			getFragmentManager().popBackStack();
			break;
		case R.id.btnStatusItem:
			setQuoteStatus(v);
			break;
		}
	}

	private CustomProgressDialog progressDialog;
	private boolean isLoading;
	private String previousStatusId;

	/**
	 * Posts {"status": id} to the change-status path followed by the quote id. The isLoading flag
	 * blocks a second post until one of the callbacks clears it.
	 */
	private void updateStatus() {
		if (isLoading)
			return;
		JSONObject params = new JSONObject();
		try {

			params.put("status", quoteData.getStatus());

			progressDialog = showProgressDialog(progressDialog, "Please wait...");
			isLoading = true;
			RestClientUtils.post(getActivity(),
					getString(R.string.PATH_QUOTE_CHANGE_STATUS)
							+ quoteData.getId(), params, true,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							Log.i(getClass().getName(), "Edit Status Response:"
									+ response.toString());
							isLoading = false;
							dismissProgressDialog(progressDialog);
							// The listener receives the quote that already carries the new status.
							statusChangeListener.onStatusChange(quoteData);
							goBack();

						}

						// A failure with a JSON body: the dialog and alert are shown only while
						// the activity is active, and the status is then rolled back.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable error, JSONObject errorResponse) {
							Log.e(getClass().getName(),
									"Failed2, code:" + statusCode
											+ ", response:" + errorResponse);
							if (isActivityActive()) {
								dismissProgressDialog(progressDialog);
								showErrorAlert(getActivity(), statusCode);
							}
							isLoading = false;
							restorePreviousStatus();
						}

						// A failure whose body is not a JSON object. A 200 code here is treated as
						// success, so a successful call with such a body still completes normally.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String errorResponse, Throwable e) {
							Log.e(getClass().getName(),
									"Failed1, code:" + statusCode
											+ ", response:" + errorResponse);
							isLoading = false;
							dismissProgressDialog(progressDialog);
							if (statusCode == 200) {
								statusChangeListener.onStatusChange(quoteData);
								goBack();
							} else {
								restorePreviousStatus();
								showErrorAlert(getActivity(), statusCode);
							}
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts back the status saved before the post and recomputes each row's check from
	 * quoteData.isStatusOf, using the row's tag, so the mark returns to the previous row.
	 */
	private void restorePreviousStatus() {
		quoteData.setStatus(previousStatusId);
		for (int i = 0; i < layoutStatus.getChildCount(); i++) {
			View view = layoutStatus.getChildAt(i);
			StatusData data = (StatusData) view.findViewById(
					R.id.btnStatusItem).getTag();
			((ImageView) view.findViewById(R.id.imgCheck)).setVisibility(quoteData
					.isStatusOf(data.getId()) ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * showLoader only controls the progress dialog; the fetch and the caching run either way.
	 */
	private void loadQuoteStatuses(boolean showLoader) {
		if (showLoader) {
			progressDialog = showProgressDialog(progressDialog,
					"Please wait..");
			progressDialog.show();
		}
		try {
			RestClientUtils.get(getActivity(),
					getString(R.string.PATH_GET_QUOTE_STATUSES), null, true,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONArray response) {
							Log.i(getClass().getName(), "Status response:"
									+ response.toString());

							// All cached rows flagged isQuoteStatus are deleted first, so statuses
							// the server no longer returns are dropped. A failed delete is only
							// printed.
							Dao<StatusData, String> statusDataDao = WorkforceApp
									.getDBHelper().getStatusDataDao();
							try {
								DeleteBuilder<StatusData, String> deleteStatusDataBuilder = statusDataDao
										.deleteBuilder();
								Where<StatusData, String> where = deleteStatusDataBuilder
										.where();

								where.eq("isQuoteStatus", true);
								deleteStatusDataBuilder.delete();
							} catch (SQLException e1) {
								e1.printStackTrace();
							}

							final ArrayList<StatusData> statuses = StatusData
									.buildDataListFromJSONArray(response);
							SQLiteDatabase db = WorkforceApp.getDBHelper()
									.getDatabase();
							// Insert or update happen in one SQLite transaction; if an exception
							// skips setTransactionSuccessful, endTransaction rolls back the
							// writes.
							db.beginTransaction();
							try {
								for (int i = 0; i < statuses.size(); i++) {
									// Flagging each status as a quote status lets the next
									// refresh's delete filter match it.
									statuses.get(i).setQuoteStatus(true);
									if (!statusDataDao.idExists(statuses.get(i)
											.getId())) {
										StatusData data = statuses.get(i);
										// Each cached status is stamped with the current user's
										// company id.
										data.setCompanyId(WorkforceApp
												.getInstance().getUser(false)
												.getCompanyId());
										statusDataDao.createIfNotExists(data);
									} else {
										StatusData data = statuses.get(i);
										data.setCompanyId(WorkforceApp
												.getInstance().getUser(false)
												.getCompanyId());
										statusDataDao.update(data);
									}
								}
								db.setTransactionSuccessful();
								StatusData.loadStatusDatas();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								db.endTransaction();
							}
							if (getActivity() != null)
								dismissProgressDialog(progressDialog);
							// The parsed statuses are shown even if the database write failed,
							// since the list comes from the response, not from the table.
							statusList.addAll(statuses);
							populateJobStatusViews();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable error, JSONObject errorResponse) {

							Log.e(getClass().getName(),
									"Failed, code:" + statusCode
											+ ", response:" + errorResponse);

							if (isActivityActive())
								dismissProgressDialog(progressDialog);
							// A 401 logs the user out through the hosting BaseActivity.
							if (statusCode == 401 && getActivity() != null) {
								((BaseActivity) getActivity()).doLogout();
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String errorResponse, Throwable e) {

							Log.e(getClass().getName(),
									"Failed, code:" + statusCode
											+ ", response:" + errorResponse);

							if (isActivityActive())
								dismissProgressDialog(progressDialog);
							if (statusCode == 401 && getActivity() != null) {
								((BaseActivity) getActivity()).doLogout();
							}

						}

					});
		} catch (Exception e) {
			// Exceptions thrown while starting the request are sent to Crashlytics instead of
			// propagating.
			Crashlytics.logException(e);
		}

	}
}
