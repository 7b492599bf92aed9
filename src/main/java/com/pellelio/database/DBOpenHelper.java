/*
 * Creates the app's tables and seeds defaults the first time the database file is made, then hands
 * out shared connections. The static getters go through getInstance, which builds one helper and
 * opens both handles at once. The first open of a new file makes SQLiteOpenHelper call onCreate,
 * which runs the DDL from DBStructureQuery and then inserts the settings and status rows. close()
 * clears the instance so the next getter call reopens.
 */
package com.pellelio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pellelio.R;
import com.pellelio.util.AppUtils;

/**
 * Opens PelleLio.sqlite and seeds it on first creation. The static getters share one lazily opened
 * instance and its two handles.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private static String TAG = "DBOpenHelper";

	private static final String DATABASE_NAME = "PelleLio.sqlite";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on files made at a lower version;
	 * onCreate runs only for a file that does not exist yet.
	 */
	private static final int DATABASE_VERSION = 1;

	private static SQLiteDatabase mWriteDataBase;
	private static SQLiteDatabase mReadableDataBase;

	private final Context mContext;

	public static DBOpenHelper instance;

	private DBOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;
	}

	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase dbSQLITE) {

		// Tables come before the seeding calls below, which insert into settings and usual_status
		// and need those tables to exist.
		dbSQLITE.execSQL(DBStructureQuery.CREATE_TABLE_PROJECTS);
		dbSQLITE.execSQL(DBStructureQuery.CREATE_TABLE_PROJECT_LOCATIONS);
		dbSQLITE.execSQL(DBStructureQuery.CREATE_TABLE_ISSUES);
		dbSQLITE.execSQL(DBStructureQuery.CREATE_TABLE_SETTINGS);
		dbSQLITE.execSQL(DBStructureQuery.CREATE_TABLE_USUAL_STATUS);
		dbSQLITE.execSQL(DBStructureQuery.CREATE_TABLE_USUAL_TITLE);
		dbSQLITE.execSQL(DBStructureQuery.CREATE_TABLE_USUAL_ISSUES);
		dbSQLITE.execSQL(DBStructureQuery.CREATE_TABLE_USUAL_ASSIGNTO);
		dbSQLITE.execSQL(DBStructureQuery.CREATE_TABLE_CLEARANCE_NOTICE);

		addDefaultSetting(dbSQLITE);
		addDefaultStatus(dbSQLITE);
	}

	private void addDefaultStatus(SQLiteDatabase dbSQLITE) {
		// The handle from onCreate is passed on because at this point getInstance has set instance
		// but has not yet assigned mWriteDataBase from this open, so the static getters would not
		// return the connection being created.
		DBOperations dbOperation = new DBOperations(mContext);

		String[] stringArray = mContext.getApplicationContext().getResources()
				.getStringArray(R.array.status_array);

		// One row per status_array entry, in array order, with both dates taken from
		// AppUtils.getCurrentDate; an empty array adds no rows.
		for (int i = 0; i < stringArray.length; i++) {
			ContentValues values = new ContentValues();
			values.put(DBStructureQuery.TABLE_USUAL_STATUS_COLUMNS.NAME,
					stringArray[i]);
			values.put(
					DBStructureQuery.TABLE_USUAL_STATUS_COLUMNS.CREATED_DATE,
					AppUtils.getCurrentDate());
			values.put(
					DBStructureQuery.TABLE_USUAL_STATUS_COLUMNS.MODIFIED_DATE,
					AppUtils.getCurrentDate());

			dbOperation.addDefaultStatus(values, dbSQLITE);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * No flag columns are put, so they take the DDL defaults, for example show_page_no_on_report 1
	 * and is_split_report 0.
	 */
	public void addDefaultSetting(SQLiteDatabase db) {

		DBOperations dbOperation = new DBOperations(mContext);

		ContentValues values = new ContentValues();
		values.put(DBStructureQuery.TABLE_SETTINGS_COLUMNS.COMPANY_NAME,
				"PelleLio Company");
		values.put(DBStructureQuery.TABLE_SETTINGS_COLUMNS.COMPANY_LOGO,
				"Logo");
		values.put(DBStructureQuery.TABLE_SETTINGS_COLUMNS.PREPARED_FOR,
				"Prepared for");
		values.put(DBStructureQuery.TABLE_SETTINGS_COLUMNS.DATE_RAISED,
				"Date Raised");
		values.put(DBStructureQuery.TABLE_SETTINGS_COLUMNS.REPORT_FOOTER, "");
		values.put(DBStructureQuery.TABLE_SETTINGS_COLUMNS.ISSUE_TITLE,
				"Snag");
		values.put(DBStructureQuery.TABLE_SETTINGS_COLUMNS.ISSUE_TITLE_PLURAL,
				"Snags");
		values.put(DBStructureQuery.TABLE_SETTINGS_COLUMNS.PDF_SPECIFIER,
				"Identified");
		values.put(DBStructureQuery.TABLE_SETTINGS_COLUMNS.ASSIGN_TO,
				"Assigned To");
		values.put(DBStructureQuery.TABLE_SETTINGS_COLUMNS.LOCATION, "Location");
		values.put(DBStructureQuery.TABLE_SETTINGS_COLUMNS.ACTION_BY_DATE,
				"Action By Date");
		values.put(DBStructureQuery.TABLE_SETTINGS_COLUMNS.FIX_BY_DATE,
				"Fix By Date");
		values.put(DBStructureQuery.TABLE_SETTINGS_COLUMNS.DATE_FORMAT,
				"yyyy-MM-dd");
		dbOperation.addSetting(values, db);
	}

	/**
	 * Singleton method for getting database instance.
	 */
	private static synchronized DBOpenHelper getInstance(Context context) {
		// Synchronized so concurrent first calls cannot build two helpers; later calls return the
		// existing one and ignore their context.
		if (instance == null) {
			instance = new DBOpenHelper(context, DATABASE_NAME, null,
					DATABASE_VERSION);
			mWriteDataBase = instance.getWritableDatabase();
			mReadableDataBase = instance.getReadableDatabase();
		}
		return instance;
	}

	/**
	 * Closes the writable and readable databases and drops the singleton.
	 * 
	 * @see android.database.sqlite.SQLiteOpenHelper#close()
	 */
	@Override
	public synchronized void close() {
		// Once instance is null, the next static getter builds a new helper and reopens both
		// handles.
		if (instance != null) {
			mWriteDataBase.close();
			mReadableDataBase.close();
			instance = null;
		}
	}

	@SuppressWarnings("static-access")
	public synchronized static SQLiteDatabase getWritableDatabase(
			Context context) {
		DBOpenHelper db = getInstance(context);
		// Returns the shared handle opened in getInstance, not a new connection; the suppression
		// covers reading the static field through db.
		return db.mWriteDataBase;
	}

	@SuppressWarnings("static-access")
	public synchronized static SQLiteDatabase getReadableDatabase(
			Context context) {
		DBOpenHelper db = getInstance(context);
		return db.mReadableDataBase;
	}

}
