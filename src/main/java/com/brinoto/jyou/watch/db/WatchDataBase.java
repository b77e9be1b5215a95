/*
 * Opens or creates the private SQLite file watch.db and creates the sleep, heart and step tables
 * when the file's stored schema version is below DATABASE_VERSION. Each constructor call stores
 * itself in a static field that getInstance returns, so an instance must be built before any
 * WatchDataBaseHelp method runs. The column-name constants are shared by the CREATE statements
 * here and by every query in the helpers. rawQuery, execSQL and insert pass straight through to
 * the open SQLiteDatabase.
 */
package com.brinoto.jyou.watch.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.brinoto.jyou.watch.utils.Log;

public class WatchDataBase {

    private Context mContext;

    /**
     * The net_* columns are stored as TEXT in each table built below. NET_USER_ID is the column
     * the helpers filter on to select one user's rows.
     */
    public static final String NET_STEP_ID = "net_step_id";
    public static final String NET_SLEEP_ID = "net_sleep_id";
    public static final String NET_HEART_ID = "net_heart_id";
    public static final String NET_USER_ID = "net_user_id";

    public static final String STEP_TABLE_NAME = "step";
    public static final String STEP_ID = "step_id";
    public static final String STEP_DATA = "step_data";
    public static final String STEP_TARGET = "step_target";
    public static final String STEP_TYPE = "step_type";
    public static final String CALORIES = "calories";

    public static final String SLEEP_TABLE_NAME = "sleep";
    public static final String SLEEP_ID = "sleep_id";
    public static final String SLEEP_TYPE = "sleep_type";
    public static final String SLEEP_TIME = "sleep_time";

    public static final String HEART_TABLE_NAME = "heart";
    public static final String HEART_ID = "heart_id";
    public static final String HEART_DATA = "heart_data";

    /**
     * CREATE_TIME is a TEXT column in all three tables, so range filters compare it as a string.
     * Values must therefore sort chronologically as text, as the "day 00:00:00" / "day 23:59:59"
     * bounds in WatchDataBaseHelp assume.
     */
    public static final String CREATE_TIME = "create_time";


    /**
     * Declared BOOLEAN but written as 1/0 integers by the helpers. 0 marks rows the findNotUpload*
     * queries return, and the update*Sync methods set it to 1.
     */
    public static final String SYNC = "sync";

    public static final String ALARM_TABLE_NAME = "alarm";
    public static final String ALARM_ID = "alarm_id";
    public static final String ALARM_DESC = "alarm_desc";
    public static final String ALARM_REPEAT = "alarm_repeat";
    public static final String ALARM_TIME = "alarm_time";
    public static final String ALARM_ENABLE = "alarm_enable";
    public static final String ALARM_TYPE = "alarm_type";

    /**
     * Set by every constructor call, so a later construction replaces the instance that
     * getInstance hands out.
     */
    private static WatchDataBase database = null;
    private static String TAG = "WatchDataBase";
    private static final String DATABASE_NAME = "watch.db";
    /**
     * Compared with the file's stored version in createOrUpgradeTable. Tables are created only
     * while the stored version is below this value.
     */
    private static final int DATABASE_VERSION = 1;
    private SQLiteDatabase mSQLiteDatabase;

    public WatchDataBase(Context context) {
        // Assigned before the file is opened, so getInstance returns this object even if opening
        // fails and mSQLiteDatabase stays null.
        database = this;
        mContext = context;

        try {
            mSQLiteDatabase = mContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        } catch (SQLiteException se) {
            Log.e(TAG, se.toString());
        }
        createOrUpgradeTable();
    }

    public void createOrUpgradeTable() {

        String createHeartTableSql, createExerciseTableSql, createSleepTableSql;
        if (mSQLiteDatabase != null) {
            // A newly created SQLite file reports version 0, so the first run takes the create
            // branch (0 < 1).
            int version = mSQLiteDatabase.getVersion();
            Log.d("hcc", "version : " + version);
            if (version < DATABASE_VERSION) {

                createSleepTableSql = "CREATE TABLE " + SLEEP_TABLE_NAME + " ("
                        + SLEEP_ID + " INTEGER  PRIMARY KEY autoincrement, "
                        + SLEEP_TIME + " INTEGER, "
                        + SLEEP_TYPE + " INTEGER, "
                        + CREATE_TIME + " TEXT, "
                        + NET_SLEEP_ID + " TEXT, "
                        + SYNC + " BOOLEAN, "
                        + NET_USER_ID + " TEXT);";

                createHeartTableSql = "CREATE TABLE " + HEART_TABLE_NAME + " ("
                        + HEART_ID + " INTEGER  PRIMARY KEY autoincrement, "
                        + HEART_DATA + " TEXT, "
                        + CREATE_TIME + " TEXT, "
                        + NET_HEART_ID + " TEXT, "
                        + SYNC + " BOOLEAN, "
                        + NET_USER_ID + " TEXT);";
                createExerciseTableSql = "CREATE TABLE " + STEP_TABLE_NAME + " ("
                        + STEP_ID + " INTEGER  PRIMARY KEY autoincrement, "
                        + STEP_DATA + " INTEGER, "
                        + STEP_TARGET + " INTEGER, "
                        + STEP_TYPE + " INTEGER, "
                        + CALORIES + " INTEGER, "
                        + CREATE_TIME + " TEXT, "
                        + NET_STEP_ID + " TEXT, "
                        + SYNC + " BOOLEAN, "
                        + NET_USER_ID + " TEXT);";

                mSQLiteDatabase.execSQL(createSleepTableSql);
                mSQLiteDatabase.execSQL(createHeartTableSql);
                mSQLiteDatabase.execSQL(createExerciseTableSql);
            }
            // The version is stored after the tables exist, so later constructions see 1 and skip
            // the CREATE statements that would otherwise fail on existing tables.
            mSQLiteDatabase.setVersion(DATABASE_VERSION);
        }

    }

    /**
     * Returns the most recently constructed instance, or null if none has been built yet.
     */
    public static WatchDataBase getInstance() {
        return database;
    }

    public SQLiteDatabase getSQLiteDatabase() {
        return mSQLiteDatabase;
    }

    /**
     * The SQL runs without bound arguments. The caller owns the returned cursor and must close it.
     */
    public Cursor rawQuery(String sql) {
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
        return cursor;
    }

    public void execSQL(String sql) {
        mSQLiteDatabase.execSQL(sql);
    }
    /**
     * Returns the new row id, or -1 when SQLite rejects the insert.
     */
    public long insert(String table,ContentValues values){
    	return mSQLiteDatabase.insert(table, null, values);
    }
}
