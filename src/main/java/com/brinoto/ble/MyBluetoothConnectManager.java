/*
 * Manages one BLE GATT link to a watch: it opens the connection, turns on notifications for the
 * receive characteristic, writes command bytes to the write characteristic, and decodes incoming
 * notifications into preferences, database rows and broadcast intents. Connecting runs in this
 * order: tryConnect or connect, then onConnectionStateChange starts service discovery, then
 * onServicesDiscovered enables notifications and writes the descriptor, then onDescriptorWrite
 * sets the connected flag and broadcasts, or retries discovery. Writes are serialized by a
 * one-permit semaphore: writeCharacteristic takes the permit and the onCharacteristicWrite
 * callback gives it back. Heart-rate record packets build up in an instance buffer across
 * callbacks, and a background thread receives the buffer when the group number changes or a flush
 * packet arrives. The connected flag is static, so all instances share it.
 */
package com.brinoto.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import com.brinoto.jyou.watch.Constants;
import com.brinoto.jyou.watch.db.StepDBManager;
import com.brinoto.jyou.watch.service.FirmwareUpdateService;
import com.brinoto.jyou.watch.thread.bleThread.HeartDateSaveThread;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 连接和GATT协议的管理类
 */
public class MyBluetoothConnectManager {
	/**
	 * Set by the two-argument constructor; initialize replaces it with the adapter held by
	 * MyBluetoothManager.
	 */
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * The current connection. It is null before the first connect and after close; tryConnect and
	 * connect close any existing one before opening a new one.
	 */
	private BluetoothGatt bluetoothGatt;
	/**
	 * Filled in by onServicesDiscovered and null when the watch lacks the expected service;
	 * writeCharacteristicByte sends nothing while it is null.
	 */
	private BluetoothGattService bluetoothGattService;
	private String currentDeviceMac;
	private BluetoothDevice bluetoothDevice;
	/**
	 * Static, so isConnected reports one state for every instance. It becomes true only after the
	 * notification descriptor write succeeds, not when the link itself comes up.
	 */
	private static boolean connectedFlag = false;
	private Context context;
	/**
	 * One fair permit, so only one characteristic write is in flight at a time and waiting writers
	 * proceed in arrival order.
	 */
	private Semaphore semaphore = new Semaphore(1, true);
	/**
	 * Holds the dash-terminated heart samples of the group currently being received; the trailing
	 * dash is stripped before saving.
	 */
	private StringBuffer sb=new StringBuffer();
	/**
	 * -1 means no heart group is in progress. Real group numbers come from two unsigned bytes (0
	 * to 65535), so they can never equal this marker.
	 */
	private int preHeartNumber=-1;
	/**
	 * Timestamp of the most recent packet in the current heart group; it is saved along with the
	 * buffer when the group is flushed.
	 */
	private String dateString;
	
	/**
	 * Counts descriptor-write retries in onDescriptorWrite; each new connection attempt resets it
	 * to zero.
	 */
	private int openNotificationTime = 0;

	public String getCurrentDeviceMac() {
		return currentDeviceMac;
	}

	public BluetoothGattService getBluetoothGattService() {
		return bluetoothGattService;
	}

	public MyBluetoothConnectManager() {

	}

	public MyBluetoothConnectManager(Context context, BluetoothAdapter mBluetoothAdapter) {
		this.context = context;
		this.bluetoothAdapter = mBluetoothAdapter;
	}

	/**
	 * Returns false when MyBluetoothManager has no adapter, for example on hardware without
	 * Bluetooth.
	 */
	public boolean initialize() {
		bluetoothAdapter = MyBluetoothManager.getBluetoothAdapter();
		return bluetoothAdapter != null;
	}

	/**
	 * Resets the retry counter, then connects by address without needing a scanned device. It
	 * returns true for any non-null address and false for null. The real outcome arrives later
	 * through mGattCallback.
	 */
	public boolean tryConnect(String address) {
		openNotificationTime = 0;
		synchronized (this) {
			// init device
			if (address != null) {
				boolean flag = true;
				if (bluetoothGatt != null) {
					// Releases the previous GATT client first, so two connections never share
					// mGattCallback and the shared state.
					close();
				}
				// Reuses the cached device only when its address matches; otherwise it asks the
				// adapter for a device object for the new address.
				if (bluetoothDevice == null || !address.equals(bluetoothDevice.getAddress())) {
					bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
				}
				if (bluetoothDevice != null) {
					// autoConnect is false, so this is a single direct attempt; if it fails, the
					// result is reported as a disconnect rather than waiting for the device to
					// appear.
					bluetoothGatt = bluetoothDevice.connectGatt(context, false, mGattCallback);
					currentDeviceMac = address;
					Log.d("---> Try connect to gatt :" + bluetoothGatt);
				}
				return flag;
			}
		}
		return false;
	}

