/*
 * Stores pending user registrations and a list of events in a local SQLite database. onCreate
 * makes both tables on first open. The registration table also keeps copies of the event name,
 * date and CME-incharge, under the same column names the event table uses. writeUserToDB and
 * writeEventToDB insert rows, and getUserFromDB and getEventFromDB read all rows newest first.
 * deleteUser removes a registration by the row id that getUserFromDB set on the user; the public
 * column constants also serve elsewhere as request parameter names.
 */
package com.app.android.inductin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.app.android.inductin.model.Event;
import com.app.android.inductin.model.User;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * These fragments are joined into the create statements below.
     */
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which changes nothing, so an existing
     * database keeps its old tables.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "event_online_registration.db";
    public static final String TABLE_REGISTRATION = "user_registration";

    /**
     * Both tables use "_id" as their autoincrement key.
     */
    public static final String COLUMN_NAME_UNIQUE_ID = "_id";
    public static final String COLUMN_NAME_FIRST_NAME = "f_name";
    public static final String COLUMN_NAME_LAST_NAME = "l_name";
    public static final String COLUMN_NAME_DOB = "dob";
    public static final String COLUMN_NAME_GENDER = "gender";
    public static final String COLUMN_NAME_EMAIL = "email";
    public static final String COLUMN_NAME_MOBILE = "mobile";
    public static final String COLUMN_NAME_NATIONALITY = "nationality";
    public static final String COLUMN_NAME_Q1 = "q1";
    public static final String COLUMN_NAME_Q2 = "q2";
    /**
     * Holds the user's isAccepted value.
     */
    public static final String COLUMN_NAME_NEWS_LATER_ACCEPTED = "news_accepted";
    public static final String COLUMN_NAME_EVENT_ATTEND_DATE = "event_attend_date";

    public static final String TABLE_EVENT = "event";

    public static final String EVENT_COLUMN_UNIQUE_ID = "_id";
    /**
     * These three event column names also name columns in the registration table, so changing one
     * renames a column in both tables.
     */
    public static final String EVENT_COLUMN_NAME = "event_name";
    public static final String EVENT_COLUMN_CME_INCHARGE = "event_cme_incharge";
    public static final String EVENT_COLUMN_DATE = "event_date";


    /**
     * Every column except _id is TEXT, so dates and flags are stored and returned as strings.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TABLE_REGISTRATION + " (" +
                    COLUMN_NAME_UNIQUE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
                    COLUMN_NAME_FIRST_NAME + TEXT_TYPE + COMMA_SEP +
                    COLUMN_NAME_LAST_NAME + TEXT_TYPE + COMMA_SEP +
                    COLUMN_NAME_GENDER + TEXT_TYPE + COMMA_SEP +
                    COLUMN_NAME_DOB + TEXT_TYPE + COMMA_SEP +
                    COLUMN_NAME_EMAIL + TEXT_TYPE + COMMA_SEP +
                    COLUMN_NAME_MOBILE + TEXT_TYPE + COMMA_SEP +
                    COLUMN_NAME_NATIONALITY + TEXT_TYPE + COMMA_SEP +
                    COLUMN_NAME_Q1 + TEXT_TYPE + COMMA_SEP +
                    COLUMN_NAME_Q2 + TEXT_TYPE + COMMA_SEP +
                    EVENT_COLUMN_NAME + TEXT_TYPE + COMMA_SEP +
                    COLUMN_NAME_EVENT_ATTEND_DATE + TEXT_TYPE + COMMA_SEP +
                    EVENT_COLUMN_DATE + TEXT_TYPE + COMMA_SEP +
                    COLUMN_NAME_NEWS_LATER_ACCEPTED + TEXT_TYPE + COMMA_SEP +
                    EVENT_COLUMN_CME_INCHARGE + TEXT_TYPE + " )";


    /**
     * The event table holds only the name, date and CME-incharge, under its own _id.
     */
    private static final String SQL_CREATE_EVENT_TABLE =
            "CREATE TABLE " + TABLE_EVENT + " (" +
                    EVENT_COLUMN_UNIQUE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
                    EVENT_COLUMN_NAME + TEXT_TYPE + COMMA_SEP +
                    EVENT_COLUMN_DATE + TEXT_TYPE + COMMA_SEP +
                    EVENT_COLUMN_CME_INCHARGE + TEXT_TYPE + " )";

    /**
     * Drops only the registration table.
     */
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + TABLE_REGISTRATION;

    public DatabaseHelper(Context context) {
        // The null factory selects the default cursor; the file name and version decide when
        // onCreate or onUpgrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs once, when the database file does not yet exist, and creates both tables in the
        // same call.
        sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES);
        sqLiteDatabase.execSQL(SQL_CREATE_EVENT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade; here a
        // lower version opens the existing tables unchanged.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Copies all 14 user fields into one row and returns the new row id, or -1 if the insert
     * failed; the id is not set on the user.
     */
    public long writeUserToDB(User user) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_FIRST_NAME, user.getName());
        values.put(COLUMN_NAME_LAST_NAME, user.getLastName());
        values.put(COLUMN_NAME_GENDER, user.getGender());
        values.put(COLUMN_NAME_EMAIL, user.getEmail());
        values.put(COLUMN_NAME_DOB, user.getDOB());
        values.put(COLUMN_NAME_MOBILE, user.getMobile());
        values.put(COLUMN_NAME_NATIONALITY, user.getNationality());
        values.put(COLUMN_NAME_Q1, user.getWhichCamera());
        values.put(COLUMN_NAME_Q2, user.getWhichBrand());
        values.put(COLUMN_NAME_EVENT_ATTEND_DATE, user.getEventAttendDate());
        values.put(EVENT_COLUMN_DATE, user.getEventDate());
        values.put(EVENT_COLUMN_NAME, user.getEventName());
        values.put(EVENT_COLUMN_CME_INCHARGE, user.getEventCmeIncharge());
        values.put(COLUMN_NAME_NEWS_LATER_ACCEPTED, user.getIsAccepted());

        long newRowId;
        // The dob column is used only when values is empty, which cannot happen here because all
        // 14 keys are always put.
        newRowId = db.insert(TABLE_REGISTRATION, COLUMN_NAME_DOB, values);
        if (newRowId != -1)
            Log.i("Insert", ":::::::::::::::::::::::::::::::inserted");
        return newRowId;
    }

    /**
     * Inserts one event row from its name, CME-incharge and date, and returns the row id, or -1 on
     * failure.
     */
    public long writeEventToDB(Event event) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(EVENT_COLUMN_NAME, event.getName());
        values.put(EVENT_COLUMN_CME_INCHARGE, event.getCMEIncharge());
        values.put(EVENT_COLUMN_DATE, event.getDate());

        long newRowId;
        // The date column is used only when values is empty, which the three puts above rule out.
        newRowId = db.insert(TABLE_EVENT, EVENT_COLUMN_DATE, values);
        if (newRowId != -1)
            Log.i("Insert", ":::::::::::::::::::::::::::::::inserted");
        return newRowId;
    }

    /**
     * Reads every registration along with its _id, which deleteUser needs later to remove the row
     * after upload.
     */
    public ArrayList<User> getUserFromDB() {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] projection = {COLUMN_NAME_FIRST_NAME, COLUMN_NAME_LAST_NAME, COLUMN_NAME_GENDER, COLUMN_NAME_DOB,
                COLUMN_NAME_EMAIL, COLUMN_NAME_MOBILE, COLUMN_NAME_NATIONALITY, COLUMN_NAME_Q1, COLUMN_NAME_Q2,
                EVENT_COLUMN_DATE, EVENT_COLUMN_NAME, EVENT_COLUMN_CME_INCHARGE, COLUMN_NAME_EVENT_ATTEND_DATE,
                COLUMN_NAME_NEWS_LATER_ACCEPTED, COLUMN_NAME_UNIQUE_ID};
        // Descending _id returns the newest inserts first: rows 1, 2 and 3 come back as 3, 2, 1.
        String sortOrder = COLUMN_NAME_UNIQUE_ID + " DESC";

        Cursor cursor = db.query(TABLE_REGISTRATION,// The table to query
                projection,                               // The columns to return
                null,                                     // The columns for the WHERE clause
                null,                                     // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                sortOrder                                 // The sort order
        );

        ArrayList<User> users = new ArrayList<>();

        // moveToFirst returns false on an empty table, and the method then returns an empty list.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                User user = new User();
                // Each getColumnIndex looks up a name from the projection above, so a field read
                // here must also be listed there or its index is -1.
                user.setId(cursor.getLong(
                        cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME_UNIQUE_ID)));
                user.setName(cursor.getString(
                        cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME_FIRST_NAME)));
                user.setLastName(cursor.getString(
                        cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME_LAST_NAME)));
                user.setGender(cursor.getString(
                        cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME_GENDER)));
                user.setDOB(cursor.getString(
                        cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME_DOB)));
                user.setEmail(cursor.getString(
                        cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME_EMAIL)));
                user.setMobile(cursor.getString(
                        cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME_MOBILE)));
                user.setNationality(cursor.getString(
                        cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME_NATIONALITY)));
                user.setWhichCamera(cursor.getString(
                        cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME_Q1)));
                user.setWhichBrand(cursor.getString(
                        cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME_Q2)));
                user.setEventAttendDate(cursor.getString(
                        cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME_EVENT_ATTEND_DATE)));
                user.setEventDate(cursor.getString(
                        cursor.getColumnIndex(DatabaseHelper.EVENT_COLUMN_DATE)));
                user.setEventCmeIncharge(cursor.getString(
                        cursor.getColumnIndex(DatabaseHelper.EVENT_COLUMN_CME_INCHARGE)));
                user.setEventName(cursor.getString(
                        cursor.getColumnIndex(DatabaseHelper.EVENT_COLUMN_NAME)));
                user.setIsAccepted(cursor.getString(
                        cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME_NEWS_LATER_ACCEPTED)));

                Log.i("READ", ":::::::::::::::::::::::::::::::read");
                users.add(user);
                cursor.moveToNext();
            }
        }
        // Closed before returning, since the users already hold every value read.
        cursor.close();
        return users;
    }

    public ArrayList<Event> getEventFromDB() {
        SQLiteDatabase db = this.getReadableDatabase();
        // The projection has no _id, so the returned events carry no row id; sorting by _id still
        // works because ORDER BY may use columns that are not selected.
        String[] projection = {EVENT_COLUMN_NAME, EVENT_COLUMN_CME_INCHARGE, EVENT_COLUMN_DATE};
        String sortOrder = EVENT_COLUMN_UNIQUE_ID + " DESC";

        Cursor cursor = db.query(TABLE_EVENT,// The table to query
                projection,                               // The columns to return
                null,                                     // The columns for the WHERE clause
                null,                                     // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                sortOrder                                 // The sort order
        );

        ArrayList<Event> events = new ArrayList<>();

        // An empty table returns an empty list.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Event event = new Event();
                event.setName(cursor.getString(
                        cursor.getColumnIndex(DatabaseHelper.EVENT_COLUMN_NAME)));
                event.setCMEIncharge(cursor.getString(
                        cursor.getColumnIndex(DatabaseHelper.EVENT_COLUMN_CME_INCHARGE)));
                event.setDate(cursor.getString(
                        cursor.getColumnIndex(DatabaseHelper.EVENT_COLUMN_DATE)));

                Log.i("Insert", ":::::::::::::::::::::::::::::::read");
                events.add(event);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return events;
    }

    /**
     * Deletes the registration whose _id equals the user's id, so the user should come from
     * getUserFromDB, which sets that id.
     */
    public void deleteUser(User user) {
        String selection = COLUMN_NAME_UNIQUE_ID + " = ?";
        String[] selectionArgs = {String.valueOf(user.getId())};

        SQLiteDatabase db = this.getWritableDatabase();
        // delete returns the number of rows removed, which is 0 when no row has that id.
        int deletedRows = db.delete(TABLE_REGISTRATION, selection, selectionArgs);
        if (deletedRows != -1)
            Log.i("Insert", ":::::::::::::::::::::::::::::::deleted");
    }
}
