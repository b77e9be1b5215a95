/*
 * Runs as a sticky foreground service that keeps a BLE link to one saved watch and turns phone
 * events into byte commands for it. A single broadcast receiver handles dozens of actions.
 * Incoming calls, SMS and app notifications become MessageSendRunnable tasks on one shared
 * single-thread executor. Settings changes and minute ticks become writeCharacteristic calls,
 * which send only while connected. Connection control runs through MyHandler on its own
 * HandlerThread: SCANNING_START closes the link and restarts a scan, SCANNING_RESULT connects when
 * the saved watch_mac appears, and disconnect/connect broadcasts drive a delayed disconnect alert.
 * The static autoconnect flag gates scanning and connecting, and onDestroy restarts the service
 * unless the user chose to exit.
 */
package com.brinoto.jyou.watch.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.brinoto.ble.MyBluetoothConnectManager;
import com.brinoto.ble.MyBluetoothManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.CameraActivity;
import com.brinoto.jyou.watch.activity.MainActivity;
import com.brinoto.jyou.watch.thread.bleThread.HeartDateSaveThread;
import com.brinoto.jyou.watch.thread.bleThread.HistorySleepReadThread;
import com.brinoto.jyou.watch.thread.bleThread.HistoryStepReadThread;
import com.brinoto.jyou.watch.thread.bleThread.MessageSendRunnable;
import com.brinoto.jyou.watch.thread.bleThread.ThreadPostDate;
import com.brinoto.jyou.watch.utils.AlertSound;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Bound clients reach this instance through ServiceBinder, while each start through onStartCommand
 * queues a new scan.
 */
public class WatchService extends Service{
	public static final String TAG = "WatchService";
	/**
	 * One worker thread, so notification texts queued by calls, SMS and app broadcasts go to the
	 * watch one at a time, in the order they arrived.
	 */
	private static Executor executor= Executors.newSingleThreadExecutor();
	/** BLE连接管理位*/
	public static boolean autoconnect = true;
	/** 重连时间*/
	public static int delayScanTime = 20*1000;
	/** 是否正在连接*/
	private static boolean isConnecting = false;
	/**
	 * Wall-clock time of the last connect or tryConnect call; a disconnect broadcast arriving
	 * within 30 seconds of it does not schedule the disconnect alert.
	 */
	private static long timeStamp = 0; 
	/** 用户选择退出后台后，销毁时不再重启*/
	private boolean exit = false;
	/** 震动*/
	private Vibrator mVibrator;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder alarmNotificationBuilder;
	/** 消息Handler处理*/
	private MyHandler mMyHandler;
	/**
	 * Owns the looper MyHandler runs on, so scan and connect decisions run off the main thread in
	 * message order; onDestroy quits it after close().
	 */
	private HandlerThread handlerThread;
	/** 蓝牙适配器对象*/
	private BluetoothAdapter mBluetoothAdapter;
	/** BLE管理 */
	private MyBluetoothConnectManager bluetoothConnectManager;
	private TelephonyManager telephonyManager;
	/** 相机开关*/
	private boolean isRunning=false;
	/** 测试对象*/
	CommandTest commandTest = new CommandTest(this);
	
	/**
	 * Heart readings buffered since the last flush; a zero reading or a disconnect broadcast joins
	 * them into one string, saves it and clears the list.
	 */
	private List<String> heartStr = new ArrayList<String>();
	