	/**
	 * Unlike tryConnect, this connects only to a device already in MyBluetoothManager's scanned
	 * list. It returns false for a null address or an address not in that list, but any existing
	 * connection has already been closed by then.
	 */
	public boolean connect(String address) {
		openNotificationTime = 0;
		synchronized (this) {
			boolean flag = false;
			// init device
			if (address != null) {
				if (bluetoothGatt != null) {
					close();
				}
				// Iterating a CopyOnWriteArrayList walks a snapshot, so a scan adding devices at
				// the same time does not break the loop.
				CopyOnWriteArrayList<BluetoothDevice> deviceList = MyBluetoothManager.getBluetoothDevicelist();
				for (BluetoothDevice bd : deviceList) {
					String tempMac = bd.getAddress();
					if (tempMac.equals(address)) {
						bluetoothDevice = bd;

						bluetoothGatt = bluetoothDevice.connectGatt(context, false, mGattCallback);
						currentDeviceMac = address;
						Log.d("---> Connect to gatt :" + bluetoothGatt);
						flag = true;
						break;
					}
				}
			}

			return flag;
		}
	}

	/**
	 * Runs on a Bluetooth binder thread, not the caller's thread. It drives the connect sequence,
	 * releases the write semaphore, and parses notifications.
	 */
	private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			Log.d("---> onConnectionStateChange newState:" + newState);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// Connecting only starts discovery; results arrive in onServicesDiscovered, and
				// notifications are not enabled until then.
				boolean isDiscoverServiceSuccess = gatt.discoverServices();
				Log.d("---> Start discover Service ! flag :" + isDiscoverServiceSuccess);
				if (!isDiscoverServiceSuccess) {
					context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_CONNECTE_FAILED"));
				}

			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// Any disconnect clears the shared flag before receivers hear about it.
				connectedFlag = false;
				context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_STATE_DISCONNECTED"));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			super.onServicesDiscovered(gatt, status);
			// 发现设备服务，可以注册服务通知了
			Log.d("service", "---> onServicesDiscovered  status: " + status);
			// Null if the watch does not expose the expected service; the failure broadcast below
			// covers that case too.
			bluetoothGattService = gatt.getService(Constants.SAMPLE128_UUID_SERVICE);
			Log.d("service", "---> onServicesDiscovered  bluetoothGattService : " + bluetoothGattService);
			BluetoothGattCharacteristic characteristic = bluetoothGattService == null ? null : bluetoothGattService
					.getCharacteristic(Constants.SAMPLE128_UUID_CHARACTERISTIC_RECIVE);
			if (characteristic == null) {
				// 不是本手表的设备
				context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_CONNECTE_FAILED"));
				return;
			}
			// This only routes notifications locally; the watch does not send them until the
			// client configuration descriptor is written below.
			boolean isEnableNotification = gatt.setCharacteristicNotification(characteristic, true);
			Log.d("setCharacteristicNotification result:" + isEnableNotification);

			if (Constants.SAMPLE128_UUID_CHARACTERISTIC_RECIVE.equals(characteristic.getUuid())) {

				BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(Constants.CLIENT_CHARACTERISTIC_CONFIG));
				if (descriptor != null) {
					descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					// The write is asynchronous: a true result only means it was queued, and the
					// real status comes to onDescriptorWrite.
					boolean isSendMessageSuccess = gatt.writeDescriptor(descriptor);
					if (!isSendMessageSuccess) {
						context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_CONNECTE_FAILED"));
					}
					Log.d("writeDescriptor notification result : " + isSendMessageSuccess);
				}

			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicWrite(gatt, characteristic, status);
			// Gives back the permit that writeCharacteristic took before queuing this write,
			// letting the next queued write proceed.
			semaphore.release();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// 接收返回数据

