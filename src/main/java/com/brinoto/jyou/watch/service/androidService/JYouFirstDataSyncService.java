/*
 * Downloads the signed-in user's step, sleep and heart-rate records from the server into the local
 * database, one page at a time and in that order, on a background thread that onStartCommand
 * starts. Three status-bar notifications show the progress of each kind. The worker thread never
 * touches the UI itself; it posts messages to MyHandler, which runs on the main thread and updates
 * the notification builders, shows toasts or cancels everything. A volatile keepSyncing flag lets
 * the worker stop between pages and records; onDestroy, a "cancle_notification" broadcast or a
 * STOP_DOWNLOAD_DATE message clears it. The static Page objects and counters are shared: the
 * worker fills them, and the handler uses each page's row total to turn a count into a percentage.
 */
package com.brinoto.jyou.watch.service.androidService;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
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
import com.brinoto.jyou.watch.utils.NetConnection;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.UtilView;
import com.brinoto.jyou.watch.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

/**
 * 从服务器同步步数、睡眠、心率数据到本地数据库，并在状态栏显示进度
 */
public class JYouFirstDataSyncService extends Service {
	/**
	 * Each of these ids is both a notification id and the arg2 that tells the handler which kind
	 * of data a progress, success or failure message is about, so the three must stay distinct.
	 */
	private int stepNotificationId = 0;
	private int sleepNotificationId = 1;
	private int heartNotificationId = 2;
	/**
	 * Volatile because it is written on the main thread (onStartCommand, onDestroy, the handler)
	 * and read by the worker's loops on another thread.
	 */
	private volatile boolean keepSyncing = true;
	/**
	 * Static so the static nested MyHandler can read each kind's total row count when it turns a
	 * count into a percentage. The worker assigns each page before it sends any SYNC_PROGRESS for
	 * that kind.
	 */
	private static Page stepPage, sleepPage, heartPage;
	/**
	 * pageRow is the page size requested from the server. The sums count records processed,
	 * whether inserted or already present, so they can be compared with the total rows. progress
	 * is sent as arg1 of failure messages.
	 */
	private static int pageRow, stepSum, sleepSum, heartSum, progress;
	private NotificationManager notificationManager;

	private NotificationCompat.Builder stepNotificationBuilder,
			sleepNotificationBuilder, heartNotificationBuilder;
	/**
	 * Built during field initialisation on the thread that creates the service, which is the main
	 * thread, so handleMessage runs there. The service is passed both as the weakly held target
	 * and as the toast context.
	 */
	MyHandler mHandler = new MyHandler(this, this);
	private static final String TAG = "JYouFirstDataSyncService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Reset on each start, because a stop in an earlier run leaves the flag false and every
		// loop would quit at once.
		keepSyncing = true;
		// 用户没有登录。。不能进行数据同步
		if ("".equals(PreferenceManager.getUserNetId())) {
			// Message 18 has no named constant; the handler answers it with the "check login"
			// toast. An empty net id means there is no server account to sync against.
			mHandler.obtainMessage(18).sendToTarget();
			stopSelf();
		} else {
			// Marks a sync in progress; the worker writes false again when it finishes, whatever
			// the outcome.
			PreferenceManager.saveBoolean("is_sync_data", true);
			// The builders must exist before the thread starts, since the handler dereferences
			// them for every progress message.
			createDownloadDialog();
			// 创建线程
			Thread downLoadThread = new Thread(syncProgressNotific);
			downLoadThread.start();

		}
		// START_NOT_STICKY: if the process is killed, the system does not restart the service, so
		// a sync only runs when it is explicitly started.
		return START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cancle_notification");
		// Paired with the unregisterReceiver in onDestroy, so each create/destroy cycle registers
		// the receiver exactly once.
		registerReceiver(broadcastReceiver, intentFilter);
		Log.d(TAG, "onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The worker thread is not interrupted; clearing this flag makes its loops stop at their
		// next check.
		keepSyncing = false;
		unregisterReceiver(broadcastReceiver);
		Log.d(TAG, "onDestroy");
	}

