/*
 * Models a job or quote status row stored in the ORMLite "status" table, built either from server
 * JSON or from database queries. Each object built from JSON registers itself in the static
 * STATUS_DATAS map keyed by customId, and getStatusData reads that map, filling it from the
 * database only while it is empty. The static query helpers return statuses sorted by orderNumber,
 * and the complete, scheduled and pending lookups scan the current user's company job statuses for
 * fixed ids.
 */
package com.vellalin.android.models;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.vellalin.android.WorkforceApp;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "status")
public class StatusData implements Serializable {

    /**
     * Fixed ids that getStatusComplete, getStatusScheduled and getStatusPending match,
     * case-insensitively, against getId().
     */
    private static final String STATUS_COMPLETE_ID = "59a571cc-fd78-49ac-a945-b5ec04705d4b";
    private static final String STATUS_SCHEDULED_ID = "f5a5df1c-b6ab-472f-b197-9ef4a2d19df3";
    private static final String STATUS_PENDING_ID = "e0e9f2f3-4cac-45c1-bb07-4b772b2b295b";

    private static final String TAG = StatusData.class.getName();
    public static HashMap<Integer, String> STATUS_DATA = new HashMap<>();
    @DatabaseField(dataType = DataType.STRING)
    private String name = "";
    @DatabaseField(dataType = DataType.STRING)
    private String id;
    @DatabaseField(dataType = DataType.STRING)
    private String imageUrl = "";
    @DatabaseField(dataType = DataType.STRING)
    private String color = "#d1d1d1";
    /**
     * customId is the table's primary key, so a saved row replaces any row with the same customId;
     * it is also the key of the STATUS_DATAS cache.
     */
    @DatabaseField(dataType = DataType.STRING, id = true)
    private String customId;
    @DatabaseField(dataType = DataType.INTEGER)
    private int orderNumber = 0;
    @DatabaseField(dataType = DataType.STRING)
    private String companyId;
    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean isQuoteStatus = false;
    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean enabled = true;

    public StatusData() {
    }

    /**
     * Process-wide cache of statuses keyed by customId, filled by the JSON constructor and by
     * loadStatusDatas; entries are added or replaced here, never removed.
     */
    private static HashMap<String, StatusData> STATUS_DATAS = new HashMap<>();

    /**
     * Copies name, id, imageUrl, color, customId, orderNumber and companyId; isQuoteStatus,
     * enabled and stopJobTimer keep their field defaults (false, true, false).
     */
    public StatusData(StatusData statusData)
    {
        setName(statusData.getName());
        setId(statusData.getId());
        setImageUrl(statusData.getImageUrl());
        setColor(statusData.getColor());
        setCustomId(statusData.getCustomId());
        setOrderNumber(statusData.getOrderNumber());
        setCompanyId(statusData.getCompanyId());
    }

    public boolean isQuoteStatus() {
        return isQuoteStatus;
    }

    public void setQuoteStatus(boolean quoteStatus) {
        isQuoteStatus = quoteStatus;
    }

