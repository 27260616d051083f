/*
 * Models a quote as an ORMLite row in the quotes table, filled either from a server JSON object or
 * from the database. The JSON constructor copies each key only when it is present and non-null,
 * and builds nested customer, creator, cost, note, document and custom-field objects through their
 * own parsers. saveQuote writes the graph in dependency order: creators, customers, notes,
 * documents, costs, custom fields, and last the quote row itself. Each group is written in its own
 * transaction, and the method returns the quote as re-read from the database. statusData and the
 * scheduled flag live in memory only and are never stored.
 */
package com.vellalin.android.models;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.models.handlers.DBHelper;
import com.vellalin.android.utils.SerializedList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The string id column is the primary key, so saveQuote chooses between insert and update by
 * checking whether a row with that id already exists.
 */
@DatabaseTable(tableName = "quotes")
public class QuoteData implements Serializable, JobAndQuote {

	/**
	 * Filled from customer_guid and stored as plain text, separate from the foreign customer
	 * reference below; nothing here keeps the two in step.
	 */
	@DatabaseField(dataType = DataType.STRING)
	private String customerGuid;
	@DatabaseField(dataType = DataType.STRING, id = true)
	private String id;
	@DatabaseField(dataType = DataType.STRING)
	private String status;

	/**
	 * Has no DatabaseField annotation, so it is never written to the quotes table and is null on a
	 * quote loaded from the database until a caller sets it.
	 */
	private StatusData statusData;

