/*
 * Keeps a persistent queue of pending records in an ORMLite table. Each row has a generated
 * integer id, is found by the pair of a string foreign id and an integer entity id, can be
 * narrowed further by an item id, and carries a free-form extra string. The static helpers each
 * fetch the queue DAO from the application's database helper: addLoggedTimeToQueue inserts or
 * updates by the pair, getByJobAndEntity reads by the pair, and the two removeFromQueue overloads
 * delete either by criteria on a background thread or a given row at once. SQL failures are
 * printed and swallowed, except in the criteria delete, which reports them to Crashlytics.
 */
package com.vellalin.android.models;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.vellalin.android.WorkforceApp;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@DatabaseTable(tableName = "offline_queue")
public class OfflineQueueData {
    /**
     * Starts at 0 for objects not yet stored; the database assigns the value when the row is
     * created.
     */
    @DatabaseField(dataType = DataType.INTEGER, generatedId = true)
    private int id = 0;
    @DatabaseField(dataType = DataType.STRING)
    private String foreignId;
    @DatabaseField(dataType = DataType.INTEGER)
    private int entityId;
    @DatabaseField(dataType = DataType.STRING)
    private String itemId;
    @DatabaseField(dataType = DataType.STRING)
    private String extra;

    /**
     * Copies only the four payload fields, so id keeps its default of 0 and the object describes a
     * new row.
     */
    private OfflineQueueData(Builder builder) {
        setForeignId(builder.foreignId);
        setEntityId(builder.entityId);
        setItemId(builder.itemId);
        setExtra(builder.extra);
    }

    /**
     * Needed by ORMLite, which builds instances this way when it reads rows.
     */
    public OfflineQueueData() {
    }

    /**
     * Deletes every row matching foreignId and entityId, and also matches itemId only when itemId
     * is non-empty, so a null or empty itemId clears every item queued for that pair. The call
     * returns at once; the delete runs later on the io scheduler and the caller cannot wait for it
     * or learn its result.
     */
    public static void removeFromQueue(final String foreignId, final String itemId, final int entityId) {
        // Deferring moves the DAO lookup, query building and delete onto the io thread at
        // subscription time instead of running them on the caller's thread.
        Observable.defer(() -> {
            Dao<OfflineQueueData, String> offlineQueueDao = WorkforceApp.getDBHelper().getOfflineQueueDao();
            DeleteBuilder<OfflineQueueData, String> offlineQueueDataDeleteBuilder = offlineQueueDao.deleteBuilder();
            Where<OfflineQueueData, String> offlineQueueDataWhere = offlineQueueDataDeleteBuilder.where();
            try {
                offlineQueueDataWhere.eq("foreignId", foreignId).and().eq("entityId", entityId);
                if (!TextUtils.isEmpty(itemId)) {
                    offlineQueueDataWhere.and().eq("itemId", itemId);
                }
                offlineQueueDao.delete(offlineQueueDataDeleteBuilder.prepare());
            } catch (SQLException e) {
                e.printStackTrace();
                // Routes the failure to the subscriber's error handler below, which sends it to
                // Crashlytics.
                return Observable.error(e);
            }
            return Observable.just(true);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(value -> {
            //nothing to do
        }, Crashlytics::logException);
    }

    /**
     * Runs synchronously on the caller's thread and deletes by the object's id, so the object
     * should come from a query or an earlier create; failures are only printed.
     */
    public static void removeFromQueue(OfflineQueueData offlineQueueData) {
        Dao<OfflineQueueData, String> offlineQueueDao = WorkforceApp.getDBHelper().getOfflineQueueDao();
        try {
            offlineQueueDao.delete(offlineQueueData);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts or updates by the pair of foreignId and entityId. If a row already exists, only its
     * extra is replaced and its stored itemId is kept. For example, with a row (A, 3, extra "x")
     * queued, a call with (A, 3, extra "y") leaves one row whose extra is "y".
     */
    public static void addLoggedTimeToQueue(OfflineQueueData offlineQueueData) {
        Dao<OfflineQueueData, String> offlineQueueDao = WorkforceApp.getDBHelper().getOfflineQueueDao();
        QueryBuilder<OfflineQueueData, String> offlineQueueQueryBuilder = offlineQueueDao.queryBuilder();
        Where<OfflineQueueData, String> offlineQueueDataWhere = offlineQueueQueryBuilder.where();
        try {
            offlineQueueDataWhere.eq("foreignId", offlineQueueData.getForeignId()).and().eq("entityId", offlineQueueData.getEntityId());
            List<OfflineQueueData> offlineQueueDataList = offlineQueueQueryBuilder.query();
            if (offlineQueueDataList != null && offlineQueueDataList.size() > 0) {
                // If several rows share the pair, only the first one returned is updated.
                OfflineQueueData queuedData = offlineQueueDataList.get(0);
                queuedData.setExtra(offlineQueueData.getExtra());
                offlineQueueDao.update(queuedData);
            } else {
                offlineQueueDao.createIfNotExists(offlineQueueData);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every row for the pair, whatever its itemId. It returns null, never an empty list,
     * when nothing matches or the query fails, so callers must check for null.
     */
    public static List<OfflineQueueData> getByJobAndEntity(String jobExtId, int entityId) {
        Dao<OfflineQueueData, String> offlineQueueDao = WorkforceApp.getDBHelper().getOfflineQueueDao();
        QueryBuilder<OfflineQueueData, String> offlineQueueQueryBuilder = offlineQueueDao.queryBuilder();
        Where<OfflineQueueData, String> offlineQueueDataWhere = offlineQueueQueryBuilder.where();
        try {
            offlineQueueDataWhere.eq("foreignId", jobExtId).and().eq("entityId", entityId);
            List<OfflineQueueData> queuedDataList = offlineQueueQueryBuilder.query();
            if (queuedDataList != null && queuedDataList.size() > 0) {
                return queuedDataList;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getForeignId() {
        return foreignId;
    }

    public void setForeignId(String foreignId) {
        this.foreignId = foreignId;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    /**
     * Fields left unset build as null strings and an entityId of 0.
     */
    public static final class Builder {
        private String foreignId;
        private int entityId;
        private String extra;
        private String itemId;

        public Builder() {
        }

        public Builder foreignId(String val) {
            foreignId = val;
            return this;
        }

        public Builder entityId(int val) {
            entityId = val;
            return this;
        }

        public Builder itemId(String val) {
            itemId = val;
            return this;
        }

        public Builder extra(String val) {
            extra = val;
            return this;
        }

        public OfflineQueueData build() {
            return new OfflineQueueData(this);
        }
    }
}
