/*
 * Lists job templates under pinned first-letter headers, lets the user filter them by product
 * name, and returns the tapped template through OnJobTemplateSelectListener before leaving. On
 * view creation it first shows rows stored in the local database, then, when connected, fetches
 * the list from the server, replaces the stored table and rebuilds the adapter. jobTemplateList
 * holds the current full set; the search box filters from it after a pause in typing. Each filter
 * or load creates a fresh JobTemplateListAdapter, which sorts and sections whatever list it is
 * given. Back closes an open search header before it leaves the screen.
 */
package com.vellalin.android.fragments;

import android.content.Context;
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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.listeners.OnJobTemplateSelectListener;
import com.vellalin.android.models.JobTemplateData;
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
import java.util.Map;

import org.json.JSONObject;

public class JobSelectJobTemplateFragment extends BaseFragment implements View.OnClickListener
{
    private RelativeLayout layoutMainHeader;
    private RelativeLayout btnBack, btnSearch;
    private TextView txtTitle;


    private SwipyRefreshLayout swipeContainer;
    private PinnedSectionListView listView;

    private RelativeLayout layoutSearchHeader;
    private EditText edtSearch;

    private Handler handler = new Handler();
    /**
     * Reads the search text when it runs, not when it is posted, so a delayed run filters on
     * whatever was typed last.
     */
    private Runnable filterRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            performFilterOnItems(edtSearch.getText().toString());
        }
    };

    /**
     * May stay null; a tapped row then just closes the screen without reporting anything.
     */
    private OnJobTemplateSelectListener onJobTemplateSelectListener;

    public void setOnJobTemplateSelectListener(OnJobTemplateSelectListener onJobTemplateSelectListener)
    {
        this.onJobTemplateSelectListener = onJobTemplateSelectListener;
    }

    /**
     * Full template set from the database or the last server answer; filtering never removes from
     * it, though building an adapter on it sorts it in place.
     */
    private ArrayList<JobTemplateData> jobTemplateList;


    /**
     * Arguments are an empty Bundle; the screen takes no input.
     */
    public static JobSelectJobTemplateFragment newInstance()
    {
        Bundle args = new Bundle();

        JobSelectJobTemplateFragment fragment = new JobSelectJobTemplateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Views are looked up in onViewCreated rather than here.
        View view = inflater.inflate(R.layout.fragment_job_select_job_template, null);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

    }

    @Override
    public void onDestroyView()
    {
        // A filter still waiting for typing to pause would run on a screen that is gone.
        handler.removeCallbacks(filterRunnable);
        super.onDestroyView();
    }


    private void initViews(View view)
    {

        layoutMainHeader = (RelativeLayout) view.findViewById(R.id.layoutMainHeader);
        btnBack = (RelativeLayout) view.findViewById(R.id.btnBack);
        btnSearch = (RelativeLayout) view.findViewById(R.id.btnSearch);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        layoutSearchHeader = (RelativeLayout) view.findViewById(R.id.layoutSearchHeader);
        swipeContainer = (SwipyRefreshLayout) view.findViewById(R.id.swipe_container);
        listView = (PinnedSectionListView) view.findViewById(R.id.listView);
        edtSearch = (EditText) view.findViewById(R.id.edtSearch);

        edtSearch.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                super.onTextChanged(charSequence, i, i1, i2);
                // Debounce filtering until typing pauses
                handler.removeCallbacks(filterRunnable);
                // Each keystroke restarts the 500 ms wait: typing "abc" quickly runs one filter
                // for "abc" about half a second after the last key.
                handler.postDelayed(filterRunnable, 500);
            }
        });

        btnBack.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

        // Cached rows load first, so the list is filled before, or without, a network answer.
        loadFromDB();

        if (Utils.isConnected(getActivity()))
        {
            // Posted so the refresh indicator is changed once the layout is attached; the spinner
            // shows only when no cached rows exist, but the request runs in every connected case.
            swipeContainer.post(() ->
            {
                swipeContainer.setRefreshing(jobTemplateList == null || jobTemplateList.isEmpty());
                loadTemplates();
            });
        }
        applyTheme(view);
    }

    private void applyTheme(View view)
    {
        ImageView imgBack = (ImageView) ((RelativeLayout) view.findViewById(R.id.btnBack)).getChildAt(0);
        ImageView imgSearch = (ImageView) ((RelativeLayout) view.findViewById(R.id.btnSearch)).getChildAt(0);

        applyThemeColorFiltersOnImage(imgBack, imgSearch);

        applyThemeOnEditTexts(edtSearch);
    }

    private void loadFromDB()
    {
        try
        {
            // Copies the DAO result into a new list. The adapter is set only when rows exist, so
            // an empty table leaves the list view as it was; on SQLException the field keeps its
            // previous value.
            jobTemplateList = new ArrayList<>(WorkforceApp.getDBHelper().getJobTemplateDao().queryForAll());
            if (jobTemplateList != null && !jobTemplateList.isEmpty())
            {
                JobTemplateListAdapter jobTemplateListAdapter = new JobTemplateListAdapter(getActivity(), jobTemplateList, getActivity().getLayoutInflater());
                listView.setAdapter(jobTemplateListAdapter);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stops overlapping requests. Every answer clears it, a failed or unreadable one too.
     */
    private boolean isLoading = false;

    /**
     * Fetches templates from the server one request at a time. On success the list, the database
     * table and the adapter are all replaced; on failure the cached rows stay on screen.
     */
    private void loadTemplates()
    {
        if (isLoading)
            return;
        isLoading = true;
        try
        {
            RestClientUtils.get(getActivity(), getString(R.string.PATH_GET_JOB_TEMPLATES), null, true, new JsonHttpResponseHandler()
            {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                {
                    Log.i(getClass().getName(), "Job Templates services:" + response.toString());
                    try
                    {
                        // "templates" is read before the table is cleared, so an answer without it
                        // keeps the cached rows.
                        jobTemplateList = JobTemplateData.buildDataListFromJSONArray(response.getJSONArray("templates"));
                        WorkforceApp.getDBHelper().clearTable(JobTemplateData.class);
                        // Saved after clearing, so the table ends up holding exactly the server's
                        // list.
                        JobTemplateData.saveJobTemplates(jobTemplateList);
                        isLoading = false;

                        listView.setAdapter(new JobTemplateListAdapter(getActivity(), jobTemplateList, getActivity().getLayoutInflater()));
                        swipeContainer.setRefreshing(false);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        isLoading = false;
                        if (isActivityActive())
                            swipeContainer.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
                {

                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse);
                    // Cleared before the activity check so a later load can still start if this
                    // screen has gone.
                    isLoading = false;
                    if (isActivityActive())
                    {
                        swipeContainer.setRefreshing(false);
                        showErrorAlert(getActivity(), statusCode);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                {

                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + responseString);
                    isLoading = false;
                    if (isActivityActive())
                    {
                        swipeContainer.setRefreshing(false);
                        showErrorAlert(getActivity(), statusCode);
                    }
                }
            });
        }
        catch (Exception ex)
        {
            Crashlytics.logException(ex);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnBack:
            {
                goBack();
            }
            break;
            case R.id.btnSearch:
            {
                showSearch();
            }
            break;

        }
    }

    /**
     * With the search header open, the first back press only hides it and the keyboard, leaving
     * the current filtered list in place; the next press leaves the screen.
     */
    @Override
    protected void goBack()
    {
        if (layoutSearchHeader.getVisibility() == View.VISIBLE)
        {
            layoutSearchHeader.setVisibility(View.GONE);
            Utils.showKeyboard(getActivity(), false, edtSearch);
        }
        else
            super.goBack();

    }

    /**
     * Does nothing when the header is already open, so repeated taps don't refocus the field or
     * reopen the keyboard.
     */
    private void showSearch()
    {
        if (layoutSearchHeader.getVisibility() != View.VISIBLE)
        {
            layoutSearchHeader.setVisibility(View.VISIBLE);
            edtSearch.requestFocus();
            Utils.showKeyboard(getActivity(), true, edtSearch);
        }
    }


    /**
     * Case-insensitive substring match on the product name; an empty key restores the whole list.
     * Example: key "pa" keeps "Paint" and "Spare parts" but not "Bolt". Nothing happens while no
     * templates are loaded, and a key matching nothing sets an adapter with no rows.
     */
    private void performFilterOnItems(String key)
    {
        if (jobTemplateList == null || jobTemplateList.isEmpty())
            return;
        ArrayList<JobTemplateData> filteredTemplates = new ArrayList<>();
        if (key.isEmpty())
        {
            filteredTemplates.addAll(jobTemplateList);
        }
        else
        {
            for (JobTemplateData templateData : jobTemplateList)
            {
                if (templateData.getProductName().toLowerCase().contains(key.toLowerCase()))
                {
                    filteredTemplates.add(templateData);
                }
            }
        }
        JobTemplateListAdapter jobTemplateListAdapter = new JobTemplateListAdapter(getActivity(), filteredTemplates, getActivity().getLayoutInflater());
        listView.setAdapter(jobTemplateListAdapter);
    }

    /**
     * Turns a template list into one flat list of section headers and template rows for
     * PinnedSectionListView, using a single row layout for both kinds.
     */
    class JobTemplateListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter
    {
        private Context mContext;
        private List<Item> dataList = null;
        private LayoutInflater mInflater = null;
        private String defaultCurrency;

        public JobTemplateListAdapter(Context context, List<JobTemplateData> list, LayoutInflater inflater)
        {
            this.mContext = context;
            this.mInflater = inflater;
            this.dataList = generateDataSet(list);
        }

        /**
         * Returns Item.ITEM (0) or Item.SECTION (1), both below getViewTypeCount.
         */
        @Override
        public int getItemViewType(int position)
        {
            Item item = getItem(position);
            return item.type;
        }

        @Override
        public int getCount()
        {
            return dataList.size();
        }

        @Override
        public Item getItem(int position)
        {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public int getViewTypeCount()
        {
            // One view type for each Item kind, ITEM and SECTION.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Both kinds share one layout, so a recycled view may last have shown the other kind;
            // the branches below set the visibility of both parts every time.
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.view_job_template_list_row_item, null);

            }
            Item item = getItem(position);

            if (item.type == Item.SECTION)
            {
                convertView.findViewById(R.id.layoutSectionBody).setVisibility(View.GONE);
                convertView.findViewById(R.id.txtSectionTitle).setVisibility(View.VISIBLE);
                ((TextView) convertView.findViewById(R.id.txtSectionTitle)).setText(item.sectionTitle);
                // Clears any item click left on a recycled view, so headers are not tappable.
                convertView.setOnClickListener(null);
            }
            else
            {
                convertView.findViewById(R.id.layoutSectionBody).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.txtSectionTitle).setVisibility(View.GONE);
                if (TextUtils.isEmpty(defaultCurrency))
                    defaultCurrency = AppPreference.getDefaultCurrency(mContext);

                ((TextView) convertView.findViewById(R.id.txtName)).setText(item.itemData.getProductName());

                convertView.setOnClickListener((View .OnClickListener) (clickedView) -> {
                    if (item.type == Item.ITEM){
                        if (onJobTemplateSelectListener != null)
                        {
                            onJobTemplateSelectListener.onTemplateSelected(item.itemData);
                        }
                        // Leaves the screen directly, even with the search header open.
                        Utils.showKeyboard(getActivity(), false, edtSearch);
                        JobSelectJobTemplateFragment.super.goBack();
                    }
                });
            }

            return convertView;
        }

        @Override
        public boolean isItemViewTypePinned(int i)
        {
            // Type 1 is Item.SECTION, so only section headers stick to the top while scrolling.
            return i == 1;
        }

        // Sorts templates by name and groups them under first-letter section headers
        private List<Item> generateDataSet(List<JobTemplateData> dataList)
        {

            // Works in three passes over the sorted list: collect each distinct first letter in
            // order, count the templates per letter, then emit a header followed by that many
            // templates read from start onward. Example: "axe", "Bolt", "Apple" sort to Apple,
            // axe, Bolt; letters [A, B] with counts A=2, B=1 give header A, Apple, axe, header B,
            // Bolt, with listPosition 0 to 4 and sectionPosition 0, 0, 0, 1, 1.
            List<Item> items = new ArrayList<Item>();
            List<String> sequences = new ArrayList<String>();

            Map<String, Integer> map = new HashMap<String, Integer>();

            // Sorts the caller's list in place. Comparing upper-cased names keeps names that share
            // a first letter, in either case, next to each other, which the count-and-offset pass
            // relies on.
            Collections.sort(dataList, (o1, o2) -> (o1.getProductName().toUpperCase()
                    .compareTo(o2.getProductName().toUpperCase())));

            for (int i = 0; i < dataList.size(); i++)
            {
                // Upper-casing the first character puts "a" and "A" in the same section.
                String element = String.valueOf(dataList.get(i).getProductName().charAt(0)).toUpperCase();
                if (!sequences.contains(element))
                    sequences.add(element);
            }
            for (int i = 0; i < sequences.size(); i++)
            {
                map.put(sequences.get(i), 0);
            }

            for (int i = 0; i < dataList.size(); i++)
            {
                String element = String.valueOf(dataList.get(i).getProductName().charAt(0)).toUpperCase();
                map.put(element, map.get(element) + 1);
            }
            int sectionPos = 0;
            int listPos = 0;
            int start = 0;
            for (char section = 0; section < sequences.size(); section++)
            {
                Item sectionItem = new Item(Item.SECTION, sequences.get(section), null);
                sectionItem.sectionPosition = sectionPos;
                sectionItem.listPosition = listPos++;
                items.add(sectionItem);
                for (int i = 0; i < map.get(sequences.get(section)); i++)
                {
                    JobTemplateData templateData = dataList.get(start + i);
                    Item item = new Item(Item.ITEM, "", templateData);
                    item.sectionPosition = sectionPos;
                    item.listPosition = listPos++;
                    items.add(item);
                }
                sectionPos++;
                // start moves past this section's templates, so the next section reads the
                // following block of the sorted list.
                start = start + map.get(sequences.get(section));
            }

            return items;
        }

    }

    /**
     * One row of the adapter's flat list: a header carries sectionTitle and a null itemData, and a
     * template row carries itemData and an empty title. Both record their section index and their
     * position in the list.
     */
    static class Item
    {
        public static final int ITEM = 0;
        public static final int SECTION = 1;
        public int type;
        public String sectionTitle;
        public int sectionPosition;
        public int listPosition;
        public JobTemplateData itemData;

        public Item(int type, String sectionTitle, JobTemplateData itemData)
        {
            this.type = type;
            this.sectionTitle = sectionTitle;
            this.itemData = itemData;
        }
    }
}
