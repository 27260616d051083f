/*
 * Shows the contact list grouped under pinned letter headers, filled first from the local
 * ContactData table and then from a server request whose result replaces both the table and the
 * list. The view setup loads the cache, starts a request when online, and wires a debounced search
 * box that rebuilds the adapter from the in-memory contacts field. That field is shared by the
 * cache load, the network callback, the filter and the refresh callback. Tapping a row opens
 * either the contact's jobs pager or, in select-address mode, the customer-address picker, each
 * added over this fragment in the same container. Back first closes the search bar, then leaves
 * according to the mode.
 */
package com.vellalin.android.fragments;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.listeners.ForceOnBackPress;
import com.vellalin.android.listeners.OnBackPressedListener;
import com.vellalin.android.listeners.OnContactSelectListener;
import com.vellalin.android.listeners.RefreshContacts;
import com.vellalin.android.models.ContactData;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.SimpleTextWatcher;
import com.vellalin.android.utils.Utils;
import com.vellalin.android.widget.pinnedlistview.PinnedSectionListView;
import com.vellalin.android.widget.swipyrefresh.SwipyRefreshLayout;

import cz.msebera.android.httpclient.Header;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsFragment extends BaseFragment implements View.OnClickListener, RefreshContacts, OnBackPressedListener, ForceOnBackPress {

    /**
     * Argument key read in onCreateView; when true, row taps lead to address selection and back is
     * handed to the base class instead of switching to the jobs tab.
     */
    public static final String KEY_SELECT_ADDRESS = "key_select_address";
    private RelativeLayout btnBack, btnAdd, btnSearch;
    private TextView txtTitle;
    private PinnedSectionListView listView;
    private RelativeLayout layoutMainHeader, layoutSearchHeader;
    private EditText edtSearch;
    // Refreshing view
    private SwipyRefreshLayout swipeContainer;
    /**
     * The full list, never the filtered one; set by loadFromDB, replaced by each successful server
     * response, and sorted in place whenever an adapter is built directly from it.
     */
    private List<ContactData> contacts;

    /**
     * Set true when getContacts starts a request.
     */
    private boolean isLoading;

    /**
     * Main-thread handler used only to debounce search filtering through filterRunnable.
     */
    private Handler handler = new Handler();

    /**
     * Passed on to the address picker so the final selection reaches whoever set it here; stays
     * null if never set.
     */
    private OnContactSelectListener onContactSelectListener;

    /**
     * Mode flag; false by default and for the add-contact factory.
     */
    private boolean returnCustomerAddress = false;

    /**
     * Builds a list in browse mode; when addNewContact is true the add-contact screen is pushed
     * right after the view is set up.
     */
    public static ContactsFragment newInstance(boolean addNewContact) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("add_new_contact", addNewContact);

        ContactsFragment contactsFragment = new ContactsFragment();
        contactsFragment.setArguments(bundle);
        return contactsFragment;
    }

    /**
     * Create contacts list fragment
     */
    public static ContactsFragment newInstance(String key, boolean returnCustomerAddress) {
        // The flag is stored under the caller's key, but only KEY_SELECT_ADDRESS is read back, so
        // any other key leaves the fragment in browse mode.
        Bundle b = new Bundle();
        b.putBoolean(key, returnCustomerAddress);
        ContactsFragment f = new ContactsFragment();
        f.setArguments(b);
        return f;
    }

    public void setOnContactSelectListener(OnContactSelectListener onContactSelectListener) {
        this.onContactSelectListener = onContactSelectListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both factories always set arguments, which this method and onViewCreated read without a
        // null check.
        View view = inflater.inflate(R.layout.fragment_contacts, null);

        //Get mode from arguments
        returnCustomerAddress = getArguments().getBoolean(KEY_SELECT_ADDRESS, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnBack = (RelativeLayout) view.findViewById(R.id.btnBack);
        btnAdd = (RelativeLayout) view.findViewById(R.id.btnAdd);
        btnSearch = (RelativeLayout) view.findViewById(R.id.btnSearch);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        layoutMainHeader = (RelativeLayout) view.findViewById(R.id.layoutMainHeader);
        layoutSearchHeader = (RelativeLayout) view.findViewById(R.id.layoutSearchHeader);
        swipeContainer = (SwipyRefreshLayout) view.findViewById(R.id.swipe_container);
        listView = (PinnedSectionListView) view.findViewById(R.id.listView);
        edtSearch = (EditText) view.findViewById(R.id.edtSearch);

        btnAdd.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

        // Pull-to-refresh from either direction reissues the same full request; the direction is
        // ignored.
        swipeContainer.setOnRefreshListener(direction -> getContacts());

        //Load data from db
        loadFromDB();
        // If internet is connected
        if (Utils.isConnected(getActivity())) {
            // start new request, showing the refresh indicator only if nothing is cached
            swipeContainer.post(() -> {
                // Runs from the view's message queue after layout, when loadFromDB has already set
                // contacts, so with a warm cache the request runs without a spinner.
                swipeContainer.setRefreshing(contacts == null || contacts.isEmpty());
                getContacts();
            });
        }

        //search
        edtSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                super.onTextChanged(s, start, before, count);
                //Start filtering after a short delay
                handler.removeCallbacks(filterRunnable);
                // Removing the pending run first means only the last keystroke within 500 ms
                // triggers a filter; typing "jo" quickly filters once, for "jo".
                handler.postDelayed(filterRunnable, 500L);
            }
        });

        // Set only by newInstance(boolean); the add screen is pushed once the view exists, because
        // goToAddNewContactFragment needs getView's parent.
        if (getArguments().getBoolean("add_new_contact", false)) {
            goToAddNewContactFragment();
        }

        applyTheme();
    }

    private void applyTheme() {
        // Each button's icon is taken as its first child, cast to ImageView.
        applyThemeColorFiltersOnImage((ImageView) btnBack.getChildAt(0),
                (ImageView) btnAdd.getChildAt(0),
                (ImageView) btnSearch.getChildAt(0));
        applyThemeOnTextColors();
        applyThemeOnEditTexts(edtSearch);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getContractDetails();
    }

    /**
     * Reads every cached row; a null or empty result leaves the adapter unset, so the list stays
     * blank until the network answers. A database error is only printed.
     */
    private void loadFromDB() {
        try {
            contacts = WorkforceApp.getDBHelper().getContactDataDao().queryForAll();
            if (contacts != null && !contacts.isEmpty()) {
                listView.setAdapter(new ContactListAdapter(getActivity(), contacts, getActivity().getLayoutInflater()));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                goBack();
                break;
            case R.id.btnAdd:
                goToAddNewContactFragment();
                break;
            case R.id.btnSearch:
                showSearch();
                break;
        }
    }

    @Override
    protected void goBack() {
        // The first back press only closes an open search bar and hides the keyboard; whatever
        // filter is applied stays in the list.
        if (layoutSearchHeader.getVisibility() == View.VISIBLE) {
            layoutSearchHeader.setVisibility(View.GONE);
            Utils.showKeyboard(getActivity(), false, edtSearch);
        } else {
            //If it's for select address
            if (returnCustomerAddress) {
                // In browse mode the else branch casts the host to MainActivity, so this fragment
                // must live in that activity.
                super.goBack();
            } else {
                //open jobs tab
                ((MainActivity) getActivity()).selectJobsTab();
            }
        }
    }

    private void showSearch() {
        // A no-op when the bar is already visible; focus is requested before the keyboard is shown
        // so the keyboard targets edtSearch.
        if (layoutSearchHeader.getVisibility() != View.VISIBLE) {
            layoutSearchHeader.setVisibility(View.VISIBLE);
            edtSearch.requestFocus();
            Utils.showKeyboard(getActivity(), true, edtSearch);
        }
    }

    /**
     * Reads the box when it runs, not at the keystroke, so it always filters by the latest query.
     */
    private Runnable filterRunnable = new Runnable() {
        @Override
        public void run() {
            performFilterOnItems(edtSearch.getText().toString());
        }
    };

    //Filter contacts by name
    private void performFilterOnItems(String str) {
        // Matching is a case-insensitive substring on the name, e.g. "an" matches "Ann" and
        // "Joanna"; an empty query restores every contact, and with no contacts nothing changes.
        // The adapter sorts and regroups the new list, leaving contacts itself untouched.
        if (contacts != null && !contacts.isEmpty()) {
            List<ContactData> fillterdItem = new ArrayList<>();
            if (str.isEmpty()) {
                fillterdItem.addAll(contacts);
            } else {
                for (ContactData item : contacts) {
                    if (item.getName().toLowerCase().contains(str.toLowerCase())) {
                        fillterdItem.add(item);
                    }
                }
            }
            listView.setAdapter(new ContactListAdapter(getActivity(), fillterdItem, getActivity().getLayoutInflater()));
        }
    }

    private void getContacts() {
        isLoading = true;
        try {
            JSONObject json = new JSONObject();
            // The same empty-name body is sent for the first load, pull-to-refresh and refresh().
            json.put("name", "");
            RestClientUtils.post(getActivity(),
                    getString(R.string.PATH_GET_POST_SEARCH_CONTACTS),
                    json,
                    true,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                Log.i(getClass().getName(), "Contacts response:" + response.getJSONArray("customers").toString());
                                // Replaces the in-memory list before storing, so contacts reflects
                                // the server even if the database write below fails.
                                contacts = ContactData.buildDataListFromJSONArray(response.getJSONArray("customers"));


                                Dao<ContactData, String> contactDataDao = WorkforceApp.getDBHelper().getContactDataDao();
                                //save in transaction
                                SQLiteDatabase db = WorkforceApp.getDBHelper().getDatabase();
                                // Clearing and inserting share one transaction:
                                // setTransactionSuccessful is reached only if every write
                                // succeeds, otherwise endTransaction rolls back and the previous
                                // cached rows remain.
                                db.beginTransaction();
                                try {
                                    //clear table
                                    WorkforceApp.getDBHelper().clearTable(ContactData.class);

                                    for (int i = 0; i < contacts.size(); i++) {
                                        // After clearTable the table is empty, so the update
                                        // branch is reached only when the response repeats an id,
                                        // and the later copy then overwrites the earlier one.
                                        if (!contactDataDao.idExists(contacts.get(i).getId())) {
                                            contactDataDao.createIfNotExists(contacts.get(i));
                                        } else {
                                            contactDataDao.update(contacts.get(i));
                                        }
                                    }
                                    db.setTransactionSuccessful();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    db.endTransaction();
                                }

                                isLoading = false;
                                // The response can arrive after the fragment is detached, so views
                                // are touched only while an activity is attached. Building the
                                // adapter sorts contacts and renames nameless entries, after they
                                // were saved.
                                if (getActivity() != null) {
                                    listView.setAdapter(new ContactListAdapter(getActivity(), contacts, getActivity().getLayoutInflater()));
                                    swipeContainer.setRefreshing(false);
                                }
                            } catch (JSONException je) {
                                // A response without a customers array lands here; contacts keeps
                                // its previous value and the dialog shows only while the activity
                                // is active.
                                Crashlytics.logException(je);
                                je.printStackTrace();
                                isLoading = false;
                                if (isActivityActive()) {
                                    swipeContainer.setRefreshing(false);
                                    showAlertDialog(R.string.error_msg_server_error);
                                }
                            }
                        }

                        // The two overloads cover error bodies parsed as JSON and as plain text;
                        // both stop the spinner and alert with the status code.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            Log.e(this.getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse);
                            if (isActivityActive()) {
                                swipeContainer.setRefreshing(false);
                                showErrorAlert(getActivity(), statusCode);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Log.e(this.getClass().getName(), "Failed, code:" + statusCode + ", response:" + responseString);
                            isLoading = false;
                            if (isActivityActive()) {
                                swipeContainer.setRefreshing(false);
                                showErrorAlert(getActivity(), statusCode);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            // Failures while building or sending the request are only reported to Crashlytics.
            Crashlytics.logException(e);
            isLoading = false;
        }
    }

    /**
     * Flattens contacts into header and row items for PinnedSectionListView, reporting the header
     * type as the pinned one.
     */
    class ContactListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

        private List<Item> dataList = null;
        private Context mContext = null;
        private LayoutInflater mInflater = null;

        public ContactListAdapter(Context context, List<ContactData> data, LayoutInflater inflater) {
            this.mContext = context;
            this.mInflater = inflater;
            this.dataList = generateDataSet(data);
        }

        /**
         * Sorts data in place by upper-cased name, keys each contact by its upper-cased first
         * letter, counts contacts per key, then walks keys in first-seen order, emitting a header
         * followed by that many contacts. Sorting keeps each letter's contacts adjacent, which the
         * recScanned offset relies on. Example: Alice, bob, ann sorts to Alice, ann, bob; keys A,
         * A, B; counts A=2, B=1; output is header A (list 0), Alice 1, ann 2, header B 3, bob 4,
         * with sectionPosition 0, 0, 0, 1, 1.
         */
        private List<Item> generateDataSet(List<ContactData> data) {
            List<Item> _temp = new ArrayList<ContactsFragment.ContactListAdapter.Item>();
            List<String> sectionList = new ArrayList<String>();
            List<String> sectionKeys = new ArrayList<String>();

            Map<String, Integer> sectionMap = new HashMap<String, Integer>();

            Collections.sort(data, (contactData, t1) -> contactData.getName().toUpperCase().compareTo(t1.getName().toUpperCase()));
            String sectionName;

            for (int i = 0; i < data.size(); i++) {
                //Add name if firstname is empty
                if (TextUtils.isEmpty(data.get(i).getName())) {
                    // The sort ran before this rename, so empty names sort first and the " "
                    // section leads the list; the rename changes the ContactData object itself.
                    data.get(i).setName("No name");
                    sectionName = " ";
                } else {
                    sectionName = String.valueOf(data.get(i).getName().charAt(0)).toUpperCase();
                }
                sectionKeys.add(sectionName);
                if (!sectionList.contains(sectionName)) {
                    sectionList.add(sectionName);
                }
            }

            for (int i = 0; i < sectionList.size(); i++) {
                sectionMap.put(sectionList.get(i), 0);
            }

            for (int i = 0; i < data.size(); i++) {
                sectionName = sectionKeys.get(i);
                if (sectionName.equalsIgnoreCase("A")) {
                    Log.e("NAME", data.get(i).getName());
                }

                // The lookup is never null because every key was seeded with 0 just above.
                sectionMap.put(
                        sectionName,
                        sectionMap.get(sectionName) + 1
                );
            }


            int sectionPos = 0;
            int listPos = 0;
            int recScanned = 0;
            for (char section = 0; section < sectionList.size(); section++) {
                Item sectionItem = new Item(Item.SECTION, sectionList.get(section), null);
                sectionItem.sectionPosition = sectionPos;
                sectionItem.listPosition = listPos++;
                _temp.add(sectionItem);

                // Takes the next count contacts starting at recScanned, the number already placed
                // under earlier headers.
                for (int itemsCount = 0; itemsCount < sectionMap.get(sectionList.get(section)); itemsCount++) {
                    Item ListItem = new Item(Item.ITEM, "", data.get(recScanned + itemsCount));
                    ListItem.sectionPosition = sectionPos;
                    ListItem.listPosition = listPos++;
                    _temp.add(ListItem);
                }

                sectionPos++;
                recScanned += sectionMap.get(sectionList.get(section));
            }
            return _temp;
        }

        @Override
        public int getItemViewType(int arg0) {
            // Returns Item.ITEM (0) or Item.SECTION (1), the two types declared by
            // getViewTypeCount; the list needs every type below that count.
            return getItem(arg0).type;
        }

        public int getCount() {
            return dataList.size();
        }

        public Item getItem(int position) {
            return dataList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Headers and rows share one layout, so a recycled view of either kind is reused and
            // the branches below toggle which part shows.
            if (convertView == null)
                convertView = mInflater.inflate(R.layout.view_contacts_list_row_item, null);

            final Item item = getItem(position);

            if (item.type == Item.SECTION) {
                convertView.findViewById(R.id.layoutSectionBody).setVisibility(View.GONE);
                convertView.findViewById(R.id.txtSectionTitle).setVisibility(View.VISIBLE);

                ((TextView) convertView.findViewById(R.id.txtSectionTitle)).setText(item.sectionTitle);
                // Clearing the listener matters because a recycled view may still carry a row's
                // click handler.
                convertView.setOnClickListener(null);
            } else {
                convertView.findViewById(R.id.layoutSectionBody).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.txtSectionTitle).setVisibility(View.GONE);

                ((TextView) convertView.findViewById(R.id.txtName)).setText(item.contactData.getName());
                ((TextView) convertView.findViewById(R.id.txtContactType)).setText(item.contactData.getContactTypeName());

                // The mode is read at click time, not when the row was bound.
                convertView.setOnClickListener(view -> {
                    if (!returnCustomerAddress) {
                        goToJobsFragment(item.contactData);
                    } else {
                        gotoSelectAddressFragment(item.contactData);
                    }
                });
            }
            return convertView;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == Item.SECTION;
        }


        /**
         * A header carries a title and a null contact; a row carries a contact and an empty title.
         */
        class Item {
            public static final int ITEM = 0;
            public static final int SECTION = 1;

            public final int type;
            public final String sectionTitle;
            public final ContactData contactData;

            /**
             * Index of the owning section; listPosition below is the item's index in the flattened
             * list.
             */
            public int sectionPosition;
            public int listPosition;

            public Item(int type, String text, ContactData contactData) {
                this.type = type;
                this.sectionTitle = text;
                this.contactData = contactData;
            }
        }
    }

    private void goToJobsFragment(ContactData contact) {
        ContactsJobPagerFragment fragment = ContactsJobPagerFragment.newInstance(contact);
        // The new screen is added, not replaced, into this fragment's parent container, so the
        // list stays beneath and returns on back; commitAllowingStateLoss lets the commit go
        // through even after state is saved. getView must be non-null here.
        getFragmentManager().beginTransaction().addToBackStack("contact_job_pager_").add(((ViewGroup) getView().getParent()).getId(), fragment, "contact_job_pager_").commitAllowingStateLoss();
    }

    public void goToAddNewContactFragment() {
        // Passes this instance, which implements RefreshContacts, to the add screen.
        AddEditContactFragment fragment = AddEditContactFragment.newInstance(this);
        getFragmentManager().beginTransaction().addToBackStack("add_new_contact").add(((ViewGroup) getView().getParent()).getId(), fragment, "add_new_contact").commitAllowingStateLoss();
    }

    /**
     * Same as the online start-up path but with no connectivity check; the spinner shows only when
     * nothing is loaded.
     */
    @Override
    public void refresh() {
        // start new request, showing the refresh indicator only if nothing is cached
        swipeContainer.post(() -> {
            swipeContainer.setRefreshing(contacts == null || contacts.isEmpty());
            getContacts();
        });
    }

    private void gotoSelectAddressFragment(ContactData contact) {
        SelectCustomerAddressFragment fragment = SelectCustomerAddressFragment.newInstance(contact);
        // Hands the stored listener on, possibly null.
        fragment.setOnContactSelectListener(onContactSelectListener);
        getFragmentManager().beginTransaction().addToBackStack("select_address").add(((ViewGroup) getView().getParent()).getId(), fragment, "select_address").commitAllowingStateLoss();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
