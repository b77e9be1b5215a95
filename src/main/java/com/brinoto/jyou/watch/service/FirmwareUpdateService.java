/*
 * Checks a server for newer watch firmware each time the service is started and tells the user
 * with a toast. onStartCommand starts a thread that waits five seconds and then runs checkUpgrade,
 * which builds its query from the watch version and name saved in the app's preferences. If the
 * server answers status 1, the result is posted to the main-thread handler, which shows the toast
 * and stops the service; any other outcome stops it directly from the worker thread.
 */
package com.brinoto.jyou.watch.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.net.APKManager;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import org.json.JSONObject;

public class FirmwareUpdateService extends Service {
    private static final int HAS_UPGRADE = 1;
    private static final boolean DEBUG = true;

    @Override
    public void onCreate() {
        if (DEBUG) {
            Log.d("---> FirmwareUpdateService onCreate.");
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interruption of the five-second wait is only logged, and the check still
                    // runs.
                    Thread.sleep(5000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                checkUpgrade();
            }
        }).start();
        if (DEBUG) {
            Log.d("---> FirmwareUpdateService onStartCommand.");
        }
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (DEBUG) {
            Log.d("---> FirmwareUpdateService onDestroy.");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (DEBUG) {
            Log.d("---> FirmwareUpdateService onBind.");
        }
        return null;
    }

    /**
     * 检查更新
     */
    protected void checkUpgrade() {
        try {
            if (DEBUG) {
                Log.d("---> FirmwareUpdateService checkUpgrade.");
            }

            // The saved firmware version, or 0 when none is stored.
            int watchVersion = PreferenceManager.getInt("save_de_version", 0);
            String watchName = PreferenceManager.getString("watch_name");
            String manufacture;
            // Names beginning with jyou, in any case, lose their last five characters, so
            // "JYOU_X12345" gives "JYOU_X"; other names fall back to the saved model.
            if (watchName.toLowerCase().startsWith("jyou")) {
                manufacture = watchName.substring(0, watchName.length() - 5);
            } else {
                manufacture = PreferenceManager.getString("save_de_model");
            }
            if (DEBUG) {
                Log.d("---> FirmwareUpdateService The manufacture :"
                        + manufacture + ", watchVersion:" + watchVersion);
            }
            String json = APKManager.getUpdateApk(watchVersion, "jyou", manufacture, "com.brinoto.jyou.bin");

            // A null reply, a status other than 1, or any exception, including one from the name
            // handling above, ends at stopSelf without a message.
            if (json != null && new JSONObject(json).getInt("status") == 1) {
                if (DEBUG) {
                    Log.d("---> FirmwareUpdateService status.");
                }
                handler.obtainMessage(HAS_UPGRADE).sendToTarget();
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        stopSelf();
    }

    /**
     * Created with the service, so it runs on the main looper, where the toast can be shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HAS_UPGRADE:
                    Log.d("---> FirmwareUpdateService HAS_UPGRADE.");
                    Toast.makeText(FirmwareUpdateService.this,
                            R.string.exist_new_upgrade_fireware, Toast.LENGTH_LONG).show();
                    stopSelf();
                    break;

                default:
                    break;
            }
        }
    };
}
