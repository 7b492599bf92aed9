/*
 * Defines the SQLite schema as plain strings: a table-name field per table, a nested interface of
 * column names per table, and a CREATE TABLE statement per table assembled by concatenating the
 * two. DBOpenHelper.onCreate executes the statements, and the column interfaces supply the keys
 * DBOpenHelper puts into its seed rows. Every table has an autoincrement integer id and an
 * is_deleted integer defaulting to 0, so rows inserted without that column start at 0.
 */
package com.pellelio.database;

/**
 * Holds no state of its own; the table-name fields and most CREATE statements are package-private,
 * while the column interfaces and CREATE_TABLE_USUAL_STATUS are public.
 */
public class DBStructureQuery {

	/**
	 * These fields are not final, so they are not compile-time constants and are read in
	 * declaration order during class initialization. Each must stay above the CREATE string that
	 * uses it, or the concatenation would pick up null and produce text such as CREATE TABLE null.
	 */
	static String TABLE_NAME_PROJECT = "projects";
	static String TABLE_NAME_PROJECT_LOCATION = "project_locations";
	static String TABLE_NAME_ISSUES = "issues";
	static String TABLE_NAME_SETTING = "settings";
	static String TABLE_NAME_USUAL_STATUS = "usual_status";
	static String TABLE_NAME_USUAL_TITLE = "usual_title";
	static String TABLE_NAME_USUAL_ISSUES = "usual_issues";
	static String TABLE_NAME_USUAL_ASSIGN_TO = "usual_assignto";
	static String TABLE_NAME_CLEARANCE_NOTICE = "clearance_notice";

	/*
	 * Projects Table
	 */
	static String CREATE_TABLE_PROJECTS = "CREATE TABLE "
			+ TABLE_NAME_PROJECT
			+ " (" + TABLE_PROJECT_COLUMNS.ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + TABLE_PROJECT_COLUMNS.NAME
			+ " VARCHAR, " + TABLE_PROJECT_COLUMNS.JOB_NUMBER + " VARCHAR, "
			+ TABLE_PROJECT_COLUMNS.DURATION + " INTEGER, "
			+ TABLE_PROJECT_COLUMNS.START_DATE + " DATETIME, "
			+ TABLE_PROJECT_COLUMNS.END_DATE + " DATETIME, "
			+ TABLE_PROJECT_COLUMNS.ADDRESS + " VARCHAR, "
			+ TABLE_PROJECT_COLUMNS.PROJECT_PHOTO + " VARCHAR, "
			+ TABLE_PROJECT_COLUMNS.PROJECT_DRAWING + " VARCHAR, "
			+ TABLE_PROJECT_COLUMNS.CLIENT_NAME + " VARCHAR, "
			+ TABLE_PROJECT_COLUMNS.AUDITOR_NAME + " VARCHAR, "
			+ TABLE_PROJECT_COLUMNS.AUDITOR_COMPANY + " VARCHAR, "
			+ TABLE_PROJECT_COLUMNS.COMPANY_LOGO + " VARCHAR, "
			+ TABLE_PROJECT_COLUMNS.AUDITOR_SIGNATURE + " VARCHAR, "
			+ TABLE_PROJECT_COLUMNS.CREATED_BY + " DATETIME, "
			+ TABLE_PROJECT_COLUMNS.MODIFIED_BY + " DATETIME, "
			+ TABLE_PROJECT_COLUMNS.ORDER_BY + " INTEGER, "
			+ TABLE_PROJECT_COLUMNS.IS_DELETED + " INTEGER DEFAULT (0))";

	/**
	 * Interface fields are implicitly public static final with literal values, so they are
	 * constants resolved at compile time, which is why the CREATE string above can use them before
	 * this declaration. In the projects table only id has a constraint; created_by and modified_by
	 * are declared DATETIME, and is_deleted defaults to 0.
	 */
	public interface TABLE_PROJECT_COLUMNS {

		// Column names of the projects table.
		String ID = "id",
				NAME = "name",
				JOB_NUMBER = "job_number",
				DURATION = "duration",
				START_DATE = "start_date",
				END_DATE = "end_date",
				ADDRESS = "address",
				PROJECT_PHOTO = "project_photo",
				PROJECT_DRAWING = "project_drawing",
				CLIENT_NAME = "client_name",
				AUDITOR_NAME = "auditor_name",
				AUDITOR_COMPANY = "auditor_company",
				COMPANY_LOGO = "company_logo",
				AUDITOR_SIGNATURE = "auditor_signature",
				CREATED_BY = "created_by",
				MODIFIED_BY = "modified_by",
				ORDER_BY = "orderby",
				IS_DELETED = "is_deleted";

	}

