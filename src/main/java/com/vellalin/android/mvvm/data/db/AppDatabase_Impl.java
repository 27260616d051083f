/*
 * Provides the concrete timesheet database: it creates, drops and checks ten tables through an
 * open helper, tracks table changes for observers, wipes all rows on demand and hands out one
 * shared timesheet DAO. When the helper opens a file, the delegate's callbacks run to create the
 * tables, validate them or migrate them. Each successful open then turns on foreign-key
 * enforcement, keeps the connection in mDatabase and starts the invalidation tracker before any
 * registered callback runs. clearAllTables and timeSheetDao both rely on the open helper returned
 * by createOpenHelper. The table list is repeated in createAllTables, dropAllTables,
 * onValidateSchema, createInvalidationTracker and clearAllTables, so any schema change has to be
 * made in all five places.
 */
package com.vellalin.android.mvvm.data.db;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetDao;
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Final subclass of AppDatabase that fills in the open helper, the invalidation tracker, the table
 * wipe and the DAO accessor. The unchecked and deprecation warnings are suppressed for the whole
 * class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Holds the one shared DAO, created lazily by timeSheetDao(). It is volatile so that a thread
  // taking the unlocked fast path sees a fully built instance that another thread published inside
  // the synchronized block.
  private volatile TimeSheetDao _timeSheetDao;

  // Wraps a RoomOpenHelper around the delegate below and gives it to the factory from the
  // configuration as the open callback, so the helper runs these methods when it creates, upgrades
  // or opens the database file.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built with version 1, which is the schema version this code creates and
    // validates. The two hash strings passed after the delegate go to RoomOpenHelper with it, and
    // the first one is the same string that createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Creates every table with IF NOT EXISTS, so running it on a file that already has some of
      // the tables leaves them and their rows untouched. ts_time_log names ts_date_time_log in a
      // foreign key before that table is created; SQLite allows this because it resolves foreign
      // keys when rows change, not when the table is created.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // One row per week, keyed by the text weekStartDate, so storing the same start date again
        // is a primary-key conflict rather than a second row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ts_week_data` (`status` INTEGER NOT NULL, `weekStartDate` TEXT NOT NULL, `weekEndDate` TEXT NOT NULL, `updatedAt` TEXT, PRIMARY KEY(`weekStartDate`))");
        // timesheet_data is keyed by timesheetWeekStart, and ts_date_time_log.timesheetStartDate
        // refers to that key. All six totals are INTEGER NOT NULL, so every row needs a value for
        // each of them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `timesheet_data` (`status` INTEGER NOT NULL, `timesheetWeekStart` TEXT NOT NULL, `timesheetWeekEnd` TEXT NOT NULL, `total_hours` INTEGER NOT NULL, `totalRegularTimeHours` INTEGER NOT NULL, `totalOvertimeHours` INTEGER NOT NULL, `totalTimeOffHours` INTEGER NOT NULL, `totalExpenses` INTEGER NOT NULL, `totalPayable` INTEGER NOT NULL, PRIMARY KEY(`timesheetWeekStart`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ts_status` (`status` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`status`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ts_category` (`type` INTEGER NOT NULL, `name` TEXT NOT NULL, `isPaid` INTEGER NOT NULL, `isTimeOff` INTEGER, PRIMARY KEY(`type`))");
        // ts_expense.id is an INTEGER PRIMARY KEY, and ts_document.expenseId refers to it. amount
        // is the only REAL column among these tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ts_expense` (`id` INTEGER NOT NULL, `jobId` TEXT, `quoteId` TEXT, `date` TEXT NOT NULL, `type` TEXT, `amount` REAL NOT NULL, `name` TEXT, `description` TEXT, `receiptCount` INTEGER, `isDenied` INTEGER NOT NULL, `denyMessage` TEXT, `pending` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `updatedOn` TEXT, `retries` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The primary key of ts_time_log is the text column primaryKey, not id, so two rows may
        // share the same id. Every row's date must match a date already in ts_date_time_log while
        // foreign keys are enforced.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ts_time_log` (`id` INTEGER NOT NULL, `jobId` TEXT, `quoteId` TEXT, `timelogTemplateId` INTEGER, `date` TEXT NOT NULL, `timeType` INTEGER NOT NULL, `timeDuration` TEXT NOT NULL, `timeFrom` TEXT, `timeUntil` TEXT, `type` INTEGER NOT NULL, `isOvertime` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `reference` TEXT, `isDenied` INTEGER NOT NULL, `denyMessage` TEXT, `timeTrackedInMinutes` INTEGER NOT NULL, `primaryKey` TEXT NOT NULL, `timesheetStartDate` TEXT NOT NULL, `dateForPrimaryKey` TEXT, `pending` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `retries` INTEGER NOT NULL, PRIMARY KEY(`primaryKey`), FOREIGN KEY(`date`) REFERENCES `ts_date_time_log`(`date`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // One row per calendar date, and its timesheetStartDate must match an existing
        // timesheet_data.timesheetWeekStart. So a week's row has to be inserted before its dates,
        // and the dates before their time logs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ts_date_time_log` (`date` TEXT NOT NULL, `totalTime` TEXT NOT NULL, `timesheetStartDate` TEXT NOT NULL, `updatedAt` TEXT, PRIMARY KEY(`date`), FOREIGN KEY(`timesheetStartDate`) REFERENCES `timesheet_data`(`timesheetWeekStart`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ts_document` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `remoteName` TEXT NOT NULL, `remotePath` TEXT NOT NULL, `isImage` INTEGER NOT NULL, `pending` INTEGER NOT NULL, `expenseId` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`expenseId`) REFERENCES `ts_expense`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // ts_jobs and ts_quotes have the same column layout, and neither has a foreign key, so
        // their rows can be written in any order.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ts_jobs` (`id` TEXT NOT NULL, `number` TEXT, `name` TEXT NOT NULL, `description` TEXT, `customerName` TEXT, `scheduleTime` TEXT, `scheduleEndTime` TEXT, `timesheetStartDate` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ts_quotes` (`id` TEXT NOT NULL, `number` TEXT, `name` TEXT NOT NULL, `description` TEXT, `customerName` TEXT, `scheduleTime` TEXT, `scheduleEndTime` TEXT, `timesheetStartDate` TEXT, PRIMARY KEY(`id`))");
        // Bookkeeping table for the open helper, and it is left out of dropAllTables and of the
        // table lists elsewhere in this class.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row, so running this again overwrites
        // the stored hash instead of adding another row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd38f2265a3595d962e8e3b461f3e7eb3')");
      }

      // Drops the same ten tables that createAllTables creates and then tells each registered
      // callback that a destructive migration happened. room_master_table is not dropped here.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ts_week_data`");
        _db.execSQL("DROP TABLE IF EXISTS `timesheet_data`");
        _db.execSQL("DROP TABLE IF EXISTS `ts_status`");
        _db.execSQL("DROP TABLE IF EXISTS `ts_category`");
        _db.execSQL("DROP TABLE IF EXISTS `ts_expense`");
        _db.execSQL("DROP TABLE IF EXISTS `ts_time_log`");
        _db.execSQL("DROP TABLE IF EXISTS `ts_date_time_log`");
        _db.execSQL("DROP TABLE IF EXISTS `ts_document`");
        _db.execSQL("DROP TABLE IF EXISTS `ts_jobs`");
        _db.execSQL("DROP TABLE IF EXISTS `ts_quotes`");
        // mCallbacks may be null when no callbacks were registered. The indexed loop reads the
        // size once, before the first call.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Only forwards the create event to the registered callbacks, in registration order. The
      // tables themselves are built in createAllTables.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, in this order: store the connection, turn on foreign keys, start
      // change tracking, then notify callbacks. Because of this order, user callbacks already see
      // enforced constraints and a working tracker.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the open connection in mDatabase for the base class.
        mDatabase = _db;
        // SQLite foreign-key enforcement is set per connection and is off by default, so it has to
        // be turned on at each open. Without it, the cascade from ts_expense to ts_document and
        // the parent checks on the two log tables would not happen.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the invalidation tracker on this connection before any callback can run a query
        // whose changes would need to be observed.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Before a migration, removes the sync triggers used by full-text tables. None of the ten
      // tables here is a full-text table, and onPostMigrate below does nothing.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // For each table in turn, builds the expected TableInfo, reads the live one with
      // TableInfo.read and compares the two. It returns a failure at the first table that differs,
      // with a message that names the table and model class and prints Expected then Found, so
      // later tables are not checked. It reports success only when all ten match.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTSWeekData = new HashMap<String, TableInfo.Column>(4);
        // Column arguments are name, SQL type, not-null flag, position within the primary key (0
        // for columns outside it), default value and origin. Here status is INTEGER, not null, and
        // not part of the key.
        _columnsTSWeekData.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Position 1 marks weekStartDate as the only primary-key column, which matches PRIMARY
        // KEY(`weekStartDate`) in the CREATE statement.
        _columnsTSWeekData.put("weekStartDate", new TableInfo.Column("weekStartDate", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSWeekData.put("weekEndDate", new TableInfo.Column("weekEndDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The not-null flag is false because updatedAt is declared without NOT NULL. A nullable
        // column in the table but not in this map, or the other way round, makes the check fail.
        _columnsTSWeekData.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets with capacity 0 mean this table is expected to have no foreign keys and no
        // indices. A live table that has either one would fail to match.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTSWeekData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTSWeekData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTSWeekData = new TableInfo("ts_week_data", _columnsTSWeekData, _foreignKeysTSWeekData, _indicesTSWeekData);
        final TableInfo _existingTSWeekData = TableInfo.read(_db, "ts_week_data");
        // When the live table differs from the expected one, this returns at once with valid set
        // to false and both descriptions in the message.
        if (! _infoTSWeekData.equals(_existingTSWeekData)) {
          return new RoomOpenHelper.ValidationResult(false, "ts_week_data(com.vellalin.android.mvvm.data.models.TSWeek).\n"
                  + " Expected:\n" + _infoTSWeekData + "\n"
                  + " Found:\n" + _existingTSWeekData);
        }
        // The map capacity matches the nine columns that follow.
        final HashMap<String, TableInfo.Column> _columnsTimesheetData = new HashMap<String, TableInfo.Column>(9);
        _columnsTimesheetData.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // timesheetWeekStart is the key that ts_date_time_log.timesheetStartDate points to, so its
        // name and type must stay in step with that foreign key below.
        _columnsTimesheetData.put("timesheetWeekStart", new TableInfo.Column("timesheetWeekStart", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimesheetData.put("timesheetWeekEnd", new TableInfo.Column("timesheetWeekEnd", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimesheetData.put("total_hours", new TableInfo.Column("total_hours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimesheetData.put("totalRegularTimeHours", new TableInfo.Column("totalRegularTimeHours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimesheetData.put("totalOvertimeHours", new TableInfo.Column("totalOvertimeHours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimesheetData.put("totalTimeOffHours", new TableInfo.Column("totalTimeOffHours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimesheetData.put("totalExpenses", new TableInfo.Column("totalExpenses", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimesheetData.put("totalPayable", new TableInfo.Column("totalPayable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimesheetData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTimesheetData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTimesheetData = new TableInfo("timesheet_data", _columnsTimesheetData, _foreignKeysTimesheetData, _indicesTimesheetData);
        final TableInfo _existingTimesheetData = TableInfo.read(_db, "timesheet_data");
        if (! _infoTimesheetData.equals(_existingTimesheetData)) {
          return new RoomOpenHelper.ValidationResult(false, "timesheet_data(com.vellalin.android.mvvm.data.models.TimeSheet).\n"
                  + " Expected:\n" + _infoTimesheetData + "\n"
                  + " Found:\n" + _existingTimesheetData);
        }
        // Status lookup table keyed by the integer status.
        final HashMap<String, TableInfo.Column> _columnsTSStatus = new HashMap<String, TableInfo.Column>(2);
        // Here status is the primary key, at position 1, whereas the status columns of the week
        // and timesheet tables have position 0.
        _columnsTSStatus.put("status", new TableInfo.Column("status", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSStatus.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTSStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTSStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTSStatus = new TableInfo("ts_status", _columnsTSStatus, _foreignKeysTSStatus, _indicesTSStatus);
        final TableInfo _existingTSStatus = TableInfo.read(_db, "ts_status");
        if (! _infoTSStatus.equals(_existingTSStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "ts_status(com.vellalin.android.mvvm.data.models.TSStatus).\n"
                  + " Expected:\n" + _infoTSStatus + "\n"
                  + " Found:\n" + _existingTSStatus);
        }
        // Category lookup table keyed by the integer type.
        final HashMap<String, TableInfo.Column> _columnsTSCategory = new HashMap<String, TableInfo.Column>(4);
        _columnsTSCategory.put("type", new TableInfo.Column("type", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSCategory.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSCategory.put("isPaid", new TableInfo.Column("isPaid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // isTimeOff is the only nullable column in this table, so a null value is allowed for it.
        _columnsTSCategory.put("isTimeOff", new TableInfo.Column("isTimeOff", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTSCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTSCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTSCategory = new TableInfo("ts_category", _columnsTSCategory, _foreignKeysTSCategory, _indicesTSCategory);
        final TableInfo _existingTSCategory = TableInfo.read(_db, "ts_category");
        if (! _infoTSCategory.equals(_existingTSCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "ts_category(com.vellalin.android.mvvm.data.models.TSCategory).\n"
                  + " Expected:\n" + _infoTSCategory + "\n"
                  + " Found:\n" + _existingTSCategory);
        }
        // Capacity 15 matches the fifteen expense columns listed below.
        final HashMap<String, TableInfo.Column> _columnsTSExpense = new HashMap<String, TableInfo.Column>(15);
        _columnsTSExpense.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSExpense.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSExpense.put("quoteId", new TableInfo.Column("quoteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSExpense.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSExpense.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // amount is expected as REAL, not null, so it must stay a floating-point column in the
        // table definition.
        _columnsTSExpense.put("amount", new TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSExpense.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSExpense.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSExpense.put("receiptCount", new TableInfo.Column("receiptCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSExpense.put("isDenied", new TableInfo.Column("isDenied", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSExpense.put("denyMessage", new TableInfo.Column("denyMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSExpense.put("pending", new TableInfo.Column("pending", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSExpense.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSExpense.put("updatedOn", new TableInfo.Column("updatedOn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSExpense.put("retries", new TableInfo.Column("retries", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTSExpense = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTSExpense = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTSExpense = new TableInfo("ts_expense", _columnsTSExpense, _foreignKeysTSExpense, _indicesTSExpense);
        final TableInfo _existingTSExpense = TableInfo.read(_db, "ts_expense");
        if (! _infoTSExpense.equals(_existingTSExpense)) {
          return new RoomOpenHelper.ValidationResult(false, "ts_expense(com.vellalin.android.mvvm.data.models.TSExpense).\n"
                  + " Expected:\n" + _infoTSExpense + "\n"
                  + " Found:\n" + _existingTSExpense);
        }
        // Capacity 23 matches the twenty-three time-log columns that follow.
        final HashMap<String, TableInfo.Column> _columnsTSTimeLog = new HashMap<String, TableInfo.Column>(23);
        // id is not null but has position 0, so it is not part of the primary key.
        _columnsTSTimeLog.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSTimeLog.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSTimeLog.put("quoteId", new TableInfo.Column("quoteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSTimeLog.put("timelogTemplateId", new TableInfo.Column("timelogTemplateId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSTimeLog.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSTimeLog.put("timeType", new TableInfo.Column("timeType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSTimeLog.put("timeDuration", new TableInfo.Column("timeDuration", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSTimeLog.put("timeFrom", new TableInfo.Column("timeFrom", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSTimeLog.put("timeUntil", new TableInfo.Column("timeUntil", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSTimeLog.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSTimeLog.put("isOvertime", new TableInfo.Column("isOvertime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSTimeLog.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSTimeLog.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSTimeLog.put("reference", new TableInfo.Column("reference", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSTimeLog.put("isDenied", new TableInfo.Column("isDenied", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSTimeLog.put("denyMessage", new TableInfo.Column("denyMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSTimeLog.put("timeTrackedInMinutes", new TableInfo.Column("timeTrackedInMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // primaryKey has position 1, which makes it the only key column of ts_time_log, as in the
        // CREATE statement.
        _columnsTSTimeLog.put("primaryKey", new TableInfo.Column("primaryKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSTimeLog.put("timesheetStartDate", new TableInfo.Column("timesheetStartDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSTimeLog.put("dateForPrimaryKey", new TableInfo.Column("dateForPrimaryKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSTimeLog.put("pending", new TableInfo.Column("pending", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSTimeLog.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSTimeLog.put("retries", new TableInfo.Column("retries", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Expects exactly one foreign key, on date.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTSTimeLog = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are the referenced table, the on-delete action, the on-update
        // action, the local columns and the referenced columns. Here date points to
        // ts_date_time_log.date, with NO ACTION for both delete and update.
        _foreignKeysTSTimeLog.add(new TableInfo.ForeignKey("ts_date_time_log", "NO ACTION", "NO ACTION", Arrays.asList("date"), Arrays.asList("date")));
        final HashSet<TableInfo.Index> _indicesTSTimeLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTSTimeLog = new TableInfo("ts_time_log", _columnsTSTimeLog, _foreignKeysTSTimeLog, _indicesTSTimeLog);
        final TableInfo _existingTSTimeLog = TableInfo.read(_db, "ts_time_log");
        if (! _infoTSTimeLog.equals(_existingTSTimeLog)) {
          return new RoomOpenHelper.ValidationResult(false, "ts_time_log(com.vellalin.android.mvvm.data.models.TSTimeLog).\n"
                  + " Expected:\n" + _infoTSTimeLog + "\n"
                  + " Found:\n" + _existingTSTimeLog);
        }
        final HashMap<String, TableInfo.Column> _columnsTSDateTimeLog = new HashMap<String, TableInfo.Column>(4);
        // date is the key that ts_time_log.date refers to.
        _columnsTSDateTimeLog.put("date", new TableInfo.Column("date", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSDateTimeLog.put("totalTime", new TableInfo.Column("totalTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSDateTimeLog.put("timesheetStartDate", new TableInfo.Column("timesheetStartDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSDateTimeLog.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTSDateTimeLog = new HashSet<TableInfo.ForeignKey>(1);
        // Local timesheetStartDate maps to timesheet_data.timesheetWeekStart, so the two lists
        // pair their columns by position.
        _foreignKeysTSDateTimeLog.add(new TableInfo.ForeignKey("timesheet_data", "NO ACTION", "NO ACTION", Arrays.asList("timesheetStartDate"), Arrays.asList("timesheetWeekStart")));
        final HashSet<TableInfo.Index> _indicesTSDateTimeLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTSDateTimeLog = new TableInfo("ts_date_time_log", _columnsTSDateTimeLog, _foreignKeysTSDateTimeLog, _indicesTSDateTimeLog);
        final TableInfo _existingTSDateTimeLog = TableInfo.read(_db, "ts_date_time_log");
        if (! _infoTSDateTimeLog.equals(_existingTSDateTimeLog)) {
          return new RoomOpenHelper.ValidationResult(false, "ts_date_time_log(com.vellalin.android.mvvm.data.models.TSDateTimeLog).\n"
                  + " Expected:\n" + _infoTSDateTimeLog + "\n"
                  + " Found:\n" + _existingTSDateTimeLog);
        }
        // Document rows belong to an expense through expenseId.
        final HashMap<String, TableInfo.Column> _columnsTSDocument = new HashMap<String, TableInfo.Column>(7);
        _columnsTSDocument.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSDocument.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSDocument.put("remoteName", new TableInfo.Column("remoteName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSDocument.put("remotePath", new TableInfo.Column("remotePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSDocument.put("isImage", new TableInfo.Column("isImage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSDocument.put("pending", new TableInfo.Column("pending", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSDocument.put("expenseId", new TableInfo.Column("expenseId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTSDocument = new HashSet<TableInfo.ForeignKey>(1);
        // CASCADE is the on-delete action and NO ACTION the on-update action, matching ON UPDATE
        // NO ACTION ON DELETE CASCADE in the CREATE statement.
        _foreignKeysTSDocument.add(new TableInfo.ForeignKey("ts_expense", "CASCADE", "NO ACTION", Arrays.asList("expenseId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesTSDocument = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTSDocument = new TableInfo("ts_document", _columnsTSDocument, _foreignKeysTSDocument, _indicesTSDocument);
        final TableInfo _existingTSDocument = TableInfo.read(_db, "ts_document");
        if (! _infoTSDocument.equals(_existingTSDocument)) {
          return new RoomOpenHelper.ValidationResult(false, "ts_document(com.vellalin.android.mvvm.data.models.TSDocument).\n"
                  + " Expected:\n" + _infoTSDocument + "\n"
                  + " Found:\n" + _existingTSDocument);
        }
        // Jobs and quotes have the same eight columns and both use a text id as the key.
        final HashMap<String, TableInfo.Column> _columnsTSJobs = new HashMap<String, TableInfo.Column>(8);
        _columnsTSJobs.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSJobs.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSJobs.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSJobs.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSJobs.put("customerName", new TableInfo.Column("customerName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSJobs.put("scheduleTime", new TableInfo.Column("scheduleTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSJobs.put("scheduleEndTime", new TableInfo.Column("scheduleEndTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // timesheetStartDate is nullable here and has no foreign key, unlike the column of the
        // same name in the two log tables.
        _columnsTSJobs.put("timesheetStartDate", new TableInfo.Column("timesheetStartDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTSJobs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTSJobs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTSJobs = new TableInfo("ts_jobs", _columnsTSJobs, _foreignKeysTSJobs, _indicesTSJobs);
        final TableInfo _existingTSJobs = TableInfo.read(_db, "ts_jobs");
        if (! _infoTSJobs.equals(_existingTSJobs)) {
          return new RoomOpenHelper.ValidationResult(false, "ts_jobs(com.vellalin.android.mvvm.data.models.TSJob).\n"
                  + " Expected:\n" + _infoTSJobs + "\n"
                  + " Found:\n" + _existingTSJobs);
        }
        // Expected layout for ts_quotes, which matches ts_jobs column for column.
        final HashMap<String, TableInfo.Column> _columnsTSQuotes = new HashMap<String, TableInfo.Column>(8);
        _columnsTSQuotes.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSQuotes.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSQuotes.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSQuotes.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSQuotes.put("customerName", new TableInfo.Column("customerName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSQuotes.put("scheduleTime", new TableInfo.Column("scheduleTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSQuotes.put("scheduleEndTime", new TableInfo.Column("scheduleEndTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTSQuotes.put("timesheetStartDate", new TableInfo.Column("timesheetStartDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTSQuotes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTSQuotes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTSQuotes = new TableInfo("ts_quotes", _columnsTSQuotes, _foreignKeysTSQuotes, _indicesTSQuotes);
        final TableInfo _existingTSQuotes = TableInfo.read(_db, "ts_quotes");
        if (! _infoTSQuotes.equals(_existingTSQuotes)) {
          return new RoomOpenHelper.ValidationResult(false, "ts_quotes(com.vellalin.android.mvvm.data.models.TSQuote).\n"
                  + " Expected:\n" + _infoTSQuotes + "\n"
                  + " Found:\n" + _existingTSQuotes);
        }
        // Reached only after all ten tables have matched their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing is done after a migration. The full-text triggers dropped in onPreMigrate do not
      // need to be recreated, because none of these tables uses them.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "d38f2265a3595d962e8e3b461f3e7eb3", "4d22804b78d43a73b69cc34e5f93a2a0");
    // Passes the context and database name from the configuration, together with the
    // RoomOpenHelper, to the support helper, which then calls that helper at each lifecycle event.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory from the configuration decides which SQLite implementation actually backs the
    // helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the ten tables whose changes observers can follow. Both maps are empty because no table
  // has a shadow table and no view is defined.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTablesMap = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTablesMap, "ts_week_data","timesheet_data","ts_status","ts_category","ts_expense","ts_time_log","ts_date_time_log","ts_document","ts_jobs","ts_quotes");
  }

  // Deletes every row from all ten tables while keeping the tables themselves, commits, then
  // checkpoints the log and compacts the file. assertNotMainThread makes sure this is never run on
  // the main thread.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // On API 21 and above, foreign-key checks are deferred inside the transaction. On older
    // versions, enforcement is switched off around it instead.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        // This has to run before beginTransaction, because SQLite ignores a change to foreign_keys
        // while a transaction is open.
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // defer_foreign_keys holds back constraint checks until commit and resets when the
        // transaction ends, so it has to be set after beginTransaction. Then deleting a parent
        // such as timesheet_data before its children in ts_date_time_log does not fail halfway
        // through, because by commit time both tables are empty.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Every table is emptied in this one transaction, so either all the deletes commit or none
      // do.
      _db.execSQL("DELETE FROM `ts_week_data`");
      _db.execSQL("DELETE FROM `timesheet_data`");
      _db.execSQL("DELETE FROM `ts_status`");
      _db.execSQL("DELETE FROM `ts_category`");
      // With foreign keys enforced, deleting expenses also deletes their documents through the
      // cascade. The explicit DELETE on ts_document below still empties it when enforcement is
      // switched off on older versions.
      _db.execSQL("DELETE FROM `ts_expense`");
      _db.execSQL("DELETE FROM `ts_time_log`");
      _db.execSQL("DELETE FROM `ts_date_time_log`");
      _db.execSQL("DELETE FROM `ts_document`");
      _db.execSQL("DELETE FROM `ts_jobs`");
      _db.execSQL("DELETE FROM `ts_quotes`");
      // Marks the transaction as successful, so endTransaction commits it. If any DELETE above
      // throws, this line is skipped and endTransaction rolls back.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete fails, so the transaction is always closed and, on older versions,
      // foreign-key enforcement is always turned back on.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // Forces a full checkpoint of the write-ahead log and closes the result cursor straight away
      // so it is not left open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call was nested in a
      // transaction opened by the caller, which is still active after endTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking: the first call creates a TimeSheetDao_Impl bound to this database
  // while holding the lock on this object, and every later call returns that same instance without
  // locking. The second null check inside the lock stops two threads that both saw null from each
  // creating a DAO.
  @Override
  public TimeSheetDao timeSheetDao() {
    if (_timeSheetDao != null) {
      return _timeSheetDao;
    } else {
      synchronized(this) {
        if(_timeSheetDao == null) {
          _timeSheetDao = new TimeSheetDao_Impl(this);
        }
        return _timeSheetDao;
      }
    }
  }
}