			int D0 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);// 命令标志

			// Reads fixed offsets 0 to 18, so every notification must be at least 19 bytes long.
			// getIntValue returns null past the end of the value, and unboxing that null throws.
			int D1 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
			int D2 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
			int D3 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
			int D4 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
			int D5 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5);

			int D6 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6);
			int D7 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);
			int D8 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 8);
			int D9 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9);
			int D10= characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 10);
			
			int D11 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 11);
			int D12 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 12);
			int D13 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 13);
			int D14 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 14);
			int D15 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 15);

			int D16 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 16);
			int D17 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 17);
			int D18 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 18);
			
		
			// 解析返回的协议数据
			switch (D0) {
			// Bytes D1 to D4 form a big-endian count of seconds, and D5 to D8 a big-endian value.
			// For example, bytes 0x00 0x01 0x02 0x03 give 66051. A first byte of 0x80 or more
			// makes the int negative.
			case 254:
				// 睡眠纪录
				int sleepTimeSec = (D1 << 24) + (D2 << 16) + (D3 << 8) + D4;
				Calendar calendarSleep = Calendar.getInstance();
				calendarSleep.setTime(Utils.convertToDate("1970-01-01 00:00:00"));

				int sleepOffset;
				// The DST test uses the device time shifted by the raw offset only, which
				// approximates UTC, and picks the raw offset or the raw offset plus DST savings.
				if (TimeZone.getDefault().inDaylightTime(new Date((long) sleepTimeSec * 1000 - TimeZone.getDefault().getRawOffset()))) {
					sleepOffset = TimeZone.getDefault().getRawOffset() + TimeZone.getDefault().getDSTSavings();
				} else {
					sleepOffset = TimeZone.getDefault().getRawOffset();
				}
				// The device counts seconds of local wall time. Subtracting the local offset turns
				// that into UTC milliseconds: in UTC+8 with no DST, 28800 s gives 28,800,000 −
				// 28,800,000 = 0, the epoch.
				long sleepTimeMill = ((long) sleepTimeSec * 1000 - sleepOffset);
				calendarSleep.setTimeInMillis(sleepTimeMill);
				String sleepDate = Utils.convertToDateString(calendarSleep.getTime());
				int sleepData = (D5 << 24) + (D6 << 16) + (D7 << 8) + D8;

				Log.d("--->蓝牙接收到手环的睡眠纪录: " + "sleepTime:" + sleepDate + " , sleepData:" + sleepData);


				// A zero sleep value is logged but neither stored nor parsed.
				if (sleepData != 0) {
					// 睡眠数据存储、解析、显示
					DataReceive.parseSleepData(context, sleepDate, sleepData);
				}
				break;
			case 253:
				// 最大心率
				int heart = D8;
				// The maximum heart rate comes from byte D8 alone and is stored as a string.
				PreferenceManager.saveString("heart_remind", String.valueOf(heart));
				Intent updateMaxHeart = new Intent("com.brinoto.jyou.ACTION_UPDATE_MAX_HEART");
				context.sendBroadcast(updateMaxHeart);
				break;
			case 252:
				// 当前心率
				int heartRate = D8;
				// The current heart rate, from D8, is only broadcast, not stored.
				Intent updateCurrentHeartRate =new Intent();
				updateCurrentHeartRate.setAction("com.brinoto.jyou.ACTION_UPDATE_CURRENT_HEART");
				updateCurrentHeartRate.putExtra("extra_current_heart", heartRate);
				context.sendBroadcast(updateCurrentHeartRate);
				
				break;
			case 249:
				// 步行数据存储、显示
				int steptimeSec = (D1 << 24) + (D2 << 16) + (D3 << 8) + D4;
				// Uses the same local-time-to-UTC conversion as the sleep record above.
				Calendar calendarStep = Calendar.getInstance();
				calendarStep.setTime(Utils.convertToDate("1970-01-01 00:00:00"));

				int offset;
				if (TimeZone.getDefault().inDaylightTime(new Date((long) steptimeSec * 1000 - TimeZone.getDefault().getRawOffset()))) {
					offset = TimeZone.getDefault().getRawOffset() + TimeZone.getDefault().getDSTSavings();
				} else {
					offset = TimeZone.getDefault().getRawOffset();
				}
				long stepTimeMill = ((long) steptimeSec * 1000 - offset);
				calendarStep.setTimeInMillis(stepTimeMill);
				String stepDate = Utils.convertToDateString(calendarStep.getTime());
				int stepData = (D5 << 24) + (D6 << 16) + (D7 << 8) + D8;

				Log.d("---> The step time :" + stepDate + " stepData:" + stepData);
				String lastDate = Utils.formatDateYmd(calendarStep.getTime());
				// Compares calendar days in local time; only a record from today updates
				// current_step and the live UI broadcast.
				String currentDate = Utils.formatDateYmd(new Date());

				// 发送实时数据通知
				if (lastDate.equals(currentDate)) {
					Intent updateUIIntent = new Intent("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA");
					updateUIIntent.putExtra("data_time", stepDate);
					updateUIIntent.putExtra("data_value", stepData);
					PreferenceManager.saveInt("current_step", stepData);
					context.sendBroadcast(updateUIIntent);
				}

				// Zero counts are skipped for the database whatever their date, but a zero from
				// today still reaches the UI broadcast.
				if (stepData != 0) {
					// 存储数据库
					StepDBManager.saveOrUpdateStep(stepData, stepDate);
				}
				break;
			case 248:
				// 计步目标
				int stepTarget = (D5 << 24) + (D6 << 16) + (D7 << 8) + D8;
				// A non-zero goal turns the target switch on; a zero goal is still saved but
				// leaves the switch as it was.
				if (stepTarget != 0) {
					PreferenceManager.saveBoolean("target_switch", true);
				}
				PreferenceManager.saveInt("goal_step", stepTarget);
				Intent updateStepTypeIntent = new Intent("com.brinoto.jyou.ACTION_UPDATE_STEP_TYPE");
				context.sendBroadcast(updateStepTypeIntent);
				break;
			case 247:
				// 电池
				int powerStatus = D8;

				// Maps a 0–100 raw level to bars 0–5: 0 stays 0, 1–20 becomes 1, 21–40 becomes 2,
				// 41–60 becomes 3, 61–80 becomes 4, and 81–100 becomes 5. Each branch writes a
				// value of 5 or less, so later ranges never match again. For example, 70 skips the
				// 41–60 check and becomes 4. Values above 100 are saved unchanged.
				if (powerStatus == 0) {
					powerStatus = 0;
				}
				if (powerStatus > 0 && powerStatus <= 20) {
					powerStatus = 1;
				}
				if (powerStatus > 20 && powerStatus <= 40) {
					powerStatus = 2;
				}
				if (powerStatus > 40 && powerStatus <= 60) {
					powerStatus = 3;
				}
				if (powerStatus > 40 && powerStatus <= 80) {
					powerStatus = 4;
				}
				if (powerStatus > 80 && powerStatus <= 100) {
					powerStatus = 5;
				}

				PreferenceManager.saveInt("watch_power", powerStatus);

				Intent powerIntent = new Intent("com.brinoto.jyou.ACTION_WATCH_POEWR_CHANGE");
				context.sendBroadcast(powerIntent);
				break;
			case 246:
				// 手环信息：微信、心率、版本、型号、支持的功能
				int hasWeChat = D1;
				// Byte D3 and every odd-offset byte are unused here; D1, D2, D4, D6 and D8 carry
				// the fields.
				int hasHeartOrGPS = D2;
				int satVersion = D4;
                int watchType = D6;

                // 手环支持功能
                int deviceType = D8;

				// Any non-zero D1 counts as WeChat support.
				if (hasWeChat == 0) {
					PreferenceManager.saveBoolean("save_de_have_wechat", false);
				} else {
					PreferenceManager.saveBoolean("save_de_have_wechat", true);
				}

				// Note the inverted sense: 0 means heart rate is supported and 1 means it is not.
				// Any other value leaves the stored flag unchanged.
				if (hasHeartOrGPS == 0) {
					PreferenceManager.saveBoolean("save_de_have_heart", true);
				} else if (hasHeartOrGPS == 1) {
					PreferenceManager.saveBoolean("save_de_have_heart", false);
				}

                // Codes 1–7 and 9–23 map to model names. Any other code, including 0 and 8, stores
                // an empty string so an earlier model does not linger.
                if(watchType==1){
                     PreferenceManager.saveString("save_de_model", "TECLAST_H30");
                     Log.d("--->SAVE_DE_MODEL TECLAST_H30");
                }else if(watchType==2){
                	PreferenceManager.saveString("save_de_model", "TECLAST_H10");
                	Log.d("--->SAVE_DE_MODEL TECLAST_H10");
                }else if(watchType==3){
                	PreferenceManager.saveString("save_de_model", "JYou-W-X3");
                	Log.d("--->SAVE_DE_MODEL JYou-W-X3");
                }else if(watchType==4){
                	PreferenceManager.saveString("save_de_model", "JYou-W-X4");
                	Log.d("--->SAVE_DE_MODEL JYou-W-X4");
                }else if(watchType==5){
                	PreferenceManager.saveString("save_de_model", "JYou-W-X9");
                	Log.d("--->SAVE_DE_MODEL JYou-W-X9");
                }else if(watchType==6){
                	PreferenceManager.saveString("save_de_model", "JYou-W-X7");
                	Log.d("--->SAVE_DE_MODEL JYou-W-X7");
                }else if(watchType==7){
                	PreferenceManager.saveString("save_de_model", "HQ-X1");
                	Log.d("--->SAVE_DE_MODEL HQ-X1");
                }else if(watchType==9){
                	PreferenceManager.saveString("save_de_model", "GD");
                	Log.d("--->SAVE_DE_MODEL GD");
                }else if(watchType==10){
                	PreferenceManager.saveString("save_de_model", "Lafaviere");
                	Log.d("--->SAVE_DE_MODEL Lafaviere");
                	
                }else if(watchType==11){
                	PreferenceManager.saveString("save_de_model", "CW64");
                	Log.d("--->SAVE_DE_MODEL CW64");               	
                }else if(watchType==12){
                	PreferenceManager.saveString("save_de_model", "HQ-X2");
                	Log.d("--->SAVE_DE_MODEL HQ-X2");   
                }else if(watchType==13){
                	PreferenceManager.saveString("save_de_model", "JC-XM01");
                	Log.d("--->SAVE_DE_MODEL JC-XM01");   
                }else if(watchType==14){
                	PreferenceManager.saveString("save_de_model", "TEC592");
                	Log.d("--->SAVE_DE_MODEL TEC592");   
                }else if(watchType==15){
                	PreferenceManager.saveString("save_de_model", "JC66");
                	Log.d("--->SAVE_DE_MODEL JC66");                	
                }else if(watchType==16){
                	PreferenceManager.saveString("save_de_model", "JC86");
                	Log.d("--->SAVE_DE_MODEL JC86");                	
                }else if(watchType==17){
                	PreferenceManager.saveString("save_de_model", "H20");
                	Log.d("--->SAVE_DE_MODEL H20");                	
                }else if(watchType==18){
                	PreferenceManager.saveString("save_de_model", "JYou-W-X10");
                	Log.d("--->SAVE_DE_MODEL JYou-W-X10");                	
                }else if(watchType==19){
                	PreferenceManager.saveString("save_de_model", "H2");
                	Log.d("--->SAVE_DE_MODEL H2");                	
                }else if(watchType==20){
                	PreferenceManager.saveString("save_de_model", "B25");
                	Log.d("--->SAVE_DE_MODEL B25");                	
                }else if(watchType==21){
                	PreferenceManager.saveString("save_de_model", "JCQQ");
                	Log.d("--->SAVE_DE_MODEL JCQQ");                	
                }else if(watchType==22){
                	PreferenceManager.saveString("save_de_model", "JYou-W-X11");
                	Log.d("--->SAVE_DE_MODEL JYou-W-X11");                	
                }else if(watchType==23){
                	PreferenceManager.saveString("save_de_model", "JYou-W-X12");
                	Log.d("--->SAVE_DE_MODEL JYou-W-X12");                	
                }else{
                	//不能识别的手环
                	PreferenceManager.saveString("save_de_model","");
                	Log.d("--->清除MODEl");  
                }

                // Both values are stored before the broadcast, so receivers read the new data.
                PreferenceManager.saveInt("save_de_info", deviceType);
				PreferenceManager.saveInt("save_de_version", satVersion);
		
				
				Intent versionIntent = new Intent("com.brinoto.jyou.ACTION_UPDATE_WATCH_INFO");
				context.sendBroadcast(versionIntent);
				// Started after saving the firmware version, so the service can compare against
				// it.
				context.startService(new Intent(context,FirmwareUpdateService.class));
				break;
			case 245:
				// 闹钟
				int alarmHour = D4;
				int alarmMinute = D8;
				// An hour of 25 is the watch's marker for "no alarm". In that case the switch is
				// turned off and the stored hour and minute are left as they were.
				if (alarmHour == 25) {
					// 手环返回的时间无效
					PreferenceManager.saveBoolean("watch_alarm_switch_1", false);
				} else {
					PreferenceManager.saveBoolean("watch_alarm_switch_1", true);
					PreferenceManager.saveInt("watch_alarm_hour_1", alarmHour);
					PreferenceManager.saveInt("watch_alarm_minute_1", alarmMinute);
				}
				Intent alarmIntent = new Intent("com.brinoto.jyou.ACTION_UPDATE_ALARM");
				context.sendBroadcast(alarmIntent);
				break;
			case 243:
				// 手环上找手机 / 拍照
				int remotePhone = D8;
				// 1 asks to find the phone, 2 to trigger the camera; any other value is ignored.
				if (remotePhone == 1) {
					context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_FIND_PHONE"));
				}
				if (remotePhone == 2) {
					context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_TAKE_PHOTO"));
				}

				break;
			case 242:
				// 计步历史纪录条数
				int stepCount = (D5 << 24) + (D6 << 16) + (D7 << 8) + D8;
				// D5 to D8 give how many step-history records the watch holds; receivers use the
				// count to read them.
				Intent stepHistoryIntent = new Intent("com.brinoto.jyou.ACTION_READ_HISTORY_STEP");
				stepHistoryIntent.putExtra("count", stepCount);
				Log.d("---> The step history count is :" + stepCount);
				context.sendBroadcast(stepHistoryIntent);
				break;
			case 237:
				// 睡眠历史纪录条数
				int sleepCount = (D5 << 24) + (D6 << 16) + (D7 << 8) + D8;
				// The same big-endian layout as the step count, this time for sleep history.
				Intent sleepHistoryIntent = new Intent("com.brinoto.jyou.ACTION_READ_HISTORY_SLEEP");
				sleepHistoryIntent.putExtra("count", sleepCount);
				Log.d("---> The sleep history count is :" + sleepCount);
				context.sendBroadcast(sleepHistoryIntent);
				break;
			case 236:
				// 手环MAC地址
				byte bytes[] = characteristic.getValue();
				// Raw bytes are used here because Java bytes are signed; the checks below add 256
				// to negatives so that each holds 0 to 255.
				long mac = 0;
				long mac1 = bytes[1];
				long mac2 = bytes[2];
				long mac3 = bytes[3];
				long mac4 = bytes[4];
				long mac5 = bytes[5];
				long mac6 = bytes[6];
				if (mac1 < 0) {
					mac1 = 256 + mac1;
				}
				if (mac2 < 0) {
					mac2 = 256 + mac2;
				}
				if (mac3 < 0) {
					mac3 = 256 + mac3;
				}
				if (mac4 < 0) {
					mac4 = 256 + mac4;
				}
				if (mac5 < 0) {
					mac5 = 256 + mac5;
				}
				if (mac6 < 0) {
					mac6 = 256 + mac6;
				}

				// Packs the six bytes into a 48-bit value, first byte highest. For example, AA BB
				// CC DD EE FF becomes 0xAABBCCDDEEFF.
				mac = (mac1 << 40) + (mac2 << 32) + (mac3 << 24) + (mac4 << 16) + (mac5 << 8) + (mac6 << 0);

				PreferenceManager.saveLong("wechat_watch_mac", mac);
				char[] buf = new char[12];
				for (int i = 0; i < buf.length; i++) {
					// Takes 4-bit nibbles from the highest to the lowest. A nibble below 10 gets
					// 48 added (a digit) and others get 55 (an uppercase letter): 11 + 55 = 66,
					// which is 'B'. The result is 12 hex characters with no separators.
					buf[i] = (char) ((mac >> ((buf.length - 1 - i) << 2)) & 0xf);
					buf[i] += buf[i] < 10 ? 48 : 55;
				}
				String macStr = new String(buf);
				PreferenceManager.saveString("wechat_watch_mac_hex", macStr);
				Log.d("The connected device mac:" + mac + " , device mac_hex:" + macStr);
				Intent macIntent = new Intent("com.sunwaylife.jyou.ACTION_RECEIVE_MAC");
				context.sendBroadcast(macIntent);

				break;
			case 234:
				//纪录接收心率纪录的起始时间
				int heartTimeSec = (D1 << 24) + (D2 << 16) + (D3 << 8) + D4;
				// Packet layout: D1 to D4 are the time, D5 and D6 are the group number, and D7 to
				// D18 are twelve samples, each appended with a trailing dash.
				Calendar calendarHeart = Calendar.getInstance();
				calendarHeart.setTime(Utils.convertToDate("1970-01-01 00:00:00"));
				int heartOffset;
				if (TimeZone.getDefault().inDaylightTime(new Date((long) heartTimeSec * 1000 - TimeZone.getDefault().getRawOffset()))) {
					heartOffset = TimeZone.getDefault().getRawOffset() + TimeZone.getDefault().getDSTSavings();
				} else {
					heartOffset = TimeZone.getDefault().getRawOffset();
				}
				long heartTimeMill = ((long) heartTimeSec * 1000 - heartOffset);
				calendarHeart.setTimeInMillis(heartTimeMill);
				// A big-endian 16-bit group number; consecutive packets with the same number
				// belong to one heart record.
				int number =  (D5 << 8)+D6;
				
				if(preHeartNumber==-1){
					/**
					 * 如果第一次
					 */
					preHeartNumber =number;
					// The first packet after a reset starts a new group and records its time.
					dateString=Utils.convertToDateString(calendarHeart.getTime());
					Log.d("---> The heart record time:" + dateString);
					sb.append(D7).append("-").append(D8).append("-").append(D9).append("-").append(D10).append("-");
					sb.append(D11).append("-").append(D12).append("-").append(D13).append("-").append(D14).append("-");
					sb.append(D15).append("-").append(D16).append("-").append(D17).append("-").append(D18).append("-");
					Log.d("--->number:" + number +", first record:"+sb.toString());
				}else{
					
					// Same group: the samples are appended and dateString moves to this packet's
					// time, so the saved record carries the time of its last packet.
					if(preHeartNumber==number){
						
						preHeartNumber =number;
						dateString=Utils.convertToDateString(calendarHeart.getTime());
						Log.d("---> The heart record time:" + dateString);
						sb.append(D7).append("-").append(D8).append("-").append(D9).append("-").append(D10).append("-");
						sb.append(D11).append("-").append(D12).append("-").append(D13).append("-").append(D14).append("-");
						sb.append(D15).append("-").append(D16).append("-").append(D17).append("-").append(D18).append("-");
						Log.d("--->number:" + number +", append record after:"+sb.toString());
						
					}else if(preHeartNumber!=number){
						
						
						// A new number ends the previous group. Its buffer, with the last dash
						// removed, is saved on a separate thread before the new packet starts a
						// fresh buffer.
						String heartRecord = sb.toString();
						heartRecord=heartRecord.substring(0, heartRecord.length()-1);
						
						// The string is copied before sb is cleared, so the thread gets a fixed
						// value. For example, two packets give 24 dash-joined numbers.
						new HeartDateSaveThread(heartRecord,dateString).start();
						
						sb.setLength(0);
						preHeartNumber=number;
						Log.d("--->number:" + number +", save record:"+sb.toString());
						
						dateString=Utils.convertToDateString(calendarHeart.getTime());
						Log.d("---> The heart record time:" + dateString);
						sb.append(D7).append("-").append(D8).append("-").append(D9).append("-").append(D10).append("-");
						sb.append(D11).append("-").append(D12).append("-").append(D13).append("-").append(D14).append("-");
						sb.append(D15).append("-").append(D16).append("-").append(D17).append("-").append(D18).append("-");
					}
				}
				break;
				
			case 233:
				// 保存当前缓存的心率纪录
				if(sb.length()>0){
					// A flush command saves whatever group is buffered and resets the number to
					// -1, so the next 234 packet starts cleanly. If the buffer is empty, nothing
					// happens.
					Log.d("--->no number save record:"+sb.toString());
					String heartRecord = sb.toString();
					heartRecord=heartRecord.substring(0, heartRecord.length()-1);
					new HeartDateSaveThread(heartRecord,dateString).start();
					preHeartNumber=-1;
					sb.setLength(0);
				}
				break;
			default:
				break;
			}

		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			Log.d("---> onDescriptorWrite status :" + status);
			// Success means the watch will now notify, which is the point the link counts as
			// connected.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				connectedFlag = true;
				context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_STATE_CONNECTED"));
			} else {
				// On failure it repeats discovery, which rewrites the descriptor. The counter goes
				// 0→1→2→3→4 across four retries, and the fifth failure closes the connection.
				if (openNotificationTime >= 4) {
					Log.d("---> 5次没有打开通知，:" + status);
					// 重试次数达到目标时
					close();
				} else {
					Log.d("---> 打开通知失败，重新扫描服务并尝试打开通知，当前重试次数:" + openNotificationTime);
					gatt.discoverServices();
					openNotificationTime++;
				}
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {

		}

	};

	/**
	 * Clears the shared flag and releases the GATT client. It does not send a disconnect
	 * broadcast, and bluetoothGattService keeps its last value.
	 */
	public void close() {
		synchronized (this) {
			connectedFlag = false;
			Log.d("----> Close gatt :" + bluetoothGatt);
			if (bluetoothGatt != null) {
				try {
					bluetoothGatt.close();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(e.getMessage());
				}
				bluetoothGatt = null;
			}
		}

	}

	/**
	 * Blocks the calling thread for up to about 1.5 s: up to 1 s for the permit, then up to five
	 * 100 ms retries. On success the permit stays taken until onCharacteristicWrite releases it;
	 * on each failure path this method releases it.
	 */
	public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		boolean writeResult = false;

		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.e("BluetoothAdapter not initialized");
		} else {
			try {

				// Waits at most one second for the previous write's callback; the return value is
				// not checked, so after the timeout the write goes ahead anyway.
				semaphore.tryAcquire(1000, TimeUnit.MILLISECONDS);
				int timeout = 0;
				while (true) {
					// Checked on every retry because close on another thread can null the field
					// during the sleeps.
					if (bluetoothGatt == null) {
						semaphore.release();
						return false;
					}

					writeResult = bluetoothGatt.writeCharacteristic(characteristic);
					if (!writeResult) {
						Log.d("----> Write characteristic init failed !");

					} else {
						break;
					}

					try {
						// A false return from writeCharacteristic usually means another GATT
						// operation is still pending, so a short pause gives it time to finish
						// before retrying.
						Thread.sleep(100);
					} catch (Exception e) {

					}
					// 连续失败5次后放弃重试
					if (++timeout >= 5) {
						writeResult = false;
						semaphore.release();
						Log.d("----> Write characteristic init failed over !");
						break;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				semaphore.release();
			}
		}
		return writeResult;
	}

	/**
	 * Returns null when there is no connection; otherwise returns whatever discovery has filled in
	 * so far.
	 */
	public List<BluetoothGattService> getSupportedGattServices() {
		if (bluetoothGatt == null)
			return null;

		return bluetoothGatt.getServices();
	}



	public void enableNotification() {

		// Requires a completed discovery: bluetoothGattService and bluetoothGatt must both be
		// non-null, or this throws. The descriptor result is reported to onDescriptorWrite.
		BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(Constants.SAMPLE128_UUID_CHARACTERISTIC_RECIVE);
		if (characteristic != null) {
			boolean isEnableNotification = bluetoothGatt.setCharacteristicNotification(characteristic, true);
			Log.d("setCharacteristicNotification result:" + isEnableNotification);
			
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(Constants.CLIENT_CHARACTERISTIC_CONFIG));
			if (descriptor != null) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				boolean isWriteDescriptorSuccess = bluetoothGatt.writeDescriptor(descriptor);
				Log.d("writeDescriptor notification result : " + isWriteDescriptorSuccess);
			}else{
				Log.d("descriptor is null");
			}
		} else {
			Log.d("characteristic is null");
		}
	}

	/**
	 * Returns false without writing when discovery has not found the service or the write
	 * characteristic. Otherwise it returns the result of writeCharacteristic, meaning the write
	 * was queued, not that it was delivered.
	 */
	public boolean writeCharacteristicByte(byte[] myByte) {
		boolean sent = false;
		if (getBluetoothGattService() != null) {
			BluetoothGattCharacteristic characteristic = getBluetoothGattService().getCharacteristic(Constants.SAMPLE128_UUID_CHARACTERISTIC_WRITE);
			if (characteristic != null) {
				// 各线程共用此特征值：设值与写入一起完成，以免另一线程在写入前改掉该值
				synchronized (characteristic) {
					characteristic.setValue(myByte);
					if (writeCharacteristic(characteristic)) {
						sent = true;
					}
				}
			}
		}
		return sent;
	}

	/**
	 * Reads the static flag, which onDescriptorWrite sets and a disconnect or close clears.
	 */
	public static boolean isConnected() {
		return connectedFlag;
	}
}
