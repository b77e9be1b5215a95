/*
 * Performs a login on a background thread and reports the outcome to the handler as a message
 * code. Input containing "@" is treated as an email, anything else as a user name. Each path first
 * checks that the account exists, then logs in and saves the user info on success. The codes are
 * 15 for an unknown email, 16 for an unknown user name, 17 for a wrong password and 12 for
 * success.
 */
package com.brinoto.jyou.watch.thread.netThread;

import android.content.Context;
import android.os.Handler;

import com.brinoto.jyou.watch.logic.UserJsonParse;

public class LoginThread extends Thread {
	
	private Handler handler;
	private String password;
	private String userNameorEmail;
	private Context context;
	
	public LoginThread(Context context, Handler handler,
			String userNameorEmail, String password) {
		this.context = context;
		this.handler = handler;
		this.userNameorEmail = userNameorEmail;
		this.password = password;
	}

	@Override
	public void run() {
		super.run();
		boolean flag;
		// Any "@" anywhere in the input selects the email path.
		if(userNameorEmail.indexOf("@") != -1){
			if (!UserJsonParse.isExistByEmail(userNameorEmail)) {
				handler.obtainMessage(15).sendToTarget();
			}else {
				flag = UserJsonParse.userEmailLogin(userNameorEmail, password, context);
				if (!flag) {
					handler.obtainMessage(17).sendToTarget();
				}else {
					// User info is saved before code 12 is posted, so the receiver can read the
					// stored user.
					UserJsonParse.saveUserInfo(context);					
					//登陆成功
					handler.obtainMessage(12).sendToTarget();
				}
			}			
		}else {
			if (!UserJsonParse.isExistByUserName(userNameorEmail)) {
				handler.obtainMessage(16).sendToTarget();
			}else {
				flag = UserJsonParse.userNameLogin(userNameorEmail, password, context);
				if (!flag) {
					handler.obtainMessage(17).sendToTarget();
				}else {
					UserJsonParse.saveUserInfo(context);
					//登陆成功
					handler.obtainMessage(12).sendToTarget();
				}
			}
		}
	}
	
}
