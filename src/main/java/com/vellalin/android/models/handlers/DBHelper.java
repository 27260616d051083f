/*
 * Owns the app's ORMLite-backed SQLite file and the schema of each model table in it. getHelper
 * hands out one shared instance. Its constructor opens the writable database at once, which makes
 * Android run onCreate on a new file or onUpgrade when the stored version is older. onCreate and
 * createDb build the same set of tables, while dropDb and clearDb remove those tables or their
 * rows. onUpgrade chains dropDb then createDb, so a version change wipes local data. The typed
 * getters hand callers ORMLite DAOs and turn checked errors into unchecked ones.
 */
package com.vellalin.android.models.handlers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.vellalin.android.models.AccountCodeData;
import com.vellalin.android.models.ContactData;
import com.vellalin.android.models.CostData;
import com.vellalin.android.models.CreatorData;
import com.vellalin.android.models.CustomFieldData;
import com.vellalin.android.models.CustomerData;
import com.vellalin.android.models.DocumentData;
import com.vellalin.android.models.FieldWorkerData;
import com.vellalin.android.models.InvoiceData;
import com.vellalin.android.models.ItemData;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.JobTemplateData;
import com.vellalin.android.models.NoteData;
import com.vellalin.android.models.OfflineQueueData;
import com.vellalin.android.models.PaymentData;
import com.vellalin.android.models.PaymentStatusData;
import com.vellalin.android.models.PaymentTermData;
import com.vellalin.android.models.QuoteData;
import com.vellalin.android.models.SiteData;
import com.vellalin.android.models.StatusData;
import com.vellalin.android.models.TaxRateData;
import com.vellalin.android.models.UserData;
import com.vellalin.android.models.forms.db.TblForm;
import com.vellalin.android.models.forms.db.TblFormDetail;
import com.vellalin.android.models.forms.db.TblIterationPatchRequest;
import com.vellalin.android.models.forms.db.TblMultiPatchRequest;
import com.vellalin.android.models.forms.db.TblSection;
import com.vellalin.android.models.forms.db.TblSinglePatchRequest;

import java.lang.ref.WeakReference;
import java.sql.SQLException;

