/*
 * Wraps one SQLite database file for the fleet app: the nested DBAdapter helper creates nine
 * tables and seeds one config row, and the outer methods insert, update, delete and query rows in
 * them. A caller constructs the object with a Context, calls open() to build the helper and get a
 * writable database, then uses the create, update, fetch and delete methods, and finally close().
 * Every fetch method returns a Cursor already moved to its first row, and most also store it in
 * the shared mCursor field, so each such call replaces the cursor that field held. Dates are kept
 * as text and range queries compare them as strings, so stored values must share one fixed-width
 * layout.
 */
package com.alretra.myfleet.fleetmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

public class FleeetDatabase {
	// All Static variables
	// Database Version
	public static final int DATABASE_VERSION = 2;
	// Database Name
	public static final String DATABASE_NAME = "Fleeet";

	// Table names
	private static final String FLEEET_TABLE = "fleeet_Details";
	/**
	 * Table names are also the keys in SQLITE_SEQUENCE that the counter-reset methods further down
	 * delete by hard-coded text, so renaming a table here needs those strings changed too.
	 */
	private static final String USER_TABLE = "User_Details";
	private static final String ALERT_TABLE = "Alert_Notification";
	private static final String JOURNEY_TABLE = "Journey_Details";
	private static final String FLEET_U_TABLE = "Fleet_Utilization";
	private static final String ALERT_NO_TABLE = "Alert_Details";
	private static final String ALERT_SPECIFIC_TABLE = "Alert_Specific_Table";
	private static final String CONFIG_TABLE = "Config_Details";
	private static final String LICENSE_TABLE = "License_Details";

	// Fleeet Table Columns names
	public static final String ROW_ID = "_id";
	/**
	 * Vehicle number is the match key for updateVehicleDetails and updateUtilizationDetails;
	 * nothing in the schema makes it unique, so an update touches every row with that number.
	 */
	public static final String FLEEET_VEH_NO = "vehicle_no";
	public static final String FLEEET_SIM_CARD_NO = "sim_card_no";
	public static final String FLEEET_LATITUDE = "latitude";
	static final String FLEEET_LONGITUDE = "longitude";
	static final String FLEEET_UTCTIME = "utctime";
	/**
	 * Holds the caller's date and utctime joined by one space, not the raw date argument; the
	 * range queries compare this text.
	 */
	public static final String FLEEET_DATETIME = "datetime";
	public static final String FLEEET_DRIVERID = "driverid";
	public static final String FLEEET_SPEED = "speed";
	public static final String FLEEET_BATTERY = "battery";
	public static final String FLEEET_PLACENAME = "placename";
	static final String FLEEET_SIGNAL_STRENGTH = "signal_strength";
	static final String FLEEET_STATUS = "status";
	/**
	 * Never written by createFleeetAccount, so it stays NULL until updateVehicleDetails sets it to
	 * "unread".
	 */
	public static final String JOB_READSTATUS = "read_status";
	/**
	 * Read back by the report queries, which group on it or filter it against 0 and 1.
	 */
	public static final String TSTATUS = "tstatus";

	// Alert table columns
	public static final String ALERT_ROWID = "_id";
	public static final String ALERT_VEH_NO = "veh_no";
	public static final String ALERT_DATETIME = "datetime";
	public static final String ALERT_TYPE = "alert_type";

	// Alert Specific table columns
	public static final String ALERT_SPECIFIC_ROWID = "_id";
	public static final String ALERT_SPECIFIC_VEH_NO = "alert_specific_veh_no";
	public static final String ALERT_SPECIFIC_DATETIME = "alert_specific_datetime";
	public static final String ALERT_SPECIFIC_TYPE = "alert_specific_type";

	// Alert count table columns
	public static final String ALERT_NO_ROWID = "_id";
	/**
	 * Same column text as ALERT_TYPE, but in Alert_Details; it is the key updateAlertNoAccount
	 * matches on.
	 */
	public static final String ALERT_NO_TYPE = "alert_type";
	/**
	 * Stored as text, so any counting is done by the caller, which passes the new value in.
	 */
	public static final String ALERT_NO_COUNT = "alert_count";

	// User table columns

	public static final String USER_ROWID = "_id";
	public static final String USER_ID = "User_id";
	public static final String USER_PWD = "password";
	/**
	 * USER_LICENSE and USER_COMPANY_NAME name columns in both User_Details and License_Details.
	 */
	public static final String USER_LICENSE = "license";
	public static final String USER_COMPANY_NAME = "company_name";
	public static final String USER_DEVICEID = "deviceid";
	public static final String USER_IMEI = "imei";
	public static final String USER_MODULE = "module";
	public static final String U_ID = "uid";

