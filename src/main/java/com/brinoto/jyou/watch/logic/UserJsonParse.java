/*
 * Wraps BrinoToManager's account calls (login, existence checks, password reset, user insert,
 * update and profile fetch) and reduces each reply to a boolean, an id or an int code. Wherever a
 * JSON reply is parsed, success requires its "status" to be 1. A null reply or a parse error ends
 * in false, null or -1. The login methods and resetPassword write credentials through
 * PreferenceManager. saveUserInfo works only when PreferenceManager.getUserNetId returns an id.
 */
package com.brinoto.jyou.watch.logic;

import android.content.Context;

import com.brinoto.jyou.watch.model.bean.User;
import com.brinoto.jyou.watch.net.BrinoToManager;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.MD5Utils;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJsonParse {

	/**
	 * Returns true only when the server answers with status 1; any exception, including a missing
	 * "status", is logged and gives false.
	 */
	public static boolean requestResetPassword(String name,String email) {

		String json = BrinoToManager.requestResetPassword(name, email);
		Log.d("--->>> json:"+json);
		if (json != null) {
			try {
				JSONObject obj = new JSONObject(json);
				int status = obj.getInt("status");
				
				if (status== 1) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("--->>> e:"+e.toString());			
			}
		}
		return false;

	}
	
	public static boolean resetPassword(String name, String email, String password,Context context) {
		String json = BrinoToManager.resetPassword(name,email, password);
		Log.d("ii","json-->>>"+json);
		if (json != null) {
			Log.d("", json);
			try {
				JSONObject jsb = new JSONObject(json);
				int status = jsb.getInt("status");
				// A reply without "id" throws here and resetPassword returns false. The new
				// password is stored locally only when status is 1.
				String id=jsb.getString("id");
				if (status == 1&&id!=null) {
					PreferenceManager.saveString("user_password", password);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	    return false;	
	}

	public static boolean isExistByEmail(String email) {

		try {
			String json = BrinoToManager.isExistByEmail(email);
			Log.d("ii","json-->>>email-->>>"+json+"-->>email-->>"+email);
			if (json != null) {
				JSONObject obj = new JSONObject(json);
				int status = obj.getInt("status");
				// "exist" must be present even when status is not 1, otherwise the exception path
				// returns false; either way the result is false.
				int exist = obj.getInt("exist");
				if (status == 1 && exist == 1) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same rule as isExistByEmail: true only when both status and exist equal 1.
	 */
	public static boolean isExistByUserName(String userName) {
		try {
			String json = BrinoToManager.isExistByUserName(userName);
			Log.e("ii","json-->>>name-->>>"+json);
			if (json != null) {
				JSONObject obj = new JSONObject(json);
				int status = obj.getInt("status");
				int exist = obj.getInt("exist");
				if (status == 1 && exist == 1) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean userEmailLogin(String email, String password,Context context) {
		try {
			// The password is sent through MD5Utils.getResult, but the password argument as given
			// is what gets saved to preferences.
			String userJson = BrinoToManager.LoginEmailUser(email,MD5Utils.getResult(password));
			if (userJson != null) {
				JSONObject jsb = new JSONObject(userJson);
				int status = jsb.getInt("status");
				if (status == 1) {
					String userNetId = jsb.getString("id");
					String userName=jsb.getString("userName");
					PreferenceManager.saveNetUsertoPreferences(userNetId, userName, password);
					return true;
				} else {
					// A rejected login clears the stored id, name and password by writing empty
					// strings. A null reply or an exception leaves them unchanged.
					PreferenceManager.saveNetUsertoPreferences("", "", "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean userNameLogin(String name, String password,Context context) {

		try {
			// Unlike email login, the password is passed to BrinoToManager.LoginUser as given.
			String userJson = BrinoToManager.LoginUser(name, password);
			if (userJson != null) {
				JSONObject jsb = new JSONObject(userJson);
				int status = jsb.getInt("status");

				if (status == 1) {

					String userNetId = jsb.getString("id");
					String userName=jsb.getString("userName");
					PreferenceManager.saveNetUsertoPreferences(userNetId, userName, password);
					return true;

				} else {
					PreferenceManager.saveNetUsertoPreferences("", "", "");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns false if no stored net id exists or the fetch returns null. Otherwise the profile
	 * and its photo are saved and the method returns true.
	 */
	public static boolean saveUserInfo(Context context) {
		String userNetId = PreferenceManager.getUserNetId();
		if (userNetId != null) {
			User user = BrinoToManager.getUserInfo(userNetId);
			if (user == null) {
				return false;
			}
			PreferenceManager.saveUserInfotoPreferences(user);
			PreferenceManager.saveImage(user.getPhoto());
		}else{
			return false;
		}
		return true;
		
	}
	
	/**
	 * Returns the server-assigned id when status is 1, and null for a null reply, any other status
	 * or a JSON error.
	 */
	public static String addUserToNet(User user) {
		String id=null;
		try {
			String json = BrinoToManager.insertUser(user);
			Log.d("hhh","json-->>>"+json);
			if (json != null) {
				JSONObject obj = new JSONObject(json);
				int status = obj.getInt("status");
				if (status == 1) {
					id = obj.getString("id");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}
	
	/**
	 * Only JSONException is caught; success stays false unless the reply has status 1.
	 */
	public static boolean updateUserFromNet(User user){
		
		boolean success=false;
		try {
			String json = BrinoToManager.update(user);	
			Log.d("bool","json:-->>>>"+json);
			if (json != null) {
				JSONObject obj = new JSONObject(json);
				int status = obj.getInt("status");
				if (status ==1) {
					success=true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Returns -1 for a null reply, a status other than 1 or any exception. Otherwise it returns
	 * the server's "exist" value unchanged.
	 */
	public static int verifyEmailOrUserName(String type, String nameValue, String emailOrUserName) {
		int exist=-1;
		try {
			String json=BrinoToManager.verifyUser(type, nameValue, emailOrUserName);
			if(json!=null){
				JSONObject obj=new JSONObject(json);
				int status = obj.getInt("status");
				if(status==1){
					exist=obj.getInt("exist");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return exist;
	}
}
