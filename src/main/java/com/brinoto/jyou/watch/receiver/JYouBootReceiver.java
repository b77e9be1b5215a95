/*
 * Logs the action of every broadcast it receives, framed by separator lines, then asks
 * Utils.startWatchService to start the watch service.
 */
package com.brinoto.jyou.watch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.Utils;

public class JYouBootReceiver extends BroadcastReceiver {

    /**
     * 收到广播时启动 WatchService
     */

    public JYouBootReceiver() {
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d("============================================================");
        Log.d("JYouBootReceiver,action:" + intent.getAction());
        Log.d("============================================================");
        // This runs for any action, because no action is checked above.
        Utils.startWatchService(context);
    }


}