	public static final String FLEET_U_ROWID = "_id";
	public static final String FLEET_U_VEH_NO = "veh_no";
	public static final String FLEET_U_RUNTIME = "runtime";
	public static final String FLEET_U_HALTTIME = "halttime";
	/**
	 * Filled by createUtilizationAccount with the current local time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static final String FLEET_U_DATE = "date";

	/**
	 * Config reuses "_id" as its key; fetchJobsAccount also sorts by ROW_ID, which is the same
	 * text.
	 */
	public static final String CONFIG_NO = "_id";
	public static final String CONFIG_JSPURL = "jsp_url";

	/**
	 * Used as a projection entry, so SQLite evaluates it as an aggregate and the cursor column is
	 * named "Count(status)"; it counts only non-NULL status values in each group.
	 */
	public static final String countstatus = "Count(status)";
	public static final String trackcountstatus = "Count(tracking)";

	// Fleeet table all columns name
	private static final String[] FleeetFields = { ROW_ID, FLEEET_VEH_NO,
			FLEEET_SIM_CARD_NO, FLEEET_LATITUDE, FLEEET_LONGITUDE,
			FLEEET_UTCTIME, FLEEET_DATETIME, FLEEET_BATTERY, FLEEET_SPEED,
			FLEEET_PLACENAME, FLEEET_DRIVERID, FLEEET_SIGNAL_STRENGTH,
			FLEEET_STATUS, JOB_READSTATUS, TSTATUS };

	// Alert table all columns name
	private static final String[] AlertFields = { ALERT_ROWID, ALERT_VEH_NO,
			ALERT_DATETIME, ALERT_TYPE };

	// Alert Specific table all columns name
	private static final String[] AlertSpecificFields = {
			ALERT_SPECIFIC_ROWID, ALERT_SPECIFIC_VEH_NO, ALERT_SPECIFIC_DATETIME,
			ALERT_SPECIFIC_TYPE  };

	// Alert count table all columns name
	private static final String[] AlertNoFields = { ALERT_NO_ROWID,
			ALERT_NO_TYPE, ALERT_NO_COUNT };
	// Utilization table all columns name
	private static final String[] UtillizationFields = { FLEET_U_ROWID,
			FLEET_U_VEH_NO, FLEET_U_RUNTIME, FLEET_U_HALTTIME, FLEET_U_DATE };

	// User table all columns name
	private static final String[] UserFields = { USER_ROWID, USER_ID, USER_PWD,
			USER_LICENSE, USER_DEVICEID, USER_IMEI, USER_COMPANY_NAME,
			USER_MODULE, U_ID };

	// Config table all columns
	private static final String[] ConfigFields = { CONFIG_NO, CONFIG_JSPURL };

	// License table all columns
	private static final String[] LicenseFields = { USER_LICENSE,
			USER_COMPANY_NAME };

	// fleeet table Creation sql statement
	private static final String FLEEET_TABLE_CREATE = "create table " + FLEEET_TABLE
			+ " (" + ROW_ID + " integer primary key autoincrement,"
			+ FLEEET_VEH_NO + " text ," + FLEEET_SIM_CARD_NO + " text ,"
			+ FLEEET_LATITUDE + " text," + FLEEET_LONGITUDE + " text,"
			+ FLEEET_UTCTIME + " text," + FLEEET_DATETIME + " text,"
			+ FLEEET_BATTERY + " text," + FLEEET_SPEED + " text,"
			+ FLEEET_PLACENAME + " text," + FLEEET_DRIVERID + " text,"
			+ FLEEET_SIGNAL_STRENGTH + " text," + FLEEET_STATUS + " text,"
			+ JOB_READSTATUS + " text," + TSTATUS + " text" + ");";

	// alert table Creation sql statement
	private static final String ALERT_TABLE_CREATE = "create table "
			+ ALERT_TABLE + " (" + ALERT_ROWID
			+ " integer primary key autoincrement, " + ALERT_VEH_NO + " text, "
			+ ALERT_DATETIME + " text," + ALERT_TYPE + " text" + ");";

	// Alert Specific table Creation sql statement
	private static final String ALERT_SPECIFIC_TABLE_CREATE = "create table "
			+ ALERT_SPECIFIC_TABLE + " (" + ALERT_SPECIFIC_ROWID
			+ " integer primary key autoincrement, " + ALERT_SPECIFIC_VEH_NO
			+ " text, " + ALERT_SPECIFIC_DATETIME + " text," + ALERT_SPECIFIC_TYPE
			+ " text" + ");";