    /**
     * Has no DatabaseField annotation, so it is not persisted and reads back as false after a
     * query.
     */
    private boolean stopJobTimer = false;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Keys that are missing or null leave their defaults. Later keys win: for
     * {"guid":"a","id":"b","custom_status_guid":"c"} id ends as "b", and because the second "id"
     * block also sets customId, customId ends as "b" too; custom_status_guid only survives when
     * "id" is absent.
     */
    public StatusData(JSONObject temp) {

        try {
            if (temp.has("name") && !temp.isNull("name"))
                setName(temp.getString("name"));

            if (temp.has("guid") && !temp.isNull("guid"))
                setId(temp.getString("guid"));

            if (temp.has("id") && !temp.isNull("id"))
                setId(temp.getString("id"));

            if (temp.has("image_url") && !temp.isNull("image_url"))
                setImageUrl(temp.getString("image_url"));

            if (temp.has("color") && !temp.isNull("color"))
                setColor(temp.getString("color"));

            if (temp.has("custom_status_guid") && !temp.isNull("custom_status_guid"))
                setCustomId(temp.getString("custom_status_guid"));

            if (temp.has("order_number") && !temp.isNull("order_number"))
                setOrderNumber(temp.getInt("order_number"));

            if (temp.has("id") && !temp.isNull("id")) {
                setId(temp.getString("id"));
                setCustomId(temp.getString("id"));
            }

            // The object is cached before any database save; with neither id nor
            // custom_status_guid the key is null, which HashMap accepts.
            STATUS_DATAS.put(getCustomId(), this);
        } catch (JSONException e) {
            // A value of the wrong type stops parsing at that key; fields set before it stay, and
            // the object is not cached.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * An empty or null companyId returns every row, quote statuses included; otherwise only that
     * company's non-quote statuses. Results are sorted ascending by orderNumber, and a database
     * error gives an empty list.
     */
    public static List<StatusData> getAllJobStatus(String companyId) {
        List<StatusData> list;
        try {
            if (TextUtils.isEmpty(companyId)) {
                list = WorkforceApp.getDBHelper().getStatusDataDao()
                        .queryForAll();
            } else {
                list = WorkforceApp.getDBHelper().getStatusDataDao().queryBuilder().where()
                        .eq("companyId", companyId).and().eq("isQuoteStatus", false).query();
            }
            Collections.sort(list, (o1, o2) -> Integer.compare(o1.getOrderNumber(), o2.getOrderNumber()));
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }
    /**
     * Returns the quote statuses of every company, ascending by orderNumber, or an empty list on a
     * database error.
     */
    public static List<StatusData> getAllQuoteStatus() {
        List<StatusData> list;
        try {
                list = WorkforceApp.getDBHelper().getStatusDataDao().queryBuilder().where()
                        .eq("isQuoteStatus", true).query();

            Collections.sort(list, (o1, o2) -> Integer.compare(o1.getOrderNumber(), o2.getOrderNumber()));
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * A companyId of -1 means any company. Returns true when at least one row matches; a database
     * error is logged and gives false.
     */
    public static boolean hasStatuses(int companyId){
        boolean hasStatuses = false;
        try {
            List<StatusData> list = null;
            if (companyId == -1){
                list = WorkforceApp.getDBHelper().
                        getStatusDataDao().
                        queryForAll();
            } else {
                list = WorkforceApp.getDBHelper().
                        getStatusDataDao().
                        queryForEq("companyId", companyId);
            }
            Collections.sort(list, (o1, o2) -> String.valueOf(o1.getOrderNumber()).compareTo(String.valueOf(o2.getOrderNumber())));
            hasStatuses = list.size() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        return hasStatuses;
    }

    public boolean isStopJobTimer() {
        return stopJobTimer;
    }

    public void setStopJobTimer(boolean stopJobTimer) {
        this.stopJobTimer = stopJobTimer;
    }

    /**
     * Parses the elements in order; a non-object element throws, which ends the loop and returns
     * the statuses built so far. Each parsed status is also cached by its constructor.
     */
    public static ArrayList<StatusData> buildDataListFromJSONArray(JSONArray jsonArray) {
        ArrayList<StatusData> search_job_list_data = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++)
                search_job_list_data.add(new StatusData(
                        jsonArray.getJSONObject(i)));
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return search_job_list_data;

    }

    /**
     * Needs a user from getUser(false). Returns the first job status of that user's company whose
     * id matches, or null when none matches.
     */
    public static StatusData getStatusComplete() {
        for (StatusData statusData : getAllJobStatus(WorkforceApp.getInstance().getUser(false).getCompanyId())) {
            if (statusData.getId().equalsIgnoreCase(STATUS_COMPLETE_ID)) {
                return statusData;
            }
        }
        return null;
    }

    public static StatusData getStatusScheduled() {
        for (StatusData statusData : getAllJobStatus(WorkforceApp.getInstance().getUser(false).getCompanyId())) {
            if (statusData.getId().equalsIgnoreCase(STATUS_SCHEDULED_ID)) {
                return statusData;
            }
        }
        return null;
    }

    public static StatusData getStatusPending() {
        for (StatusData statusData : getAllJobStatus(WorkforceApp.getInstance().getUser(false).getCompanyId())) {
            if (statusData.getId().equalsIgnoreCase(STATUS_PENDING_ID)) {
                return statusData;
            }
        }
        return null;
    }

    /**
     * The database is read only while the cache is empty, so once any status has been parsed from
     * JSON, an id not already cached returns null.
     */
    public static StatusData getStatusData(String statusId) {
        if (STATUS_DATAS == null || STATUS_DATAS.isEmpty()) {
            loadStatusDatas();
        }
        return STATUS_DATAS.get(statusId);
    }

    /**
     * Adds or overwrites cache entries from all stored rows without clearing the existing ones; on
     * a database error the cache keeps what it had.
     */
    public static void loadStatusDatas() {
        try {
            List<StatusData> statusList = WorkforceApp.getDBHelper().getStatusDataDao().queryForAll();
            for (StatusData statusData : statusList) {
                STATUS_DATAS.put(statusData.getCustomId(), statusData);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
