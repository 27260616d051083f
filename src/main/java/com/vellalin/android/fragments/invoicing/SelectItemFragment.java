/*
 * Shows a pick list of item records grouped under pinned letter headers, and hands the tapped
 * record to a listener before leaving the screen. When the device is connected, it fetches the
 * list from the server, replaces the local ItemData table with it and shows it. Otherwise it shows
 * whatever that table already holds. The shared items field keeps the last loaded list, and the
 * search box filters it after a 500 ms pause by building a new adapter each time. The permission
 * settings are read once at view creation to decide whether rows show a price.
 */
package com.vellalin.android.fragments.invoicing;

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
import com.vellalin.android.fragments.BaseFragment;
import com.vellalin.android.listeners.OnSelectCostItemListener;
import com.vellalin.android.models.ItemData;
import com.vellalin.android.preferences.AppPreference;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectItemFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout btnBack, btnSearch;
    private TextView txtTitle;
    private EditText edtSearch;
    private RelativeLayout layoutSearchHeader, layoutMainHeader;
    private PinnedSectionListView listView;

    //Pulling down to refresh
    protected SwipyRefreshLayout swipeContainer;
    /**
     * Set before a request starts and cleared in each of its callbacks; while it is true,
     * loadItems returns at once, so a pull-to-refresh during the first load starts no second
     * request.
     */
    private boolean isLoading;
    /**
     * Full unfiltered list from the last load; search always filters this list, so narrowing a
     * search never loses rows. Building an adapter from it sorts it in place by name.
     */
    private List<ItemData> items;
    private OnSelectCostItemListener onSelectCostItemListener;

    private Handler handler = new Handler();
    /**
     * Reads the search box when it runs, not when it was posted, so only the latest text is
     * searched.
     */
    private Runnable filterRunnable = new Runnable() {
        @Override
        public void run() {
            //triggering search action
            performFilterOnItems(edtSearch.getText().toString());
        }
    };
    protected View rootView;
    /**
     * Stays false unless the permission map holds hide_costs_show_items with the value false.
     */
    private boolean showPrice = false;

    /**
     * The listener is stored on this instance only; the arguments bundle carries nothing.
     */
    public static SelectItemFragment newInstance(OnSelectCostItemListener listener) {
        Bundle args = new Bundle();
        SelectItemFragment fragment = new SelectItemFragment();
        fragment.setOnSelectCostItemListener(listener);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnSelectCostItemListener(OnSelectCostItemListener listener) {
        onSelectCostItemListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_item, null);
        initView(view);
        updatePermissions();

        // Posting defers the spinner and the request to the view's message queue instead of
        // running them inside onCreateView.
        if (Utils.isConnected(getActivity())) {
            swipeContainer.post(() -> {
                swipeContainer.setRefreshing(true);
                loadItems();
            });
        } else {
            // Offline path: shows the cached table with no spinner; a later pull-to-refresh still
            // tries the network.
            loadFromDB();
        }
        // Both swipe directions trigger the same reload.
        swipeContainer.setOnRefreshListener(direction -> loadItems());
        return view;
    }

    private void initView(View view) {
        btnBack = view.findViewById(R.id.btnBack);
        btnSearch = view.findViewById(R.id.btnSearch);
        txtTitle = view.findViewById(R.id.txtTitle);
        edtSearch = view.findViewById(R.id.edtSearch);
        layoutSearchHeader = view.findViewById(R.id.layoutSearchHeader);
        layoutMainHeader = view.findViewById(R.id.layoutMainHeader);
        listView = view.findViewById(R.id.listView);

        btnBack.setOnClickListener(this);
        btnSearch.setOnClickListener(this);


        swipeContainer = view.findViewById(R.id.swipe_container);

        edtSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);
                // Debounce: each keystroke cancels the pending filter and schedules a new one, so
                // typing "abc" quickly runs one filter for "abc" 500 ms after the last key.
                handler.removeCallbacks(filterRunnable);
                handler.postDelayed(filterRunnable, 500);
            }
        });
        applyTheme();
    }

    private void updatePermissions() {
        final HashMap<String, Boolean> stringBooleanHashMap = getPermissionSettings();
        // containsKey is checked first because get would return null for a missing key, and
        // negating that would throw a NullPointerException while unboxing.
        showPrice = stringBooleanHashMap != null
                && stringBooleanHashMap.containsKey("hide_costs_show_items")
                && !stringBooleanHashMap.get("hide_costs_show_items");
    }

    private void applyTheme() {
        applyThemeColorFiltersOnImage((ImageView) btnBack.getChildAt(0), (ImageView) btnSearch.getChildAt(0));
        applyThemeOnEditTexts(edtSearch);
    }

    /**
     * If the query throws, no adapter is set and items keeps its old value, which is null on first
     * show, so the list stays empty and search does nothing.
     */
    private void loadFromDB() {
        try {
            items = WorkforceApp.getDBHelper().getItemDataDao().queryForAll();
            listView.setAdapter(new ItemsListAdapter(getActivity(), items, getActivity().getLayoutInflater()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void loadItems() {
        if (isLoading) {
            return;
        }
        isLoading = true;

        try {
            RestClientUtils.get(getActivity(), getString(R.string.PATH_GET_SERVICES_AND_ITEMS), null, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                    Log.i(getClass().getName(), "Status services:" + jsonArray.toString());
                    // items is replaced before the database write, so the screen shows the server
                    // data even if saving rolls back.
                    items = ItemData.buildDataListFromJSONArray(jsonArray);
                    Dao<ItemData, String> itemDao = WorkforceApp.getDBHelper().getItemDataDao();
                    SQLiteDatabase db = WorkforceApp.getDBHelper().getDatabase();
                    // The clear and the writes share one transaction. An exception skips
                    // setTransactionSuccessful, so endTransaction rolls back the clear and every
                    // write made in the loop.
                    db.beginTransaction();
                    try {
                        WorkforceApp.getDBHelper().clearTable(ItemData.class);
                        // The table was just cleared inside the transaction, so most ids are new;
                        // the update branch handles an id repeated in the response, for example
                        // two entries with id 7: the first is created and the second overwrites
                        // it.
                        for (int i = 0; i < items.size(); i++) {
                            if (!itemDao.idExists(items.get(i).getId())) {
                                itemDao.createIfNotExists(items.get(i));
                            } else {
                                itemDao.update(items.get(i));
                            }
                        }
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }
                    // Cleared whether or not the write succeeded, so the next refresh can run.
                    isLoading = false;
                    // The fragment may have been detached while the request ran; then the views
                    // are left alone, but isLoading was already reset.
                    if (getActivity() != null) {
                        listView.setAdapter(new ItemsListAdapter(getActivity(), items, getActivity().getLayoutInflater()));
                        swipeContainer.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + jsonObject);
                    isLoading = false;

                    // Views are only touched and the alert only shown when isActivityActive
                    // returns true.
                    if (isActivityActive()) {
                        swipeContainer.setRefreshing(false);
                        showErrorAlert(getActivity(), statusCode);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + responseString);
                    isLoading = false;

                    if (isActivityActive()) {
                        swipeContainer.setRefreshing(false);
                        showErrorAlert(getActivity(), statusCode);
                    }
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back and search buttons register this listener.
        switch (view.getId()) {
            case R.id.btnBack:
                goBack();
                break;
            case R.id.btnSearch:
                showSearch();
                break;
        }
    }

    @Override
    protected void goBack() {
        // Back first closes an open search header and hides the keyboard; the search text and the
        // filtered list stay as they are, and a second back leaves the screen.
        if (layoutSearchHeader.getVisibility() == View.VISIBLE) {
            layoutSearchHeader.setVisibility(View.GONE);
            Utils.showKeyboard(getActivity(), false, edtSearch);
        } else {
            super.goBack();
        }
    }

    private void showSearch() {
        // Does nothing when the search header is already showing.
        if (layoutSearchHeader.getVisibility() != View.VISIBLE) {
            layoutSearchHeader.setVisibility(View.VISIBLE);
            edtSearch.requestFocus();
            Utils.showKeyboard(getActivity(), true, edtSearch);
        }
    }

    /**
     * Turns a flat list of records into one list of header rows and record rows for the
     * pinned-section list view.
     */
    class ItemsListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

        private List<Item> dataList = null;
        private LayoutInflater mInflater = null;
        private Context mContext;
        private String defaultCurrency;

        public ItemsListAdapter(Context c, List<ItemData> list, LayoutInflater inflater) {
            mContext = c;
            mInflater = inflater;
            dataList = generateDataSet(list);
        }

        /**
         * Example: names banana, Apple, avocado and Cherry sort case-insensitively to Apple,
         * avocado, banana, Cherry. The titles become A, B, C with counts 2, 1, 1, and the result
         * is A, Apple, avocado, B, banana, C, Cherry with section positions 0, 0, 0, 1, 1, 2, 2.
         * Every name must be non-empty, since charAt(0) is read.
         */
        private List<Item> generateDataSet(List<ItemData> list) {
            List<Item> result = new ArrayList<>();
            List<String> sectionTitles = new ArrayList<>();
            Map<String, Integer> itemCount = new HashMap<>();

            //First sorting list by name
            Collections.sort(list, (lhs, rhs) -> lhs.getName().toUpperCase().compareTo(rhs.getName().toUpperCase()));

            //Collecting section titles
            for (int i = 0; i < list.size(); i++) {
                // Title is the upper-cased first character; the first-seen order of titles follows
                // the sort.
                String sectionTitle = String.valueOf(list.get(i).getName().charAt(0)).toUpperCase();

                //adding item if it is not already added
                if (!sectionTitles.contains(sectionTitle)) {
                    sectionTitles.add(sectionTitle);
                }
            }

            //Initializing map
            for (int i = 0; i < sectionTitles.size(); i++) {
                itemCount.put(sectionTitles.get(i), 0);
            }

            //Calculating Items count in each section
            for (int i = 0; i < list.size(); i++) {
                String sectionTitle = String.valueOf(list.get(i).getName().charAt(0)).toUpperCase();
                itemCount.put(sectionTitle, itemCount.get(sectionTitle) + 1);
            }


            // prevPosition is the index in the sorted list where the current section's records
            // start.
            int prevPosition = 0;
            int sectionNumber = 0;
            int listPosition = 0;
            for (int i = 0, len = sectionTitles.size(); i < len; i++) {
                Item item = new Item(Item.SECTION, sectionTitles.get(i), null);
                item.sectionPosition = sectionNumber;
                item.listPosition = listPosition++;
                result.add(item);

                //Adding the items of this section
                for (int j = 0; j < itemCount.get(sectionTitles.get(i)); j++) {
                    Item e = new Item(Item.ITEM, "", list.get(prevPosition + j));
                    e.sectionPosition = sectionNumber;
                    e.listPosition = listPosition++;
                    result.add(e);
                }
                sectionNumber++;
                prevPosition += itemCount.get(sectionTitles.get(i));
            }
            return result;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 0 or 1, inside the 0 to getViewTypeCount minus 1 range that the list view
            // expects.
            return getItem(position).type;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Item getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they change whenever the adapter is rebuilt.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // One layout serves both row kinds; each branch below sets the visibility of both
            // parts so that a recycled row of the other kind shows correctly.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_items_and_services_list_row_item, null);
            }
            //Current row item
            Item item = getItem(position);

            //Checking view type
            if (item.type == Item.SECTION) {
                convertView.findViewById(R.id.layoutSectionBody).setVisibility(View.GONE);
                convertView.findViewById(R.id.txtSectionTitle).setVisibility(View.VISIBLE);
                ((TextView) convertView.findViewById(R.id.txtSectionTitle)).setText(item.sectionTitle);
                // Removes any click listener left from when this view was a record row.
                convertView.setOnClickListener(null);
            } else {
                convertView.findViewById(R.id.layoutSectionBody).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.txtSectionTitle).setVisibility(View.GONE);

                // Read once per adapter, on the first record row drawn.
                if (TextUtils.isEmpty(defaultCurrency)) {
                    defaultCurrency = AppPreference.getDefaultCurrency(mContext);
                }

                TextView txtItemName = convertView.findViewById(R.id.txtItemName);
                TextView txtItemCode = convertView.findViewById(R.id.txtItemCode);

                txtItemName.setText(item.itemData.getName());

                // Hides the code line for a null or empty code instead of leaving an empty gap.
                if (TextUtils.isEmpty(item.itemData.getCode())) {
                    txtItemCode.setVisibility(View.GONE);
                } else {
                    txtItemCode.setVisibility(View.VISIBLE);
                    txtItemCode.setText(item.itemData.getCode());
                }

                // Any type other than exactly "Item" is labeled Cost item.
                String stockItem = item.itemData.getType().equals("Item") ? "Stock item" : "Cost item";
                TextView txtPriceAndItemType = convertView.findViewById(R.id.txtItemTypePrice);

                if (showPrice) {
                    // Example: currency "$", price 12.5 and type Item give "$12.50, Stock item".
                    txtPriceAndItemType.setText(String.format(Locale.getDefault(),
                            "%s%.2f, %s", defaultCurrency, item.itemData.getPrice(), stockItem));
                } else {
                    // Cleared so that a recycled row does not keep a price from an earlier record.
                    txtPriceAndItemType.setText("");
                }

                // Leaves the screen directly, even with the search header open.
                convertView.setOnClickListener(v -> {
                    if (item.type == Item.ITEM) {
                        if (onSelectCostItemListener != null) {
                            onSelectCostItemListener.onSelectCostItem(item.itemData);
                        }
                        // The keyboard is hidden before leaving so it does not stay open over the
                        // previous screen.
                        Utils.showKeyboard(getActivity(), false, edtSearch);
                        SelectItemFragment.super.goBack();
                    }
                });
            }
            return convertView;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only header rows stick to the top while scrolling.
            return viewType == Item.SECTION;
        }
    }

    /**
     * One row of the adapter: either a header carrying sectionTitle or a record carrying itemData,
     * as marked by type.
     */
    static class Item {
        public static final int ITEM = 0;
        public static final int SECTION = 1;

        public int sectionPosition;
        public int listPosition;
        public int type;
        public String sectionTitle;
        public ItemData itemData;

        public Item(int type, String text, ItemData itemData) {
            this.type = type;
            this.sectionTitle = text;
            this.itemData = itemData;
        }
    }

    /**
     * Matches case-insensitively on name or code, so "ab" keeps a record named "Slab" or coded
     * "AB-1". An empty term keeps all records. The matches go into a new list, so the adapter's
     * in-place sort never touches items.
     */
    private void performFilterOnItems(String searchTerm) {
        // Nothing is loaded yet, so the keystroke leaves the list as it is.
        if (items == null || items.isEmpty())
            return;

        final List<ItemData> list = new ArrayList<>();

        //applying search filter
        if (searchTerm.isEmpty()) {
            list.addAll(items);
        } else {
            for (ItemData anItem : items) {
                if (anItem.getName().toLowerCase().contains(searchTerm.toLowerCase()) ||
                        anItem.getCode().toLowerCase().contains(searchTerm.toLowerCase())) {
                    list.add(anItem);
                }
            }
        }
        listView.setAdapter(new ItemsListAdapter(getActivity(), list, getActivity().getLayoutInflater()));
    }

}
