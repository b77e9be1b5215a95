/*
 * Builds raw SQL over WatchDataBase's step, sleep and heart tables and returns sums or row lists
 * for a given day, for the current day, or for week and month buckets. The constructor stores the
 * user id as an escaped, quoted SQL literal in netUserId. Every instance query except
 * getSiestaSleepCount puts that literal into its WHERE clause; the static methods and
 * getSiestaSleepCount quote a passed id themselves. Time filters compare create_time text against
 * date strings. Most sleep sums filter on sleep_type: the night-window sums use type 2,
 * getNoonTimeOfToday uses type 3 and getBreakTimeOfToday uses type 1.
 */
package com.brinoto.jyou.watch.db;

import android.database.Cursor;

import com.brinoto.jyou.watch.model.entry.Sleep;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.UtilView;
import com.brinoto.jyou.watch.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 运动、睡眠、心率数据查询
 */
public class GetDataFromSQLite {

	private WatchDataBase baseDataBase;
	private SimpleDateFormat sdf;
	private SimpleDateFormat sdfYm;
	private Calendar calendar;
	/**
	 * Holds the user id already escaped and wrapped in single quotes, so queries insert it with a
	 * bare %s. For example, ab'c becomes 'ab''c'.
	 */
	private String netUserId;

	public GetDataFromSQLite(String netUserId) {
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdfYm = new SimpleDateFormat("yyyy-MM");
		calendar = Calendar.getInstance();
		baseDataBase = WatchDataBase.getInstance();
		// An empty id falls back to the literal 'notlogin'.
		if (!netUserId.equals("")) {
			this.netUserId = "'" + escapeSql(netUserId) + "'";
			Log.d("date", "netUserId-->>>" + netUserId);
		} else {
			this.netUserId = "'notlogin'";
		}
	}

	// Doubles single quotes so a value can be placed inside an SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	
	/**
	 * query sleep data by day.
	 * @param date
	 */
	public long[] getSleepData(Date date) {

		// Result layout: [0] is the type-2 sum over the night window below, [1] is the type-3 sum
		// and [2] is the type-1 sum, both over the whole day.
		long[] sleepData = new long[3];

		int[] type = { 2, 3, 1 };

		String d1, d2;

		d1 = Utils.formatDateYmd(date) + " 00:00:00";
		d2 = Utils.formatDateYmd(date) + " 23:59:00";

		String whereOfTime = String.format(" %s >= '%s' and %s <= '%s' ",
				"create_time", d1, "create_time", d2);

		// Starts at 1 because index 0 (type 2) is filled by the night-window query below rather
		// than by a whole-day sum.
		for (int i = 1; i < type.length; i++) {

			String sql = String.format(
					"select sum(%s) from %s where %s = %d and %s and %s = %s; ",
					"sleep_time", "sleep", "sleep_type", type[i],
					whereOfTime, "net_user_id", netUserId);

			Log.d("---> The select sql:" + sql);
			Cursor c = baseDataBase.rawQuery(sql);

			if (c.moveToNext()) {
				sleepData[i] = c.getLong(0);
			}

			c.close();

		}

		/**
		 * 夜间睡眠计算 前一日 21:00 - 当日 08:00
		 */
		{
			Calendar calendar = Calendar.getInstance();

			// The current date and hour are read here, before the calendar is moved to the queried
			// date.
			String todayStr = Utils.formatDateYmd(calendar.getTime());
			int todayHour = calendar.get(Calendar.HOUR_OF_DAY);

			calendar.setTime(date);
			String queryDayStr = Utils.formatDateYmd(calendar.getTime());

			String t1, t2;

			// t2 is taken before stepping back a day. For query day D, the window is D-1 21:00:00
			// to D 08:00:00.
			t2 = Utils.formatDateYmd(calendar.getTime()) + " 08:00:00";
			calendar.add(Calendar.DATE, -1);
			t1 = Utils.formatDateYmd(calendar.getTime()) + " 21:00:00";

			// 判断是否为当前日期且已过21点
			if (queryDayStr.equals(todayStr) && todayHour >= 21) {

				t1 = queryDayStr + " 21:00:00";
				t2 = queryDayStr + " 23:59:59";
			}

			whereOfTime = String.format(" %s >= '%s' and %s <= '%s' ",
					"create_time", t1, "create_time", t2);

			String sql = String
					.format(Locale.US,
							"select sum(%s) from %s where %s = %d and %s and %s = %s",
							"sleep_time", "sleep", "sleep_type",
							2, whereOfTime,
							"net_user_id", netUserId);

			Log.d("---> The sleep select sql:" + sql);

			Cursor c = WatchDataBase.getInstance().rawQuery(sql);

			if (c != null) {
				if (c.moveToNext()) {
					sleepData[0] = c.getInt(0);
				}
			}
			c.close();

		}

		return sleepData;
	}

