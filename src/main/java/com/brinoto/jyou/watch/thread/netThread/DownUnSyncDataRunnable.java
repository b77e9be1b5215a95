/*
 * Re-authenticates the stored user, then downloads step, sleep and heart records created after a
 * saved per-kind time cursor, page by page, and inserts the ones not already in the local
 * database. The cursors live in the preferences keys step_down_time, sleep_down_time and
 * heart_down_time, and each is advanced to the creation time of the last record processed. The
 * kinds run in a fixed order: step, then sleep, then heart. A null page or a null list for one
 * kind ends the whole run, so the later kinds wait for the next run. If re-login fails, the stored
 * credentials are cleared, a toast is shown on the main thread and the login screen is opened.
 */
package com.brinoto.jyou.watch.thread.netThread;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.login.LoginActivity;
import com.brinoto.jyou.watch.db.WatchDataBaseHelp;
import com.brinoto.jyou.watch.logic.HeartJsonParse;
import com.brinoto.jyou.watch.logic.SleepJsonParse;
import com.brinoto.jyou.watch.logic.StepJsonParse;
import com.brinoto.jyou.watch.logic.UserJsonParse;
import com.brinoto.jyou.watch.model.bean.Page;
import com.brinoto.jyou.watch.model.bean.User;
import com.brinoto.jyou.watch.model.entry.Heart;
import com.brinoto.jyou.watch.model.entry.Sleep;
import com.brinoto.jyou.watch.model.entry.Step;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import java.util.List;

public class DownUnSyncDataRunnable implements Runnable {

	private String stepSyncDate;
	private String sleepSyncDate;
	private String heartSyncDate;
	private String userNetId;
	/**
	 * The new*SyncDate fields start equal to the saved cursors, so saving them when nothing was
	 * fetched writes the same value back.
	 */
	private String newStepSyncDate;
	private String newSleepSyncDate;
	private String newHeartSyncDate;
	/**
	 * Records per page. The same value goes to the page-count query and to every list request, so
	 * the page numbers line up with the server's total pages.
	 */
	private int pageRow = 10;
	private Context context;
	
	public DownUnSyncDataRunnable(Context context, String userNetId) {
		this.context = context;
		this.userNetId = userNetId;
	}
	
	@Override
	public void run() {
		// Sync only runs while a net user id is stored. The queries below use the userNetId passed
		// to the constructor, not this preference value.
		if (!"".equals(PreferenceManager.getUserNetId())) {
			User user = PreferenceManager.getUserInfo();
			Log.d("ii", "user.getUserName()-->>>"+user.getUserName());
			// Logs in again with the stored name and password before any download.
			boolean flag = UserJsonParse.userNameLogin(user.getUserName(), user.getPassword(), context);
			if (!flag) {
				// 在主线程提示
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, R.string.password_error, Toast.LENGTH_SHORT).show();
					}
				});
				//清除用户信息
				PreferenceManager.saveString("user_net_id", "");
				PreferenceManager.saveUserInfotoPreferences(new User());
				Intent intent = new Intent(context,LoginActivity.class);
				// Starting an activity from a context outside an activity requires
				// FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else { 
                Log.d("JYouNormalDataSyncService>>>>>>>>>>>","下载");
                stepSyncDate =  PreferenceManager.getString("step_down_time");
                newStepSyncDate =  stepSyncDate;
                sleepSyncDate =  PreferenceManager.getString("sleep_down_time");
                newSleepSyncDate =  sleepSyncDate;
                heartSyncDate =  PreferenceManager.getString("heart_down_time");
                newHeartSyncDate =  heartSyncDate;
                // An empty cursor means no first download has happened. One empty cursor stops all
                // three kinds, not only its own.
                if (stepSyncDate.equals("") || sleepSyncDate.equals("") || heartSyncDate.equals("")) {
                	Log.d("aaron", "--->We do not do first sync");
                	return;
                }
                Log.d("aaron", "----> down sync step");
                // Fetches paging metadata for steps newer than the cursor. Its total page count
                // drives the loop, which starts at page 1.
                Page stepPage = StepJsonParse.getStepPageByCreateTime(stepSyncDate,userNetId,pageRow);
                if (stepPage != null) {
                	for (int i = 1; i <= stepPage.getTotalPages(); i++) {
						List<Step> list = StepJsonParse.getStepListByCreateTime(userNetId, stepSyncDate,i,pageRow,stepPage.getTotalRows());
						// A failed page saves the progress made so far, so the next run resumes
						// after the last stored record, then stops the whole run.
						if(list == null){
							PreferenceManager.saveString("step_down_time", newStepSyncDate);
							return;
						}
						for (Step step : list) {
							// A result of -1 means no local row has this server id. Skipping known
							// ids keeps repeated or overlapping pages from creating duplicates.
							if (WatchDataBaseHelp.isHaveStepDataByNetStepId(step.getNetStepId()) == -1) {
								WatchDataBaseHelp.saveStepData(step);
							}
							// The cursor follows list order. For example, if the last record of
							// the last page has creation time T, then T is saved as
							// step_down_time.
							newStepSyncDate = step.getCreatTime(); 
						}
					}
                	//保存最近同步的数据
                	PreferenceManager.saveString("step_down_time", newStepSyncDate);
                }else {
                	// With no page metadata the run ends here, so sleep and heart are not
                	// downloaded this time.
                	return;
                }
                Log.d("aaron", "----> down sync sleep");
                // Sleep uses the same page, insert-if-new and cursor pattern as steps, with its
                // own cursor key.
                Page sleepPage = SleepJsonParse.getSleepPageByCreateTime(sleepSyncDate,userNetId,pageRow);
                if (sleepPage != null) {
                	for (int i = 1; i <= sleepPage.getTotalPages(); i++) {
						List<Sleep> list = SleepJsonParse.getSleepListByCreateTime(userNetId, sleepSyncDate,i,pageRow,sleepPage.getTotalRows());
						if(list == null){
							PreferenceManager.saveString("sleep_down_time", newSleepSyncDate);
							return;
						}
						for (Sleep sleep : list) {
							if (WatchDataBaseHelp.isHaveSleepDataByNetSleepId(sleep.getNetSleepId()) == -1) {
								WatchDataBaseHelp.saveSleepData(sleep);
							}
							newSleepSyncDate = sleep.getCreatTime(); 
						}
					}
                	//保存最近同步的数据
                	PreferenceManager.saveString("sleep_down_time", newSleepSyncDate);
                }else {
                	return;
                }
                Log.d("aaron", "----> down sync heart");
                // Heart uses the same pattern and is reached only if steps and sleep both got page
                // metadata and every list request succeeded.
                Page heartPage = HeartJsonParse.getHeartPageByCreateTime(heartSyncDate,userNetId,pageRow);
                if (heartPage != null) {
                	for (int i = 1; i <= heartPage.getTotalPages(); i++) {
						List<Heart> list = HeartJsonParse.getHeartListByCreateTime(userNetId, heartSyncDate,i,pageRow,heartPage.getTotalRows());
						if(list == null){
							PreferenceManager.saveString("heart_down_time", newHeartSyncDate);
							return;
						}
						for (Heart heart : list) {
							if (WatchDataBaseHelp.isHaveHeartDataByNetHeartId(heart.getNetHeartId()) == -1) {
								WatchDataBaseHelp.saveHeartRateData(heart);
							}
							newHeartSyncDate = heart.getCreatTime(); 
						}
					}
                	//保存最近同步的数据
                	PreferenceManager.saveString("heart_down_time", newHeartSyncDate);
                }else {
                	return;
                }
		}
		}
	}

}
