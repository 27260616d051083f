/*
 * Lists a contact's addresses from the server in a RecyclerView, with pull-to-refresh, a delayed
 * name filter and an add button. Tapping a row sets that address as the contact's selected address
 * and hands the contact to OnContactSelectListener. addressList holds the full unfiltered result
 * of the last load, and the filter builds a fresh adapter from a subset of it. The add-address
 * screen gets this fragment as its RefreshDataList, so it can trigger a reload. Back first closes
 * an open search header and only then leaves the screen.
 */
package com.vellalin.android.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.listeners.OnContactSelectListener;
import com.vellalin.android.listeners.RefreshDataList;
import com.vellalin.android.models.ContactAddressData;
import com.vellalin.android.models.ContactData;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.SimpleTextWatcher;
import com.vellalin.android.utils.Utils;
import com.vellalin.android.widget.swipyrefresh.SwipyRefreshLayout;
import com.vellalin.android.widget.swipyrefresh.SwipyRefreshLayoutDirection;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCustomerAddressFragment extends BaseFragment implements
		View.OnClickListener, RefreshDataList {

	private ContactData contactData;
	private RelativeLayout layoutMainHeader;
	private RelativeLayout btnAdd, btnBack, btnSearch;
	private TextView txtTitle, txtNoRecord;
	private EditText edtSearch;
	private RelativeLayout layoutSearchHeader;
	private RecyclerView rvAddress;
	private boolean isLoading;
	private OnContactSelectListener onContactSelectListener;
	private CustomProgressDialog progressDialog;
	private SwipyRefreshLayout swipeContainer;
	/**
	 * Replaced by each successful load; the filter always reads from this full list, never from
	 * the adapter's subset.
	 */
	private ArrayList<ContactAddressData> addressList = new ArrayList<>();
	/**
	 * A Handler created without a Looper posts to the thread that builds the fragment; it is used
	 * to delay filtering.
	 */
	private final Handler handler = new Handler();

	public static SelectCustomerAddressFragment newInstance(ContactData data) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("contact_data", data);
		SelectCustomerAddressFragment fragment = new SelectCustomerAddressFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public void setOnContactSelectListener(
			OnContactSelectListener onContactSelectListener) {
		this.onContactSelectListener = onContactSelectListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// contactData is read here, before onViewCreated, so initViews and the first request can
		// use its id.
		contactData = (ContactData) getArguments()
				.getSerializable("contact_data");
		return inflater.inflate(R.layout.fragment_select_customer_address,
				null);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		initViews(v);
	}

	private void initViews(View v) {
		layoutMainHeader = (RelativeLayout) v
				.findViewById(R.id.layoutMainHeader);
		btnBack = (RelativeLayout) v.findViewById(R.id.btnBack);
		btnAdd = (RelativeLayout) v.findViewById(R.id.btnAdd);
		btnSearch = (RelativeLayout) v.findViewById(R.id.btnSearch);
		txtTitle = (TextView) v.findViewById(R.id.txtTitle);
		layoutSearchHeader = (RelativeLayout) v
				.findViewById(R.id.layoutSearchHeader);
		rvAddress = (RecyclerView) v.findViewById(R.id.rvAddress);
		txtNoRecord = (TextView) v.findViewById(R.id.txtNoRecord);
		swipeContainer = (SwipyRefreshLayout) v
				.findViewById(R.id.swipe_container);
		edtSearch = ((EditText) v.findViewById(R.id.edtSearch));
		btnBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnAdd.setOnClickListener(this);

		rvAddress.setItemAnimator(new DefaultItemAnimator());
		rvAddress.setLayoutManager(new LinearLayoutManager(getActivity()));

		// Posting defers the first load until the refresh layout is attached. Only this first load
		// shows the progress dialog.
		swipeContainer.post(new Runnable() {
			@Override
			public void run() {
				progressDialog = showProgressDialog(progressDialog,
						getStringRes(R.string.please_wait));
				getAddresses();
			}
		});

		swipeContainer
				.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(SwipyRefreshLayoutDirection direction) {

						// A pull reloads without the dialog; every callback except the
						// inactive-activity failure path stops the spinner.
						getAddresses();
					}
				});
		edtSearch.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				super.onTextChanged(s, start, before, count);
				// debounce filtering while typing
				handler.removeCallbacks(filterRunnable);
				// Example: typing "m", "ma", "mai" within 500 ms cancels the first two runs, so
				// only one filter runs, 500 ms after the last key.
				handler.postDelayed(filterRunnable, 500);
			}
		});
		applyTheme();

	}

	private void applyTheme() {
		applyThemeColorFiltersOnImage((ImageView) btnBack.getChildAt(0),
				(ImageView) btnAdd.getChildAt(0),
				(ImageView) btnSearch.getChildAt(0));
		applyThemeOnTextColors(txtNoRecord);
		applyThemeOnEditTexts(edtSearch);
	}

	/**
	 * The search text is read when the runnable runs, not when it was scheduled, so it always
	 * filters the latest query.
	 */
	private Runnable filterRunnable = new Runnable() {

		@Override
		public void run() {
			performFilterOnItems(edtSearch.getText().toString());
		}
	};

	/**
	 * Does nothing before a load or when the list is empty. An empty query restores a copy of the
	 * full list. Otherwise it keeps addresses whose non-null name contains the query, ignoring
	 * case; "Home" matches "OM". The no-record text is not toggled here.
	 */
	private void performFilterOnItems(String name) {
		if (addressList != null && !addressList.isEmpty()) {
			ArrayList<ContactAddressData> dataListTemp = new ArrayList<>();
			if (name.isEmpty()) {
				dataListTemp.addAll(addressList);
			} else {

				for (ContactAddressData data : addressList) {
					if (data.getName() != null && data.getName().toLowerCase().contains(name.toLowerCase())) {
						dataListTemp.add(data);
					}
				}
			}
			rvAddress.setAdapter(new AddressListAdapter(dataListTemp));
		}
	}

	/**
	 * Binds one row per address; each row's click selects that address for the contact.
	 */
	public class AddressListAdapter extends
			RecyclerView.Adapter<AddressListAdapter.ViewHolder> {

		private ArrayList<ContactAddressData> addressList;

		public AddressListAdapter(ArrayList<ContactAddressData> contactAddressDatas) {
			this.addressList = contactAddressDatas;
		}

		@Override
		public AddressListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
															  int viewType) {
			final View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.view_address_list_row_item, null);
			return new AddressListAdapter.ViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			final ContactAddressData addressData = addressList.get(position);

			// The title falls back to the street when the name is null or empty.
			holder.txtAddressName.setText(addressData.getName() != null && !addressData.getName().isEmpty() ? addressData.getName() : addressData.getStreet());
			holder.txtAddress1.setText(addressData.getStreet());
			holder.txtAddress2.setText(String.format("%s %s", addressData.getCity(), addressData.getPostalCode()));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// The shared contactData is changed before the listener is called, so the
					// listener sees the chosen address on it.
					contactData.setSelectedAddressData(addressData);
					onContactSelectListener.onContactSelect(contactData);
				}
			});
		}



		@Override
		public int getItemCount() {
			return addressList.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			private TextView txtAddressName;
			private TextView txtAddress1;
			private TextView txtAddress2;

			public ViewHolder(View v) {
				super(v);
				txtAddressName = (TextView) v.findViewById(R.id.txtAddressName);
				txtAddress1 = (TextView) v.findViewById(R.id.txtAddress1);
				txtAddress2 = (TextView) v.findViewById(R.id.txtAddress2);

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				goBack();
				break;
			case R.id.btnSearch:
				showSearch();
				break;
			case R.id.btnAdd:
				gotoAddAddressFragment();
				break;
		}
	}

	/**
	 * The form is added on top of this fragment in the same parent container, under the back-stack
	 * name "add_address". commitAllowingStateLoss lets the commit go ahead even after state is
	 * saved.
	 */
	private void gotoAddAddressFragment() {
		ContactAddAddressFragment fragment = ContactAddAddressFragment
				.newInstance(contactData);
		fragment.setRefreshDataList(this);
		getFragmentManager()
				.beginTransaction()
				.addToBackStack("add_address")
				.add(((ViewGroup) getView().getParent()).getId(), fragment,
						"add_address").commitAllowingStateLoss();
	}

	/**
	 * Only opens the search header when it is not already visible, then focuses the field and
	 * raises the keyboard.
	 */
	private void showSearch() {
		if (layoutSearchHeader.getVisibility() != View.VISIBLE) {
			layoutSearchHeader.setVisibility(View.VISIBLE);
			edtSearch.requestFocus();
			Utils.showKeyboard(getActivity(), true, edtSearch);
		}
	}

	/**
	 * Back works in two steps: the first press closes the search header and hides the keyboard,
	 * and the next one leaves the fragment.
	 */
	@Override
	protected void goBack() {
		if (layoutSearchHeader.getVisibility() == View.VISIBLE) {
			layoutSearchHeader.setVisibility(View.GONE);
			Utils.showKeyboard(getActivity(), false, edtSearch);
		} else
			super.goBack();
	}

	/**
	 * Posts an empty JSON object to the address path followed by the contact id; the reply is
	 * expected to be a JSON array.
	 */
	private void getAddresses() {

		isLoading = true;
		try {
			JSONObject params = new JSONObject();

			RestClientUtils.post(getActivity(),
					getString(R.string.PATH_GET_CONTACT_ADDRESSES)+contactData.getId(), params, true,
					new JsonHttpResponseHandler() {


						@Override
						public void onSuccess(int statusCode,
											  Header[] headers,
											  JSONArray response) {
							Log.i(getClass().getName(),
									"Address response:"
											+ response.toString());

							addressList = ContactAddressData.buildDataListFromJSONArray(response);
							isLoading = false;
							dismissProgressDialog(progressDialog);
							// An empty or null result hides the list and shows the no-record text.
							if (addressList== null || addressList.isEmpty()) {
								rvAddress.setVisibility(View.GONE);
								txtNoRecord.setVisibility(View.VISIBLE);
							} else {
								rvAddress.setVisibility(View.VISIBLE);
								txtNoRecord.setVisibility(View.GONE);
								rvAddress.setAdapter(new AddressListAdapter(
										addressList));
							}

							swipeContainer.setRefreshing(false);

						}

						// Unlike the string-body failure, this path does not clear isLoading.
						@Override
						public void onFailure(int statusCode,
											  Header[] headers, Throwable error,
											  JSONObject errorResponse) {
							Log.e(getClass().getName(), "Failed, code:"
									+ statusCode + ", response:"
									+ errorResponse);

							if (isActivityActive()) {
								dismissProgressDialog(progressDialog);
								swipeContainer.setRefreshing(false);
								showErrorAlert(getActivity(),statusCode);
							}

						}

						@Override
						public void onFailure(int statusCode,
											  Header[] headers, String errorResponse,
											  Throwable e) {
							Log.e(getClass().getName(), "Failed, code:"
									+ statusCode + ", response:"
									+ errorResponse);
							isLoading = false;
							if (isActivityActive()) {
								dismissProgressDialog(progressDialog);
								swipeContainer.setRefreshing(false);
								showErrorAlert(getActivity(),statusCode);
							}

						}

					});
		} catch (Exception e) {
			Crashlytics.logException(e);
			isLoading = false;
		}

	}

	/**
	 * Called back by the add-address screen so a newly added address appears in the list.
	 */
	@Override
	public void refreshDataList() {
		getAddresses();
	}
}
