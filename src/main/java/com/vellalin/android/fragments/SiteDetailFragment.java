/*
 * Shows a job's site: its name, address, contact details and custom fields, with actions to call,
 * text, email, open a map, get directions or go to notes, history and field editing. onCreateView
 * reads the job from the arguments, then either fetches fresh site data or, when offline, renders
 * the site already held on the job. A fetch replaces the job's site, stores it, and then renders
 * it. Either failure callback renders the old data instead. onClick routes each tap; contact taps
 * go through decideAction, which picks the job's contact person or the site's general contacts.
 * decideAction acts directly on a single entry and opens a picker for several. The field jobData,
 * set first in onCreateView, is the state every handler reads.
 */
package com.vellalin.android.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.listeners.RefreshContacts;
import com.vellalin.android.models.CustomFieldData;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.SiteData;
import com.vellalin.android.mvvm.site.SiteJobHistoryPagerFragment;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * A fragment that shows job address details.
 *
 */
public class SiteDetailFragment extends BaseFragment implements View.OnClickListener, RefreshContacts {
	private static final String LOG_TAG = SiteDetailFragment.class.getSimpleName();
	/**
	 * The job being shown. After a successful fetch its site is replaced, so later taps act on the
	 * fetched site rather than the one passed in.
	 */
	private JobData jobData;
	private TextView txtTitle,
			txtCustomerName, txtAddress1, txtAddress2, txtLocationName, txtTelephone, txtMobile, txtCustomerFullname, txtEmail;
	private RelativeLayout btnEdit;
	private LinearLayout layoutContainerCustomFields, layoutCustomField, layoutHistory;
	private TextView btnGetDirections;
	private TextView txtContactHeading;
	private HashMap<String, Boolean> permissions;
	/**
	 * Kept in a field so the asynchronous response callbacks can dismiss the dialog that
	 * getSiteData opened.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Selects which intent decideAction and showContactListDialog launch and which picker title is
	 * used. CALL and SMS share the "no number" message, while EMAIL gets the "no email" one.
	 */
	private enum ACTION {
		EMAIL,
		CALL,
		SMS
	}

