/*
 * Re-authenticates the stored user, then uploads the local step, sleep and heart records that are
 * not yet uploaded for the given user, one request per record. When the server answers with status
 * 1, the server-assigned id is stored and the record is marked synced. A failed re-login clears
 * the credentials, shows a toast and opens the login screen. Code 23 is posted only after all
 * three lists finish. An exception stops the remaining uploads, and 23 is then not posted.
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
import com.brinoto.jyou.watch.logic.UserJsonParse;
import com.brinoto.jyou.watch.model.bean.User;
import com.brinoto.jyou.watch.model.entry.Heart;
import com.brinoto.jyou.watch.model.entry.Sleep;
import com.brinoto.jyou.watch.model.entry.Step;
import com.brinoto.jyou.watch.net.BrinoToManager;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import java.util.List;

import org.json.JSONObject;

public class UpUnSyncDataRunnable implements Runnable {

	private String netUserId;
	private Context context;
	private Handler handler;

	public UpUnSyncDataRunnable(Context context, String netUserId,
			Handler handler) {
		this.netUserId = netUserId;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		if (!"".equals(PreferenceManager.getUserNetId())) {
			User user = PreferenceManager.getUserInfo();
			Log.d("ii", "user UpUnSyn--->>>user-->>"+user.getUserName());
			boolean flag = UserJsonParse.userNameLogin(user.getUserName(), user.getPassword(), context);
			Log.d("ii", "flag---->>>UpUnsyn-->>"+flag);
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
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				Log.d("JYouNormalDataSyncService>>>>>>>>>>>","上传");
				try {
					// The pending rows are selected by the netUserId from the constructor.
					List<Step> notUploadStepList = WatchDataBaseHelp
							.findNotUploadStep(netUserId);
					Log.d("aaron", "----> up sync step");
					for (Step step : notUploadStepList) {
						String stepJson = BrinoToManager.addStepInfo(step);
						// A null reply leaves the record unsynced, so a later run tries it again.
						if (stepJson != null) {
							JSONObject jb = new JSONObject(stepJson);
							int status = jb.getInt("status");
							if (status == 1) {
								// The server id is stored first and then the row is marked synced.
								// Any status other than 1 skips both steps, so the record is
								// retried later.
								String netStepId = jb.getString("id");
								WatchDataBaseHelp.updateNetStepIdById(netStepId,
										step.getStepId());

								WatchDataBaseHelp.updateStepSyncById(step
										.getStepId());
							}
						}
					}
					
					List<Sleep> notUploadSleepList = WatchDataBaseHelp.findNotUploadSleep(netUserId);
					Log.d("aaron", "----> up sync sleep-->>"+notUploadSleepList);
					for (Sleep sleep : notUploadSleepList) {
						String sleepJson = BrinoToManager.addSleepInfo(sleep); 
						Log.d("aaron", "----> up sync sleepList-->>>"+sleepJson);
						if (sleepJson != null) {
							JSONObject jb = new JSONObject(sleepJson);
							int status = jb.getInt("status");
							if (status == 1) {
								String netSleepId = jb.getString("id");
								// Sleep rows follow the same rule: store the server id, then mark
								// the row synced, keyed by the local sleep id.
								WatchDataBaseHelp.updateNetSleepIdById(netSleepId,sleep.getSleepId());
								WatchDataBaseHelp.updateSleepSyncById(sleep.getSleepId());
							}
						}
					}				
					List<Heart> notUploadHeartList = WatchDataBaseHelp.findNotUploadHeart(netUserId);
					Log.d("aaron", "----> up sync heart-->>"+notUploadHeartList);
					for (Heart heart : notUploadHeartList) {
						String heartJson = BrinoToManager.addHeartInfo(heart);
						Log.d("aaron", "----> up sync heartList-->>>"+heartJson);
						if (heartJson != null) {
							JSONObject jb = new JSONObject(heartJson);
							int status = jb.getInt("status");
							if (status == 1) {
								String netHeartId = jb.getString("id");
								// Heart rows are keyed by their heart-rate id for both updates.
								WatchDataBaseHelp.updateNetHeartIdById(netHeartId,heart.getHeartRateId());
								WatchDataBaseHelp.updateHeartSyncById(heart.getHeartRateId());
							}
						}
					}
					// Reached only if no record threw. On an exception the receiver gets no
					// completion message.
					handler.obtainMessage(23).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

}
