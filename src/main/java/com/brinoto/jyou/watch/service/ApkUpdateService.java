/*
 * Checks a server for a newer build of this app and guides the user through download and install
 * with notifications. One receiver registered in onCreate turns connectivity changes and a
 * check_update_version broadcast into a background update check, at most once per calendar day
 * unless the user asked for it. When the server reports an update, the worker posts to mHandler,
 * which shows a notice; tapping it sends START_DOWNLOAD_ACTION, which starts a download thread
 * whose progress messages update a notification and, at 100, open the installer. apkUrl,
 * downLoadFile and progress are written on worker threads and read on the main thread.
 */
package com.brinoto.jyou.watch.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.net.APKManager;
import com.brinoto.jyou.watch.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class ApkUpdateService extends Service {
    private static final String TAG = "ApkUpdateService";
    /**
     * Gates the debug logging in the handler, the update check and the download thread.
     */
    private static final boolean DEBUG = true;
    /**
     * Set to getPackageName() in onCreate; its versionCode is sent to the server, and it
     * identifies this app's own install in the package broadcasts.
     */
    private String UPDATE_PACKAGE_NAME = "";
    /**
     * BRAND and MANUFACTURE come from this service's manifest meta-data in onCreate and go to the
     * server with every check; they are null when the key is absent.
     */
    private String BRAND = "";
    private String MANUFACTURE = "";
    /**
     * The same string is used by the notice notification's PendingIntent and by the receiver
     * filter, so a tap only reaches NetWorkReceiver while both match.
     */
    private String START_DOWNLOAD_ACTION = "com.brinoto.jyou.ACTION_START_DOWNLOAD";
    private String INSTALL_DOWNLOAD_ACTION = "com.brinoto.jyou.ACTION_INSTALL_DOWNLOAD";
    /**
     * Written by APKUpdateRunnable and later read by the download thread; it stays null until a
     * check has returned status 1.
     */
    private String apkUrl = null;    // 服务器上的软件包
    /**
     * The last whole percentage computed by the download thread; the handler reads it for logging
     * and for the failure bar, while progress messages carry their own copy in arg1.
     */
    private int progress;
    private NetWorkReceiver netWorkReceiver;
    private static final int DOWNLOAD_PROGRESS = 1;
    private static final int DOWNLOAD_FAIL = 2;
    private static final int DOWNLOAD_SUCCESS = 3;
    private static final int SHOW_NOTICE_DIALOG = 4;
    private static final int SHOW_DOWNLOAD_DIALOG = 5;
    private static final int NOT_VERSION_UPDATE = 6;
    private static final int INSTALL_PACKAGE = 7;
    /**
     * True only while a check_update_version broadcast is being handled; it decides whether a
     * check that finds no update ends in a toast.
     */
    private boolean isPressToCheck = false;
    /**
     * Separate ids let the notice, download and install notifications be shown and cancelled
     * independently of each other.
     */
    private int downloadNotificationId = 1;
    private int noticeNotificationId = 2;
    private int installNotificationId = 3;
    private NotificationManager notificationManager;
    /**
     * Built in createDownloadDialog and reused by mHandler for every progress, finish and failure
     * update of the same notification.
     */
    private NotificationCompat.Builder downloadBuilder;
    /*检查更新*/
    private NotificationCompat.Builder noticeBuilder;
    /*安装*/
    private NotificationCompat.Builder installBuilder;

    /**
     * The public Downloads directory, resolved once when the service object is constructed; the
     * package file is stored directly inside it.
     */
    private String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
    /**
     * Full path of the package file, set together with apkUrl by the update check.
     */
    private String downLoadFile = null;

    /**
     * 安装软件包
     */
    private void installApk() {
        // Returns without doing anything when the package file is not on disk, for example before
        // a download has finished.
        File apkfile = new File(downLoadFile);
        if (!apkfile.exists()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // NEW_TASK is required because the activity is started from a service context rather
            // than an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android 7.0, handing a file Uri to another app throws, so the file is exposed
            // as a content Uri under this FileProvider authority and the installer reads it
            // through the grant flag set above.
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.brinoto.jyou.fileProvider", apkfile);
            i.setDataAndType(contentUri, "application/vnd.android.package-archive");
            getApplicationContext().startActivity(i);
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            getApplicationContext().startActivity(i);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        /*监听网络改变的特殊广播*/
        IntentFilter intentFilter = new IntentFilter();
        // One receiver takes both the service's own actions and the system broadcasts, so every
        // update event arrives on the main thread in NetWorkReceiver.
        intentFilter.addAction(START_DOWNLOAD_ACTION);
        intentFilter.addAction(INSTALL_DOWNLOAD_ACTION);
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        intentFilter.addAction("check_update_version");

        netWorkReceiver = new NetWorkReceiver();
        // From Android 13 a context-registered receiver must declare its export status;
        // NOT_EXPORTED stops other apps from sending the custom actions, while system broadcasts
        // still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(netWorkReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(netWorkReceiver, intentFilter);
        }

        UPDATE_PACKAGE_NAME = getPackageName();
        BRAND = getMetaDataValue("brand");
        MANUFACTURE = getMetaDataValue("manufacture");

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * 获取本服务的 meta-data 值
     *
     * @param name 名称
     * @return 值
     */
    private String getMetaDataValue(final String name) {
        // Looks up this service's own component with GET_META_DATA. It returns null when there is
        // no meta-data bundle, when the key is missing, or when the lookup throws.
        String value = null;
        PackageManager packageManager = getPackageManager();
        try {
            ServiceInfo apiServiceInfo = packageManager.getServiceInfo(
                    new ComponentName(getApplicationContext(),
                            ApkUpdateService.class), PackageManager.GET_META_DATA);
            if (apiServiceInfo != null && apiServiceInfo.metaData != null) {
                value = apiServiceInfo.metaData.getString(name);
            }
        } catch (Exception e) {
            value = null;
        }

        return value;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Start intents carry no work; update events come through the receiver. REDELIVER asks the
        // system to recreate the service and resend the last intent if the service is killed.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver is not left registered after
        // the service is gone.
        unregisterReceiver(netWorkReceiver);
    }

    /**
     * 判断是否需要自动检测更新
     */
    private void checkUpdateApk(Context context, boolean isPressToCheck) {
        // Compares today's yyyyMMdd against the value stored under "date". The first call on a new
        // day starts a check and records today; the first call ever also does, because the empty
        // default never matches. Later calls that day only check when isPressToCheck is true.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String newDate = sdf.format(calendar.getTime());

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String oldDate = sharedPreferences.getString("date", "");
        if (!oldDate.equals(newDate)) {
            new Thread(new APKUpdateRunnable(this, isPressToCheck)).start();
            // The date is recorded as soon as the thread starts, not after the check succeeds, so
            // a failed automatic check is not retried until the next day.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("date", newDate);
            editor.commit();
        } else if (isPressToCheck) {
            new Thread(new APKUpdateRunnable(this, isPressToCheck)).start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 网络变化、下载、安装及检查更新的广播接收器
     */
    class NetWorkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is tested by its own if, but an intent carries only one action, so at
            // most one branch runs.
            String action = intent.getAction();

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                //获得网络连接服务
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService
                        (Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                // Disconnect events arrive here too; only an active, connected network leads to a
                // check.
                if (networkInfo != null && networkInfo.isConnected()) {
                    // The field is false outside a check_update_version broadcast, so checks
                    // started by network changes never show the no-update toast.
                    checkUpdateApk(context, isPressToCheck);
                }
            }
            if (INSTALL_DOWNLOAD_ACTION.equals(action)) {
                installApk();

            }
            if (START_DOWNLOAD_ACTION.equals(action)) {
                // The download is routed through mHandler, so createDownloadDialog runs on the
                // same main looper that later handles its progress messages.
                mHandler.sendEmptyMessage(SHOW_DOWNLOAD_DIALOG);
            }
            if (Intent.ACTION_PACKAGE_REPLACED.equals(action) || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // Package broadcasts carry a package: Uri whose scheme-specific part is the
                // package name; only this app's own install clears the pending install
                // notification.
                String packageName = intent.getData().getSchemeSpecificPart();
                if (UPDATE_PACKAGE_NAME.equals(packageName)) {
                    notificationManager.cancel(installNotificationId);
                }
            }
            /**检查更新*/
            if ("check_update_version".equals(action)) {
                // The flag sits in the field only for this call and is reset right after it,
                // because APKUpdateRunnable copies the value when it is constructed.
                isPressToCheck = intent.getBooleanExtra("press_to_update_version", false);
                checkUpdateApk(context, isPressToCheck);
                isPressToCheck = false;
            }
        }
    }

    /**
     * Created during service construction, so it is bound to the main looper; all notification and
     * toast work passes through here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_PROGRESS:
                    //更新进度
                    if (DEBUG) {
                        Log.d("下载进度：" + progress);
                    }
                    // 按消息发出时的进度
                    downloadBuilder.setProgress(100, msg.arg1, false);
                    // At 100, the notification's tap target becomes an INSTALL_DOWNLOAD_ACTION
                    // broadcast so the user can reopen the installer later, and INSTALL_PACKAGE is
                    // queued to open it right away.
                    if (msg.arg1 == 100) {
                        PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent
                                (INSTALL_DOWNLOAD_ACTION), 0);
                        downloadBuilder.setDefaults(Notification.DEFAULT_SOUND);
                        downloadBuilder.setContentIntent(pi);
                        downloadBuilder.setContentText(getResources().getString(R.string.update_download_finish));
                        mHandler.sendEmptyMessage(INSTALL_PACKAGE);
                    }
                    notificationManager.notify(downloadNotificationId, downloadBuilder.build());
                    break;
                case DOWNLOAD_FAIL:
                    //下载失败
                    downloadBuilder.setProgress(100, progress, false);
                    downloadBuilder.setContentText("Download failed");
                    downloadBuilder.setContentIntent(null);
                    downloadBuilder.setAutoCancel(true);
                    notificationManager.notify(downloadNotificationId, downloadBuilder.build());
                    break;
                case DOWNLOAD_SUCCESS:
                    //下载完成
                    Uri uri = Uri.fromFile(new File(downLoadFile));
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    PendingIntent updatePendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                            installIntent, 0);
                    installBuilder = new NotificationCompat.Builder(getApplicationContext());
                    installBuilder.setSmallIcon(getApplication().getApplicationInfo().icon);
                    installBuilder.setContentIntent(updatePendingIntent);
                    installBuilder.setDeleteIntent(updatePendingIntent);
                    installBuilder.setDefaults(Notification.DEFAULT_SOUND);
                    installBuilder.setContentText(getResources().getString(R.string.update_download_finish));
                    notificationManager.notify(installNotificationId, installBuilder.build());
                    break;
                case SHOW_NOTICE_DIALOG:
                    createNoticeDialog();
                    break;
                case SHOW_DOWNLOAD_DIALOG:
                    createDownloadDialog();
                    break;
                case NOT_VERSION_UPDATE:
                    // Sent only for checks the user requested, so automatic checks stay silent.
                    Toast.makeText(getApplicationContext(), R.string.no_need_update, Toast.LENGTH_SHORT).show();
                    break;
                case INSTALL_PACKAGE:
                    installApk();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Runs one update check off the main thread, because the server call is network I/O. Its own
     * isPressToCheck copy is fixed at construction.
     */
    class APKUpdateRunnable implements Runnable {
        private Context context;
        private boolean isPressToCheck;

        public APKUpdateRunnable(Context context, boolean isPressToCheck) {
            this.context = context;
            this.isPressToCheck = isPressToCheck;
        }

        @Override
        public void run() {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi;
            try {
                // Sends the installed versionCode of this app so the server can compare it with
                // its newest build.
                pi = pm.getPackageInfo(UPDATE_PACKAGE_NAME, 0);
                String json = APKManager.getUpdateApk(pi.versionCode, BRAND, MANUFACTURE, UPDATE_PACKAGE_NAME);
                if (DEBUG) {
                    Log.e("up", "json-->>" + json + " isPressToCheck-->>>" + isPressToCheck);
                }
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // The server returns only a path, which is prefixed with the fixed base
                        // address to form the download URL.
                        apkUrl = "http://www.update.example" + jsonObject.getString("httppath");
                        // Example: httppath "/apk/app.apk" gives downLoadFile = savePath +
                        // "/app.apk", since the substring keeps the slash before the last segment.
                        downLoadFile = savePath + apkUrl.substring(apkUrl.lastIndexOf("/"));
                        mHandler.obtainMessage(SHOW_NOTICE_DIALOG).sendToTarget();
                    } else if (isPressToCheck) {
                        mHandler.obtainMessage(NOT_VERSION_UPDATE).sendToTarget();
                    }

                } else if (isPressToCheck) {
                    mHandler.obtainMessage(NOT_VERSION_UPDATE).sendToTarget();
                }
            } catch (Exception ex) {
                // Any failure, such as a missing status key, bad JSON or a package lookup error,
                // is treated like "no update": silent unless the user asked.
                ex.printStackTrace();
                if (isPressToCheck) {
                    mHandler.obtainMessage(NOT_VERSION_UPDATE).sendToTarget();
                }
            }
        }
    }

    /**
     * Shows the update notice; its broadcast reaches NetWorkReceiver, which routes it through
     * SHOW_DOWNLOAD_DIALOG to createDownloadDialog.
     */
    private void createNoticeDialog() {
        /*点击通知时发送开始下载的广播*/
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(START_DOWNLOAD_ACTION), 0);

        noticeBuilder = new NotificationCompat.Builder(this);
        noticeBuilder.setSmallIcon(getApplication().getApplicationInfo().icon);
        noticeBuilder.setContentTitle(getResources().getString(R.string.update_download_title));
        noticeBuilder.setContentText(getResources().getString(R.string.update_download_content));
        noticeBuilder.setTicker(getResources().getString(R.string.update_download_content));
        noticeBuilder.setPriority(Notification.PRIORITY_HIGH);          /*通知高优先级*/
        noticeBuilder.setDefaults(Notification.DEFAULT_SOUND);          /*默认提示音*/
        noticeBuilder.setContentIntent(pi);

        notificationManager.notify(noticeNotificationId, noticeBuilder.build());
    }


    /**
     * Replaces the notice with a download notification and starts the transfer thread. Starting
     * the thread before downloadBuilder exists works because this runs inside handleMessage, so no
     * DOWNLOAD_PROGRESS can be handled on the main looper until this method returns.
     */
    private void createDownloadDialog() {
        notificationManager.cancel(noticeNotificationId);
        Runnable downloadApkRunnable = new Runnable() {
            @Override
            public void run() {
                if (DEBUG) {
                    Log.d(TAG, "---> Download thread started !");
                }
                try {
                    URL url = new URL(apkUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    /*设置超时间为30秒*/
                    conn.setConnectTimeout(30 * 1000);
                    conn.setReadTimeout(30 * 1000);

                    conn.connect();         //连接

                    // Kept as a double so that count / length below divides in floating point
                    // instead of truncating to zero.
                    double length = conn.getContentLength();        //返回APK的长度
                    InputStream is = conn.getInputStream();             //返回输入流
                    File file = new File(savePath);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    //输入的文件流
                    File apkFile = new File(downLoadFile);
                    // Any earlier file at this path is deleted and recreated, so the new download
                    // starts from an empty file.
                    if (!apkFile.exists()) {
                        apkFile.createNewFile();
                    } else {
                        apkFile.delete();
                        apkFile.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    double count = 0;
                    byte[] buf = new byte[1024 * 100];
                    int numread;
                    // The last percentage reported; because it starts at 0, the in-loop check
                    // never sends 0%.
                    int tempNum = 0;
                    do {
                        numread = is.read(buf);
                        count += numread;
                        //更新进度
                        progress = (int) ((count / length) * 100);
                        // read returns -1 at end of stream, which ends the loop and reports
                        // exactly 100 whatever percentage was computed.
                        if (numread <= 0) {             //下载完成
                            //更新进度
                            progress = 100;
                            mHandler.obtainMessage(DOWNLOAD_PROGRESS, progress, 0).sendToTarget();
                            break;
                        }

                        // 100%在读完之后才发送，那时文件已写完
                        if (progress % 10 == 0 && tempNum != progress && progress < 100) {
                            tempNum = progress;
                            mHandler.obtainMessage(DOWNLOAD_PROGRESS, progress, 0).sendToTarget();
                        }
                        // Uses numread so that only the bytes actually read are written.
                        fos.write(buf, 0, numread);
                    } while (numread > 0);

                    fos.flush();
                    fos.close();
                    is.close();

                } catch (Exception e) {
                    // Any URL, connection, timeout or file error is turned into DOWNLOAD_FAIL.
                    if (DEBUG) {
                        Log.d(TAG, "---> DOWNLOAD_FAIL");
                    }
                    mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
                    e.printStackTrace();
                }
            }
        };
        Thread downLoadThread = new Thread(downloadApkRunnable);
        downLoadThread.start();

        downloadBuilder = new NotificationCompat.Builder(this);
        downloadBuilder.setSmallIcon(getApplication().getApplicationInfo().icon);
        downloadBuilder.setContentTitle(getResources().getString(R.string.update_download_apk));
        downloadBuilder.setContentText(getResources().getString(R.string.update_download_progress));
        downloadBuilder.setTicker(getResources().getString(R.string.update_download_apk));
        downloadBuilder.setPriority(Notification.PRIORITY_HIGH);
        // Starts as a determinate bar at 0 of 100; each DOWNLOAD_PROGRESS message replaces the
        // value with its arg1.
        downloadBuilder.setProgress(100, 0, false);
        notificationManager.notify(downloadNotificationId, downloadBuilder.build());
    }


    /**
     * Writes a named field of an object by reflection. It does nothing when no class in the
     * object's hierarchy declares the field, or when the write is refused.
     */
    private void setFieldValue(final Object object, final String fieldName, final Object value) {
        final Field field = getDeclaredField(object, fieldName);
        if (field != null) {
            makeAccessible(field);
            try {
                field.set(object, value);
            } catch (IllegalAccessException e) {
            }
        }
    }

    private Field getDeclaredField(final Object object, final String fieldName) {
        return getDeclaredField(object.getClass(), fieldName);
    }

    /**
     * Walks up from the given class through its superclasses, stopping before Object, and returns
     * the first declared field with that name, private ones included; it returns null if none is
     * found.
     */
    @SuppressWarnings("rawtypes")
    private Field getDeclaredField(final Class clazz, final String fieldName) {
        for (Class superClass = clazz; superClass != Object.class; superClass = superClass.getSuperclass()) {
            try {
                return superClass.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                //ignore
            }
        }
        return null;
    }

    /**
     * Calls setAccessible only when the field or its declaring class is not public.
     */
    private void makeAccessible(final Field field) {
        if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
            field.setAccessible(true);
        }
    }
}