	/*
	 * Locations Table
	 */
	static String CREATE_TABLE_PROJECT_LOCATIONS = "CREATE TABLE "
			+ TABLE_NAME_PROJECT_LOCATION
			+ " (" + TABLE_PROJECT_LOCATIONS_COLUMNS.ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_PROJECT_LOCATIONS_COLUMNS.PROJECT_ID + " INTEGER, "
			+ TABLE_PROJECT_LOCATIONS_COLUMNS.LOCATION_NAME + " TEXT, "
			+ TABLE_PROJECT_LOCATIONS_COLUMNS.IS_PARENT + " INTEGER, "
			+ TABLE_PROJECT_LOCATIONS_COLUMNS.DATE_CREATED
			+ " DATETIME NOT NULL, "
			+ TABLE_PROJECT_LOCATIONS_COLUMNS.MODIFIED_DATE
			+ " DATETIME NOT NULL, "
			+ TABLE_PROJECT_LOCATIONS_COLUMNS.ORDER_BY + " INTEGER, "
			+ TABLE_PROJECT_LOCATIONS_COLUMNS.IS_DELETED
			+ " INTEGER DEFAULT (0))";

	/**
	 * Locations refer to a project through project_id with no foreign-key clause, and is_parent is
	 * a plain integer. date_created and modified_date are NOT NULL with no default, so an insert
	 * that omits either fails with a constraint error.
	 */
	public interface TABLE_PROJECT_LOCATIONS_COLUMNS {

		// Column names of the project_locations table.
		String ID = "id",
				PROJECT_ID = "project_id",
				LOCATION_NAME = "location_name",
				IS_PARENT = "is_parent",
				DATE_CREATED = "date_created",
				MODIFIED_DATE = "modified_date",
				ORDER_BY = "orderby",
				IS_DELETED = "is_deleted";

	}

	/*
	 * Issues Table
	 */
	static String CREATE_TABLE_ISSUES = "CREATE TABLE "
			+ TABLE_NAME_ISSUES
			+ " (" + TABLE_ISSUES_COLUMNS.ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_ISSUES_COLUMNS.REFERENCE_NO + " INTEGER, "
			+ TABLE_ISSUES_COLUMNS.PROJECT_ID + " INTEGER NOT NULL, "
			+ TABLE_ISSUES_COLUMNS.LOCATION_ID + " INTEGER, "
			+ TABLE_ISSUES_COLUMNS.TITLE + " VARCHAR, "
			+ TABLE_ISSUES_COLUMNS.ASSIGN_TO + " VARCHAR, "
			+ TABLE_ISSUES_COLUMNS.DESCRIPTION + " VARCHAR, "
			+ TABLE_ISSUES_COLUMNS.IMAGE_NAME + " VARCHAR, "
			+ TABLE_ISSUES_COLUMNS.IMAGE_ORIGINAL_TIMESTAMP + " DATETIME, "
			+ TABLE_ISSUES_COLUMNS.DATE_RAISED + " DATETIME DEFAULT (null), "
			+ TABLE_ISSUES_COLUMNS.FIX_BY_DATE + " DATETIME DEFAULT (null), "
			+ TABLE_ISSUES_COLUMNS.CREATED_DATE + " DATETIME DEFAULT (null), "
			+ TABLE_ISSUES_COLUMNS.MODIFIED_DATE + " DATETIME DEFAULT (null), "
			+ TABLE_ISSUES_COLUMNS.STATUS + " VARCHAR, "
			+ TABLE_ISSUES_COLUMNS.ORDER_BY + " INTEGER, "
			+ TABLE_ISSUES_COLUMNS.IS_DELETED + " INTEGER DEFAULT (0))";

	/**
	 * In the issues table only project_id is NOT NULL; the date columns default to null when
	 * omitted. SQLite gives DATETIME columns numeric affinity, so date text that does not look
	 * like a number is kept as text in whatever format the writer used.
	 */
	public interface TABLE_ISSUES_COLUMNS {

		// Column names of the issues table.
		String ID = "id",
				REFERENCE_NO = "reference_no",
				PROJECT_ID = "project_id",
				LOCATION_ID = "location_id",
				TITLE = "title",
				ASSIGN_TO = "assignto",
				DESCRIPTION = "description",
				IMAGE_NAME = "image_name",
				IMAGE_ORIGINAL_TIMESTAMP = "image_original_timestamp",
				DATE_RAISED = "date_raised",
				FIX_BY_DATE = "fix_by_date",
				CREATED_DATE = "created_date",
				MODIFIED_DATE = "modified_date",
				STATUS = "status",
				ORDER_BY = "orderby",
				IS_DELETED = "is_deleted";

	}