	/**
	 * Worker body. It checks the network, re-checks the stored credentials with the server, then
	 * syncs steps, sleep and heart in turn. For each kind it fetches the page summary (total pages
	 * and rows), walks pages 1 to getTotalPages(), stores records not already stored (looked up by
	 * server id) and counts every record seen. It posts progress after each page and compares the
	 * count with the total rows to decide success or failure.
	 */
	private Runnable syncProgressNotific = new Runnable() {

		@Override
		public void run() {
			if (!NetConnection
					.isConnectionAvailable(getApplicationContext())) {
				// No connection: a toast, then a stop message that cancels the notifications;
				// control falls through to the shared cleanup at the end.
				mHandler.obtainMessage(MyHandler.NET_IS_NOT_CONNECT).sendToTarget();
				mHandler.obtainMessage(MyHandler.STOP_DOWNLOAD_DATE).sendToTarget();
			} else {
				// Logs in again with the saved user name and password; a false result means the
				// stored credentials no longer match the server.
				User user = PreferenceManager.getUserInfo();
				// 判断用户密码是否更改
				boolean flag = UserJsonParse.userNameLogin(user.getUserName(),
						user.getPassword(), getApplicationContext());
				Log.d("xuehua", "flag-->>>" + flag);
				// 如果flag为false （修改了密码），就要将网络id设置成空。
				if (!flag) {
					mHandler.obtainMessage(MyHandler.SHOW_PASSWORD_WRONG).sendToTarget();
					mHandler.obtainMessage(MyHandler.STOP_DOWNLOAD_DATE).sendToTarget();
					// Clearing the net id and stored user logs the user out locally, so later
					// starts take the not-logged-in branch until the user signs in again through
					// LoginActivity.
					PreferenceManager.saveString("user_net_id", "");
					PreferenceManager.saveUserInfotoPreferences(new User());
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					// NEW_TASK is required when an activity is started from a non-activity context
					// such as a service.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					// The counters are static and keep their values between runs, so they are
					// reset here before each sync.
					pageRow = 10;
					stepSum = 0;
					sleepSum = 0;
					heartSum = 0;
					progress = 0;
					String userNetId = PreferenceManager.getUserNetId();
					// Each "last time" starts as the current time. If no record of that kind is
					// processed, the current time is what gets saved as its download time on
					// success.
					String stepTime = Utils
							.convertToDateString(Calendar.getInstance()
									.getTime());
					String sleepTime = Utils.convertToDateString(Calendar
							.getInstance().getTime());
					String heartTime = Utils.convertToDateString(Calendar
							.getInstance().getTime());
					// 同步步数
					// 获取所有的步数数据
					stepPage = StepJsonParse.getAllStepPage(userNetId,
							pageRow);
					// 判断是否步数数据为空
					if (stepPage != null) {
						// Pages are numbered from 1 up to and including getTotalPages(). The flag
						// is checked before each page is requested, so a stop costs at most one
						// more page.
						for (int i = 1; i <= stepPage.getTotalPages(); i++) {
							// 可能进行中断程序
							if (!keepSyncing) {
								mHandler.obtainMessage(MyHandler.STOP_DOWNLOAD_DATE).sendToTarget();
								break;
							}
							List<Step> stepList = StepJsonParse.getAllStepList(
									userNetId, i, pageRow,
									stepPage.getTotalRows());
							// A null list means the page request failed. The loop breaks, so
							// stepSum falls short of the total and the failure branch below runs.
							if (stepList != null) {
								for (int j = 0; j < stepList.size()
										&& keepSyncing; j++) {
									Step step = stepList.get(j);
									// 判断是否一样
									int id = WatchDataBaseHelp
											.isHaveStepDataByNetStepId(step
													.getNetStepId());
									// -1 means no local row has that server id, so only then is
									// the record inserted. Records already stored still count
									// toward stepSum, so a repeated sync can still reach the
									// total.
									if (id == -1)
										// 将从服务器获取的数据插入到数据库中
										WatchDataBaseHelp.saveStepData(step);
									// Ends as the creation time of the last record processed; it
									// is saved as step_down_time only on success.
									stepTime = step.getCreatTime();
									stepSum++;
								}
								// arg1 carries the running count, not a percentage; the handler
								// divides by the total rows. For example, 30 of 120 rows gives
								// 30*100/120 = 25.
								mHandler.obtainMessage(MyHandler.SYNC_PROGRESS, stepSum,
										stepNotificationId).sendToTarget();
							} else {
								// 同步错误
								Log.d("xuehua", "step Page:" + i
										+ " all page:"
										+ stepPage.getTotalPages());
								break;
							}
						}
					} else {
						Log.d("xuehua", "stepPage==null");
						// Without a summary, 100 is sent as the count. The handler, seeing
						// stepPage null, uses it directly as the percentage and fills the bar,
						// just before the failure below is reported.
						mHandler.obtainMessage(MyHandler.SYNC_PROGRESS, 100, stepNotificationId)
								.sendToTarget();
					}
					// Success needs every row counted. An interrupted or failed page leaves, for
					// example, 20 of 35, which is reported as failure. The sleep stage still runs;
					// if keepSyncing is false, its page loop breaks on the first iteration.
					if (stepPage == null
							|| stepSum != stepPage.getTotalRows()) {
						Log.d("xuehua", "step sync not all");
						mHandler.obtainMessage(MyHandler.SYNC_FAIL, progress, stepNotificationId)
								.sendToTarget();
					} else {
						PreferenceManager.saveString(
								"step_down_time",
								stepTime);
						// On step success the handler cancels the step notification and shows a
						// toast; progress is reset for the next kind.
						mHandler.obtainMessage(MyHandler.SYNC_SUCCESS, 100, stepNotificationId)
								.sendToTarget();
						progress = 0;
					}

					// 同步睡眠
					// 获取所有的睡眠数据
					sleepPage = SleepJsonParse.getAllSleepPage(userNetId,
							pageRow);
					// Same pattern as steps, but the inner loop is a for-each with an explicit
					// break when keepSyncing is cleared.
					if (sleepPage != null) {
						for (int i = 1; i <= sleepPage.getTotalPages(); i++) {
							// 可能进行中断程序
							if (!keepSyncing) {
								mHandler.obtainMessage(MyHandler.STOP_DOWNLOAD_DATE).sendToTarget();
								break;
							}
							List<Sleep> sleepList = SleepJsonParse
									.getAllSleepList(userNetId, i, pageRow,
											sleepPage.getTotalRows());
							if (sleepList != null) {
								for (Sleep sleep : sleepList) {
									// 可能进行中断程序
									if (!keepSyncing) {
										// Leaves only this page's records. Progress for the
										// partial count is still posted, and the outer check then
										// sends the stop message.
										break;
									}
									int id = WatchDataBaseHelp
											.isHaveSleepDataByNetSleepId(sleep
													.getNetSleepId());
									if (id == -1)
										// 将从服务器获取的数据插入到数据库中
										WatchDataBaseHelp.saveSleepData(sleep);
									sleepTime = sleep.getCreatTime();
									sleepSum++;
								}
								mHandler.obtainMessage(MyHandler.SYNC_PROGRESS, sleepSum,
										sleepNotificationId).sendToTarget();
							} else {
								Log.d("xuehua", "sleep  page:" + i
										+ " all page:"
										+ sleepPage.getTotalPages());
								break;
							}
						}
					} else {
						Log.d("xuehua", "sleep sync  null");
						mHandler.obtainMessage(MyHandler.SYNC_PROGRESS, 100, sleepNotificationId)
								.sendToTarget();
					}
					// As with steps, an incomplete count or a missing summary is a failure, and
					// sleep_down_time is left unchanged.
					if (sleepPage == null
							|| sleepSum != sleepPage.getTotalRows()) {
						Log.d("xuehua", "sleep sync not all");
						mHandler.obtainMessage(MyHandler.SYNC_FAIL, progress,
								sleepNotificationId).sendToTarget();
					} else {
						PreferenceManager.saveString(
								"sleep_down_time",
								sleepTime);
						mHandler.obtainMessage(MyHandler.SYNC_SUCCESS, 100, sleepNotificationId)
								.sendToTarget();
						progress = 0;
					}

					// 同步心率
					heartPage = HeartJsonParse.getAllHeartPage(userNetId,
							pageRow);
					// Heart-rate sync, the last stage, follows the same page loop.
					if (heartPage != null) {
						for (int i = 1; i <= heartPage.getTotalPages(); i++) {
							// 可能进行中断程序
							if (!keepSyncing) {
								mHandler.obtainMessage(MyHandler.STOP_DOWNLOAD_DATE).sendToTarget();
								break;
							}
							List<Heart> heartList = HeartJsonParse
									.getAllHeartList(userNetId, i, pageRow,
											heartPage.getTotalRows());
							if (heartList != null) {
								for (Heart heart : heartList) {
									// 可能进行中断程序
									if (!keepSyncing) {
										// Unlike the sleep loop, an interruption inside a heart
										// page also posts a stop message at once.
										mHandler.obtainMessage(MyHandler.STOP_DOWNLOAD_DATE)
												.sendToTarget();
										break;
									}
									int id = WatchDataBaseHelp
											.isHaveHeartDataByNetHeartId(heart
													.getNetHeartId());
									if (id == -1)
										// 将从服务器获取的数据插入到数据库中
										WatchDataBaseHelp
												.saveHeartRateData(heart);
									heartTime = heart.getCreatTime();
									heartSum++;
								}
								mHandler.obtainMessage(MyHandler.SYNC_PROGRESS, heartSum,
										heartNotificationId).sendToTarget();
							} else {
								Log.d("xuehua", "heart  page:" + i
										+ " all page:"
										+ heartPage.getTotalPages());
								break;
							}
						}
					} else {
						Log.d("", "heartPage==null");
						mHandler.obtainMessage(MyHandler.SYNC_PROGRESS, 100, heartNotificationId)
								.sendToTarget();
					}
					// On failure heart also sends STOP_DOWNLOAD_DATE. Messages are handled in
					// order, so this cancels all three notifications, including the failure
					// notices just posted for each kind.
					if (heartPage == null
							|| heartSum != heartPage.getTotalRows()) {
						Log.d("xuehua", "heart sync not all");
						mHandler.obtainMessage(MyHandler.SYNC_FAIL, progress, heartNotificationId)
								.sendToTarget();
						mHandler.obtainMessage(MyHandler.STOP_DOWNLOAD_DATE).sendToTarget();
					} else {
						PreferenceManager.saveString(
								"heart_down_time",
								heartTime);
						// The handler's heart-success branch also stops the service.
						mHandler.obtainMessage(MyHandler.SYNC_SUCCESS, 100, heartNotificationId)
								.sendToTarget();
					}
				}
			}
			// 同步结束（成功、失败或中断）
			PreferenceManager.saveBoolean("is_sync_data", false);
			// Reached on every path. stopSelf leads to onDestroy, which clears keepSyncing and
			// unregisters the receiver.
			stopSelf();
		}
	};