	@Override
	public void onCreate() { 
		super.onCreate();
		Log.d("---> WatchService onCreate");
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		
		handlerThread = new HandlerThread(TAG);
		handlerThread.start();
		mMyHandler = new MyHandler(this, handlerThread.getLooper());
		
		SharedPreferences cameraState = getApplicationContext().getSharedPreferences("OURINFO",0);
		// Every service creation resets cameraActive to true, so a take-photo broadcast launches
		// CameraActivity until other code stores false.
		cameraState.edit().putBoolean("cameraActive",true).commit();//照相开关
		
		
		mVibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		
		mBluetoothAdapter = MyBluetoothManager.getBluetoothAdapter();
		
		//BLE设备管理
		bluetoothConnectManager = new MyBluetoothConnectManager(getApplicationContext(), mBluetoothAdapter);
	
		//监听来电
		telephonyManager = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Only call-state changes are listened for; onDestroy switches this listener off again
		// with LISTEN_NONE.
		telephonyManager.listen(pListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.sunwaylife.jyou.ACTION_REBOOT_TO_UPGRADE");
		intentFilter.addAction("com.sunwaylife.jyou.ACTION_REBOOT_TO_LOW_POWER");
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		intentFilter.addAction("com.brinoto.jyou.ACTION_ENABLE_NOTIFICATION");
		intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_WATCH_START");
		intentFilter.addAction("com.brinoto.jyou.ACTION_CLOSE_CONNECT");
		intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_WATCH_END");
		intentFilter.addAction("work_alarm");
		intentFilter.addAction("work_remind_send");
		intentFilter.addAction("com.brinoto.jyou.ACTION_STATE_DISCONNECTED");
		intentFilter.addAction("com.brinoto.jyou.ACTION_FIND_PHONE");
		intentFilter.addAction("com.brinoto.jyou.ACTION_TAKE_PHOTO");
		intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_CURRENT_HEART");
		intentFilter.addAction("com.brinoto.jyou.ACTION_STATE_CONNECTED");
		intentFilter.addAction("com.brinoto.jyou.ACTION_OPEN_HEART");
		intentFilter.addAction("com.brinoto.jyou.ACTION_CLOSE_HEART");
		intentFilter.addAction("connect_device_action");
		intentFilter.addAction("com.brinoto.jyou.ACTION_SEND_REMIND_WAY_TO_WATCH");
		intentFilter.addAction("com.brinoto.jyou.ACTION_SEND_TIME_TO_WATCH");
		intentFilter.addAction("com.brinoto.jyou.ACTION_SEND_TARGET_STEP_TO_WATCH");
		intentFilter.addAction("com.brinoto.jyou.ACTION_SEND_HEART_TARG_TO_WATCH");
		intentFilter.addAction("com.brinoto.jyou.ACTION_SEND_ALARM_TO_WATCH");
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		intentFilter.addAction("com.sunwaylife.jyou.ACTION_WECHAT_MESSAGE_NOTIFY");
		intentFilter.addAction("com.sunwaylife.jyou.ACTION_QQ_MESSAGE_NOTIFY");
		intentFilter.addAction("com.sunwaylife.jyou.ACTION_FACEBOOK_MESSAGE_NOTIFY");
		intentFilter.addAction("com.sunwaylife.jyou.ACTION_SKYPE_MESSAGE_NOTIFY");
		intentFilter.addAction("com.sunwaylife.jyou.ACTION_TWITTER_MESSAGE_NOTIFY");
		intentFilter.addAction("com.sunwaylife.jyou.ACTION_WHATSAPP_MESSAGE_NOTIFY");
		intentFilter.addAction("com.sunwaylife.jyou.ACTION_LINE_MESSAGE_NOTIFY");
		intentFilter.addAction("com.sunwaylife.jyou.ACTION_READ_CURRENT_STEP");
		intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_NOON_TIME");
		intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_SLEEP_TIME");
		intentFilter.addAction("com.brinoto.jyou.ACTION_READ_HISTORY_STEP");
		intentFilter.addAction("com.brinoto.jyou.ACTION_READ_HISTORY_SLEEP");
		intentFilter.addAction("com.sunwaylife.jyou.ACTION_SWITCH_TO_PHOTO_MODEL");
		intentFilter.addAction("com.sunwaylife.jyou.ACTION_SEND_SEDENTARY_TIME");
		intentFilter.addAction("cancle_notification");
		intentFilter.addAction("com.sunwaylife.jyou.ACTION_READ_HISTORY_SLEEP_COUNT");
		intentFilter.addAction("com.sunwaylife.jyou.ACTION_CHANGE_USER_ID");
		intentFilter.addAction("com.sunwaylife.jyou.ACTION_FIND_WRIST_BAND");
		intentFilter.addAction("com.sunwaylife.jyou.ACTION_DISCONNECT_REMIND");
		intentFilter.addAction("com.sunwaylife.jyou.ACTION_AUTO_DETECT_HEART");
		intentFilter.addAction("com.sunwaylife.jyou.ACTION_POWER_MANAGE");
		
		// From Android 13 the receiver is registered as not exported, so broadcasts sent by other
		// apps are not delivered, while system broadcasts such as TIME_TICK still arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
		
		
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        builder.setSmallIcon(R.drawable.notification);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.app_name_desc));
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(false);
        // Keeps the service in the foreground under notification id 1000, which opens MainActivity
        // when tapped; the disconnect alert uses id 1234, so the two never replace each other.
        startForeground(1000, builder.build());
		
		
	}

    @Override
    public void onTrimMemory(int level) {
        Log.d("---> WatchService onTrimMemory level:" + level);
        super.onTrimMemory(level);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d("---> WatchService onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Every onBind returns this same binder; clients call getService() on it to use this instance
     * directly.
     */
    private final IBinder msBinder = new ServiceBinder();
	
	public class ServiceBinder extends Binder{
		public WatchService getService(){
			return WatchService.this;
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d("---> WatchService onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("---> WatchService onBind");
		return msBinder;
	}

	@Override
	public void onRebind(Intent intent) {
		Log.d("---> WatchService onRebind");
		super.onRebind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("---> WatchService onStartCommand");
		autoconnect = true;
		mMyHandler.obtainMessage(MyHandler.SCANNING_START).sendToTarget();
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		Log.d("---> WatchService onDestroy");
		unregisterReceiver(receiver);
		telephonyManager.listen(pListener, PhoneStateListener.LISTEN_NONE);
		close();
		handlerThread.quit();
		super.onDestroy();
		if (!exit) {
			Utils.startWatchService(this);
		}
	}

	@Override
	public void onLowMemory() {
		Log.d("---> WatchService onLowMemory");
		super.onLowMemory();
		close();
	}

	/** 监听接电话*/
	PhoneStateListener pListener = new PhoneStateListener(){  
        // Only ringing is handled, and only when phone_remind is on. With no caller number, a
        // stock call title and message are sent. Otherwise the contact name is looked up in four
        // number formats, with the stock title as the fallback, and the raw number becomes the
        // message body.
        public void onCallStateChanged(int state, String number) { 
        	
            switch(state){  
            	case TelephonyManager.CALL_STATE_RINGING:  
            		try {
						boolean bool= PreferenceManager.getBoolean("phone_remind");
						if (bool) {
							if(TextUtils.isEmpty(number)){
							    executor.execute(new MessageSendRunnable(
							            WatchService.this, (byte) 0, getText(R.string.phone_call_title).toString(), 
							            getText(R.string.phone_call_message).toString()));
							}else{			
								String name=getDisplayName(number);
								if (TextUtils.isEmpty(name)) {
									name=getDisplayName(Utils.getSpacedPhoneNumber(number));//空格手机号的处理
								}
								if (TextUtils.isEmpty(name)) {
									name=getDisplayName(Utils.getCountryCodePhoneNumber(number));//+86手机号的处理
								}
								if (TextUtils.isEmpty(name)) {
									name=getDisplayName(Utils.getDashedPhoneNumber(number));//-手机号的处理
								}
								if (TextUtils.isEmpty(name)) {//还未查询到的号码
									name=getText(R.string.phone_call_title).toString();
								}
								// Names of one or two characters get a leading space, e.g. "AB"
								// becomes " AB"; the SMS and app-notification paths pad in the
								// same way.
								if(name.length()<=2){
									name = " "+name;
								}
								// Type 0 marks a call. SMS uses 1, and the app notifications below
								// use 2 to 8.
								executor.execute(new MessageSendRunnable(
										WatchService.this, (byte) 0, name, 
										number));
							}
						}
						} catch (Exception e) {
							e.printStackTrace();
						}    	
            	break;                                                          
            }
        };
    };
	
	/** 广播接收器*/
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			try {
			if (intent.getAction().equals("connect_device_action")) {
				String mDeviceAddress = intent.getStringExtra("extra_device_mac");
				// The MAC comes from extra_device_mac; a failed or skipped connect returns false
				// and nothing else happens.
				connect(mDeviceAddress);
			}
			
			if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){
				boolean bool= PreferenceManager.getBoolean("message_remind");
				if (bool) {
					Bundle bundle = intent.getExtras();
					StringBuffer smsContent = new StringBuffer();
					String phoneNumber = null;
					if (bundle != null) {
						// All PDUs are concatenated in order into one body, and the sender kept is
						// the address of the last part.
						Object[] smsObj = (Object[]) bundle.get("pdus");
						for (Object object : smsObj) {
							SmsMessage message = SmsMessage
									.createFromPdu((byte[]) object);
							//短信内容
							smsContent.append(message.getDisplayMessageBody());
							//短信电话号码
							phoneNumber = message.getOriginatingAddress();
						}
					}
						
					String smsText = smsContent.toString();
					// An empty body is replaced by a stock message, so the watch never gets empty
					// text.
					if (smsText == null || "".equals(smsText)) {
						smsText = getText(R.string.phone_msg_message).toString();
					}
					if(TextUtils.isEmpty(phoneNumber)){
					    executor.execute(new MessageSendRunnable(WatchService.this, 
					            (byte) 0, getText(R.string.phone_msg_title).toString(), smsText));
					}else{
						//除去+86
						if (phoneNumber.startsWith("+86")) {
							// A number of "+86" followed by 11 digits keeps only the 11 digits
							// before the contact lookups.
							phoneNumber=phoneNumber.substring(3);
						}
								
						String name=getDisplayName(phoneNumber);
						if (TextUtils.isEmpty(name)) {
							name=getDisplayName(Utils.getSpacedPhoneNumber(phoneNumber));//空格手机号的处理
						}
						if (TextUtils.isEmpty(name)) {
							name=getDisplayName(Utils.getCountryCodePhoneNumber(phoneNumber));//+86手机号的处理
						}
						if (TextUtils.isEmpty(name)) {
							name=getDisplayName(Utils.getDashedPhoneNumber(phoneNumber));//-手机号的处理
						}
						Log.d("------>msm name :"+name+" phoneNumber"+phoneNumber);
						// Unlike the call path, an unknown sender is shown by its number rather
						// than by a stock title.
						if (TextUtils.isEmpty(name)) {
							name=phoneNumber;
						}

						if(name.length()<=2){
							name = " "+name;
						}
						executor.execute(new MessageSendRunnable(WatchService.this, 
								    (byte) 1, name, smsText));
					}
				}
			}
			
			//软件重启 且回到启动模式
			if(intent.getAction().equals("com.sunwaylife.jyou.ACTION_REBOOT_TO_UPGRADE")||intent.getAction().equals("com.brinoto.jyou.ACTION_UPDATE_WATCH_START")){
				// Auto-connect is turned off before the command is written, so scans queued while
				// it stays off do nothing. The link is closed one second later on the handler
				// thread, not at once.
				autoconnect = false;
				byte[] myByte=Utils.intToByte((byte) 14, 0x12345678, 0xFEDCBA98);
				writeCharacteristic(myByte);
				mMyHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						close();
					}
				}, 1000);
			}
			
		//软件重启 且回到低功耗模式
			if(intent.getAction().equals("com.sunwaylife.jyou.ACTION_REBOOT_TO_LOW_POWER")){
				autoconnect = true;
				// Keeps auto-connect on, then pauses the receiver thread for 500 ms after the
				// write.
				byte[] myByte=Utils.intToByte((byte) 14, 0xFEDCBA98, 0x76543210);
				writeCharacteristic(myByte);
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
			}
			
			//测试心跳
			if(intent.getAction().equals("com.brinoto.jyou.ACTION_CLOSE_HEART")){
				// Command 13 with 0 stops heart measurement and with 1 starts it; the hourly auto
				// check below uses the same pair.
				byte[] myByte = Utils.intToByte((byte) 13, 0, 0);
				writeCharacteristic(myByte);
			}else if(intent.getAction().equals("com.brinoto.jyou.ACTION_OPEN_HEART")){
				byte[] myByte = Utils.intToByte((byte) 13, 0, 1);
				writeCharacteristic(myByte);
			}
			
			if(intent.getAction().equals("work_alarm")){
				byte[] myByte = Utils.intToByte((byte) 7, 0, 1);
				writeCharacteristic(myByte);
			}
			
			//定时提醒
			if(intent.getAction().equals(Intent.ACTION_TIME_TICK) && PreferenceManager.getBoolean("remind_switch_status")){
				String remindDay = PreferenceManager.getString("remind_day");
				String[] timeArray = remindDay.split(",");
				Calendar calendar = Calendar.getInstance();
				int minOne = PreferenceManager.getInt("remind_time_mintues");
				int hourOne = PreferenceManager.getInt("remind_time_hour");
				if (hourOne == calendar.get(Calendar.HOUR_OF_DAY) && minOne == calendar.get(Calendar.MINUTE)) {
					for (int i = 0; i < timeArray.length; i++) {
						if (timeArray[i].equals(String.valueOf(calendar.get(Calendar.DAY_OF_WEEK)))) {
							String strOne = PreferenceManager.getString("detail_text_first");
							if ("".equals(strOne)) {
								strOne = getText(R.string.unknow_msg_message).toString();
							}
							executor.execute(new MessageSendRunnable(WatchService.this, 
									(byte) 8, getText(R.string.unknow_msg_title).toString(), strOne));
						}
					}
				}
			}
			
			//整点自动检测心率，3分钟后关闭
			if(intent.getAction().equals(Intent.ACTION_TIME_TICK)){
				Calendar cal = Calendar.getInstance(Locale.US);
				// At each full hour with heart_auto on, measurement starts, and a plain thread
				// turns it off again after 180000 ms (three minutes). That thread is not tied to
				// the service's lifetime.
				if (cal.get(Calendar.MINUTE) == 0 && PreferenceManager.getBoolean("heart_auto")) {
					byte[] myByte = Utils.intToByte((byte) 13, 0, 1);
					writeCharacteristic(myByte);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(180000);
								byte[] myByte = Utils.intToByte((byte) 13, 0, 0);
								writeCharacteristic(myByte);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
			
			//整点读取历史数据总数
			if(intent.getAction().equals(Intent.ACTION_TIME_TICK)){
				Calendar cal = Calendar.getInstance(Locale.US);
				if (cal.get(Calendar.MINUTE) == 0) {
					// Every full hour command 50 is written, the same command sent by the
					// READ_HISTORY_SLEEP_COUNT action.
					byte[] mysleep = Utils.intToByte((byte) 50, 0, 0);
					writeCharacteristic(mysleep);
				}
			}
			
			//定时通知更新步数和睡眠数据
			if(intent.getAction().equals(Intent.ACTION_TIME_TICK)){
				Calendar cal = Calendar.getInstance(Locale.US);
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				int min = cal.get(Calendar.MINUTE);
				// Midnight sends the step-update broadcast and 21:00 the sleep-update one, once
				// per matching tick.
				if (hour == 0 && min == 0) {
					context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA"));
				}
				if (hour == 21 && min == 0) {
					context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_SLEEP_DATA"));
				}
			}
			
			//打开蓝牙串口
			if(intent.getAction().equals("com.brinoto.jyou.ACTION_ENABLE_NOTIFICATION")){
				bluetoothConnectManager.enableNotification();
			}
			
			//退出数据同步
			if(intent.getAction().equals("com.brinoto.jyou.ACTION_CLOSE_CONNECT")){
				// Once cleared, SCANNING_START and SCANNING_RESULT are ignored until
				// UPDATE_WATCH_END, a connect broadcast, Bluetooth turning on or a new start sets
				// autoconnect back to true.
				autoconnect = false;
				close();
			}
			//重新连接
			if (intent.getAction().equals("com.brinoto.jyou.ACTION_UPDATE_WATCH_END")) {
				autoconnect = true;
				Log.d("---> Constants.ACTION_UPDATE_WATCH_END");
				mMyHandler.obtainMessage(MyHandler.SCANNING_START).sendToTarget();
			}
			
			//广播断开
			if (intent.getAction().equals("com.brinoto.jyou.ACTION_STATE_DISCONNECTED")) {
				long now= System.currentTimeMillis();
				long between=now-timeStamp;
				// The alert is scheduled only when the drop comes more than 30 s after the last
				// connect attempt; a drop 10 s after tryConnect stays silent. The 5 s delay lets a
				// quick reconnect cancel it, because the CONNECTED block removes this same
				// runnable.
				if(PreferenceManager.getBoolean("disconnect_remind")&&between>1000*30){
					mMyHandler.postDelayed(disconnectNotifyRunnable, 1000*5);
				}else{
					Log.d("---> 不发送断连声音提醒，因为断开还没有超过30秒");
				}
				Log.d("---> Constants.ACTION_STATE_DISCONNECTED");
				// Every disconnect queues a scan; the handler ignores it while autoconnect is off
				// or a link is up.
				mMyHandler.obtainMessage(MyHandler.SCANNING_START).sendToTarget();
			}
			
			//广播连接
			if(intent.getAction().equals("com.brinoto.jyou.ACTION_STATE_CONNECTED")){
				autoconnect = true;
				// The pending alert is cancelled, and the notification and sound cleared, only
				// when disconnect_remind is on.
				if(PreferenceManager.getBoolean("disconnect_remind")){
					mMyHandler.removeCallbacks(disconnectNotifyRunnable);					
					mMyHandler.obtainMessage(MyHandler.CONNECTION).sendToTarget();
				}
				
				// Each connect broadcast starts a new ThreadPostDate.
				new ThreadPostDate(getApplicationContext(), WatchService.this).start();//连接成功发送数据
			}
			
			//震动手机
				if (intent.getAction().equals("com.brinoto.jyou.ACTION_FIND_PHONE")) {
					if(PreferenceManager.getBoolean("find_phone")){
						mMyHandler.obtainMessage(MyHandler.SHOW_FIND_PHONE).sendToTarget();
					}
				}
				
			//拍照
				if(intent.getAction().equals("com.brinoto.jyou.ACTION_TAKE_PHOTO")){
					if (PreferenceManager.getBoolean("take_photo")) {
						SharedPreferences cameraState = context.getSharedPreferences("OURINFO",0);
						// cameraActive defaults to true when the key is absent. When it is true,
						// CameraActivity is started, which needs FLAG_ACTIVITY_NEW_TASK from a
						// non-activity context. Otherwise ACTION_TACKPICTURE is broadcast.
						isRunning =cameraState.getBoolean("cameraActive", true);
							if (isRunning) {
								Intent cameraIntent = new Intent();
								 // 将要跳往的Activity和当前的Activity关联
								cameraIntent.setClass(context, CameraActivity.class);
								cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								cameraIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
								// 开始启动意图指向的Activity
								context.startActivity(cameraIntent);
							}else {
								// This replaces the local intent, so the action checks that follow
								// see ACTION_TACKPICTURE, which matches none of the later blocks.
								intent=new Intent();
								intent.setAction("com.brinoto.jyou.ACTION_TACKPICTURE");
								context.sendBroadcast(intent);
							}
					}
				}
			//检测蓝牙状态，看是否是蓝牙引起断开
				if(intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
					// Only STATE_ON starts a scan, and TURNING_OFF blocks auto-connect. A missing
					// extra reads as 0 and matches no case.
					switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
					case BluetoothAdapter.STATE_OFF:
						Log.d(TAG, "BLE Status: STATE_OFF");
						break;
					case BluetoothAdapter.STATE_TURNING_ON:
						Log.d(TAG, "BLE Status: STATE_TURNING_ON");
						break;
					case BluetoothAdapter.STATE_ON:
						Log.d(TAG, "BLE Status: STATE_ON");
						//开始扫描连接
						autoconnect = true;
						mMyHandler.obtainMessage(MyHandler.SCANNING_START).sendToTarget();
						break;
					case BluetoothAdapter.STATE_TURNING_OFF:
						autoconnect = false;
						Log.d(TAG, "BLE Status: STATE_TURNING_OFF");
						break;
					}
				}
				
				//更新心率数据
					if (intent.getAction().equals("com.brinoto.jyou.ACTION_UPDATE_CURRENT_HEART")||intent.getAction().equals("com.brinoto.jyou.ACTION_STATE_DISCONNECTED")){
						String heartTime=Utils.formatDate(new Date());
						// A non-zero value is buffered. A zero value, including the missing extra
						// on a disconnect broadcast, flushes the buffer. Readings 72, 75, 80 are
						// joined as "72-75-80" with the trailing dash cut off, and they are saved
						// with the flush time, not the time of the first reading.
						int heartValue=intent.getIntExtra("extra_current_heart", 0);
						Log.d("---> WatchService receive heart :"+heartValue);
						if(heartValue!=0){
							heartStr.add(String.valueOf(heartValue));
						}else if(!heartStr.isEmpty()){
							String heartStrs = null;
							
							StringBuffer strBuffer = new StringBuffer();
							for (String str : heartStr) {
								strBuffer.append(str).append("-");
							}
							String joined = strBuffer.toString();
							if (!joined.equals("")) {
								heartStrs = joined.substring(0, joined.length() - 1);
							}
							new HeartDateSaveThread(heartStrs, heartTime).start();	
							heartStr.clear();
						}
					}
					
				//发送运动目标步数
				if(intent.getAction().equals("com.brinoto.jyou.ACTION_SEND_TARGET_STEP_TO_WATCH")){
					int step = PreferenceManager.getInt("goal_step", 0);
					// Command 3 carries goal_step, which is sent even when the stored value is the
					// default 0.
					byte[] myByte = Utils.intToByte((byte) 3, 0, step);
					writeCharacteristic(myByte);
				}

				//发送心率目标
				if(intent.getAction().equals("com.brinoto.jyou.ACTION_SEND_HEART_TARG_TO_WATCH")){
					int heart = intent.getIntExtra("heart_targ_date", 0);
					// A missing or zero extra sends nothing.
					if (heart != 0){
						byte[] myByte = Utils.intToByte((byte) 1, 0, heart);
						writeCharacteristic(myByte);
					}

				}
				
				//发送提醒方式
				if(intent.getAction().equals("com.brinoto.jyou.ACTION_SEND_REMIND_WAY_TO_WATCH")){
					int remindWay = PreferenceManager.getInt("select_state", 0);
					// A zero or absent select_state sends nothing.
					if (remindWay != 0){
						byte[] myByte = Utils.intToByte((byte) 6, 0, remindWay);
						writeCharacteristic(myByte);
					}
				}
				
			//发送手表时间
				if(intent.getAction().equals("com.brinoto.jyou.ACTION_SEND_TIME_TO_WATCH")){
					byte[] myByte = Utils.dateToByte();
					// writeCharacteristic returns false when the watch is not connected or the
					// write fails, so the toast tells whether the time reached the BLE layer.
					if(writeCharacteristic(myByte)){
						Toast.makeText(context, R.string.sync_time_success, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, R.string.sync_time_fail, Toast.LENGTH_SHORT).show();
					}
				}
				
			//自定义闹钟时间
				if(intent.getAction().equals("com.brinoto.jyou.ACTION_SEND_ALARM_TO_WATCH")){
					int hour_1 = PreferenceManager.getInt("watch_alarm_hour_1");
					int minute_1 = PreferenceManager.getInt("watch_alarm_minute_1");
					byte[] myByte;
					if (PreferenceManager.getBoolean("watch_alarm_switch_1")){
						// The three alarm slots use commands 9, 34 and 35. A switched-off slot is
						// sent as hour 25, minute 0 instead of its stored time.
						myByte = Utils.intToByte((byte) 9, hour_1, minute_1);
						writeCharacteristic(myByte);
					}else{
						myByte = Utils.intToByte((byte) 9, 25, 0);
						writeCharacteristic(myByte);
					}
					int hour_2 = PreferenceManager.getInt("watch_alarm_hour_2");
					int minute_2 = PreferenceManager.getInt("watch_alarm_minute_2");
					if (PreferenceManager.getBoolean("watch_alarm_switch_2")){
						myByte = Utils.intToByte((byte) 34, hour_2, minute_2);
						writeCharacteristic(myByte);
					}else{
						myByte = Utils.intToByte((byte) 34, 25, 0);
						writeCharacteristic(myByte);
					}
					int hour_3 = PreferenceManager.getInt("watch_alarm_hour_3");
					int minute_3 = PreferenceManager.getInt("watch_alarm_minute_3");
					if (PreferenceManager.getBoolean("watch_alarm_switch_3")){
						myByte = Utils.intToByte((byte) 35, hour_3, minute_3);
						writeCharacteristic(myByte);
					}else{
						myByte = Utils.intToByte((byte) 35, 25, 0);
						writeCharacteristic(myByte);
					}
				}
			//微信信息提醒
				String message;
				// App notifications arrive as "sender: text". For "Mom: hi" the colon is at 3, so
				// the title is "Mom" and the body starts at 3 + 2 = 5, skipping the colon and the
				// space. Math.min keeps a trailing colon in range: "Mom:" gives an empty body.
				// With no colon, the whole string becomes the body under a stock title.
				if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_WECHAT_MESSAGE_NOTIFY")) {
					message = intent.getStringExtra("message");
					int index = message.indexOf(":");
					if(index!=-1){
						String title = message.substring(0, index);
						if(title.length()<=2){
							title = " "+title;
						}
						String mess = message.substring(Math.min(index + 2, message.length()));
						Log.d("--- title:"+title+" mess:"+mess);
					executor.execute(new MessageSendRunnable(WatchService.this, 
				            (byte) 2, title, mess));
					}else{
						executor.execute(new MessageSendRunnable(WatchService.this, 
					            (byte) 2, getText(R.string.wechat_message_title).toString(), message));
					}
				}
				
			//QQ信息提醒	
				if(intent.getAction().equals("com.sunwaylife.jyou.ACTION_QQ_MESSAGE_NOTIFY")){
					message = intent.getStringExtra("message");
					int index = message.indexOf(":");
					if(index!=-1){
						String title = message.substring(0, index);
						if(title.length()<=2){
							title = " "+title;
						}
						String mess = message.substring(Math.min(index + 2, message.length()));
						Log.d("--- title:"+title+" mess:"+mess);
						executor.execute(new MessageSendRunnable(WatchService.this, 
					            (byte) 3, title, mess));
					}else{
						executor.execute(new MessageSendRunnable(WatchService.this, 
					            (byte) 3, " QQ", message));
					}
				}
				
			//facebook信息提醒	
				if(intent.getAction().equals("com.sunwaylife.jyou.ACTION_FACEBOOK_MESSAGE_NOTIFY")){
					message = intent.getStringExtra("message");
					int index = message.indexOf(":");
					if(index!=-1){
						String title = message.substring(0, index);
						if(title.length()<=2){
							title = " "+title;
						}
						String mess = message.substring(Math.min(index + 2, message.length()));
						Log.d("--- title:"+title+" mess:"+mess);
						executor.execute(new MessageSendRunnable(WatchService.this, 
					            (byte) 4, title, mess));
					}else{
						executor.execute(new MessageSendRunnable(WatchService.this, 
					            (byte) 4, " Facebook", message));
					}
				}
				
			//skype信息提醒
				if(intent.getAction().equals("com.sunwaylife.jyou.ACTION_SKYPE_MESSAGE_NOTIFY")){
					message = intent.getStringExtra("message");
					int index = message.indexOf(":");
					if(index!=-1){
						String title = message.substring(0, index);
						if(title.length()<=2){
							title = " "+title;
						}
						String mess = message.substring(Math.min(index + 2, message.length()));
						Log.d("--- title:"+title+" mess:"+mess);
						executor.execute(new MessageSendRunnable(WatchService.this, 
					            (byte) 5, title, mess));
					}else{
						executor.execute(new MessageSendRunnable(WatchService.this, 
					            (byte) 5, " Skype", message));
					}
				}
				
			//twitter信息提醒
				if(intent.getAction().equals("com.sunwaylife.jyou.ACTION_TWITTER_MESSAGE_NOTIFY")){
					message = intent.getStringExtra("message");
					int index = message.indexOf(":");
					if(index!=-1){
						String title = message.substring(0, index);
						if(title.length()<=2){
							title = " "+title;
						}
						String mess = message.substring(Math.min(index + 2, message.length()));
						Log.d("--- title:"+title+" mess:"+mess);
						executor.execute(new MessageSendRunnable(WatchService.this, 
					            (byte) 6, title, mess));
					}else{
						executor.execute(new MessageSendRunnable(WatchService.this, 
					            (byte) 6, " Twitter", message));
					}
				}
				
			//whatsapp信息提醒
				if(intent.getAction().equals("com.sunwaylife.jyou.ACTION_WHATSAPP_MESSAGE_NOTIFY")){
					message = intent.getStringExtra("message");
					int index = message.indexOf(":");
					if(index!=-1){
						String title = message.substring(0, index);
						if(title.length()<=2){
							title = " "+title;
						}
						String mess = message.substring(Math.min(index + 2, message.length()));
						Log.d("--- title:"+title+" mess:"+mess);
						executor.execute(new MessageSendRunnable(WatchService.this, 
					            (byte) 7, title, mess));
					}else{
						executor.execute(new MessageSendRunnable(WatchService.this, 
					            (byte) 7, " WhatsApp", message));
					}
				}
				
			//line信息提醒
				if(intent.getAction().equals("com.sunwaylife.jyou.ACTION_LINE_MESSAGE_NOTIFY")){
					message = intent.getStringExtra("message");
					int index = message.indexOf(":");
					if(index!=-1){
						String title = message.substring(0, index);
						if(title.length()<=2){
							title = " "+title;
						}
						String mess = message.substring(Math.min(index + 2, message.length()));
						Log.d("--- title:"+title+" mess:"+mess);
						executor.execute(new MessageSendRunnable(WatchService.this, 
					            (byte) 8, title, mess));
					}else{
						executor.execute(new MessageSendRunnable(WatchService.this, 
					            (byte) 8, " Line", message));
					}
				}
				
			//手动读取步数
				if(intent.getAction().equals("com.sunwaylife.jyou.ACTION_READ_CURRENT_STEP")){
					// Command 27 with zero arguments asks for the current step count.
					byte[] myByteMessage = Utils.intToByte((byte) 27, 0, 0);
					writeCharacteristic(myByteMessage);
				}
			
			//修改午休时间已经更新到watch
				if(intent.getAction().endsWith("com.brinoto.jyou.ACTION_UPDATE_NOON_TIME")){
					int start= intent.getIntExtra("start_time", 43200);
					int end= intent.getIntExtra("end_time", 50400);
					byte[] myByte = Utils.intToByte((byte) 38, start, end);
					writeCharacteristic(myByte);
				}
				
			//修改睡眠时间已经更新到watch
				if(intent.getAction().endsWith("com.brinoto.jyou.ACTION_UPDATE_SLEEP_TIME")){
					// Command 39 works like the noon command above, with its own defaults of 68400
					// and 28800.
					int start= intent.getIntExtra("start_time", 68400);
					int end= intent.getIntExtra("end_time", 28800);
					byte[] myByte = Utils.intToByte((byte) 39, start, end);
					writeCharacteristic(myByte);
				}
				
			//历史数据处理，历史计步历史睡眠
				if (intent.getAction().equals("com.brinoto.jyou.ACTION_READ_HISTORY_STEP")) {
					// The count comes from the extra, defaulting to 0, and each broadcast starts
					// its own reader thread.
					int count=intent.getIntExtra("count", 0);
					new HistoryStepReadThread(WatchService.this,count).start();
				}
				
				if (intent.getAction().equals("com.brinoto.jyou.ACTION_READ_HISTORY_SLEEP")) {
					int count=intent.getIntExtra("count", 0);
					new HistorySleepReadThread(WatchService.this,count).start();
				}
				
			//成功切换到拍照模式
				if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_SWITCH_TO_PHOTO_MODEL")){
					// The isChecked extra is sent as 1 or 0, and is 0 when absent.
					byte[] myByte = Utils.intToByte((byte) 37, 0, intent.getBooleanExtra("isChecked", false) ? 1 : 0);
					writeCharacteristic(myByte);
				}
			//发送久坐时间
				if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_SEND_SEDENTARY_TIME")) {
					int time = intent.getIntExtra("time", 0);
					byte[] myByte = Utils.intToByte((byte) 36, 0, time);
					writeCharacteristic(myByte);
				}
						
			//点击通知退出当前服务
				if (intent.getAction().equals("cancle_notification")) {
					// Acts only when exit_bg is true. exit is set before stopSelf so that
					// onDestroy skips the self-restart.
					boolean flag = intent.getBooleanExtra("exit_bg", false);
					if (flag) {
						exit = true;
						stopSelf();
					}
				}
				
			//发送读取历史数据总数
				if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_READ_HISTORY_SLEEP_COUNT")) {
					byte[] mysleep = Utils.intToByte((byte) 50, 0, 0);
					writeCharacteristic(mysleep);
				}
				
				//更换用户id
				if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_CHANGE_USER_ID")) {
					String userId = PreferenceManager.getUserNetId();
					Log.d("---> ACTION_CHANGE_USER_ID :"+userId);
					// The stored network user id is turned into command bytes by Utils and written
					// as is.
					byte[] myByte = Utils.getUserIdByte(userId);
					writeCharacteristic(myByte);
				}
				//查找我的手环
				if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_FIND_WRIST_BAND")) {
					byte[] myByte = Utils.intToByte((byte) 54, 0, 1);
					writeCharacteristic(myByte);
				}
				//断开提醒设置
				if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_DISCONNECT_REMIND")) {
					byte[] myByte = Utils.intToByte((byte) 55, 0, PreferenceManager.getBoolean("disconnect_remind") ? 1 : 0);
					writeCharacteristic(myByte);
				}
				//自动检测心率
				if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_AUTO_DETECT_HEART")) {
					byte[] myByte = Utils.intToByte((byte) 56, 0, PreferenceManager.getBoolean("heart_auto") ? 1 : 0);
					writeCharacteristic(myByte);
				}
				//电源管理
				if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_POWER_MANAGE")) {
					// Bit 1 follows LP_SWITCH and bit 2 follows ZD_SWITCH, while bit 4 is set when
					// WR_SWITCH is off. With LP on, ZD off and WR off, result is 1 | 4 = 5.
					boolean lp=PreferenceManager.getBoolean("LP_SWITCH");
					boolean zd=PreferenceManager.getBoolean("ZD_SWITCH");
					boolean wr=PreferenceManager.getBoolean("WR_SWITCH");
					int result=0;
					if (lp) {
						result |= 1;
					}else {
						result &= ~1;
					}
					if (zd) {
						result |= 2;
					}else {
						result &= ~2;
					}
					if (wr) {
						result &= ~4;
					}else {
						result |= 4;
					}
					int wrStartHour = PreferenceManager.getInt("WR_START_HOUR");
					int wrStartMinutes = PreferenceManager.getInt("WR_START_MINTUES");
					int wrEndHour = PreferenceManager.getInt("WR_END_HOUR");
					int wrEndMinutes = PreferenceManager.getInt("WR_END_MINTUES");
					
					// Packs the start and end times one byte each. Start 22:30 and end 7:15 give
					// (22<<24)+(30<<16)+(7<<8)+15 = 0x161E070F; any value above 255 would spill
					// into the next byte.
					int time = (wrStartHour << 24) + (wrStartMinutes << 16) + (wrEndHour << 8) + wrEndMinutes;
					
					Log.d("---> Constants.COMMAND_POWER_MANAGE :" + result + " , time:" + time);
					byte[] myByte = Utils.intToByte((byte) 57, time, result);
					writeCharacteristic(myByte);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 连接某个BLE的mac
	 * @param address mac
	 * @return true是连接开始
	 */
	public boolean tryConnect(String address){
		// Records the attempt time even when Bluetooth is off, which restarts the 30 s window
		// checked on disconnect. Returns false when the adapter is disabled or the manager throws.
		boolean b=false;
		try {
			timeStamp = System.currentTimeMillis();
			if (mBluetoothAdapter.isEnabled()) {
				b=bluetoothConnectManager.tryConnect(address);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * Same as tryConnect but calls the manager's connect. It is used for a device found by a scan
	 * and for a MAC from connect_device_action.
	 */
	public boolean connect(String address){
		boolean b=false;
		try {
			timeStamp = System.currentTimeMillis();
			if (mBluetoothAdapter.isEnabled()) {
				b=bluetoothConnectManager.connect(address);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Exceptions are swallowed, so callers such as onDestroy and the delayed close always go on to
	 * their next step.
	 */
	public void close() {
		try {
			bluetoothConnectManager.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks the static connection state first and returns false without writing when it is down;
	 * most callers ignore the result.
	 */
	public boolean writeCharacteristic(byte[] myByte){
		boolean b = false;
		try {
			if (MyBluetoothConnectManager.isConnected()) {
				b= bluetoothConnectManager.writeCharacteristicByte(myByte);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	/** 创建断开连接提醒*/
	public void createDisconnectDialog(){
		Application application = getApplication();
		alarmNotificationBuilder = new NotificationCompat.Builder(this);
		alarmNotificationBuilder.setSmallIcon(application.getApplicationInfo().icon);
		alarmNotificationBuilder.setContentTitle(getResources().getString(R.string.disconnect_watch_title));
		alarmNotificationBuilder.setContentText(getResources().getString(R.string.disconnect_watch_content));
		alarmNotificationBuilder.setTicker(getResources().getString(R.string.disconnect_watch_title));
		alarmNotificationBuilder.setPriority(Notification.PRIORITY_HIGH);
		alarmNotificationBuilder.setDefaults(0);
		alarmNotificationBuilder.setAutoCancel(true);
		Notification notification = alarmNotificationBuilder.build();
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		notificationManager.notify(1234, notification);
		Log.d("Send notification to StatusBar");
		
	}
	/** 取消断开连接提醒*/
	public void dismissDisconnectDialog(){
		notificationManager.cancel(1234);
	}
	
	/**
	 * First tries an exact match on the stored phone number, then the phones filter URI. Returns
	 * null when neither finds a row or a query throws, which makes the callers retry with other
	 * number formats.
	 */
	private String getDisplayName(String num){
		String displayName=null;
		try {			
		CursorLoader loader = new CursorLoader(this);
		loader.setUri(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		loader.setSelection(ContactsContract.CommonDataKinds.Phone.NUMBER +"=?");
		loader.setSelectionArgs(new String[] { num });
		loader.setProjection(new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME });
		Cursor cursor = loader.loadInBackground();
		        
			        if (cursor != null && cursor.moveToFirst()) {
				    displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
		             }
			        if (cursor != null) {
			        	cursor.close();
			        }
		
			        if (TextUtils.isEmpty(displayName)) {
			        	CursorLoader loader2 = new CursorLoader(this);
			        	Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + num);
			        	loader2.setUri(uri);
			        	loader2.setProjection(new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME });
			        	Cursor cursor2 = loader2.loadInBackground();
			        	if (cursor2 != null && cursor2.moveToFirst()) {
			        		displayName = cursor2.getString(cursor2.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			        	}
			        	if (cursor2 != null) {
			        		cursor2.close();
			        	}
					}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return displayName;
		
	}
	
	/**
	 * Holds the service only weakly and runs on handlerThread's looper, so every connection
	 * decision is handled one message at a time off the main thread.
	 */
	public static class MyHandler extends Handler {
		public static final int SCANNING_RESULT = 1;	// 扫描的结果
		public static final int DISCONNECTION = 2;		// 断开连接
		public static final int SCANNING_START = 3;		// 开始扫描
		public static final int SCANNING_STOP = 4;		// 停止扫描
		public static final int CONNECTION = 5;			// 连接成功
		public static final int SHOW_FIND_PHONE = 6;	// 手机震动
		public static final int TRY_CONNECT_MAC = 7;	// 连接该MAC的设备
		
		WeakReference<WatchService> reference;
		public MyHandler(WatchService watchService, Looper looper) {
			super(looper);
			this.reference = new WeakReference<WatchService>(watchService);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == MyHandler.SHOW_FIND_PHONE){
					// Vibrates for 3001 ms while AlertSound plays.
					reference.get().mVibrator.vibrate(3001);
					AlertSound.playSound(reference.get());
				}
				
				if (msg.what == MyHandler.DISCONNECTION) {
					reference.get().createDisconnectDialog();
					AlertSound.playSound(reference.get());
				}
				
				// Clears the disconnect notification and stops any alert sound that is still
				// playing.
				if (msg.what == MyHandler.CONNECTION) {
					reference.get().dismissDisconnectDialog();
					AlertSound.stopSound();
				}
				
				//连接指定的mac的设备
				if (msg.what == TRY_CONNECT_MAC) {
					
					// Connects straight to the saved watch_mac without scanning, but only while
					// auto-connect is on and no link is up.
					if(!autoconnect){
						Log.d("---> The BLE disabled auto connect !");
						return;
					}
					
					if(MyBluetoothConnectManager.isConnected()){	
						Log.d("---> The BLE is connected !");
						return;
					}
					
					String deviceMac = PreferenceManager.getString("watch_mac");
					boolean b = reference.get().tryConnect(deviceMac);
					Log.d("---> Try  connect to mac:"+deviceMac +" , b:"+ b);
				}
				
				//连接扫描到的
				if (msg.what == SCANNING_RESULT) {
					if(!autoconnect){
						Log.d("---> The BLE disabled auto connect !");
						return;
					}
					
					if(MyBluetoothConnectManager.isConnected()){	
						Log.d("---> The BLE is connected !");
						return;
					}
					
					// Set while a scan result is matched and cleared afterwards, including on the
					// null-list return.
					if(isConnecting){
						Log.d("---> The BLE is connecting !");
						return;
					}
					isConnecting = true;
					
					@SuppressWarnings("unchecked")
					CopyOnWriteArrayList<BluetoothDevice> bluetoothDevicelist = (CopyOnWriteArrayList<BluetoothDevice>) msg.obj;
					if (bluetoothDevicelist == null) {
						Log.d("---> The BLE scan result is Null !");
						isConnecting = false;
						return;
					}
					
					String deviceMac = PreferenceManager.getString("watch_mac");

					// The first device whose address equals the saved watch_mac wins; scanning is
					// stopped before connect is called.
					for (BluetoothDevice mBluetoothDevice: bluetoothDevicelist) {					
						if (mBluetoothDevice.getAddress().equals(deviceMac)) {
							MyBluetoothManager.stopScanLE();//停止扫描
							boolean b = reference.get().connect(deviceMac);
							Log.d("---> Auto Connect to mac:"+deviceMac +" , b:"+ b);
							break;
						}							
					}
					
					isConnecting = false;
				}

				//开始扫描
				if (msg.what == SCANNING_START) {
					Log.d("---> 重新开始扫描！SCANNING_START autoconnect:"+autoconnect);
					// Skips when already connected or when no watch_mac has ever been stored.
					// Otherwise it closes any current link and posts the scan restart with zero
					// delay, so it runs as a later message. The running scan is stopped before a
					// new one lasting delayScanTime, 20 s unless changed, is started with results
					// going to this handler.
					if(autoconnect){
						
						if(MyBluetoothConnectManager.isConnected()){	
							Log.d("---> The BLE is connected !");
							return;
						}
						Log.d("---> 重新开始扫描！SCANNING_START autoconnect:"+autoconnect);
						String deviceMac = PreferenceManager.getString("watch_mac");
						if(TextUtils.isEmpty(deviceMac)){
							Log.d("---> 从来没有连接过，不自动扫描连接。");
						}else{
							reference.get().close();//断开其他可能干扰的BLE
							reference.get().mMyHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									MyBluetoothManager.stopScanLE();
									MyBluetoothManager.startScanLE(reference.get().mMyHandler, delayScanTime, false);
								}
							}, 0);						
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	 /**
	  * Posted 5 s after a qualifying disconnect and removed by the connect block. When it runs, it
	  * sends DISCONNECTION, which shows the notification and plays the alert sound.
	  */
	 private Runnable disconnectNotifyRunnable = new Runnable() {
		@Override
		public void run() {
			Log.d("---> Send disConnection to handler, ");
			mMyHandler.obtainMessage(MyHandler.DISCONNECTION).sendToTarget();
		}
	};

	
	
}