	/*
	 * Settings Table
	 */
	static String CREATE_TABLE_SETTINGS = "CREATE TABLE "
			+ TABLE_NAME_SETTING
			+ " (" + TABLE_SETTINGS_COLUMNS.ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_SETTINGS_COLUMNS.COMPANY_NAME + " VARCHAR, "
			+ TABLE_SETTINGS_COLUMNS.COMPANY_LOGO + " VARCHAR, "
			+ TABLE_SETTINGS_COLUMNS.ISSUE_TITLE + " VARCHAR, "
			+ TABLE_SETTINGS_COLUMNS.ISSUE_TITLE_PLURAL + " VARCHAR, "
			+ TABLE_SETTINGS_COLUMNS.PDF_SPECIFIER + " VARCHAR, "
			+ TABLE_SETTINGS_COLUMNS.PREPARED_FOR + " VARCHAR, "
			+ TABLE_SETTINGS_COLUMNS.ASSIGN_TO + " VARCHAR, "
			+ TABLE_SETTINGS_COLUMNS.LOCATION + " VARCHAR, "
			+ TABLE_SETTINGS_COLUMNS.ACTION_BY_DATE + " VARCHAR, "
			+ TABLE_SETTINGS_COLUMNS.DATE_RAISED + " VARCHAR, "
			+ TABLE_SETTINGS_COLUMNS.FIX_BY_DATE + " VARCHAR, "
			+ TABLE_SETTINGS_COLUMNS.SHOW_PAGE_NO_ON_REPORT
			+ " INTEGER DEFAULT (1), "
			+ TABLE_SETTINGS_COLUMNS.IS_SAVEINTO_CAMERAROLL
			+ " INTEGER DEFAULT (0), "
			+ TABLE_SETTINGS_COLUMNS.REPORT_WITH_COVER_PAGE
			+ " INTEGER DEFAULT (1), "
			+ TABLE_SETTINGS_COLUMNS.IS_SPLIT_REPORT + " INTEGER DEFAULT (0), "
			+ TABLE_SETTINGS_COLUMNS.IS_SHOW_ADDRESS_ON_REPORT
			+ " INTEGER DEFAULT (1), "
			+ TABLE_SETTINGS_COLUMNS.SHOW_TIMESTAMP_ON_REPORT_PHOTOS
			+ " INTEGER DEFAULT (0), " + TABLE_SETTINGS_COLUMNS.DATE_FORMAT
			+ " VARCHAR, "
			+ TABLE_SETTINGS_COLUMNS.REPORT_FOOTER
			+ " VARCHAR, "
			+ TABLE_SETTINGS_COLUMNS.SHOW_FIX_BY_DATE_AHEAD_DATE
			+ " INTEGER DEFAULT (0), "
			+ TABLE_SETTINGS_COLUMNS.FIXED_BY_AHEAD_DATE
			+ " INTEGER DEFAULT (0), "
			+ TABLE_SETTINGS_COLUMNS.IMAGE_QUALITY_ON_REPORT
			+ " INTEGER DEFAULT (0))";

	/**
	 * The label columns hold the texts DBOpenHelper.addDefaultSetting seeds, such as Snag and
	 * Snags for issue_title and issue_title_plural, with date_format starting as yyyy-MM-dd. The
	 * integer columns carry defaults in the DDL: show_page_no_on_report, report_with_cover_page
	 * and is_show_address_on_report default to 1, the other six to 0.
	 */
	public interface TABLE_SETTINGS_COLUMNS {