	/**
	 * The key "job_data" must match the one onCreateView reads back.
	 */
	public static SiteDetailFragment newInstance(JobData jobData) {
		SiteDetailFragment fragment_customer_address = new SiteDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("job_data", jobData);
		fragment_customer_address.setArguments(args);
		return fragment_customer_address;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_job_address, container, false);
		// This must run before initView and initPermissions, because initPermissions and the fetch
		// below both read the job's site id.
		jobData = (JobData) getArguments().getSerializable("job_data");
		initView(view);
		initPermissions();
		// When online, the screen is filled only from the response callbacks, and both success and
		// failure call updateUIs. When offline, it is filled at once from the site already on the
		// job.
		if (Utils.isConnected(getActivity())) {
			getSiteData(jobData.getSite().getId());
		} else
			updateUIs();
		return view;
	}

	private void initView(View view) {
		txtCustomerName = view.findViewById(R.id.txtCustomerName);
		txtLocationName = view.findViewById(R.id.txtLocationName);
		txtAddress1 = view.findViewById(R.id.txtAddress1);
		txtAddress2 = view.findViewById(R.id.txtAddress2);
		txtContactHeading = view.findViewById(R.id.txtContactHeading);
		txtCustomerFullname = view.findViewById(R.id.txtCustomerFullname);
		txtEmail = view.findViewById(R.id.txtEmail);
		txtMobile = view.findViewById(R.id.txtMobile);
		txtTelephone = view.findViewById(R.id.txtTelephone);
		txtTitle = view.findViewById(R.id.txtTitle);
		btnEdit = view.findViewById(R.id.btnEdit);
		layoutContainerCustomFields = view.findViewById(R.id.layoutContainerCustomFields);
		layoutCustomField = view.findViewById(R.id.layoutCustomField);
		btnGetDirections = view.findViewById(R.id.btnGetDirections);
		layoutHistory = view.findViewById(R.id.layoutHistory);


		// Every view registered here is handled in onClick; a view registered without a matching
		// case does nothing when tapped.
		view.findViewById(R.id.btnBack).setOnClickListener(this);
		view.findViewById(R.id.btnViewOnMap).setOnClickListener(this);
		view.findViewById(R.id.btnGetDirections).setOnClickListener(this);
		view.findViewById(R.id.btnMobileMessage).setOnClickListener(this);
		view.findViewById(R.id.btnMobilePhone).setOnClickListener(this);
		view.findViewById(R.id.btnTelephoneMessage).setOnClickListener(this);
		view.findViewById(R.id.btnTelephonePhone).setOnClickListener(this);
		view.findViewById(R.id.btnFilesAndNotes).setOnClickListener(this);
		view.findViewById(R.id.btnEdit).setOnClickListener(this);
		view.findViewById(R.id.txtEmail).setOnClickListener(this);
		view.findViewById(R.id.txtMobile).setOnClickListener(this);
		view.findViewById(R.id.txtTelephone).setOnClickListener(this);
		view.findViewById(R.id.layoutCustomField).setOnClickListener(this);
		view.findViewById(R.id.btnJobHistory).setOnClickListener(this);
		view.findViewById(R.id.layoutCustomerFiles).setVisibility(View.VISIBLE);

		txtTitle.setText(R.string.job_detail_site_address);
		// The edit button starts hidden; initPermissions runs after initView and may show it
		// again, so that call order decides the final state.
		btnEdit.setVisibility(View.GONE);

		applyTheme(view);
	}

	private void applyTheme(View view) {
		// This assumes the first child of btnBack is an ImageView and the first child of btnEdit
		// is a TextView; any other layout would make these casts throw.
		ImageView imgBack = (ImageView) ((RelativeLayout) view.findViewById(R.id.btnBack)).getChildAt(0);
		TextView txtEdit = (TextView) ((RelativeLayout) view.findViewById(R.id.btnEdit)).getChildAt(0);
		applyThemeColorFiltersOnImage(imgBack);
		applyThemeOnTextColors(txtEdit, txtEmail, txtMobile, txtTelephone);
	}

	private void initPermissions() {
		permissions = getPermissionSettings();
		// The permission map must hold "viewing_contacts", since its Boolean value is unboxed
		// directly here.
		if (permissions.get("viewing_contacts"))
			btnEdit.setVisibility(View.VISIBLE);
		else
			btnEdit.setVisibility(View.GONE);
		// Job history is offered only with the "mobile_job_manager" permission and a non-empty
		// site id, because the history screen is built from the site.
		layoutHistory.setVisibility(hasPermission("mobile_job_manager") && !TextUtils.isEmpty(jobData.getSite().getId()) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Method used to update UI
	 */
	private void updateUIs() {
		String customerName = jobData.getSite().getName(),
				address1 = jobData.getSite().getStreet(),
				address2 = "";

		// City and postcode are joined by a space and trimmed, so a missing part leaves no stray
		// space. For example, city "" with postcode "LS1" gives " LS1", which trims to "LS1". A
		// second street line, when present, goes above them on its own line.
		address2 = jobData.getSite().getCity() + " " + jobData.getSite().getPostalCode();
		address2 = address2.trim();
		if (!TextUtils.isEmpty(jobData.getSite().getStreet2()))
			address2 = jobData.getSite().getStreet2() + "\n" + address2;
		String heading = getResources().getString(R.string.job_address_contact);
		String contact_name = jobData.getSite().getContactFirstName() + " " + jobData.getSite().getContactLastName();

		String emails = "";
		if (!jobData.getSite().getEmail().isEmpty())
			emails = jobData.getSite().getEmailStr().replace(",", "\n");

		String phones = "";
		if (!jobData.getSite().getPhone().isEmpty())
			phones = jobData.getSite().getPhoneStr().replace(",", "\n");

		String mobile = "";
		if (!jobData.getSite().getMobile().isEmpty())
			mobile = jobData.getSite().getMobileStr().replace(",", "\n");

		// Directions stay disabled and dimmed to 60% opacity unless the site reports a detected
		// location.
		float alphaValue = 0.60f;
		boolean enableButton = false;
		if (jobData.getSite().getLocationDetected()) {
			alphaValue = 1f;
			enableButton = true;
		}
		btnGetDirections.setEnabled(enableButton);
		btnGetDirections.setAlpha(alphaValue);
		txtContactHeading.setText(heading);
		txtCustomerFullname.setText(contact_name);
		txtEmail.setText(emails);
		txtMobile.setText(mobile);
		txtTelephone.setText(phones);

		txtCustomerName.setText(customerName);
		txtAddress1.setText(address1);
		txtAddress2.setText(address2);
		updateCustomFields();
	}

	private void updateCustomFields() {
		// A new ArrayList copy of the site's fields is handed to formatLocalDates, so the list
		// passed in is not the site's own.
		List<CustomFieldData> customFields = CustomFieldData.formatLocalDates(new ArrayList<CustomFieldData>(jobData.getSite().getCustomFields()));
		// Clearing first means a second render replaces the rows instead of adding duplicates.
		layoutContainerCustomFields.removeAllViews();

		// Each field becomes one horizontal row: a 16sp "Name: " label followed by a 14sp value,
		// both single-line and cut off with an ellipsis.
		for (CustomFieldData cfd : customFields) {
			TextView txtCustomField = new TextView(getActivity()),
					txtCustomFieldValue = new TextView(getActivity());
			LinearLayout layoutCustomFieldValue = new LinearLayout(getActivity());
			txtCustomField.setTextSize(16f);
			txtCustomField.setTextColor(getColorRes(R.color.gray_color1));
			txtCustomField.setSingleLine(true);
			txtCustomField.setEllipsize(TextUtils.TruncateAt.END);

			txtCustomFieldValue.setTextSize(14f);
			txtCustomFieldValue.setTextColor(getColorRes(R.color.gray_color3));
			txtCustomFieldValue.setSingleLine(true);
			txtCustomFieldValue.setEllipsize(TextUtils.TruncateAt.END);
			txtCustomFieldValue.setGravity(Gravity.CENTER);
			txtCustomFieldValue.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));

			layoutCustomFieldValue.setOrientation(LinearLayout.HORIZONTAL);

			txtCustomField.setText(String.format("%s: ", cfd.getName()));
			txtCustomFieldValue.setText(cfd.getValue());
			layoutCustomFieldValue.addView(txtCustomField);
			layoutCustomFieldValue.addView(txtCustomFieldValue);
			layoutContainerCustomFields.addView(layoutCustomFieldValue);
		}

		// With no fields the whole section is hidden, which also removes its tap target that opens
		// the field editor.
		if (customFields.isEmpty())
			layoutCustomField.setVisibility(View.GONE);
		else
			layoutCustomField.setVisibility(View.VISIBLE);
	}

	/**
	 * Method used to open google map fragment.
	 */
	private void goForShowOnMap() {
		((MainActivity) getActivity()).goToMapFragmentForSingleJobDetail(getView(), jobData);
	}

	/**
	 * Method used to open map with directions to the job address.
	 */
	private void goForDirections() {
		String address;

		// Preference order: the job's own coordinates when both are non-zero, then the postcode,
		// then the street, and an alert when none exist. For example, 51.5 and -0.12 give
		// "51.5,-0.12". A coordinate of exactly 0 falls through to the postcode.
		if (jobData.getLatitude() != 0 && jobData.getLongitude() != 0)
			address = String.format("%s,%s", jobData.getLatitude(), jobData.getLongitude());
		else if (!TextUtils.isEmpty(jobData.getPostalCode()))
			address = jobData.getPostalCode();
		else if (!TextUtils.isEmpty(jobData.getStreet()))
			address = jobData.getStreet();
		else {
			showAlertDialog("No address available");
			return;
		}

		// The address becomes the destination parameter of a maps URL. ACTION_VIEW lets the system
		// pick the app that opens it.
		String uriString = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%s", address);
		Log.d(getClass().getName(), uriString);
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(uriString));
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnBack:
				getFragmentManager().popBackStack();
				break;
			case R.id.btnViewOnMap:
				goForShowOnMap();
				break;
			case R.id.btnGetDirections:
				goForDirections();
				break;
			case R.id.btnMobileMessage:
				// Calls and texts pass the site's number list plus the job contact person's
				// comma-joined string, and decideAction chooses between them.
				decideAction(jobData.getSite().getMobile(), jobData.getContactMobile(), ACTION.SMS);
				break;
			case R.id.btnTelephoneMessage:
				decideAction(jobData.getSite().getPhone(), jobData.getContactPhone(), ACTION.SMS);
				break;
			case R.id.btnMobilePhone:
			case R.id.txtMobile:
				decideAction(jobData.getSite().getMobile(), jobData.getContactMobile(), ACTION.CALL);
				break;
			case R.id.btnTelephonePhone:
			case R.id.txtTelephone:
				decideAction(jobData.getSite().getPhone(), jobData.getContactPhone(), ACTION.CALL);
				break;
			case R.id.btnFilesAndNotes:
				goToSiteNotesAndAssetsFragment();
				break;
			case R.id.btnEdit:
				// Editing needs a customer on the job; this fragment is passed as the
				// RefreshContacts callback.
				if (jobData.getCustomer() != null)
					((MainActivity) getActivity()).goToEditCustomerFragment(jobData.getCustomer(), this);
				break;
			case R.id.txtEmail:
				// Email passes the site's list and the site's own joined string, so both branches
				// of decideAction use site addresses.
				decideAction(jobData.getSite().getEmail(), jobData.getSite().getEmailStr(), ACTION.EMAIL);
				break;

			case R.id.layoutCustomField:
				gotoEditCustomFieldsFragment();
				break;
			case R.id.btnJobHistory:
				gotoJobHistoryFragment();
				break;
		}
	}

	private void goToSiteNotesAndAssetsFragment() {
		((MainActivity) getActivity()).goToSiteNotesAndAssetsFragment(jobData.getSite());
	}

	// Uses the general contacts when the job has no contact person, otherwise the contact person's comma-separated values
	private void decideAction(List<String> listGeneralContacts, String listContactPerson, ACTION action) {
		// The contact person counts as absent only when both the first and last name are empty;
		// then the site's general list is used.
		if (jobData.getContactFirstName().isEmpty() && jobData.getContactLastName().isEmpty()) {
			// Zero entries show a toast, one entry acts immediately, and two or more open a
			// picker.
			if (listGeneralContacts.size() == 0) {
				showToast(action == ACTION.CALL || action == ACTION.SMS ? getResources().getString(R.string.error_no_number_available) :
						getResources().getString(R.string.error_no_email_available), 1);
			} else if (listGeneralContacts.size() == 1) {
				if (action == ACTION.CALL) {
					goToPhoneCall(listGeneralContacts.get(0));
				} else if (action == ACTION.SMS) {
					goToSMS(listGeneralContacts.get(0));
				} else
					goToEmail(listGeneralContacts.get(0));
			} else
				showContactListDialog(listGeneralContacts, action);
		} else {
			// Splitting on commas means "0711,0722" gives a two-entry picker. An empty string
			// splits into one empty entry, which is passed on directly instead of showing the "not
			// available" toast. Entries are trimmed only in the single-entry case.
			List<String> list = Arrays.asList(listContactPerson.split(","));
			if (list.size() == 1) {
				if (action == ACTION.CALL) {
					goToPhoneCall(list.get(0).trim());
				} else if (action == ACTION.SMS) {
					goToSMS(list.get(0).trim());
				} else
					goToEmail(list.get(0).trim());
			} else
				showContactListDialog(list, action);
		}
	}

	private void goToEmail(String email) {
		// A mailto URI with a fixed subject, wrapped in a chooser so the user picks the mail app.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", email, null));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Workforce FM");
		startActivity(Intent.createChooser(intent, "Send email..."));
	}

	private void showContactListDialog(final List<String> listContact, final ACTION action) {
		String title;
		if (action == ACTION.CALL)
			title = getResources().getString(R.string.job_address_select_contact_call);
		else if (action == ACTION.SMS)
			title = getResources().getString(R.string.job_address_select_contact_sms);
		else
			title = getResources().getString(R.string.job_address_select_email);
		final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
		builder.setTitle(title);
		// The tapped index "which" indexes the same list the items came from, so the list order
		// must not change while the dialog is open.
		builder.setItems(listContact.toArray(new String[listContact.size()]), (dialog, which) -> {
            if (action == ACTION.CALL)
                goToPhoneCall(listContact.get(which));
            else if (action == ACTION.SMS)
                goToSMS(listContact.get(which));
            else
                goToEmail(listContact.get(which));
        });
		builder.setNegativeButton(getResources().getString(R.string.btn_label_cancel), null);
		final androidx.appcompat.app.AlertDialog dialog = builder.create();
		// The negative button exists only once the dialog is shown, so its theme colour is applied
		// in the show listener.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				Button b = dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE);
				CompanyThemeHelper.getInstance().applyOnTextColor(b);
				dialog.show();
			}
		});
		dialog.show();
	}

	/**
	 * Called back by the customer edit screen; it does nothing, so the view is not reloaded after
	 * an edit.
	 */
	@Override
	public void refresh() {

	}

	private void getSiteData(String id) {
		if (!Utils.isConnected(getActivity()))
			return;
		try {
			progressDialog = showProgressDialog(null, getString(R.string.please_wait));
			// The request path is the resource prefix followed directly by the site id.
			String path = getString(R.string.PATH_GET_SITE_DATA) + id;
			RestClientUtils.get(getActivity(), path, null, true, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					dismissProgressDialog(progressDialog);
					Log.i(getClass().getName(), "Site Response:" + response.toString());

					// The response is parsed into a SiteData, put on the job so later taps see it,
					// and stored. It is rendered only if the fragment still has an activity.
					SiteData siteData = new SiteData(response);
					jobData.setSite(siteData);
					SiteData.saveSite(siteData);

					if (getActivity() != null)
						updateUIs();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// One failure overload covers JSON error bodies and the other covers
					// plain-text ones; both fall back to rendering the existing site.
					Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse);
					if (isActivityActive()) {
						dismissProgressDialog(progressDialog);
						updateUIs();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
					Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + response);
					if (isActivityActive()) {
						dismissProgressDialog(progressDialog);
						updateUIs();
					}
				}
			});
		} catch (Exception e) {
		}
	}

	private void gotoEditCustomFieldsFragment() {
		// The editor receives a copy of the site's fields and is added over this fragment in its
		// parent container, so a back press returns here.
		EditCustomFieldsFragment editCustomFieldsFragment = EditCustomFieldsFragment.newInstance(new ArrayList<CustomFieldData>(jobData.getSite().getCustomFields()), false);
		getFragmentManager().beginTransaction()
				.addToBackStack("edit_custom_fields")
				.add(((ViewGroup) getView().getParent()).getId(), editCustomFieldsFragment, "edit_custom_fields")
				.commitAllowingStateLoss();
	}

	private void gotoJobHistoryFragment() {
		// The current time is added to the back-stack name and tag so repeated openings get
		// distinct entries.
		SiteJobHistoryPagerFragment fragment = SiteJobHistoryPagerFragment.newInstance(jobData.getSite());
		getParentFragmentManager().beginTransaction()
				.addToBackStack("job_history_fragment" + System.currentTimeMillis())
				.add(((ViewGroup) getView().getParent()).getId(), fragment, "job_history_fragment" + System.currentTimeMillis())
				.commitAllowingStateLoss();
	}
}