	/**
	 * Runs on the main thread and holds the service weakly, so a pending message does not keep a
	 * destroyed service reachable. what picks the action. For progress, success and failure, arg2
	 * is a notification id that picks the kind, and arg1 is a count or percentage.
	 */
	public static class MyHandler extends Handler {
		// 更新状态栏的信息
		private static final int SYNC_PROGRESS = 1;
		private static final int SYNC_FAIL = 2;
		private static final int SYNC_SUCCESS = 3;
		private static final int SHOW_STEP_SYNC = 4;
		private static final int SHOW_SLEEP_SYNC = 5;
		private static final int SHOW_HEART_SYNC = 6;
		private static final int SHOW_PASSWORD_WRONG = 7;
		private static final int NET_IS_NOT_CONNECT = 8;
		private static final int STOP_DOWNLOAD_DATE = 9;
		WeakReference<JYouFirstDataSyncService> reference;
		/**
		 * The service itself, as passed by the field initialiser; used only for the password and
		 * network toasts.
		 */
		private Context context;

		public MyHandler() {
			super();
		}

		public MyHandler(
				JYouFirstDataSyncService service,
				Context context) {
			reference = new WeakReference<JYouFirstDataSyncService>(
					service);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Re-posts the builder's current state under its id without changing it.
			case SHOW_STEP_SYNC:
				reference.get().notificationManager.notify(
						reference.get().stepNotificationId,
						reference.get().stepNotificationBuilder.build());
				break;
			case SHOW_SLEEP_SYNC:
				reference.get().notificationManager.notify(
						reference.get().sleepNotificationId,
						reference.get().sleepNotificationBuilder.build());
				break;
			case SHOW_HEART_SYNC:
				reference.get().notificationManager.notify(
						reference.get().heartNotificationId,
						reference.get().heartNotificationBuilder.build());
				break;
			case SHOW_PASSWORD_WRONG:
				Toast.makeText(context, R.string.password_error,
						Toast.LENGTH_SHORT).show();
				break;
			case NET_IS_NOT_CONNECT:
				Toast.makeText(context, R.string.net_not_conn,
						Toast.LENGTH_SHORT).show();
				break;
			case STOP_DOWNLOAD_DATE:
				// Sets the flag directly so the worker halts at its next check, then removes all
				// three notifications.
				reference.get().keepSyncing = false;
				reference.get().notificationManager
						.cancel(reference.get().stepNotificationId);
				reference.get().notificationManager
						.cancel(reference.get().sleepNotificationId);
				reference.get().notificationManager
						.cancel(reference.get().heartNotificationId);
				break;
			case SYNC_PROGRESS:
				// Each branch compares arg2 with one of the three distinct ids, so at most one
				// branch runs per message.
				if (msg.arg2 == reference.get().stepNotificationId) {
					// Defaults of 0 keep each progress update silent.
					reference.get().stepNotificationBuilder.setDefaults(0);
					// "%1" in the string resource is replaced with the running record count.
					reference.get().stepNotificationBuilder
							.setContentText(reference.get()
									.getString(R.string.step_sync_list)
									.replace("%1", "" + msg.arg1));
					// Integer percentage. For example, 47 of 120 rows gives 4700/120 = 39. Without
					// a page summary, arg1 is taken as the percentage itself.
					if (stepPage != null)
						reference.get().stepNotificationBuilder.setProgress(
								100,
								msg.arg1 * 100 / stepPage.getTotalRows(), false);
					else
						reference.get().stepNotificationBuilder.setProgress(
								100, msg.arg1, false);
					reference.get().notificationManager.notify(
							reference.get().stepNotificationId,
							reference.get().stepNotificationBuilder.build());
				}
				if (msg.arg2 == reference.get().sleepNotificationId) {
					Log.d("xuehua", "progress:" + msg.arg1);
					reference.get().sleepNotificationBuilder.setDefaults(0);
					reference.get().sleepNotificationBuilder
							.setContentText(reference.get()
									.getString(R.string.sleep_sync_list)
									.replace("%1", "" + msg.arg1));
					if (sleepPage != null)
						reference.get().sleepNotificationBuilder.setProgress(
								100,
								msg.arg1 * 100 / sleepPage.getTotalRows(),
								false);
					else
						reference.get().sleepNotificationBuilder.setProgress(
								100, msg.arg1, false);
					reference.get().notificationManager.notify(
							reference.get().sleepNotificationId,
							reference.get().sleepNotificationBuilder.build());
				}
				if (msg.arg2 == reference.get().heartNotificationId) {
					Log.d("xuehua", "progress:" + msg.arg1);
					reference.get().heartNotificationBuilder.setDefaults(0);
					reference.get().heartNotificationBuilder
							.setContentText(reference.get().getString(
									R.string.heart_sync_list)
									.replace("%1", msg.arg1 + ""));
					if (heartPage != null)
						reference.get().heartNotificationBuilder.setProgress(
								100,
								msg.arg1 * 100 / heartPage.getTotalRows(),
								false);
					else
						reference.get().heartNotificationBuilder.setProgress(
								100, msg.arg1, false);
					reference.get().notificationManager.notify(
							reference.get().heartNotificationId,
							reference.get().heartNotificationBuilder.build());
				}
				break;
			case SYNC_SUCCESS:
				if (msg.arg2 == reference.get().stepNotificationId) {
					Log.d("xuehua", "----> stepNotificationId :" + msg.arg1);
					reference.get().stepNotificationBuilder.setDefaults(0);
					reference.get().stepNotificationBuilder.setProgress(100,
							100, false);
					reference.get().stepNotificationBuilder
							.setContentText(reference.get().getString(
									R.string.step_sync_isok));
					reference.get().notificationManager.notify(
							reference.get().stepNotificationId,
							reference.get().stepNotificationBuilder.build());
					// Auto-cancel is set after the notify, so it only affects later builds. The
					// cancel that follows removes the notification at once, so a success leaves
					// only the toast.
					reference.get().stepNotificationBuilder.setAutoCancel(true);
					reference.get().notificationManager
							.cancel(reference.get().stepNotificationId);
					// 消息框的提醒
					Toast.makeText(reference.get(), R.string.step_sync_isok,
							Toast.LENGTH_SHORT).show();
				}
				if (msg.arg2 == reference.get().sleepNotificationId) {
					Log.d("xuehua", "----> sleepNotificationId :" + msg.arg1);
					reference.get().sleepNotificationBuilder.setDefaults(0);
					reference.get().sleepNotificationBuilder.setProgress(100,
							100, false);
					reference.get().sleepNotificationBuilder
							.setContentText(reference.get().getString(
									R.string.sleep_sync_isok));
					reference.get().notificationManager.notify(
							reference.get().sleepNotificationId,
							reference.get().sleepNotificationBuilder.build());
					reference.get()
							.sleepNotificationBuilder.setAutoCancel(true);
					reference.get().notificationManager
							.cancel(reference.get().sleepNotificationId);
					// 消息框的提醒
					Toast.makeText(reference.get(), R.string.sleep_sync_isok,
							Toast.LENGTH_SHORT).show();
				}
				if (msg.arg2 == reference.get().heartNotificationId) {
					Log.d("xuehua", "----> heartNotificationId :" + msg.arg1);
					// Heart is the last stage, so its completion notice plays the default sound;
					// step and sleep stay silent.
					reference.get().heartNotificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
					reference.get().heartNotificationBuilder.setProgress(100,
							100, false);
					reference.get().heartNotificationBuilder
							.setContentText(reference.get().getString(
									R.string.heart_sync_isok));
					reference.get().notificationManager.notify(
							reference.get().heartNotificationId,
							reference.get().heartNotificationBuilder.build());
					reference.get()
							.heartNotificationBuilder.setAutoCancel(true);
					reference.get().notificationManager
							.cancel(reference.get().heartNotificationId);

					// 消息框的提醒
					Toast.makeText(reference.get(), R.string.heart_sync_isok,
							Toast.LENGTH_SHORT).show();
					// Finishing heart sync ends the whole run, so the service is stopped here as
					// well as by the worker's stopSelf.
					reference.get().stopService(
							new Intent(reference.get(),
									JYouFirstDataSyncService.class));
				}
				break;
			case SYNC_FAIL:
				// 更新状态栏的提醒信息
				if (msg.arg2 == reference.get().stepNotificationId) {
					reference.get().stepNotificationBuilder
							.setContentText(reference.get().getResources()
									.getString(R.string.data_sync_failure));
					reference.get().stepNotificationBuilder.setAutoCancel(true);
					reference.get().notificationManager.notify(
							reference.get().stepNotificationId,
							reference.get().stepNotificationBuilder.build());
				}
				if (msg.arg2 == reference.get().sleepNotificationId) {
					reference.get().sleepNotificationBuilder
							.setContentText(reference.get().getResources()
									.getString(R.string.data_sync_failure));
					reference.get().sleepNotificationBuilder
							.setAutoCancel(true);
					reference.get().notificationManager.notify(
							reference.get().sleepNotificationId,
							reference.get().sleepNotificationBuilder.build());
				}
				if (msg.arg2 == reference.get().heartNotificationId) {
					reference.get().heartNotificationBuilder
							.setContentText(reference.get().getResources()
									.getString(R.string.data_sync_failure));
					reference.get()
							.heartNotificationBuilder.setAutoCancel(true);
					reference.get().notificationManager.notify(
							reference.get().heartNotificationId,
							reference.get().heartNotificationBuilder.build());
				}
				break;
			// Sent by onStartCommand when there is no user net id; the service has already called
			// stopSelf.
			case 18:
				UtilView.showToast(reference.get(), R.string.check_login);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Any broadcast with this action stops the sync. It does so through the handler, so the stop
	 * runs on the main thread like the other stop requests.
	 */
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cancle_notification")) {
				mHandler.obtainMessage(MyHandler.STOP_DOWNLOAD_DATE).sendToTarget();
			}
		}
	};

	/**
	 * 创建状态栏的提醒
	 */
	private void createDownloadDialog() {
		// Creates the three builders and posts each notification at 0% progress, silent and high
		// priority. The handler later mutates and rebuilds these builders.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Application application = getApplication();
		stepNotificationBuilder = new NotificationCompat.Builder(this);
		stepNotificationBuilder.setSmallIcon(application.getApplicationInfo().icon);
		stepNotificationBuilder.setContentTitle(getResources().getString(
				R.string.step_sync_title));
		stepNotificationBuilder.setContentText(getResources().getString(
				R.string.step_sync_ongoing));
		stepNotificationBuilder.setTicker(getResources().getString(
				R.string.step_sync_title));
		// 没有声音...
		stepNotificationBuilder.setDefaults(0);
		stepNotificationBuilder.setPriority(Notification.PRIORITY_HIGH);
		stepNotificationBuilder.setProgress(100, 0, false);
		Notification myNotify = stepNotificationBuilder.build();
		// The ongoing flag is set on this built Notification, not on the builder, so step
		// notifications rebuilt later from stepNotificationBuilder do not carry it.
		myNotify.flags |= Notification.FLAG_ONGOING_EVENT;
		// 发送状态栏通知
		notificationManager.notify(stepNotificationId, myNotify);

		// 睡眠的通知
		sleepNotificationBuilder = new NotificationCompat.Builder(this);
		sleepNotificationBuilder.setSmallIcon(application.getApplicationInfo().icon);
		sleepNotificationBuilder.setContentTitle(getResources().getString(
				R.string.sleep_sync_title));
		sleepNotificationBuilder.setContentText(getResources().getString(
				R.string.sleep_sync_ongoing));
		sleepNotificationBuilder.setTicker(getResources().getString(
				R.string.sleep_sync_title));
		// 没有声音...
		sleepNotificationBuilder.setDefaults(0);
		sleepNotificationBuilder.setPriority(Notification.PRIORITY_HIGH);
		sleepNotificationBuilder.setProgress(100, 0, false);
		// 发送状态栏通知
		notificationManager.notify(sleepNotificationId,
				sleepNotificationBuilder.build());

		// 心率的通知
		heartNotificationBuilder = new NotificationCompat.Builder(this);
		heartNotificationBuilder.setSmallIcon(application.getApplicationInfo().icon);
		heartNotificationBuilder.setContentTitle(getResources().getString(
				R.string.heart_sync_title));
		heartNotificationBuilder.setContentText(getResources().getString(
				R.string.heart_sync_ongoing));
		heartNotificationBuilder.setTicker(getResources().getString(
				R.string.heart_sync_title));
		// 没有声音...
		heartNotificationBuilder.setDefaults(0);
		heartNotificationBuilder.setPriority(Notification.PRIORITY_HIGH);
		heartNotificationBuilder.setProgress(100, 0, false);
		// 发送状态栏通知
		notificationManager.notify(heartNotificationId,
				heartNotificationBuilder.build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service: binding is not supported, so it returns null.
		return null;
	}
}
