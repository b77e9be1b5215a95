/*
 * Sends the given user's profile update to the server on a background thread. It posts 1 to the
 * handler when the update succeeds and 2 when it fails.
 */
package com.brinoto.jyou.watch.thread.netThread;

import android.content.Context;
import android.os.Handler;

import com.brinoto.jyou.watch.logic.UserJsonParse;
import com.brinoto.jyou.watch.model.bean.User;

public class UploadUserInfo extends Thread {
	private User user;
	private Context context;
	private Handler mHandler;
	public UploadUserInfo(Context context, User user, Handler mHandler){
		this.user = user;
		this.context = context;
		this.mHandler = mHandler;
	}
	
	@Override
	public void run() {
		boolean bool = UserJsonParse.updateUserFromNet(user);
		if (bool) {
			mHandler.obtainMessage(1).sendToTarget();
		}else {
			mHandler.obtainMessage(2).sendToTarget();
		}
	}
	
}
