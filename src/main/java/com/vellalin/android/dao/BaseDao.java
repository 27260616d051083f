/*
 * Wraps an ORMLite Dao with helpers to read, insert, upsert, look up and delete rows of entity
 * type T keyed by K. SQL failures are not thrown to the caller: each method prints the stack trace
 * and returns a fallback value, which is an empty list, false or null. bulkInsert runs
 * insertOrUpdateRow for each element inside one SQLite transaction taken from the application's
 * database helper, so the whole batch is committed once.
 */
package com.vellalin.android.dao;

import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.vellalin.android.WorkforceApp;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class BaseDao<T, K> {

    protected final Dao<T, K> mDao;

    public BaseDao(Dao<T, K> dao) {
        mDao = dao;
    }

    public List<T> getAllRecords() {
        try {
            return mDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * insertOrUpdateRow catches its own SQLExceptions, so a failing row does not stop the loop.
     * Only an exception that escapes it skips setTransactionSuccessful, and endTransaction then
     * rolls back every row written so far.
     */
    public void bulkInsert(List<T> list) {
        SQLiteDatabase sqLiteDatabase = WorkforceApp.getDBHelper().getDatabase();

        sqLiteDatabase.beginTransaction();
        try {
            for (T t : list) {
                insertOrUpdateRow(t);

            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This must run on every path so the database is not left inside an open transaction;
            // it commits only if setTransactionSuccessful was reached.
            sqLiteDatabase.endTransaction();
        }
    }

    public Boolean insertRow(T t) {
        try {
            // create returns the number of rows inserted, so any count other than exactly 1 yields
            // false.
            if (mDao.create(t) == 1)
                return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public Boolean insertOrUpdateRow(T t) {
        try {
            Dao.CreateOrUpdateStatus createOrUpdateStatus = mDao.createOrUpdate(t);
            return createOrUpdateStatus.isCreated() || createOrUpdateStatus.isUpdated();
        }
        catch (SQLiteConstraintException s) {
            return true;
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The match is on whatever column fieldName names. When several rows match, only the first row
     * the query returns is given back; null means either no match or a failure.
     */
    public T getById(K value, String fieldName) {
        try {
            QueryBuilder<T, K> qb = mDao.queryBuilder();
            qb.where().eq(fieldName, value);
            PreparedQuery<T> q = qb.prepare();
            List<T> result = mDao.query(q);
            if (result != null && result.size() > 0) {
                return result.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public Boolean deleteById(K value, String fieldName) {
        try {
            DeleteBuilder<T, K> qb = mDao.deleteBuilder();
            qb.where().eq(fieldName, value);
            PreparedDelete<T> q = qb.prepare();
            // True when at least one row was removed; deleting by a non-unique column may remove
            // several rows and still return true.
            return (mDao.delete(q) > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }



}