	// journey table Creation sql statement
	private static final String JOURNEY_TABLE_CREATE = "create table "
			+ JOURNEY_TABLE + " (" + ROW_ID + " integer primary key autoincrement, "
			+ FLEEET_UTCTIME + " text, " + FLEEET_PLACENAME + " text,"
			+ FLEEET_VEH_NO + " text" + ");";

	// alert number table Creation sql statement
	private static final String ALERT_NO_TABLE_CREATE = "create table "
			+ ALERT_NO_TABLE + " (" + ALERT_NO_ROWID
			+ " integer primary key autoincrement, " + ALERT_NO_TYPE + " text,"
			+ ALERT_NO_COUNT + " text" + ");";

	// utilization table Creation sql statement
	private static final String FLEET_U_TABLE_CREATE = "create table "
			+ FLEET_U_TABLE + " (" + FLEET_U_ROWID
			+ " integer primary key autoincrement, " + FLEET_U_VEH_NO + " text, "
			+ FLEET_U_RUNTIME + " text," + FLEET_U_HALTTIME + " text,"
			+ FLEET_U_DATE + " text" + ");";

	// user table Creation sql statement
	private static final String USER_TABLE_CREATE = "create table " + USER_TABLE
			+ " (" + USER_ROWID + " integer primary key autoincrement, "
			+ USER_PWD + " text,"
			+ USER_ID + " text," + USER_LICENSE + " text," + USER_COMPANY_NAME
			+ " text," + USER_DEVICEID + " text," + USER_IMEI + " text,"
			+ USER_MODULE + " text," + U_ID + " text" + ");";

	// config table Creation sql statement
	private static final String CONFIG_TABLE_CREATE = "create table "
			+ CONFIG_TABLE + " (" + ROW_ID
			+ " integer primary key autoincrement, " + CONFIG_JSPURL + " text "
			+ ");";

	// license table Creation sql statement
	private static final String LICENSE_TABLE_CREATE = "create table "
			+ LICENSE_TABLE + " (" + ROW_ID
			+ " integer primary key autoincrement, " + USER_LICENSE + " text,"
			+ USER_COMPANY_NAME + " text" + ");";

	// config table Insert sql statement
	private static final String InsertConfigdata = "INSERT INTO "
			+ CONFIG_TABLE
			+ " ("
			+ CONFIG_JSPURL
			+ ") VALUES ('http://203.0.113.10:8080/FleetManagerBasic_Mob/');";

	/**
	 * Both set by open(); every other method uses mDb, so open() must run first or they throw
	 * NullPointerException.
	 */
	private DBAdapter mDbHelper;
	private SQLiteDatabase mDb;
	/**
	 * Most fetch methods store their result here before returning it, so the field refers to the
	 * latest of those cursors; fetchLoginDetails and fetchLicense use a local variable instead and
	 * leave it unchanged.
	 */
	private Cursor mCursor;
	/**
	 * Kept from the constructor only to build the helper in open().
	 */
	private Context context;

	/**
	 * Non-static inner class, so each helper holds a reference to its enclosing FleeetDatabase.
	 * The framework calls onCreate when the database file does not exist and onUpgrade when the
	 * stored version is lower than DATABASE_VERSION (2).
	 */
	public class DBAdapter extends SQLiteOpenHelper {
		public DBAdapter(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Each statement is a plain CREATE TABLE without IF NOT EXISTS, so this only runs on a
			// database without these tables, as the helper and onUpgrade ensure.
			db.execSQL(FLEEET_TABLE_CREATE);
			db.execSQL(USER_TABLE_CREATE);
			db.execSQL(ALERT_TABLE_CREATE);
			db.execSQL(FLEET_U_TABLE_CREATE);
			db.execSQL(ALERT_NO_TABLE_CREATE);
			db.execSQL(ALERT_SPECIFIC_TABLE_CREATE);
			db.execSQL(CONFIG_TABLE_CREATE);
			db.execSQL(JOURNEY_TABLE_CREATE);
			db.execSQL(LICENSE_TABLE_CREATE);
			// Must follow CONFIG_TABLE_CREATE; it leaves exactly one config row, so updateConfig,
			// which updates every row, normally changes just this one.
			db.execSQL(InsertConfigdata);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading discards every stored row: all nine tables are dropped and onCreate
			// rebuilds them and reinserts the default config row, so any value saved through
			// updateConfig is replaced.
			db.execSQL("DROP TABLE IF EXISTS " + FLEEET_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + USER_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + ALERT_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + FLEET_U_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + ALERT_NO_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + ALERT_SPECIFIC_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + CONFIG_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + JOURNEY_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + LICENSE_TABLE);
			onCreate(db);

		}
	}

