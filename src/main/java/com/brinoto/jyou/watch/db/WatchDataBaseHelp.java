/*
 * Static data-access helpers over the step, sleep and heart tables, all reached through
 * WatchDataBase.getInstance(). Sleep, heart and step records share one cycle. Save inserts a row
 * and writes the new row id back into the model. findNotUpload* returns a user's rows whose sync
 * is 0. updateNet*IdById attaches a net id, and isHave*By*Id finds a row by that id.
 * update*SyncById or updateTableSync then sets sync to 1. Step rows are kept to one per user per
 * day by saveOrUpdateStepByCreateTime. Every query method closes its cursor before returning.
 */
package com.brinoto.jyou.watch.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinoto.jyou.watch.model.entry.Alarm;
import com.brinoto.jyou.watch.model.entry.Heart;
import com.brinoto.jyou.watch.model.entry.Sleep;
import com.brinoto.jyou.watch.model.entry.Step;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WatchDataBaseHelp {

    /**
     * Writes every sleep column except the autoincrement id. The returned row id (-1 on failure)
     * is narrowed to int and stored back on the model.
     */
    public static long saveSleepData(Sleep sleep) {
        ContentValues values = new ContentValues();
        values.put(WatchDataBase.SLEEP_TIME, sleep.getSleepTime());
        values.put(WatchDataBase.SLEEP_TYPE, sleep.getSleepType());
        values.put(WatchDataBase.CREATE_TIME, sleep.getCreatTime());
        values.put(WatchDataBase.NET_SLEEP_ID, sleep.getNetSleepId());
        values.put(WatchDataBase.NET_USER_ID, sleep.getNetUserId());
        // Booleans are stored as 1/0 so the "sync=0" filters in the find methods match them.
        values.put(WatchDataBase.SYNC, sleep.isSync() ? 1 : 0);

        long id = WatchDataBase.getInstance().getSQLiteDatabase().insert(WatchDataBase.SLEEP_TABLE_NAME, null, values);
        sleep.setSleepId((int) id);

        return id;
    }

   

    /**
     * Returns an empty list when nothing matches. Sync is read back as true only when the stored
     * value is exactly 1.
     */
    public static List<Sleep> findNotUploadSleep(String netUserId) {
        List<Sleep> sleepList = new ArrayList<Sleep>();
        String sql = "select * from " + WatchDataBase.SLEEP_TABLE_NAME
                + " where  " + WatchDataBase.NET_USER_ID + "=?" +
                " and " + WatchDataBase.SYNC + "=0";
        Cursor c = WatchDataBase.getInstance().getSQLiteDatabase().rawQuery(sql,
                new String[]{String.valueOf(netUserId)});

        while (c.moveToNext()) {
            Sleep sleep = new Sleep();
            sleep.setSleepId(c.getInt(c
                    .getColumnIndex(WatchDataBase.SLEEP_ID)));
            sleep.setSleepType(c.getInt(c
                    .getColumnIndex(WatchDataBase.SLEEP_TYPE)));
            sleep.setSleepTime(c.getInt(c
                    .getColumnIndex(WatchDataBase.SLEEP_TIME)));
            sleep.setCreatTime(c.getString(c
                    .getColumnIndex(WatchDataBase.CREATE_TIME)));
            sleep.setNetSleepId(c.getString(c
                    .getColumnIndex(WatchDataBase.NET_SLEEP_ID)));
            sleep.setNetUserId(c.getString(c
                    .getColumnIndex(WatchDataBase.NET_USER_ID)));
            sleep.setSync(c.getInt(c
                    .getColumnIndex(WatchDataBase.SYNC)) == 1);

            sleepList.add(sleep);
        }
        c.close();
        return sleepList;
    }

    /**
     * Returns one user's sleep rows of a single type whose create_time lies between fromDate and
     * toDate inclusive, newest first. Because the bounds compare as text, a toDate holding only
     * the day part sorts before every timed value on that day, which excludes that day's rows.
     */
    public static List<Sleep> findSleepTimeByNetUserId(String netUserId,int sleepType, String fromDate, String toDate ) {

        List<Sleep> list = new ArrayList<>();
        String sql = "select * from " + WatchDataBase.SLEEP_TABLE_NAME
                + " where   " + WatchDataBase.NET_USER_ID + "=?"
                + " and " + WatchDataBase.SLEEP_TYPE + "= " + sleepType + " and "+WatchDataBase.CREATE_TIME+">= ? and "+WatchDataBase.CREATE_TIME+"<=? order by "+WatchDataBase.CREATE_TIME+" DESC";

        Cursor c = WatchDataBase.getInstance().getSQLiteDatabase().rawQuery(sql,
                new String[]{String.valueOf(netUserId), String.valueOf(fromDate), String.valueOf(toDate)});
        while (c.moveToNext()) {
            Sleep sleep = new Sleep();

            sleep.setSleepId(c.getInt(c
                    .getColumnIndex(WatchDataBase.SLEEP_ID)));
            sleep.setSleepTime(c.getInt(c
                    .getColumnIndex(WatchDataBase.SLEEP_TIME)));
            sleep.setSleepType(c.getInt(c
                    .getColumnIndex(WatchDataBase.SLEEP_TYPE)));
            sleep.setCreatTime(c.getString(c
                    .getColumnIndex(WatchDataBase.CREATE_TIME)));
            sleep.setNetSleepId(c.getString(c
                    .getColumnIndex(WatchDataBase.NET_SLEEP_ID)));
            sleep.setNetUserId(c.getString(c
                    .getColumnIndex(WatchDataBase.NET_USER_ID)));
            sleep.setSync(c.getInt(c
                    .getColumnIndex(WatchDataBase.SYNC)) == 1);
            list.add(sleep);
        }
        c.close();
        return list;
    }

    /**
     * Returns the local sleep_id of the first row carrying this net id, or -1 when no row has it.
     */
    public static int isHaveSleepDataByNetSleepId(String netSleepId) {
        String sql = "select * from " + WatchDataBase.SLEEP_TABLE_NAME + " where "
                + WatchDataBase.NET_SLEEP_ID + " = ?";
        Cursor c = WatchDataBase.getInstance().getSQLiteDatabase().rawQuery(sql,
                new String[]{String.valueOf(netSleepId)});
        int id = -1;
        if (c.moveToFirst()) {
            id = c.getInt(c
                    .getColumnIndex(WatchDataBase.SLEEP_ID));
        }
        c.close();
        return id;
    }

    /**
     * Matches on the local sleep_id. An id that matches no row leaves the table unchanged.
     */
    public static void updateNetSleepIdById(String netSleepId, long id) {
        ContentValues values = new ContentValues();
        values.put(WatchDataBase.NET_SLEEP_ID, netSleepId);
        SQLiteDatabase db = WatchDataBase.getInstance().getSQLiteDatabase();
        db.update(WatchDataBase.SLEEP_TABLE_NAME, values, WatchDataBase.SLEEP_ID + "=?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Setting sync to 1 stops findNotUploadSleep from returning this row.
     */
    public static void updateSleepSyncById(long id) {
        ContentValues values = new ContentValues();
        values.put(WatchDataBase.SYNC, 1);
        SQLiteDatabase db = WatchDataBase.getInstance().getSQLiteDatabase();
        db.update(WatchDataBase.SLEEP_TABLE_NAME, values, WatchDataBase.SLEEP_ID + "=?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Same insert pattern as saveSleepData. Heart data is kept as a TEXT value, and the new row id
     * is written back into the model.
     */
    public static long saveHeartRateData(Heart heartRate) {
        ContentValues values = new ContentValues();
        values.put(WatchDataBase.HEART_DATA, heartRate.getHeartRateData());
        values.put(WatchDataBase.CREATE_TIME, heartRate.getCreatTime());
        values.put(WatchDataBase.NET_HEART_ID, heartRate.getNetHeartId());
        values.put(WatchDataBase.NET_USER_ID, heartRate.getNetUserId());
        values.put(WatchDataBase.SYNC, heartRate.isSync() ? 1 : 0);

        long id = WatchDataBase.getInstance().getSQLiteDatabase().insert(WatchDataBase.HEART_TABLE_NAME, null, values);
        heartRate.setHeartRateId((int) id);

        return id;
    }

    /**
     * The int id is concatenated into the filter. Because net_user_id has TEXT affinity, SQLite
     * converts the literal, so 12 matches a stored "12".
     */
    public static List<Heart> findHeartRateByNetUserId(int netUserId) {
        List<Heart> list = new ArrayList<Heart>();
        String sql = "select * from " + WatchDataBase.HEART_TABLE_NAME
                + " where " + WatchDataBase.NET_USER_ID + "=" + netUserId;
        Cursor c = WatchDataBase.getInstance().rawQuery(sql);

        while (c.moveToNext()) {
            Heart heartRate = new Heart();
            heartRate.setHeartRateId(c.getInt(c
                    .getColumnIndex(WatchDataBase.HEART_ID)));
            heartRate.setHeartRateData(c.getString(c
                    .getColumnIndex(WatchDataBase.HEART_DATA)));
            heartRate.setCreatTime(c.getString(c
                    .getColumnIndex(WatchDataBase.CREATE_TIME)));
            heartRate.setNetHeartId(c.getString(c
                    .getColumnIndex(WatchDataBase.NET_HEART_ID)));
            heartRate.setNetUserId(c.getString(c
                    .getColumnIndex(WatchDataBase.NET_USER_ID)));
            heartRate.setSync(c.getInt(c
                    .getColumnIndex(WatchDataBase.SYNC)) == 1);
            list.add(heartRate);
        }
        c.close();
        return list;
    }

    /**
     * Same shape as findNotUploadSleep, with no date cutoff, unlike findNotUploadStep.
     */
    public static List<Heart> findNotUploadHeart(String netUserId) {
        List<Heart> heartList = new ArrayList<Heart>();
        String sql = "select * from " + WatchDataBase.HEART_TABLE_NAME
                + " where  " + WatchDataBase.NET_USER_ID + "=?" +
                " and " + WatchDataBase.SYNC + "=0";
        Cursor c = WatchDataBase.getInstance().getSQLiteDatabase().rawQuery(sql,
                new String[]{String.valueOf(netUserId)});

        while (c.moveToNext()) {
            Heart heart = new Heart();
            heart.setHeartRateId(c.getInt(c
                    .getColumnIndex(WatchDataBase.HEART_ID)));
            heart.setHeartRateData(c.getString(c
                    .getColumnIndex(WatchDataBase.HEART_DATA)));
            heart.setCreatTime(c.getString(c
                    .getColumnIndex(WatchDataBase.CREATE_TIME)));
            heart.setNetHeartId(c.getString(c
                    .getColumnIndex(WatchDataBase.NET_HEART_ID)));
            heart.setNetUserId(c.getString(c
                    .getColumnIndex(WatchDataBase.NET_USER_ID)));
            heart.setSync(c.getInt(c
                    .getColumnIndex(WatchDataBase.SYNC)) == 1);

            heartList.add(heart);
        }
        c.close();
        return heartList;
    }

    /**
     * Returns the first matching local heart_id, or -1 when no row has this net id.
     */
    public static int isHaveHeartDataByNetHeartId(String netHeartId) {
        String sql = "select * from " + WatchDataBase.HEART_TABLE_NAME + " where "
                + WatchDataBase.NET_HEART_ID + " = ?";
        Cursor c = WatchDataBase.getInstance().getSQLiteDatabase().rawQuery(sql,
                new String[]{String.valueOf(netHeartId)});

        int id =-1;
        if(c.moveToFirst()){
            id =c.getInt(c
                    .getColumnIndex(WatchDataBase.HEART_ID));
        }

        c.close();
        return id;
    }

    /**
     * Matches on the local heart_id. An unknown id changes nothing.
     */
    public static void updateNetHeartIdById(String netHeartId, long id) {
        ContentValues values = new ContentValues();
        values.put(WatchDataBase.NET_HEART_ID, netHeartId);
        SQLiteDatabase db = WatchDataBase.getInstance().getSQLiteDatabase();
        db.update(WatchDataBase.HEART_TABLE_NAME, values, WatchDataBase.HEART_ID + "=?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Setting sync to 1 stops findNotUploadHeart from returning this row.
     */
    public static void updateHeartSyncById(long id) {
        ContentValues values = new ContentValues();
        values.put(WatchDataBase.SYNC, 1);
        SQLiteDatabase db = WatchDataBase.getInstance().getSQLiteDatabase();
        db.update(WatchDataBase.HEART_TABLE_NAME, values, WatchDataBase.HEART_ID + "=?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Shared step insert path. saveOrUpdateStepByCreateTime calls it when the record's day has no
     * row yet, and the new id is stored back on the step.
     */
    public static long saveStepData(Step step) {
        ContentValues values = new ContentValues();
        values.put(WatchDataBase.STEP_DATA, step.getStepData());
        values.put(WatchDataBase.STEP_TARGET, step.getStepTarget());
        values.put(WatchDataBase.STEP_TYPE, step.getStepType());
        values.put(WatchDataBase.CALORIES, step.getCalories());
        values.put(WatchDataBase.CREATE_TIME, step.getCreatTime());
        values.put(WatchDataBase.NET_STEP_ID, step.getNetStepId());
        values.put(WatchDataBase.NET_USER_ID, step.getNetUserId());
        values.put(WatchDataBase.SYNC, step.isSync() ? 1 : 0);

        long id = WatchDataBase.getInstance().getSQLiteDatabase().insert(WatchDataBase.STEP_TABLE_NAME, null, values);
        step.setStepId((int) id);

        return id;
    }

    // Keeps one step record per user and day: updates that day's record if present, otherwise inserts.
    public static long saveOrUpdateStepByCreateTime(Step step) {

        // The user id is re-read from preferences rather than taken from step.getNetUserId(). An
        // empty id returns 0 without touching the table.
        String netUserId = PreferenceManager.getUserNetId();
        if (netUserId.equals("")) {
            return 0;
        }
        // The first 10 characters are taken as the day, so creatTime must have at least 10
        // characters or substring throws. For a time like "yyyy-MM-dd HH:mm:ss", the two bounds
        // cover the whole of that day.
        String createTime = step.getCreatTime().substring(0, 10);
        String d1 = createTime + " 00:00:00";
        String d2 = createTime + " 23:59:59";
        // Only step_id is used. If the day somehow holds several rows, the first one the cursor
        // returns is the one updated.
        String sql = "select step_id,create_time,net_user_id from step where create_time>=?" +
                " and create_time<=? and net_user_id=?";
        WatchDataBase db = WatchDataBase.getInstance();
        Cursor c = db.getSQLiteDatabase().rawQuery(sql, new String[]{d1, d2, netUserId});
        int stepId = 0;
        if (c.moveToNext()) {
            stepId = c.getInt(c
                    .getColumnIndex(WatchDataBase.STEP_ID));
        }
        c.close();
        // step_id autoincrements from 1, so the initial 0 means no row was found for that day.
        if (stepId > 0) {
            // Rewrites the count, target and calories but keeps create_time and the net ids. Sync
            // is reset to 0 so the changed total is reported as not uploaded again.
            String updateSql = "update step set step_data=" + step.getStepData() + ",step_target=" + step.getStepTarget() + ",calories=" + step.getCalories() + ",sync=0 where  step_id=" + stepId;
            db.execSQL(updateSql);
            Log.d("updateSql:" + updateSql);
        } else {
            saveStepData(step);
            Log.d("save step " + step.toString());
        }
        // Returns 0 on every path, so callers cannot get the row id from here.
        return 0;
    }

    /**
     * Recomputes calories from stepData with Utils.StepToCalo, replaces create_time with stepTime,
     * and clears sync so the row is uploaded again.
     */
    public static void updateStepData(int stepData, int id, String stepTime) {
        ContentValues values = new ContentValues();
        values.put(WatchDataBase.STEP_DATA, stepData);
        values.put(WatchDataBase.CALORIES, Utils.StepToCalo(stepData));
        values.put(WatchDataBase.CREATE_TIME, stepTime);
        values.put(WatchDataBase.SYNC, 0);
        SQLiteDatabase db = WatchDataBase.getInstance().getSQLiteDatabase();
        db.update(WatchDataBase.STEP_TABLE_NAME, values, WatchDataBase.STEP_ID + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * Like findHeartRateByNetUserId, the int id is concatenated and compared against the TEXT
     * column.
     */
    public static List<Step> findStepByNetUserId(int netUserId) {
        List<Step> list = new ArrayList<Step>();
        String sql = "select * from " + WatchDataBase.STEP_TABLE_NAME
                + " where " + WatchDataBase.NET_USER_ID + "=" + netUserId;
        Cursor c = WatchDataBase.getInstance().rawQuery(sql);

        while (c.moveToNext()) {
            Step step = new Step();
            step.setStepId(c.getInt(c
                    .getColumnIndex(WatchDataBase.STEP_ID)));
            step.setStepData(c.getInt(c
                    .getColumnIndex(WatchDataBase.STEP_DATA)));
            step.setStepTarget(c.getInt(c
                    .getColumnIndex(WatchDataBase.STEP_TARGET)));
            step.setStepType(c.getInt(c
                    .getColumnIndex(WatchDataBase.STEP_TYPE)));
            step.setCalories(c.getInt(c
                    .getColumnIndex(WatchDataBase.CALORIES)));
            step.setCreatTime(c.getString(c
                    .getColumnIndex(WatchDataBase.CREATE_TIME)));
            step.setNetStepId(c.getString(c
                    .getColumnIndex(WatchDataBase.NET_STEP_ID)));
            step.setNetUserId(c.getString(c
                    .getColumnIndex(WatchDataBase.NET_USER_ID)));
            step.setSync(c.getInt(c
                    .getColumnIndex(WatchDataBase.SYNC)) == 1);
            list.add(step);
        }
        c.close();
        return list;
    }

    /**
     * The cutoff is midnight of the device's current day, so today's row, which
     * saveOrUpdateStepByCreateTime still changes, is left out. Only unsynced rows whose
     * create_time sorts before "<today> 00:00:00" come back.
     */
    public static List<Step> findNotUploadStep(String netUserId) {
        List<Step> stepList = new ArrayList<Step>();
        String zeroString = Utils.formatDateYmd(new Date()) + " 00:00:00";
        String sql = "select * from " + WatchDataBase.STEP_TABLE_NAME
                + " where  " + WatchDataBase.NET_USER_ID + "=?" +
                " and " + WatchDataBase.SYNC + "=0 " +
                " and " + WatchDataBase.CREATE_TIME + "<? ";
        Cursor c = WatchDataBase.getInstance().getSQLiteDatabase().rawQuery(sql,
                new String[]{String.valueOf(netUserId), zeroString});

        while (c.moveToNext()) {
            Step step = new Step();
            step.setStepId(c.getInt(c
                    .getColumnIndex(WatchDataBase.STEP_ID)));
            step.setStepData(c.getInt(c
                    .getColumnIndex(WatchDataBase.STEP_DATA)));
            step.setStepType(c.getInt(c
                    .getColumnIndex(WatchDataBase.STEP_TYPE)));
            step.setCalories(c.getInt(c
                    .getColumnIndex(WatchDataBase.CALORIES)));
            step.setStepTarget(c.getInt(c
                    .getColumnIndex(WatchDataBase.STEP_TARGET)));
            step.setCreatTime(c.getString(c
                    .getColumnIndex(WatchDataBase.CREATE_TIME)));
            step.setNetStepId(c.getString(c
                    .getColumnIndex(WatchDataBase.NET_STEP_ID)));
            step.setNetUserId(c.getString(c
                    .getColumnIndex(WatchDataBase.NET_USER_ID)));
            step.setSync(c.getInt(c
                    .getColumnIndex(WatchDataBase.SYNC)) == 1);

            stepList.add(step);
        }
        c.close();
        return stepList;
    }

    /**
     * Returns the first matching local step_id, or -1 when no row has this net id.
     */
    public static int isHaveStepDataByNetStepId(String netStepId) {
        String sql = "select * from " + WatchDataBase.STEP_TABLE_NAME + " where "
                + WatchDataBase.NET_STEP_ID + " = ?";
        Cursor c = WatchDataBase.getInstance().getSQLiteDatabase().rawQuery(sql,
                new String[]{String.valueOf(netStepId)});

        int id =-1;
        if(c.moveToFirst()){
            id =c.getInt(c
                    .getColumnIndex(WatchDataBase.STEP_ID));
        }

        c.close();
        return id;
    }

    /**
     * Matches on the local step_id. An unknown id changes nothing.
     */
    public static void updateNetStepIdById(String netStepId, long id) {
        ContentValues values = new ContentValues();
        values.put(WatchDataBase.NET_STEP_ID, netStepId);
        SQLiteDatabase db = WatchDataBase.getInstance().getSQLiteDatabase();
        db.update(WatchDataBase.STEP_TABLE_NAME, values, WatchDataBase.STEP_ID + "=?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Setting sync to 1 stops findNotUploadStep from returning this row, until a later
     * saveOrUpdateStepByCreateTime or updateStepData resets it.
     */
    public static void updateStepSyncById(long id) {
        ContentValues values = new ContentValues();
        values.put(WatchDataBase.SYNC, 1);
        SQLiteDatabase db = WatchDataBase.getInstance().getSQLiteDatabase();
        db.update(WatchDataBase.STEP_TABLE_NAME, values, WatchDataBase.STEP_ID + "=?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Follows the same pattern as the other save methods. The row id returned by insert is
     * narrowed to int and written back into the alarm.
     */
    public static long saveAlarmData(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put(WatchDataBase.ALARM_DESC, alarm.getAlarmDesc());
        values.put(WatchDataBase.ALARM_REPEAT, alarm.getAlarmRepeat());
        values.put(WatchDataBase.ALARM_TIME, alarm.getAlarmTime());
        values.put(WatchDataBase.ALARM_TYPE, alarm.getAlarmType());
        values.put(WatchDataBase.ALARM_ENABLE, alarm.isAlarmEnable());

        long id = WatchDataBase.getInstance().getSQLiteDatabase().insert(WatchDataBase.ALARM_TABLE_NAME, null, values);
        alarm.setAlarmId((int) id);

        return id;
    }


 

    /**
     * A table-generic form of the update*SyncById methods. The table name, id column and id are
     * all concatenated, so ("step", "step_id", 5) gives "update step set sync = 1 where step_id=
     * 5".
     */
    public static void updateTableSync(String table, String tableId,int id) {
        String sql= "update "+table +" set sync = 1 where "+tableId+"= "+id;
        WatchDataBase.getInstance().execSQL(sql);
    }

    /**
     * Deletes only rows already synced whose create_time sorts strictly after the given value,
     * comparing as quoted text. Unsynced rows survive.
     */
    public static void deleteCreatTimeTableIsSycn(String table,String sleepDownTime) {
        String sql= "delete from "+table +" where sync = 1 and "+ WatchDataBase.CREATE_TIME+">'"+sleepDownTime+"'";
        Log.d("ooo", "sql=="+sql);
        WatchDataBase.getInstance().execSQL(sql);
    }

    /**
     * Empties the whole table, whatever the user or sync state of its rows.
     */
    public static void deleteAllDataOfLocal(String table) {
        String sql= "delete from "+table;
        WatchDataBase.getInstance().execSQL(sql);
    }

}