	@DatabaseField(dataType = DataType.STRING)
	private String name = "";
	@DatabaseField(dataType = DataType.DOUBLE)
	private double totalCosts = 0;
	@DatabaseField(dataType = DataType.DOUBLE)
	private double totalTaxCosts = 0;
	@DatabaseField(dataType = DataType.DOUBLE)
	private double subTotalCosts = 0;
	/**
	 * The JSON constructor never reads taxType or taxRate, so both stay 0 unless a setter or a
	 * stored row supplies them.
	 */
	@DatabaseField(dataType = DataType.DOUBLE)
	private double taxType = 0;
	@DatabaseField(dataType = DataType.DOUBLE)
	private double taxRate = 0;
	@DatabaseField(dataType = DataType.STRING)
	private String addTime = "";
	@DatabaseField(dataType = DataType.STRING)
	private String expiryTime = "";
	@DatabaseField(dataType = DataType.STRING)
	private String quoteNumber = "";
	/**
	 * Unlike the other text fields, paymentStatus defaults to null, and it stays null when the
	 * JSON has no payment_status.
	 */
	@DatabaseField(dataType = DataType.STRING)
	private String paymentStatus = null;
	/**
	 * isConvertedToJob and isSent keep the server's values as text rather than booleans, so
	 * callers must compare strings.
	 */
	@DatabaseField(dataType = DataType.STRING)
	private String isConvertedToJob = "";
	@DatabaseField(dataType = DataType.STRING)
	private String isSent = "";
	/**
	 * Stored as a foreign key to the customer row; foreignAutoRefresh loads the full customer on
	 * query, following nested foreign fields at most three levels deep.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
	private CustomerData customer = null;
	/**
	 * Eager foreign collections are filled on query from child rows that point back at this quote;
	 * saveQuote gives the children that link through their setQuoteData calls.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<CostData> costs = new ArrayList<CostData>();
	@ForeignCollectionField(eager = true)
	private Collection<NoteData> notes = new ArrayList<NoteData>();
	@ForeignCollectionField(eager = true)
	private Collection<DocumentData> documents = new ArrayList<DocumentData>();
	@ForeignCollectionField(eager = true)
	private Collection<CustomFieldData> customFields = new ArrayList<CustomFieldData>();
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
	private CreatorData creator = null;
	@DatabaseField(dataType = DataType.STRING)
	private String descripcion = "";
	@DatabaseField(dataType = DataType.STRING)
	private String locationName = "";
	@DatabaseField(dataType = DataType.STRING)
	private String street = "";
	@DatabaseField(dataType = DataType.STRING)
	private String street2 = "";
	@DatabaseField(dataType = DataType.STRING)
	private String state = "";
	@DatabaseField(dataType = DataType.STRING)
	private String postalCode = "";
	@DatabaseField(dataType = DataType.STRING)
	private String country = "";
	@DatabaseField(dataType = DataType.STRING)
	private String city = "";
	/**
	 * Not annotated, so the scheduled flag resets to false on every object loaded from the
	 * database.
	 */
	private boolean isScheduled = false;
	/**
	 * The workers are stored as one serialized column rather than a child table, so the whole list
	 * is rewritten whenever the quote row is saved.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private SerializedList<String> fieldworkers = new SerializedList<String>();

	public QuoteData() {
	}

	/**
	 * A JSONException, such as a non-numeric total_costs, stops parsing at that key. Fields before
	 * it keep their parsed values, every later field keeps its default, and the half-filled quote
	 * is still returned to the caller.
	 */
	public QuoteData(JSONObject jsonQuote) {
		try {

			if (jsonQuote.has("guid") && !jsonQuote.isNull("guid")) {
				this.setId(jsonQuote.getString("guid"));
			}
			if (jsonQuote.has("name") && !jsonQuote.isNull("name")) {
				this.setName(jsonQuote.getString("name"));
			}
			if (jsonQuote.has("customer_guid") && !jsonQuote.isNull("customer_guid")) {
				this.setCustomerGuid(jsonQuote.getString("customer_guid"));
			}
			if (jsonQuote.has("total_costs") && !jsonQuote.isNull("total_costs")) {
				this.setTotalCosts(jsonQuote.getDouble("total_costs"));
			}
			if (jsonQuote.has("total_tax_costs") && !jsonQuote.isNull("total_tax_costs")) {
				this.setTotalTaxCosts(jsonQuote.getDouble("total_tax_costs"));
			}
			if (jsonQuote.has("sub_total_cost") && !jsonQuote.isNull("sub_total_cost")) {
				this.setSubTotalCosts(jsonQuote.getDouble("sub_total_cost"));
			}
			if (jsonQuote.has("add_time") && !jsonQuote.isNull("add_time")) {
				this.setAddTime(jsonQuote.getString("add_time"));
			}
			if (jsonQuote.has("date_expiring") && !jsonQuote.isNull("date_expiring")) {
				this.setExpiryTime(jsonQuote.getString("date_expiring"));
			}
			if (jsonQuote.has("quote_number") && !jsonQuote.isNull("quote_number")) {
				this.setQuoteNumber(jsonQuote.getString("quote_number"));
			}
			if (jsonQuote.has("payment_status") && !jsonQuote.isNull("payment_status")) {
				this.setPaymentStatus(jsonQuote.getString("payment_status"));
			}
			if (jsonQuote.has("status") && !jsonQuote.isNull("status")) {
				this.setStatus(jsonQuote.getString("status"));
			}
			if (jsonQuote.has("customer") && !jsonQuote.isNull("customer")) {
				this.setCustomer(new CustomerData(jsonQuote.getJSONObject("customer")));
			}
			if (jsonQuote.has("costs") && !jsonQuote.isNull("costs")) {
				this.setCosts(CostData.buildDataListFromJSONArray(jsonQuote.getJSONArray("costs")));
			}
			if (jsonQuote.has("notes") && !jsonQuote.isNull("notes")) {
				this.setNotes(NoteData.buildDataListFromJSONArray(jsonQuote.getJSONArray("notes")));
			}
			if (jsonQuote.has("documents") && !jsonQuote.isNull("documents")) {
				this.setDocuments(DocumentData.buildDataListFromJSONArray(jsonQuote.getJSONArray("documents")));
			}
			// The server's key is capitalised as Creator; a lowercase creator key is ignored.
			if (jsonQuote.has("Creator") && !jsonQuote.isNull("Creator")) {
				this.setCreator(new CreatorData(jsonQuote.getJSONObject("Creator")));
			}
			if (jsonQuote.has("description") && !jsonQuote.isNull("description")) {
				this.setDescripcion(jsonQuote.getString("description"));
			}
			if (jsonQuote.has("location_name") && !jsonQuote.isNull("location_name")) {
				this.setLocationName(jsonQuote.getString("location_name"));
			}

			if (jsonQuote.has("street") && !jsonQuote.isNull("street")) {
				this.setStreet(jsonQuote.getString("street"));
			}
			if (jsonQuote.has("street_2") && !jsonQuote.isNull("street_2")) {
				this.setStreet2(jsonQuote.getString("street_2"));
			}
			if (jsonQuote.has("state") && !jsonQuote.isNull("state")) {
				this.setState(jsonQuote.getString("state"));
			}
			if (jsonQuote.has("postal_code") && !jsonQuote.isNull("postal_code")) {
				this.setPostalCode(jsonQuote.getString("postal_code"));
			}
			if (jsonQuote.has("country") && !jsonQuote.isNull("country")) {
				this.setCountry(jsonQuote.getString("country"));
			}
			if (jsonQuote.has("city") && !jsonQuote.isNull("city")) {
				this.setCity(jsonQuote.getString("city"));
			}
			// Custom fields are read under the key customs_fields, spelled exactly as here.
			if (jsonQuote.has("customs_fields") && !jsonQuote.isNull("customs_fields")) {
				this.setCustomFields(
						CustomFieldData.buildDataListFromJSONArray(jsonQuote.getJSONArray("customs_fields")));
			}

			if (jsonQuote.has("isSent") && !jsonQuote.isNull("isSent")) {
				this.setIsSent(jsonQuote.getString("isSent"));
			}

			if (jsonQuote.has("isconvertedtojob") && !jsonQuote.isNull("isconvertedtojob")) {
				this.setConvertedToJob(jsonQuote.getString("isconvertedtojob"));
			}

			// Each element is read as a string in array order, so a two-element array becomes a
			// two-entry list in the same order.
			if (jsonQuote.has("fieldworkers") && !jsonQuote.isNull("fieldworkers")) {
				JSONArray fieldworkers = jsonQuote.getJSONArray("fieldworkers");
				SerializedList<String> list = new SerializedList<String>();
				for (int i = 0; i < fieldworkers.length(); i++) {
					list.add(fieldworkers.getString(i));
				}
				this.setFieldworkers(list);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses each element as a quote. If an element is not a JSON object, the loop stops there and
	 * the quotes parsed before it are returned, so a bad third element yields a two-item list.
	 */
	public static ArrayList<QuoteData> buildDataListFromJSONArray(JSONArray jsonQuotes) {

		ArrayList<QuoteData> list = new ArrayList<QuoteData>();
		try {
			for (int i = 0; i < jsonQuotes.length(); i++) {
				list.add(new QuoteData(jsonQuotes.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Each entity group commits or rolls back on its own. A failure in one group is printed and
	 * skipped, while later groups and the quote row are still written. Returns the stored row when
	 * the final re-read succeeds, otherwise the quote passed in.
	 */
	public static QuoteData saveQuote(QuoteData quote) {
		DBHelper dbHelper = WorkforceApp.getDBHelper();

		// The raw database handle is used only to open and close the transaction around each DAO
		// batch.
		SQLiteDatabase database = dbHelper.getDatabase();

		// Create lists of objs
		List<CreatorData> creators = new ArrayList<CreatorData>();
		List<CustomerData> customers = new ArrayList<CustomerData>();
		List<NoteData> notes = new ArrayList<NoteData>();
		List<DocumentData> documents = new ArrayList<DocumentData>();
		List<CostData> costs = new ArrayList<CostData>();
		List<CustomFieldData> customFields = new ArrayList<CustomFieldData>();

		// The quote's own creator is added when set, and its customer as-is, even when null.
		// Document and note creators are appended after it, so one creator may appear more than
		// once and is written more than once.
		if (quote.getCreator() != null) {
			creators.add(quote.getCreator());
		}
		customers.add(quote.getCustomer());
		notes.addAll(quote.getNotes());
		documents.addAll(quote.getDocuments());
		customFields.addAll(quote.getCustomFields());

		// Create the creators list

		for (DocumentData document : quote.getDocuments()) {
			creators.add(document.getCreator());
		}
		for (NoteData note : quote.getNotes()) {
			// The back-reference is set before writing so the stored note row refers to this
			// quote.
			note.setQuoteData(quote);
			creators.add(note.getCreator());
		}
		for (DocumentData document : documents) {
			document.setQuoteData(quote);

		}
		for (CostData cost : quote.getCosts()) {
			cost.setQuoteData(quote);
		}
		// getCosts returns a copy, but it holds the same CostData objects that just received the
		// back-reference.
		costs.addAll(quote.getCosts());

		for (CustomFieldData customField : customFields) {
			customField.setQuoteDat(quote);
			// The custom field's string id is set from the quote id and its own field id before it
			// is saved.
			customField.setStrId(quote.getId(), customField.getFieldId());
		}

		// Creators and customers are written before the rows that refer to them as foreign keys.
		database.beginTransaction();

		try {
			// Save the creator data first
			if (creators.size() != 0) {
				Dao<CreatorData, String> creatorDao = dbHelper.getCreatorDataDao();
				for (CreatorData creator : creators) {
					// A creator listed twice is created on its first pass and updated on its
					// second, because idExists sees the row written earlier in this same
					// transaction.
					if (!creatorDao.idExists(creator.getId())) {
						creatorDao.createIfNotExists(creator);
					} else {
						creatorDao.update(creator);
					}
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

		database.beginTransaction();
		try {
			// Save the customer data
			if (customers.size() != 0) {
				Dao<CustomerData, String> customerDao = dbHelper.getCustomerDataDao();
				for (CustomerData customer : customers) {
					if (!customerDao.idExists(customer.getId())) {
						customerDao.createIfNotExists(customer);
					} else {
						customerDao.update(customer);
					}
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

		database.beginTransaction();
		try {
			// Create the data
			if (notes.size() != 0) {
				Dao<NoteData, String> noteDao = dbHelper.getNoteDataDao();
				for (NoteData note : notes) {
					if (!noteDao.idExists(note.getId())) {
						noteDao.createIfNotExists(note);
					} else {
						noteDao.update(note);
					}
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

		database.beginTransaction();
		try {
			if (documents.size() != 0) {
				Dao<DocumentData, String> documentDao = dbHelper.getDocumentDataDao();
				for (DocumentData document : documents) {
					if (!documentDao.idExists(document.getId())) {
						// Documents use create rather than createIfNotExists; the idExists check
						// just before has already chosen the new-row case.
						documentDao.create(document);
					} else {
						documentDao.update(document);
					}
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

		database.beginTransaction();
		try {
			// Create the data
			if (costs.size() != 0) {
				Dao<CostData, String> costDao = dbHelper.getCostDataDao();
				for (CostData cost : costs) {
					if (!costDao.idExists(cost.getId())) {
						costDao.createIfNotExists(cost);
					} else {
						costDao.update(cost);
					}
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

		database.beginTransaction();
		try {
			// Create the custom field data
			if (customFields.size() != 0) {
				Dao<CustomFieldData, String> customFieldDao = dbHelper.getCustomFieldDao();
				for (CustomFieldData customField : customFields) {
					// createOrUpdate checks the id itself, so this batch needs no idExists branch.
					customFieldDao.createOrUpdate(customField);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

		database.beginTransaction();
		try {
			// The quote row is written last, after every row that it or its children reference.
			Dao<QuoteData, String> quoteDao = dbHelper.getQuoteDao();
			if (!quoteDao.idExists(quote.getId())) {
				quoteDao.createIfNotExists(quote);
			} else {
				quoteDao.update(quote);
			}
			database.setTransactionSuccessful();
			// Re-reading by id returns a fresh object with foreign fields auto-refreshed and eager
			// collections loaded from the child rows just written. The transaction is already
			// marked successful, so if this query throws, the write still commits and the method
			// returns the passed-in quote.
			return quoteDao.queryForId(quote.getId());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

		// Reached only when writing or re-reading the quote row failed.
		return quote;
	}

	public StatusData getStatusData() {
		return statusData;
	}

	public void setStatusData(StatusData statusData) {
		this.statusData = statusData;
	}

	public boolean isScheduled() {
		return isScheduled;
	}

	public void setScheduled(boolean scheduled) {
		this.isScheduled = scheduled;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getTotalCosts() {
		return totalCosts;
	}

	public void setTotalCosts(double totalCosts) {
		this.totalCosts = totalCosts;
	}

	public double getTotalTaxCosts() {
		return totalTaxCosts;
	}

	public void setTotalTaxCosts(double totalTaxCosts) {
		this.totalTaxCosts = totalTaxCosts;
	}

	public double getSubTotalCosts() {
		return subTotalCosts;
	}

	public void setSubTotalCosts(double subTotalCosts) {
		this.subTotalCosts = subTotalCosts;
	}

	public double getTaxType() {
		return taxType;
	}

	public void setTaxType(double taxType) {
		this.taxType = taxType;
	}

	public double getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(double taxRate) {
		this.taxRate = taxRate;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getExpiryTime() {
		return expiryTime;
	}

	public void setExpiryTime(String expiryTime) {
		this.expiryTime = expiryTime;
	}

	public String getQuoteNumber() {
		return quoteNumber;
	}

	public void setQuoteNumber(String quoteNumber) {
		this.quoteNumber = quoteNumber;
	}

	public String getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String isConvertedToJob() {
		return isConvertedToJob;
	}

	public void setConvertedToJob(String isConvertedToJob) {
		this.isConvertedToJob = isConvertedToJob;
	}

	public String getIsSent() {
		return isSent;
	}

	public void setIsSent(String isSent) {
		this.isSent = isSent;
	}

	public CustomerData getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerData customer) {
		this.customer = customer;
	}

	/**
	 * Returns a new list on each call; adding to or removing from it leaves the quote's notes
	 * unchanged.
	 */
	@Override
	public List<NoteData> getNotes() {
		ArrayList<NoteData> list = new ArrayList<NoteData>();
		list.addAll(notes);
		return list;
	}

	@Override
	public void setNotes(List<NoteData> notes) {
		// Stores the given list itself, not a copy.
		this.notes = notes;
	}

	@Override
	public ArrayList<DocumentData> getDocuments() {
		ArrayList<DocumentData> list = new ArrayList<DocumentData>();
		list.addAll(documents);
		return list;
	}

	/**
	 * With two overloads, a List argument selects the interface overload below and any other
	 * Collection selects this one; both keep the reference as given.
	 */
	public void setDocuments(Collection<DocumentData> documents) {
		this.documents = documents;
	}

	@Override
	public void setDocuments(List<DocumentData> documents) {
		this.documents = documents;
	}

	/**
	 * Unlike getCustomFieldData, this returns the live collection, so changes made through it
	 * alter the quote directly.
	 */
	public Collection<CustomFieldData> getCustomFields() {
		return customFields;
	}

	public void setCustomFields(Collection<CustomFieldData> customFields) {
		this.customFields = customFields;
	}

	public CreatorData getCreator() {
		return creator;
	}

	public void setCreator(CreatorData creator) {
		this.creator = creator;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreet2() {
		return street2;
	}

	public void setStreet2(String street2) {
		this.street2 = street2;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCustomerGuid() {
		return customerGuid;
	}

	public void setCustomerGuid(String customerGuid) {
		this.customerGuid = customerGuid;
	}
	
	/**
	 * status has no default, so this throws NullPointerException when status was never set. A null
	 * value returns false, and case is ignored, so "ABC" matches "abc".
	 */
	public boolean isStatusOf(String value) {
		return this.getStatus().equalsIgnoreCase(value);
	}

	/**
	 * Copies into a new list, so callers cannot change the quote's costs through the result.
	 */
	@Override
	public List<CostData> getCosts() {
		ArrayList<CostData> costsList = new ArrayList<CostData>();
		costsList.addAll(costs);
		return costsList;
	}

	public void setCosts(Collection<CostData> costs) {
		this.costs = costs;
	}

	/**
	 * Returns a copy, unlike getCustomFields, which returns the live collection.
	 */
	@Override
	public ArrayList<CustomFieldData> getCustomFieldData() {
		ArrayList<CustomFieldData> list = new ArrayList<CustomFieldData>();
		list.addAll(customFields);
		return list;
	}

	@Override
	public SerializedList<String> getFieldworkers() {
		return fieldworkers;
	}

	public void setFieldworkers(SerializedList<String> fieldworkers) {
		this.fieldworkers = fieldworkers;
	}

}