	// Constructor
	public FleeetDatabase(Context ctx) {
		// Only stores the Context; no database is touched until open().
		this.context = ctx;
	}

	// To open database and create if doesnt exist
	public FleeetDatabase open() throws SQLException {
		// A new helper is built on every call; getWritableDatabase is where onCreate or onUpgrade
		// runs, and it throws SQLiteException if the file cannot be opened for writing.
		mDbHelper = new DBAdapter(context);
		mDb = mDbHelper.getWritableDatabase();
		// Returning this lets a caller write new FleeetDatabase(ctx).open() in one expression.
		return this;

	}

	// To close database
	public void close() {
		// Closes the database that open() obtained; calling it before open() throws
		// NullPointerException because mDbHelper is still null.
		mDbHelper.close();
	}

	// Inserting details into Fleeet database
	public long createFleeetAccount(String vehicle_no, String sim_card_no,
			String latitude, String longitude, String utctime,
			String datetime, String battery, String speed, String placename,
			String driverid, String signal_strength, String status,
			String tstatus) {

		// read_status is left out, so new rows store NULL there.
		ContentValues initialValues = new ContentValues();
		initialValues.put(FLEEET_VEH_NO, vehicle_no);
		initialValues.put(FLEEET_SIM_CARD_NO, sim_card_no);
		initialValues.put(FLEEET_LATITUDE, latitude);
		initialValues.put(FLEEET_LONGITUDE, longitude);
		initialValues.put(FLEEET_UTCTIME, utctime);
		// With a date part D and a time part T this stores "D T"; range queries compare this
		// column as text, so D must be yyyy-MM-dd and T HH:mm:ss for their order to be
		// chronological.
		initialValues.put(FLEEET_DATETIME, datetime + " " + utctime);
		initialValues.put(FLEEET_BATTERY, battery);
		initialValues.put(FLEEET_SPEED, speed);
		initialValues.put(FLEEET_PLACENAME, placename);
		initialValues.put(FLEEET_DRIVERID, driverid);
		initialValues.put(FLEEET_SIGNAL_STRENGTH, signal_strength);
		initialValues.put(FLEEET_STATUS, status);
		initialValues.put(TSTATUS, tstatus);
		// insert returns the new _id, or -1 if SQLite rejects the row.
		return mDb.insert(FLEEET_TABLE, null, initialValues);
	}