		/**
		 * Column names come from these string values, which do not always match the constant
		 * names: IS_SAVEINTO_CAMERAROLL maps to is_saveinto_cameraoll and FIXED_BY_AHEAD_DATE to
		 * fix_by_ahead_date, so SQL should use the constants rather than retyped names.
		 */
		String ID = "id",
				COMPANY_NAME = "company_name",
				COMPANY_LOGO = "company_logo",
				ISSUE_TITLE = "issue_title",
				ISSUE_TITLE_PLURAL = "issue_title_plural",
				PDF_SPECIFIER = "pdf_specifier",
				PREPARED_FOR = "prepared_for",
				ASSIGN_TO = "assign_to",
				LOCATION = "location",
				ACTION_BY_DATE = "action_by_date",
				DATE_RAISED = "date_raised",
				FIX_BY_DATE = "fix_by_date",
				SHOW_PAGE_NO_ON_REPORT = "show_page_no_on_report",
				IS_SAVEINTO_CAMERAROLL = "is_saveinto_cameraoll",
				REPORT_WITH_COVER_PAGE = "report_with_cover_page",
				IS_SPLIT_REPORT = "is_split_report",
				IS_SHOW_ADDRESS_ON_REPORT = "is_show_address_on_report",
				SHOW_TIMESTAMP_ON_REPORT_PHOTOS = "show_timestamp_on_report_photos",
				DATE_FORMAT = "date_format",
				REPORT_FOOTER = "report_footer",
				SHOW_FIX_BY_DATE_AHEAD_DATE = "show_fix_by_date_ahead_date",
				FIXED_BY_AHEAD_DATE = "fix_by_ahead_date",
				IMAGE_QUALITY_ON_REPORT = "image_quality_on_report";

	}

	/*
	 * Usual_title Table
	 */

	static String CREATE_TABLE_USUAL_TITLE = "CREATE TABLE "
			+ TABLE_NAME_USUAL_TITLE + " ("
			+ TABLE_USUAL_TITLE_COLUMNS.ID
			+ "  INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ TABLE_USUAL_TITLE_COLUMNS.NAME + " VARCHAR DEFAULT (null),"
			+ TABLE_USUAL_TITLE_COLUMNS.CREATED_DATE
			+ " DATETIME DEFAULT (null),"
			+ TABLE_USUAL_TITLE_COLUMNS.MODIFIED_DATE
			+ " DATETIME DEFAULT (null),"
			+ TABLE_USUAL_TITLE_COLUMNS.IS_DELETED + " INTEGER DEFAULT (0))";

	/**
	 * usual_title, usual_issues and usual_assignto share the same five columns and types, with
	 * name and both dates defaulting to null, so only the table name separates them.
	 */
	public interface TABLE_USUAL_TITLE_COLUMNS {

		// Column names of the usual_title table.
		String ID = "id",
				NAME = "name",
				CREATED_DATE = "created_date",
				MODIFIED_DATE = "modified_date",
				IS_DELETED = "is_deleted";

	}

	/*
	 * Usual_issues Table
	 */

	static String CREATE_TABLE_USUAL_ISSUES = "CREATE TABLE "
			+ TABLE_NAME_USUAL_ISSUES + " ("
			+ TABLE_USUAL_ISSUES_COLUMNS.ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ TABLE_USUAL_ISSUES_COLUMNS.NAME + " VARCHAR DEFAULT (null),"
			+ TABLE_USUAL_ISSUES_COLUMNS.CREATED_DATE
			+ " DATETIME DEFAULT (null),"
			+ TABLE_USUAL_ISSUES_COLUMNS.MODIFIED_DATE
			+ " DATETIME DEFAULT (null),"
			+ TABLE_USUAL_ISSUES_COLUMNS.IS_DELETED + " INTEGER DEFAULT (0))";

	/**
	 * Like usual_title, the statement above joins columns with a bare comma and no space, which
	 * SQLite accepts; it begins CREATE TABLE usual_issues (id INTEGER PRIMARY KEY
	 * AUTOINCREMENT,name VARCHAR DEFAULT (null),created_date and continues the same way.
	 */
	public interface TABLE_USUAL_ISSUES_COLUMNS {

		// Column names of the usual_issues table.
		String ID = "id",
				NAME = "name",
				CREATED_DATE = "created_date",
				MODIFIED_DATE = "modified_date",
				IS_DELETED = "is_deleted";

	}

	/*
	 * Usual_assignto Table
	 */
	static String CREATE_TABLE_USUAL_ASSIGNTO = "CREATE TABLE "
			+ TABLE_NAME_USUAL_ASSIGN_TO + " ("
			+ TABLE_USUAL_ASSIGNTO_COLUMNS.ID
			+ "  INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ TABLE_USUAL_ASSIGNTO_COLUMNS.NAME + " VARCHAR DEFAULT (null),"
			+ TABLE_USUAL_ASSIGNTO_COLUMNS.CREATED_DATE
			+ " DATETIME DEFAULT (null),"
			+ TABLE_USUAL_ASSIGNTO_COLUMNS.MODIFIED_DATE
			+ " DATETIME DEFAULT (null),"
			+ TABLE_USUAL_ASSIGNTO_COLUMNS.IS_DELETED + " INTEGER DEFAULT (0))";

