/*
 * Registers a new account on a background thread. It checks on the server that the user name is
 * free, then that the email is free, then creates the user and stores it locally. Results go to
 * the handler: 2 means the name is taken, 3 means the email is taken, 1 means creation failed and
 * 21 means success.
 */
package com.brinoto.jyou.watch.thread.netThread;

import android.content.Context;
import android.os.Handler;

import com.brinoto.jyou.watch.logic.UserJsonParse;
import com.brinoto.jyou.watch.model.bean.User;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

import java.util.Calendar;

public class RegistThread extends Thread {
	
	private Context context;
	private Handler handler;
	private String userNameByRegist;
	private String emailByRegist;
	private String passwordByRegist;
	
	public RegistThread(Context context, Handler handler,
			String userNameByRegist, String passwordByRegist,
			String emailByRegist) {
		super();
		this.context = context;
		this.handler = handler;
		this.userNameByRegist = userNameByRegist;
		this.passwordByRegist = passwordByRegist;
		this.emailByRegist = emailByRegist;
	}

	@Override
	public void run() {
		super.run();
		// Only a return of 1 counts as "exists". Any other value is treated as available, so a
		// failed check does not block registration.
		int userNameIsRepeat = UserJsonParse.verifyEmailOrUserName("VerifyUserName","userName",userNameByRegist);
		if (userNameIsRepeat == 1) {
			//用户名已经存在
			handler.obtainMessage(2).sendToTarget();
		}else {
			//用户名可用
			int emailIsExists = UserJsonParse.verifyEmailOrUserName("VerifyEmail","userEmail",emailByRegist);				
			// The email is checked only after the user name passes.
			if (emailIsExists == 1) {
				//邮箱已经存在
				handler.obtainMessage(3).sendToTarget();						
			}else {
				//邮箱可用
				User user = new User();
				user.setUserName(userNameByRegist);
				user.setEmail(emailByRegist);
				user.setPassword(passwordByRegist);
				// The creation time is the device's current time, formatted by Utils.
				user.setCreateTime(Utils.convertToDateString(Calendar.getInstance().getTime()));
				String userNetId = UserJsonParse.addUserToNet(user);
				// A null id means the server did not create the account.
				if (userNetId == null) {
					handler.obtainMessage(1).sendToTarget();
				}else {
					PreferenceManager.saveUserInfotoPreferences(user);
					// Stores the user and the net id with credentials. The sync runnables read the
					// net id and the user info from preferences to log in again.
					PreferenceManager.saveNetUsertoPreferences(userNetId, userNameByRegist, passwordByRegist);
					handler.obtainMessage(21).sendToTarget();
				}
			}
		}
	}

}