	// To retrieve particular fleeet details which is matched by id in the
	// database
	public Cursor fetchMessage(long rowId) throws SQLException {
		// The id is a long, so concatenating it yields a plain number in the SQL; distinct is true
		// but _id is unique, so at most one row comes back.
		mCursor = mDb.query(true, FLEEET_TABLE, FleeetFields, ROW_ID + "="
				+ rowId, null, null, null, null, null);
		if (mCursor != null) {
			// moveToFirst returns false on an empty result; the cursor is still returned, so
			// callers must check getCount() or isAfterLast() before reading columns. The fetch
			// methods below follow the same pattern.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor fetchDateTime(String sDate, String eDate) {
		// Both bounds pass through SQLite's datetime(), which normalises them to "yyyy-MM-dd
		// HH:mm:ss"; a bare date becomes midnight, so an end bound of just a date excludes later
		// times that day, and an unparseable bound becomes NULL and matches no rows.
		mCursor = mDb.query(FLEEET_TABLE, FleeetFields, FLEEET_DATETIME
				+ ">= datetime(?) and  " + FLEEET_DATETIME
				+ "<= datetime(?)", new String[] { sDate, eDate }, null, null,
				null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor fetchDateTime1(String eDate) {
		// Upper bound only: every row dated at or before datetime(eDate), in table order.
		mCursor = mDb.query(FLEEET_TABLE, FleeetFields, FLEEET_DATETIME
				+ "<= datetime(?) ", new String[] { eDate }, null, null, null,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// To retrieve all fleeet details from the database
	public Cursor fetchCodeAccounts() {
		// Newest first by the stored text; this ordering is chronological only because the
		// combined date and time text is fixed-width and zero-padded.
		mCursor = mDb.query(FLEEET_TABLE, FleeetFields, null, null, null, null,
				FLEEET_DATETIME + " DESC");

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// To retrieve fleeet details with status 1 from the database
	public Cursor fetchCodeAccounts1() {
		// status is a text column, so the literal 1 is compared as the text '1'; rows storing "1"
		// match, rows storing "01" or " 1" do not.
		mCursor = mDb.query(FLEEET_TABLE, FleeetFields, "status=1", null, null,
				null, FLEEET_DATETIME + " DESC");

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// Updating particular fleeet details by matching vehicle number in the database
	public boolean updateVehicleDetails(String vehicle_no, String sim_card_no, String latitude,
			String longitude, String utctime, String datetime, String battery, String speed,
			String placename, String driverid, String signal_strength, String status, String tstatus) {
		ContentValues newValues = new ContentValues();
		newValues.put(FLEEET_VEH_NO, vehicle_no);
		newValues.put(FLEEET_SIM_CARD_NO, sim_card_no);
		newValues.put(FLEEET_LATITUDE, latitude);
		newValues.put(FLEEET_LONGITUDE, longitude);
		newValues.put(FLEEET_UTCTIME, utctime);
		newValues.put(FLEEET_DATETIME, datetime + " " + utctime);
		newValues.put(FLEEET_BATTERY, battery);
		newValues.put(FLEEET_SPEED, speed);
		newValues.put(FLEEET_PLACENAME, placename);
		newValues.put(FLEEET_DRIVERID, driverid);
		newValues.put(FLEEET_SIGNAL_STRENGTH, signal_strength);
		newValues.put(FLEEET_STATUS, status);
		newValues.put(TSTATUS, tstatus);
		// Each update marks the row unread again, whatever its earlier read_status.
		newValues.put(JOB_READSTATUS, "unread");
		// Matches every row with this vehicle number; false means no row had it, and nothing is
		// inserted in that case.
		return mDb.update(FLEEET_TABLE, newValues, FLEEET_VEH_NO + "=?",
				new String[] { vehicle_no }) > 0;
	}

	public Cursor fetchTripTrackCount(String sDate, String eDate) {
		// Unlike fetchDateTime, the bounds are bound as-is without datetime(), so BETWEEN compares
		// raw text inclusively: an end bound "D" sorts before "D 10:00:00", so rows later on that
		// day are left out unless the caller passes a full timestamp.
		mCursor = mDb.query(FLEEET_TABLE, FleeetFields, FLEEET_DATETIME
				+ " BETWEEN ? AND ?", new String[] { sDate, eDate }, null,
				null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	// vehiclelist holds comma-separated vehicle numbers, each bound as its own parameter
	public Cursor fetchselectedrecords(String vehiclelist) {
		// For input " A1 , B2,C3 " trim and the comma split with surrounding whitespace give [A1,
		// B2, C3], and nCopies builds "?,?,?" so each number is bound separately. An empty string
		// yields one empty element and matches only rows with an empty vehicle_no; a null argument
		// throws NullPointerException.
		String[] vehicles = vehiclelist.trim().split("\\s*,\\s*");
		mCursor = mDb.query(FLEEET_TABLE, FleeetFields, "vehicle_no IN ("
				+ TextUtils.join(",", Collections.nCopies(vehicles.length, "?")) + ")",
				vehicles, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	// Retrieving login status of the user from the database table
	public Cursor fetchLoginDetails(String userid, String pwd) {
		// Local variable shadows the field, so a login check leaves mCursor unchanged.
		Cursor mCursor = null;

		try {
			// String.valueOf on a null String gives the text "null", so a null userid or pwd is
			// compared against that literal rather than failing.
			mCursor = mDb.query(USER_TABLE, UserFields,
					USER_ID + "=? AND " + USER_PWD + "=?",
					new String[] { String.valueOf(userid), String.valueOf(pwd) },
					null, null, null);
			if (mCursor != null) {
				System.out.println("Inside cursor");

				mCursor.moveToFirst();
			}
		} catch (Exception e) {
			// Any query failure is printed and swallowed; the method then returns null, so callers
			// must handle both a null cursor and an empty one.
			e.printStackTrace();
		}
		return mCursor;
	}

	// Retrieving licensce details from the database table
	public Cursor fetchLicense() {
		Cursor mCursor = mDb.query(LICENSE_TABLE, LicenseFields, null, null,
				null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor fetchUserAccount(String userid) throws SQLException {

		// Only the User_id column is projected, so this works as an existence check: getCount() is
		// 0 when the user is absent.
		String[] colname = new String[] { USER_ID };

		mCursor = mDb.query(USER_TABLE, colname, USER_ID + "=?",
				new String[] { String.valueOf(userid) }, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// Retrieving User details from the database table
	public Cursor fetchUsersAccount() {
		mCursor = mDb.query(USER_TABLE, UserFields, null, null, null, null,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// Inserting license details into the database table
	public long createLicense(String license, String company) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(USER_LICENSE, license);
		initialValues.put(USER_COMPANY_NAME, company);

		return mDb.insert(LICENSE_TABLE, null, initialValues);
	}

	// Inserting user details into the database table
	public long createUser(String userid, String password, String license,
			String deviceid, String imei, String compName, String u_id) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(USER_ID, userid);
		initialValues.put(USER_PWD, password);
		initialValues.put(USER_LICENSE, license);
		initialValues.put(USER_DEVICEID, deviceid);
		initialValues.put(USER_IMEI, imei);
		initialValues.put(USER_COMPANY_NAME, compName);
		initialValues.put(U_ID, u_id);

		return mDb.insert(USER_TABLE, null, initialValues);
	}

	// Inserting utilization details into the database table
	public long createUtilizationAccount(String veh_no, String runtime,
			String halttime) {
		// The date is not a parameter; the row is stamped with the device's local time at insert.
		ContentValues initialValues = new ContentValues();
		initialValues.put(FLEET_U_VEH_NO, veh_no);
		initialValues.put(FLEET_U_RUNTIME, runtime);
		initialValues.put(FLEET_U_HALTTIME, halttime);
		// stored as SQLite's datetime() text, which fetchJobsAccount compares against
		initialValues.put(FLEET_U_DATE, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

		return mDb.insert(FLEET_U_TABLE, null, initialValues);
	}

	// Inserting journey details into the database table
	public long createJourneyAccount(String veh_no, String utctime,
			String place) {
		ContentValues initialValues = new ContentValues();
		// Journey rows reuse the fleet column names for vehicle, time and place, but live in
		// Journey_Details.
		initialValues.put(FLEEET_VEH_NO, veh_no);
		initialValues.put(FLEEET_UTCTIME, utctime);
		initialValues.put(FLEEET_PLACENAME, place);

		return mDb.insert(JOURNEY_TABLE, null, initialValues);
	}

	// Updating fleeet details matched by vehicle number, storing runtime and
	// halttime in the sim card and latitude columns
	public boolean updateUtilizationDetails(String veh_no, String runtime,
			String halttime) {
		ContentValues newValues = new ContentValues();
		newValues.put(FLEEET_VEH_NO, veh_no);
		newValues.put(FLEEET_SIM_CARD_NO, runtime);
		newValues.put(FLEEET_LATITUDE, halttime);
		// All rows for the vehicle get the new values; false means none matched and no row is
		// created.
		return mDb.update(FLEEET_TABLE, newValues, FLEEET_VEH_NO + "=?",
				new String[] { veh_no }) > 0;
	}

	// Delete all journey details in the database table
	public boolean deleteJourneyAccount() {
		// delete with a null where clause removes every row and returns the count, so false just
		// means the table was already empty; the autoincrement counter is not reset here, see
		// deletingJourneyAccount.
		return mDb.delete(JOURNEY_TABLE, null, null) > 0;
	}

	// Delete all utilization details in the database table
	public boolean deleteUtilizationAccount() {
		return mDb.delete(FLEET_U_TABLE, null, null) > 0;
	}

	// Delete all alert details in the database table
	public boolean deleteAlertAccount() {
		return mDb.delete(ALERT_TABLE, null, null) > 0;
	}

	// Delete all alert count details in the database table
	public boolean deleteAlertNoAccount() {
		return mDb.delete(ALERT_NO_TABLE, null, null) > 0;
	}

	// Delete all specific alert details in the database table
	public boolean deleteAlertSpecificAccount() {
		return mDb.delete(ALERT_SPECIFIC_TABLE, null, null) > 0;
	}

	// Resets the autoincrement counter of Alert_Notification; the argument is ignored
	public void delete(String tablename) {
		// Removing a table's SQLITE_SEQUENCE row makes the next AUTOINCREMENT id one more than the
		// largest _id still present, so after the matching delete method has emptied the table,
		// new ids start again at 1; on a non-empty table ids continue from the largest remaining
		// _id.
		mDb.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + "Alert_Notification" + "'");
	}

	// Resets the autoincrement counter of Journey_Details
	public void deletingJourneyAccount() {
		// Same reset for Journey_Details; pairs with deleteJourneyAccount, which should empty the
		// table first.
		mDb.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + "Journey_Details" + "'");
	}

	// Resets the autoincrement counter of Alert_Details; the argument is ignored
	public void delete1(String tablename) {
		// Same reset for Alert_Details, the table deleteAlertNoAccount empties.
		mDb.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + "Alert_Details" + "'");
	}

	// Resets the autoincrement counter of Fleet_Utilization; the argument is ignored
	public void delete2(String tablename) {
		// Same reset for Fleet_Utilization, the table deleteUtilizationAccount empties.
		mDb.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + "Fleet_Utilization" + "'");
	}

	// Resets the autoincrement counter of Alert_Specific_Table; the argument is ignored
	public void delete3(String tablename) {
		// Same reset for Alert_Specific_Table, the table deleteAlertSpecificAccount empties.
		mDb.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + "Alert_Specific_Table" + "'");
	}

	// Inserting alert details into the database table
	public long createAlertAccount(String veh_no, String datetime, String alert_type) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(ALERT_VEH_NO, veh_no);
		initialValues.put(ALERT_DATETIME, datetime);
		initialValues.put(ALERT_TYPE, alert_type);

		return mDb.insert(ALERT_TABLE, null, initialValues);
	}

	// Inserting alert count details into the database table
	public long createAlertNoAccount(String alert_type, String alert_count) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(ALERT_NO_TYPE, alert_type);
		initialValues.put(ALERT_NO_COUNT, alert_count);

		return mDb.insert(ALERT_NO_TABLE, null, initialValues);
	}

	// Updating the alert count matched by alert type
	public boolean updateAlertNoAccount(String alert_type, String alert_count) {
		ContentValues newValues = new ContentValues();
		newValues.put(ALERT_NO_TYPE, alert_type);
		newValues.put(ALERT_NO_COUNT, alert_count);
		// Matches on alert_type, so false means that type has no row yet; createAlertNoAccount is
		// the method that adds one.
		return mDb.update(ALERT_NO_TABLE, newValues, ALERT_NO_TYPE + "=?",
				new String[] { alert_type }) > 0;
	}

	// Retrieving all the utillization details from the database table
	public Cursor fetchUtilizationAccounts() {
		// Sorted by _id ascending, which is insertion order since AUTOINCREMENT ids only grow
		// until the counter is reset.
		mCursor = mDb.query(FLEET_U_TABLE, UtillizationFields, null, null,
				null, null, FLEET_U_ROWID + " ASC");
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// Retrieving the alert details of the given alert type from the database table
	public Cursor fetchAlertAccounts(String alert) {
		// Only alerts of the given type, oldest inserted first.
		mCursor = mDb.query(ALERT_TABLE, AlertFields, ALERT_TYPE + "=?",
				new String[] { alert }, null, null, ALERT_ROWID + " ASC");
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// Retrieving all the alert count details from the database table
	public Cursor fetchAlertNoAccounts() {
		mCursor = mDb.query(ALERT_NO_TABLE, AlertNoFields, null, null, null,
				null, ALERT_NO_ROWID + " ASC");
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// Retrieving the details of the given user from the database table
	public Cursor fetchPwd(String user) {

		// Same lookup as fetchLoginDetails without the password condition, returning all user
		// columns; it throws instead of returning null if the query fails.
		mCursor = mDb.query(USER_TABLE, UserFields, USER_ID + "=?",
				new String[] { String.valueOf(user) }, null, null, null);
		if (mCursor != null) {

			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// Retrieving particular alert count details from the database table
	public Cursor fetchAlertNoAccounts(long rowId) {
		// The long is wrapped in quotes, but _id is an INTEGER primary key, so SQLite converts '5'
		// to 5 before comparing and the row with _id 5 is found.
		mCursor = mDb.query(ALERT_NO_TABLE, AlertNoFields, ALERT_NO_ROWID
				+ "='" + rowId + "'", null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// Retrieving utilization details between from date and to date
	public Cursor fetchJobsAccount(String sDate, String eDate) {
		// Both bounds go through datetime(), matching the layout createUtilizationAccount writes,
		// and results come newest id first; ROW_ID is the same "_id" text as FLEET_U_ROWID.
		mCursor = mDb
				.query(FLEET_U_TABLE, UtillizationFields, FLEET_U_DATE
						+ ">= datetime(?) and  " + FLEET_U_DATE
						+ "<= datetime(?)", new String[] { sDate, eDate },
						null, null, ROW_ID + " DESC", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// Retrieving the count of fleeet details grouped by tstatus
	public Cursor fetchReports() {
		// One row per distinct tstatus with the count of non-NULL status values in that group; for
		// tstatus values 1, 1 and 0 it returns (0, 1) and (1, 2), with NULL tstatus rows forming
		// their own group.
		mCursor = mDb.query(FLEEET_TABLE, new String[] { TSTATUS,
						countstatus }, null, null, TSTATUS, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor fetchTrackReports(String a) {
		// Projects only status for rows equal to a, so the cursor's getCount() is the number of
		// such rows.
		mCursor = mDb.query(FLEEET_TABLE, new String[] { FLEEET_STATUS },
				FLEEET_STATUS + "=?", new String[] { a }, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor fetchTrackReports1(String sDate, String eDate) {
		// tstatus = 1 is compared as text '1', and the date bounds are raw text with inclusive
		// BETWEEN, as in fetchTripTrackCount.
		mCursor = mDb
				.query(FLEEET_TABLE,
						new String[] { TSTATUS },
						TSTATUS
								+ "=1 AND "
								+ FLEEET_DATETIME
								+ " BETWEEN ? AND ?",
						new String[] { sDate, eDate }, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor fetchNonTrackReports1(String sDate, String eDate) {
		// Counterpart of fetchTrackReports1 for tstatus 0 over the same inclusive text range; the
		// two counts add up to all rows in range only when tstatus holds just "0" or "1".
		mCursor = mDb
				.query(FLEEET_TABLE,
						new String[] { TSTATUS },
						TSTATUS
								+ "=0 AND "
								+ FLEEET_DATETIME
								+ " BETWEEN ? AND ?",
						new String[] { sDate, eDate }, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// Retrieving fleeet details between from date and to date
	public Cursor fetchJobsCount(String sDate, String eDate) {
		// Same rows as fetchTripTrackCount; the only difference is the query overload, which takes
		// no limit argument.
		mCursor = mDb.query(FLEEET_TABLE, FleeetFields, FLEEET_DATETIME
				+ " BETWEEN ? AND ?", new String[] { sDate, eDate }, null,
				null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// Inserting specific alert details into the database table
	public long createAlertSpecificAccount(String veh_no, String dt_time,
			String alert_type) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(ALERT_SPECIFIC_DATETIME, dt_time);
		initialValues.put(ALERT_SPECIFIC_TYPE, alert_type);
		initialValues.put(ALERT_SPECIFIC_VEH_NO, veh_no);

		return mDb.insert(ALERT_SPECIFIC_TABLE, null, initialValues);
	}

	// Retrieving all specific alert details from the database table
	public Cursor fetchAlertSpecificAccount() {
		// Oldest inserted first.
		mCursor = mDb.query(ALERT_SPECIFIC_TABLE, AlertSpecificFields, null, null, null, null,
				ALERT_SPECIFIC_ROWID + " ASC");
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor fetchJourneyDetails() {
		// Newest journey entry first; columns come back in the order _id, place, time, vehicle,
		// not table order, so index-based reads must follow this projection.
		mCursor = mDb.query(JOURNEY_TABLE, new String[] { ROW_ID,
						FLEEET_PLACENAME, FLEEET_UTCTIME, FLEEET_VEH_NO }, null, null,
				null, null, ROW_ID + " DESC");
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// Retrieving the config details from the database table
	public Cursor fetchConfigAccounts() {

		// Normally a single row, the one onCreate inserts; the jsp_url value is at column index 1.
		mCursor = mDb.query(CONFIG_TABLE, ConfigFields, null, null, null, null,
				null);
		if (mCursor != null) {

			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// Updating the given config column in all config rows
	public boolean updateConfig(String colName, String colValue) {
		ContentValues newValues = new ContentValues();
		// colName is used as the column name directly; a name not in Config_Details makes update
		// throw SQLiteException.
		newValues.put(colName, colValue);
		// No where clause: every config row gets the value, and true means at least one existed.
		return mDb.update(CONFIG_TABLE, newValues, null, null) > 0;
	}

	public void updateModule(String module, String user) {

		ContentValues newValues = new ContentValues();
		// Sets the module column for every row with this User_id; the affected-row count from
		// update is discarded, so the caller cannot tell whether any row matched.
		newValues.put(USER_MODULE, module);
		mDb.update(USER_TABLE, newValues, USER_ID + "=?",
				new String[] { String.valueOf(user) });
	}

}