	/**
	 * None of these columns is NOT NULL, so an insert carrying only a name stores null for both
	 * dates and 0 for is_deleted.
	 */
	public interface TABLE_USUAL_ASSIGNTO_COLUMNS {

		// Column names of the usual_assignto table.
		String ID = "id",
				NAME = "name",
				CREATED_DATE = "created_date",
				MODIFIED_DATE = "modified_date",
				IS_DELETED = "is_deleted";

	}

	/*
	 * Usual_status Table
	 */
	public static String CREATE_TABLE_USUAL_STATUS = "CREATE TABLE "
			+ TABLE_NAME_USUAL_STATUS + " ("
			+ TABLE_USUAL_STATUS_COLUMNS.ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ TABLE_USUAL_STATUS_COLUMNS.NAME + " TEXT,"
			+ TABLE_USUAL_STATUS_COLUMNS.CREATED_DATE + " TEXT,"
			+ TABLE_USUAL_STATUS_COLUMNS.MODIFIED_DATE + " TEXT,"
			+ TABLE_USUAL_STATUS_COLUMNS.IS_DELETED + " INTEGER DEFAULT (0))";

	/**
	 * Seeded by DBOpenHelper from the status_array resource. Its DDL declares the dates as TEXT
	 * rather than DATETIME; with the constants substituted it reads CREATE TABLE usual_status (id
	 * INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,created_date TEXT,modified_date TEXT,is_deleted
	 * INTEGER DEFAULT (0)).
	 */
	public interface TABLE_USUAL_STATUS_COLUMNS {

		// Column names of the usual_status table.
		String ID = "id",
				NAME = "name",
				CREATED_DATE = "created_date",
				MODIFIED_DATE = "modified_date",
				IS_DELETED = "is_deleted";

	}

	/*
	 * Clearance_Notice Table
	 */
	static String CREATE_TABLE_CLEARANCE_NOTICE = "CREATE TABLE "
			+ TABLE_NAME_CLEARANCE_NOTICE
			+ " (" + TABLE_CLEARANCE_NOTICE_COLUMNS.ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_CLEARANCE_NOTICE_COLUMNS.TITLE + " VARCHAR, "
			+ TABLE_CLEARANCE_NOTICE_COLUMNS.ASSIGN_TO + " VARCHAR, "
			+ TABLE_CLEARANCE_NOTICE_COLUMNS.DESCRIPTION + " VARCHAR, "
			+ TABLE_CLEARANCE_NOTICE_COLUMNS.IMAGE_NAME + " VARCHAR, "
			+ TABLE_CLEARANCE_NOTICE_COLUMNS.ACTION_BY_DATE
			+ " DATETIME DEFAULT (null), "
			+ TABLE_CLEARANCE_NOTICE_COLUMNS.CREATED_DATE
			+ " DATETIME DEFAULT (null), "
			+ TABLE_CLEARANCE_NOTICE_COLUMNS.MODIFIED_DATE
			+ " DATETIME DEFAULT (null), "
			+ TABLE_CLEARANCE_NOTICE_COLUMNS.STATUS + " VARCHAR, "
			+ TABLE_CLEARANCE_NOTICE_COLUMNS.ORDER_BY + " INTEGER, "
			+ TABLE_CLEARANCE_NOTICE_COLUMNS.REFERENCE_NO + " INTEGER, "
			+ TABLE_CLEARANCE_NOTICE_COLUMNS.CAPTURED_IMAGE_TIMESTAMP
			+ " DATETIME DEFAULT (null), "
			+ TABLE_CLEARANCE_NOTICE_COLUMNS.IS_DELETED
			+ " INTEGER DEFAULT (0))";

	/**
	 * The DDL lists columns in a different order from this interface, placing order_by and
	 * reference_no after status and image_timestamp just before is_deleted.
	 * CAPTURED_IMAGE_TIMESTAMP is stored as image_timestamp, unlike the issues table's
	 * image_original_timestamp, and no column here is NOT NULL.
	 */
	public interface TABLE_CLEARANCE_NOTICE_COLUMNS {

		// Column names of the clearance_notice table.
		String ID = "id",
				TITLE = "title",
				ASSIGN_TO = "assignto",
				DESCRIPTION = "description",
				CAPTURED_IMAGE_TIMESTAMP = "image_timestamp",

				IMAGE_NAME = "image_name",
				ACTION_BY_DATE = "action_by_date",
				CREATED_DATE = "created_date",
				MODIFIED_DATE = "modified_date",
				STATUS = "status",
				ORDER_BY = "orderby",
				REFERENCE_NO = "reference_no",
				IS_DELETED = "is_deleted";

	}

}