	/**
	 * query sport data form SQLite.
	 * @param date
	 */
	public int[] getSportData(Date date) {

		// Slots: [0] step_data sum, [1] step_target sum, [2] calories sum. Slot [3] is not set
		// here and stays 0.
		int[] sportData = new int[4];

		String d1 = sdf.format(date);
		String d2 = UtilView.getDayStringFromDate(date, sdf, 1);
		// The bounds are date-only strings. A create_time later on day d1 sorts after d1 and
		// before d2, which is the day string at offset 1.
		String whereOfTime = String.format(" %s >= '%s' and %s <= '%s' ",
				"create_time", d1, "create_time", d2);
		String sql = String
				.format("select sum(%s),sum(%s),sum(%s) from %s where %s and %s = %s; ",
						"step_data", "step_target", "calories",
						"step", whereOfTime, "net_user_id", netUserId);

		Cursor c1 = baseDataBase.rawQuery(sql);

		if (c1.moveToNext()) {
			sportData[0] = c1.getInt(0);
			sportData[1] = c1.getInt(1);
			sportData[2] = c1.getInt(2);
		}
		c1.close();
		return sportData;
	}

	/**
	 * query heart data of the given day as a list of HashMap.
	 * 
	 * @param date
	 */
	public ArrayList<HashMap<String, Object>> getSportHeartData(Date date) {

		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		String d1 = sdf.format(date);
		String d2 = UtilView.getDayStringFromDate(date, sdf, 1);
		String whereOfTime = String.format(" %s >= '%s' and %s <= '%s' ",
				"create_time", d1, "create_time", d2);
		// Rows come back oldest first. Each becomes a map with the create_time and heart_data keys
		// that HeartAdapter and HeartActivity read.
		String sql = String
				.format("select create_time,heart_data from %s where %s  and %s = %s order by create_time asc;",
						"heart", whereOfTime, "net_user_id", netUserId);
		Log.d(sql);
		Cursor c = baseDataBase.rawQuery(sql);

		while (c.moveToNext()) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("create_time", c.getString(0));
			item.put("heart_data", c.getString(1));
			list.add(item);
		}

		c.close();

