/*
 * Base for table accessors over a SQLiteDatabase: subclasses supply list queries, insert,
 * insert-or-replace, update and delete for one record type T.
 */
package com.vellalin.android.models.handlers;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public abstract class AbstractDataSource<T> {

    /**
     * Set once by the constructor; subclasses run their queries through it.
     */
    protected SQLiteDatabase mDatabase;

    public AbstractDataSource(SQLiteDatabase database) {
        mDatabase = database;
    }

    public abstract List getAll();
    public abstract List getAll(String selection, String[] selectionArgs, String groupBy, String having, String orderBy);
    public abstract long insert(T data);
    public abstract long insertORreplace(T data);
    public abstract boolean update(T data);
    public abstract boolean delete(T data);


}