/**
 * Every model class is listed in onCreate, createDb, clearDb and dropDb. A new table has to be
 * added to all four lists, and to a getter if callers need a DAO, or it will be missing after a
 * fresh install, an upgrade or a clear.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

    /**
     * File name in the app's database directory; changing it opens a new empty database instead of
     * renaming the existing file.
     */
    private static final String DB_NAME = "wf.db";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DB_VERSION = 72;

    /**
     * Created lazily by getHelper and kept for the life of the process; nothing here resets it,
     * not even close.
     */
    private static DBHelper sInstance;

    /**
     * Held weakly, so this long-lived helper does not keep the Context it was built with from
     * being garbage collected.
     */
    private WeakReference<Context> mContext;
    /**
     * Cached from getWritableDatabase in the constructor and returned by getDatabase; the DAO
     * getters go through the helper's connectionSource instead.
     */
    private SQLiteDatabase mDatabase;


    public DBHelper(Context context) {
        // Passes the fixed file name and version; the null factory selects SQLite's default cursor
        // factory.
        super(context, DB_NAME, null, DB_VERSION);
        this.mContext = new WeakReference<Context>(context);
        // Opening here forces schema creation or upgrade to run during construction, on the
        // calling thread, instead of on the first query.
        this.mDatabase = this.getWritableDatabase();

    }

    /**
     * Synchronized so two threads cannot both see null and build two helpers. Only the first
     * caller's Context is used, and later calls return the same object whatever context they pass.
     */
    public static synchronized DBHelper getHelper(Context context)
    {
        if (sInstance == null)
        {
            sInstance = new DBHelper(context);
        }

        return sInstance;
    }

    /**
     * Android calls this, through the ORMLite helper, only when the database file is new, before
     * any DAO can be used.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // A single try wraps every creation. If one call throws, the tables after it in the list
        // are not created, so the schema can be left partial.
        try {

            // createTableIfNotExists makes each call a no-op for a table that already exists, so
            // running the list twice is harmless.
            TableUtils.createTableIfNotExists(connectionSource, JobData.class);
            TableUtils.createTableIfNotExists(connectionSource, QuoteData.class);
            TableUtils.createTableIfNotExists(connectionSource, NoteData.class);
            TableUtils.createTableIfNotExists(connectionSource, PaymentStatusData.class);
            TableUtils.createTableIfNotExists(connectionSource, PaymentTermData.class);
            TableUtils.createTableIfNotExists(connectionSource, StatusData.class);
            TableUtils.createTableIfNotExists(connectionSource, UserData.class);
            TableUtils.createTableIfNotExists(connectionSource, CostData.class);
            TableUtils.createTableIfNotExists(connectionSource, CreatorData.class);
            TableUtils.createTableIfNotExists(connectionSource, CustomerData.class);
            TableUtils.createTableIfNotExists(connectionSource, DocumentData.class);
            TableUtils.createTableIfNotExists(connectionSource, OfflineQueueData.class);
            TableUtils.createTableIfNotExists(connectionSource, CustomFieldData.class);
            TableUtils.createTableIfNotExists(connectionSource, TaxRateData.class);
            TableUtils.createTableIfNotExists(connectionSource, AccountCodeData.class);

            TableUtils.createTableIfNotExists(connectionSource, ItemData.class);
            TableUtils.createTableIfNotExists(connectionSource, InvoiceData.class);
            TableUtils.createTableIfNotExists(connectionSource, PaymentData.class);
            TableUtils.createTableIfNotExists(connectionSource, ContactData.class);
            TableUtils.createTableIfNotExists(connectionSource, JobTemplateData.class);
            TableUtils.createTableIfNotExists(connectionSource, SiteData.class);
            TableUtils.createTableIfNotExists(connectionSource, FieldWorkerData.class);

            TableUtils.createTableIfNotExists(connectionSource, TblFormDetail.class);
            TableUtils.createTableIfNotExists(connectionSource, TblForm.class);
            TableUtils.createTableIfNotExists(connectionSource, TblSection.class);
            
            TableUtils.createTableIfNotExists(connectionSource, TblSinglePatchRequest.class);
            TableUtils.createTableIfNotExists(connectionSource, TblMultiPatchRequest.class);
            TableUtils.createTableIfNotExists(connectionSource, TblIterationPatchRequest.class);

        } catch (SQLException e) {
            // The exception is printed, not rethrown, so SQLiteOpenHelper treats creation as
            // successful and records DB_VERSION even if some tables are missing.
            e.printStackTrace();
        }
    }

    /**
     * Any version change from an older file discards every row, OfflineQueueData included, instead
     * of migrating it. Raising DB_VERSION therefore empties the local store the next time the
     * helper opens the database.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // The drop must come first. createDb only creates missing tables, so without the drop, old
        // tables would keep their previous columns and the new model fields would not exist.
        dropDb();
        createDb();
    }

    /**
     * Only delegates to the base close; the cached mDatabase and sInstance are left as they are.
     */
    @Override
    public void close() {
        super.close();
    }

    /**
     * Drops one table by its model class. The true flag asks ORMLite to ignore SQL errors such as
     * a missing table, and anything else thrown is only logged.
     */
    public void dropTable(Class<?> class1)
    {
        try
        {
            TableUtils.dropTable(connectionSource, class1, true);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Creates one table from its model class if it is absent. An existing table keeps its current
     * columns, so this cannot apply a changed model to it.
     */
    public void createTable(Class<?> class1){
        try
        {
            TableUtils.createTableIfNotExists(connectionSource, class1);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same table list as onCreate, but run on the helper's own connectionSource so it can be
     * called at any time, for example right after dropDb. It has the same partial-failure
     * behaviour: a throw skips the remaining tables and is only logged.
     */
    public void createDb(){
            try {

            TableUtils.createTableIfNotExists(connectionSource, JobData.class);
            TableUtils.createTableIfNotExists(connectionSource, QuoteData.class);
            TableUtils.createTableIfNotExists(connectionSource, NoteData.class);
            TableUtils.createTableIfNotExists(connectionSource, PaymentStatusData.class);
            TableUtils.createTableIfNotExists(connectionSource, PaymentTermData.class);
            TableUtils.createTableIfNotExists(connectionSource, StatusData.class);
            TableUtils.createTableIfNotExists(connectionSource, UserData.class);
            TableUtils.createTableIfNotExists(connectionSource, CostData.class);
            TableUtils.createTableIfNotExists(connectionSource, CreatorData.class);
            TableUtils.createTableIfNotExists(connectionSource, CustomerData.class);
            TableUtils.createTableIfNotExists(connectionSource, DocumentData.class);
                TableUtils.createTableIfNotExists(connectionSource, OfflineQueueData.class);
                TableUtils.createTableIfNotExists(connectionSource, CustomFieldData.class);
                TableUtils.createTableIfNotExists(connectionSource, TaxRateData.class);
                 TableUtils.createTableIfNotExists(connectionSource, AccountCodeData.class);

                TableUtils.createTableIfNotExists(connectionSource, ItemData.class);
                TableUtils.createTableIfNotExists(connectionSource, InvoiceData.class);
                TableUtils.createTableIfNotExists(connectionSource, PaymentData.class);
                TableUtils.createTableIfNotExists(connectionSource, ContactData.class);
                TableUtils.createTableIfNotExists(connectionSource, JobTemplateData.class);

                TableUtils.createTableIfNotExists(connectionSource, SiteData.class);
                TableUtils.createTableIfNotExists(connectionSource, FieldWorkerData.class);

                TableUtils.createTableIfNotExists(connectionSource, TblFormDetail.class);
                TableUtils.createTableIfNotExists(connectionSource, TblForm.class);
                TableUtils.createTableIfNotExists(connectionSource, TblSection.class);

                TableUtils.createTableIfNotExists(connectionSource, TblSinglePatchRequest.class);
                TableUtils.createTableIfNotExists(connectionSource, TblMultiPatchRequest.class);
                TableUtils.createTableIfNotExists(connectionSource, TblIterationPatchRequest.class);

            } catch (SQLException e){
                e.printStackTrace();
            }
    }

    /**
     * Deletes every row but keeps each table and its schema, so DAOs stay usable afterwards
     * without calling createDb. A failure part-way leaves the later tables in the list uncleared.
     */
    public void clearDb()
    {
        try
        {
                TableUtils.clearTable(connectionSource, JobData.class);
                TableUtils.clearTable(connectionSource, QuoteData.class);
                TableUtils.clearTable(connectionSource, NoteData.class);
                TableUtils.clearTable(connectionSource, PaymentStatusData.class);
                TableUtils.clearTable(connectionSource, PaymentTermData.class);
                TableUtils.clearTable(connectionSource, StatusData.class);
                TableUtils.clearTable(connectionSource, UserData.class);
                TableUtils.clearTable(connectionSource, CostData.class);
                TableUtils.clearTable(connectionSource, CreatorData.class);
                TableUtils.clearTable(connectionSource, CustomerData.class);
                TableUtils.clearTable(connectionSource, DocumentData.class);
                TableUtils.clearTable(connectionSource, CustomFieldData.class);
                TableUtils.clearTable(connectionSource, TaxRateData.class);
                TableUtils.clearTable(connectionSource, OfflineQueueData.class);
                TableUtils.clearTable(connectionSource, AccountCodeData.class);

                TableUtils.clearTable(connectionSource, ItemData.class);
                TableUtils.clearTable(connectionSource, InvoiceData.class);
                TableUtils.clearTable(connectionSource, PaymentData.class);
                TableUtils.clearTable(connectionSource, ContactData.class);
                TableUtils.clearTable(connectionSource, JobTemplateData.class);
                TableUtils.clearTable(connectionSource, SiteData.class);

                TableUtils.clearTable(connectionSource, FieldWorkerData.class);

                TableUtils.clearTable(connectionSource, TblFormDetail.class);
                TableUtils.clearTable(connectionSource, TblForm.class);
                TableUtils.clearTable(connectionSource, TblSection.class);

                TableUtils.clearTable(connectionSource, TblSinglePatchRequest.class);
                TableUtils.clearTable(connectionSource, TblMultiPatchRequest.class);
                TableUtils.clearTable(connectionSource, TblIterationPatchRequest.class);

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Removes every model table. With ignoreErrors set, a table that was never created is skipped,
     * so this also works on a partial schema. The tables stay gone until createDb or onCreate runs
     * again, and DAO queries in between throw.
     */
    public void dropDb(){

        try
        {
            TableUtils.dropTable(connectionSource, JobData.class, true);
            TableUtils.dropTable(connectionSource, QuoteData.class, true);
            TableUtils.dropTable(connectionSource, NoteData.class, true);
            TableUtils.dropTable(connectionSource, PaymentStatusData.class, true);
            TableUtils.dropTable(connectionSource, PaymentTermData.class, true);
            TableUtils.dropTable(connectionSource, StatusData.class, true);
            TableUtils.dropTable(connectionSource, UserData.class, true);
            TableUtils.dropTable(connectionSource, CostData.class, true);
            TableUtils.dropTable(connectionSource, CreatorData.class, true);
            TableUtils.dropTable(connectionSource, CustomerData.class, true);
            TableUtils.dropTable(connectionSource, DocumentData.class, true);
            TableUtils.dropTable(connectionSource, OfflineQueueData.class, true);
            TableUtils.dropTable(connectionSource, CustomFieldData.class, true);
            TableUtils.dropTable(connectionSource, TaxRateData.class, true);
            TableUtils.dropTable(connectionSource, AccountCodeData.class, true);

            TableUtils.dropTable(connectionSource, ItemData.class, true);
            TableUtils.dropTable(connectionSource, InvoiceData.class, true);
            TableUtils.dropTable(connectionSource, PaymentData.class, true);
            TableUtils.dropTable(connectionSource, ContactData.class, true);
            TableUtils.dropTable(connectionSource, JobTemplateData.class, true);

            TableUtils.dropTable(connectionSource, SiteData.class, true);
            TableUtils.dropTable(connectionSource, FieldWorkerData.class, true);

            TableUtils.dropTable(connectionSource, TblFormDetail.class, true);
            TableUtils.dropTable(connectionSource, TblForm.class, true);
            TableUtils.dropTable(connectionSource, TblSection.class, true);

            TableUtils.dropTable(connectionSource, TblSinglePatchRequest.class, true);
            TableUtils.dropTable(connectionSource, TblMultiPatchRequest.class, true);
            TableUtils.dropTable(connectionSource, TblIterationPatchRequest.class, true);

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the writable handle opened in the constructor, for raw SQLite access outside
     * ORMLite.
     */
    public SQLiteDatabase getDatabase() {
        return this.mDatabase;
    }

    /**
     * Each getter asks the ORMLite base helper for the DAO of one model class. Checked exceptions
     * are rethrown as RuntimeException, so callers need no try block. The String type argument is
     * the id type that queries by id must pass.
     */
    public Dao<CostData, String> getCostDataDao() {
        try {
            return this.getDao(CostData.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<CreatorData, String> getCreatorDataDao() {
        try {
            return this.getDao(CreatorData.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<CustomerData, String> getCustomerDataDao() {
        try {
            return this.getDao(CustomerData.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<DocumentData, String> getDocumentDataDao() {
        try {
            return this.getDao(DocumentData.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<JobData, String> getJobDao() {
        try {
            return this.getDao(JobData.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<QuoteData, String> getQuoteDao() {
        try {
            return this.getDao(QuoteData.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<NoteData, String> getNoteDataDao() {
        try {
            return this.getDao(NoteData.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<PaymentStatusData, String> getPaymentStatusDataDao() {
        try {
            return this.getDao(PaymentStatusData.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<PaymentTermData, String> getPaymentTermDataDao() {
        try {
            return this.getDao(PaymentTermData.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<StatusData, String> getStatusDataDao() {
        try {
            return this.getDao(StatusData.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<UserData, String> getUserDataDao() {
        try {
            return this.getDao(UserData.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<OfflineQueueData, String> getOfflineQueueDao() {
        try {
            return this.getDao(OfflineQueueData.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<CustomFieldData, String> getCustomFieldDao() {
        try {
            return this.getDao(CustomFieldData.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<TaxRateData, String> getTaxRateDao() {
        try {
            return this.getDao(TaxRateData.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    public Dao<AccountCodeData, String> getAccountCodeDao() {
        try {
            return this.getDao(AccountCodeData.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<ItemData, String> getItemDataDao() {
        try {
            return this.getDao(ItemData.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<InvoiceData, String> getInvoiceDataDao() {
        try {
            return this.getDao(InvoiceData.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<PaymentData, String> getPaymentDataDao() {
        try {
            return this.getDao(PaymentData.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<ContactData, String> getContactDataDao() {
        try {
            return this.getDao(ContactData.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Takes a raw Class, unlike dropTable and createTable. It empties one table's rows and, unlike
     * the DAO getters, logs a failure instead of rethrowing it.
     */
    public void clearTable(Class class1){

        try
        {
            TableUtils.clearTable(connectionSource, class1);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public Dao<JobTemplateData, String> getJobTemplateDao() {
        try {
            return this.getDao(JobTemplateData.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<SiteData, String> getSiteDataDao() {
        try {
            return this.getDao(SiteData.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<FieldWorkerData, String> getFieldWorkerDao() {
        try {
            return this.getDao(FieldWorkerData.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The form-model DAOs follow the same pattern, and their tables are created, cleared and
     * dropped along with the rest.
     */
    public Dao<TblFormDetail, String> getTblFormDetailDao() {
        try {
            return this.getDao(TblFormDetail.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<TblForm, String> getTblFormDao() {
        try {
            return this.getDao(TblForm.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<TblSection, String> getTblSectionDao() {
        try {
            return this.getDao(TblSection.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<TblSinglePatchRequest, String> getTblSinglePatchRequestDao() {
        try {
            return this.getDao(TblSinglePatchRequest.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<TblMultiPatchRequest, String> getTblMultiPatchRequestDao() {
        try {
            return this.getDao(TblMultiPatchRequest.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Typed with an Integer id, unlike every other getter here, which use String; queries by id
     * through this DAO take Integer values.
     */
    public Dao<TblIterationPatchRequest, Integer> getTblIterationPatchRequestDao() {
        try {
            return this.getDao(TblIterationPatchRequest.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