		return list;
	}

	/**
	 * Builds twelve week buckets and twelve month buckets of step and sleep sums, counted back
	 * from the day before date1. Returns them in this order: step by week, step by month, sleep by
	 * week, sleep by month. The sleep sums here have no sleep_type filter.
	 */
	public List<ArrayList<HashMap<String, Object>>> getDataCountList(Date date1) {
		Date date = null;
		try {
			date = sdf.parse(UtilView.getDayStringFromDate(date1, sdf, -1));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		List<ArrayList<HashMap<String, Object>>> lists = new ArrayList<ArrayList<HashMap<String, Object>>>();

		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
		int n = calendar.get(Calendar.DAY_OF_WEEK);
		String d1, d2, sqlStep, sqlSleep;

		ArrayList<HashMap<String, Object>> stepDataByWeekList = new ArrayList<HashMap<String, Object>>();
		sqlStep = String
				.format("select sum(%s) from %s ", "step_data", "step");
		ArrayList<HashMap<String, Object>> sleepDataByWeekList = new ArrayList<HashMap<String, Object>>();
		sqlSleep = String.format("select sum(%s) from %s ", "sleep_time",
				"sleep");

		ArrayList<HashMap<String, Object>> stepDataByMonthList = new ArrayList<HashMap<String, Object>>();
		ArrayList<HashMap<String, Object>> sleepDataByMonthList = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < 12; i++) {

			// 以周为单位统计
			d1 = UtilView.getDayStringFromDate(date, sdf, -(n - 1) - i * 7);
			d2 = UtilView.getDayStringFromDate(date, sdf, -(n - 1) - (i - 1)
					* 7);
			String sqlWhere = String.format("where %s >= '%s' and %s <= '%s' "
					+ "and %s = %s; ", "create_time", d1, "create_time",
					d2, "net_user_id", netUserId);
			String time = null;
			// The label is d1's day of month plus a "-dd" tail. For the current week the tail is
			// date1's day; otherwise it is the day one before d2. For example, "05" and "-11" give
			// "05-11".
			if (i == 0) {
				time = d1.substring(8) + sdf.format(date1).substring(7);
			} else {
				time = d1.substring(8)
						+ UtilView
								.getDayStringFromDate(date, sdf, -n - (i - 1)
										* 7).substring(7);
			}

			Cursor cStepByWeek = baseDataBase.rawQuery(sqlStep + sqlWhere);
			// An aggregate with no GROUP BY yields one row, so each iteration adds one entry and
			// the lists run from the newest bucket backwards.
			if (cStepByWeek.moveToNext()) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("time", time);
				item.put("data", cStepByWeek.getLong(0));
				stepDataByWeekList.add(item);
			}
			cStepByWeek.close();

			Cursor cSleepByWeek = baseDataBase.rawQuery(sqlSleep + sqlWhere);
			if (cSleepByWeek.moveToNext()) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("time", time);
				item.put("data", cSleepByWeek.getLong(0));
				sleepDataByWeekList.add(item);
			}
			cSleepByWeek.close();

			// Month bounds are "yyyy-MM" strings at offsets -i and -i+1, and a create_time inside
			// month d1 sorts between them. substring(5) keeps "MM" as the label.
			d1 = UtilView.getMonthStringFromDate(date1, sdfYm, -i);
			d2 = UtilView.getMonthStringFromDate(date1, sdfYm, -(i - 1));
			sqlWhere = String.format("where %s >= '%s' and %s <= '%s' "
					+ "and %s = %s;", "create_time", d1, "create_time",
					d2, "net_user_id", netUserId);
			time = d1.substring(5);
			Cursor cStepByMonth = baseDataBase.rawQuery(sqlStep + sqlWhere);

			if (cStepByMonth.moveToNext()) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("time", time);
				item.put("data", cStepByMonth.getLong(0));

				stepDataByMonthList.add(item);

			}
			cStepByMonth.close();

			Cursor cSleepByMonth = baseDataBase.rawQuery(sqlSleep + sqlWhere);
			if (cSleepByMonth.moveToNext()) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("time", time);
				item.put("data", cSleepByMonth.getLong(0));
				sleepDataByMonthList.add(item);

			}
			cSleepByMonth.close();
		}

		lists.add(stepDataByWeekList);
		lists.add(stepDataByMonthList);
		lists.add(sleepDataByWeekList);
		lists.add(sleepDataByMonthList);

		return lists;
	}
	
	public ArrayList<Sleep> findSleepList(Date now) {
		ArrayList<Sleep> list = new ArrayList<Sleep>();
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);
		String t1, t2;
		
		t1 = Utils.formatDateYmd(calendar.getTime()) + " 00:00:00";
		t2 = Utils.formatDateYmd(calendar.getTime()) + " 23:59:00";
		
		String sql = String.format("select * from sleep where net_user_id = %s and create_time >= '%s' and create_time <='%s' and sleep_type = 2 order by create_time asc;", netUserId, t1, t2);
		Cursor c = baseDataBase.rawQuery(sql);

		while(c.moveToNext()) {
			Sleep sleep = new Sleep();
			sleep.setSleepTime(c.getInt(c.getColumnIndex("sleep_time")));
			sleep.setCreatTime(c.getString(c.getColumnIndex("create_time")));
			// The state is derived from the sleep_time value through Utils.formatSleepState.
			sleep.setSleepType(Utils.formatSleepState(c.getInt(c.getColumnIndex("sleep_time"))));

			list.add(sleep);
		}
		c.close();
		return list;
	}

	/**
	 * Sums today's type-2 rows whose own sleep_time lies in [600, 3600). getFullSleepCount takes
	 * 3600 and above, and getAwakeSleepCount takes below 600, so the three split the rows by
	 * duration.
	 */
	public  int getLightSleepCount() {

		int d1 = 600, d2 = 3600;

		Date now = new Date();
		String todayStr = Utils.formatDateYmd(now);
		String t1 = todayStr + " 00:00:00";
		String t2 = todayStr + " 23:59:00";

		String whereOfTime = String.format(" %s >= '%s' and %s <= '%s' ",
				"create_time", t1, "create_time", t2);
		String sleepTime = String.format(" %s >= '%s' and %s < '%s' ",
				"sleep_time", d1, "sleep_time", d2);
		String sql = String
				.format(Locale.US,
						"select sum(%s) from %s where %s = %d and %s and %s and %s = %s; ",
						"sleep_time", "sleep", "sleep_type",
						2, whereOfTime, sleepTime,
						"net_user_id", netUserId);

		Log.d("---> The select light sleep sql:" + sql);

		Cursor c = baseDataBase.rawQuery(sql);

		int lightSleepTime = 0;
		if (c.moveToNext()) {
			lightSleepTime = c.getInt(0);
		}
		c.close();
		return lightSleepTime;
	}

	public  int getFullSleepCount() {

		int d1 = 3600;

		Date now = new Date();
		String todayStr = Utils.formatDateYmd(now);
		String t1 = todayStr + " 00:00:00";
		String t2 = todayStr + " 23:59:00";

		String whereOfTime = String.format(" %s >= '%s' and %s <= '%s' ",
				"create_time", t1, "create_time", t2);
		String sleepTime = String.format(" %s >= '%s' ", "sleep_time", d1);
		String sql = String
				.format(Locale.US,
						"select sum(%s) from %s where %s = %d and %s and %s and %s = %s;",
						"sleep_time", "sleep", "sleep_type",
						2, whereOfTime, sleepTime,
						"net_user_id", netUserId);
		Log.d("---> The select full sleep sql:" + sql);
		Log.d("sleep", "sleep all-->>" + sql);
		Cursor c = baseDataBase.rawQuery(sql);
		int fullSleepTime = 0;
		if (c.moveToNext()) {
			fullSleepTime = c.getInt(0);
		}
		c.close();

		return fullSleepTime;
	}
	
	public  int getAwakeSleepCount() {

		int d1 = 600;

		Date now = new Date();
		String todayStr = Utils.formatDateYmd(now);
		String t1 = todayStr + " 00:00:00";
		String t2 = todayStr + " 23:59:00";

		String whereOfTime = String.format(" %s >= '%s' and %s <= '%s' ",
				"create_time", t1, "create_time", t2);
		String sleepTime = String.format(" %s < '%s' ", "sleep_time", d1);
		String sql = String
				.format(Locale.US,
						"select sum(%s) from %s where %s = %d and %s and %s and %s = %s;",
						"sleep_time", "sleep", "sleep_type",
						2, whereOfTime, sleepTime,
						"net_user_id", netUserId);
		Log.d("---> The select full sleep sql:" + sql);
		Log.d("sleep", "sleep all-->>" + sql);
		Cursor c = baseDataBase.rawQuery(sql);
		int awakeSleepTime = 0;
		if (c.moveToNext()) {
			awakeSleepTime = c.getInt(0);
		}
		c.close();

		return awakeSleepTime;
	}
	

	
	/**
	 * Static night-window sum for the current moment. At 07:00 it covers yesterday 21:00:00 to
	 * today 08:00:00; at 22:00 it covers today 21:00:00 to 23:59:59. The id is escaped and quoted
	 * here because a static method has no access to the instance field.
	 */
	public static int getSleepTimeOfToday(String userId) {
		

		int sleepTime = 0;

		Calendar calendar = Calendar.getInstance();
		int todayHour = calendar.get(Calendar.HOUR_OF_DAY);

		String t1, t2;

		if (todayHour < 21) {
			t2 = Utils.formatDateYmd(calendar.getTime()) + " 08:00:00";
			calendar.add(Calendar.DATE, -1);
			t1 = Utils.formatDateYmd(calendar.getTime()) + " 21:00:00";
		} else {
			t1 = Utils.formatDateYmd(calendar.getTime()) + " 21:00:00";
			t2 = Utils.formatDateYmd(calendar.getTime()) + " 23:59:59";
		}

		String whereOfTime = String.format(" %s >= '%s' and %s <= '%s' ",
				"create_time", t1, "create_time", t2);

		String sql = String
				.format(Locale.US,
						"select sum(%s) from %s where %s = %d and %s and %s = '%s'",
						"sleep_time", "sleep", "sleep_type",
						2, whereOfTime, "net_user_id",
						escapeSql(userId));

		Log.d("--->\u3000getSleepTimeOfToday sql today :" + sql);

		Cursor c = WatchDataBase.getInstance().rawQuery(sql);

		if (c.moveToNext()) {
			sleepTime = c.getInt(0);
		}
		c.close();

		return sleepTime;

	}
	
	
	/**
	 * The netUserId parameter shadows the field. The caller chooses the sleep type and the
	 * create_time bounds, and each string is escaped before it is quoted.
	 */
	public int getSiestaSleepCount(String netUserId,int sleepType,String fromDate ,String toDate) {
		int siestaTime = 0;
		String sql = "select sum(sleep_time) from sleep where  net_user_id='"
				+ escapeSql(netUserId)
				+ "' and sleep_type= "
				+ sleepType
				+ " and create_time>= '"
				+ escapeSql(fromDate)
				+ "' and create_time<='"
				+ escapeSql(toDate)
				+ "' order by create_time DESC;";
		Cursor c = baseDataBase.rawQuery(sql);
		Log.d("sleep", "nap sleep-->>" + sql);
		if (c.moveToNext()) {
			siestaTime = c.getInt(0);
		}
		Log.d("sleep",
				"SiestaSleep-->>" + siestaTime + " -->>SiestaSleep-->>"
						+ netUserId);
		c.close();

		return siestaTime;
	}


	
	/**
	 * Sums today's type-3 rows from 00:00:00 to 23:59:59. The result stays 0 when no cursor or no
	 * row comes back.
	 */
	public static int getNoonTimeOfToday(String userId) {
		Date date = new Date();
		String t1 = Utils.formatDateYmd(date) + " 00:00:00";
		String t2 = Utils.formatDateYmd(date) + " 23:59:59";
		int noonTime = 0;
		String sql = "select sum(sleep_time) from sleep where  net_user_id='"
				+ escapeSql(userId) + "' and sleep_type= 3"
				+ " and create_time>= '" + t1 + "' and create_time<='" + t2
				+ "'";

		Cursor c = WatchDataBase.getInstance().rawQuery(sql);
		if (c != null) {
			if (c.moveToNext()) {
				noonTime = c.getInt(0);
			}
			c.close();
		}
		return noonTime;
	}
	
	/**
	 * Same as getNoonTimeOfToday but for type-1 rows, and the day ends at 23:59:00.
	 */
	public static int getBreakTimeOfToday(String userId) {
		Date date = new Date();
		String t1 = Utils.formatDateYmd(date) + " 00:00:00";
		String t2 = Utils.formatDateYmd(date) + " 23:59:00";
		int breakTime = 0;
		String sql = "select sum(sleep_time) from sleep where  net_user_id='"
				+ escapeSql(userId) + "' and sleep_type= 1"
				+ " and create_time>= '" + t1 + "' and create_time<='" + t2
				+ "'";

		Cursor c = WatchDataBase.getInstance().rawQuery(sql);
		if (c != null) {
			if (c.moveToNext()) {
				breakTime = c.getInt(0);
			}
			c.close();
		}
		return breakTime;
	}
}
