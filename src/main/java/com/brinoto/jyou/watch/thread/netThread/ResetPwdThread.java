/*
 * Requests a password reset on a background thread after confirming that the email is registered.
 * It posts 19 if the email is unknown, 21 if the reset request succeeds and 22 otherwise. Only the
 * email's existence is checked; the user name is passed to the request as given.
 */
package com.brinoto.jyou.watch.thread.netThread;

import android.content.Context;
import android.os.Handler;

import com.brinoto.jyou.watch.logic.UserJsonParse;

public class ResetPwdThread extends Thread {

	private Handler handler;
	private String userName;
	private String email;
	private Context context;
	
	public ResetPwdThread(Handler handler, String userName, String email,Context context) {
		super();
		this.handler = handler;
		this.userName = userName;
		this.email = email;
		this.context = context;
	}
	
	@Override
	public void run() {
		super.run();
		if (!UserJsonParse.isExistByEmail(email)) {
			handler.obtainMessage(19).sendToTarget();
		}else {
			boolean flag = UserJsonParse.requestResetPassword(userName, email);
			if (flag) {
				handler.obtainMessage(21).sendToTarget();						
			}else {
				handler.obtainMessage(22).sendToTarget();						
			}
		}	
	}


}
