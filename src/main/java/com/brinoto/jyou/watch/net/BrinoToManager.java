/*
 * Wraps each server call the app makes as one static method, covering accounts, feedback, uploads
 * of sleep, heart and step records, paged queries and device authorization. Every method builds a
 * fresh HttpPost and a list of name/value pairs, puts the operation name in the "m" pair
 * (authorizeMac excepted), and hands both to Utils.executeHttpPost. Every method except
 * getUserInfo returns that reply string unparsed; getUserInfo parses it into a User. Account and
 * feedback calls go to one endpoint, record calls to a second, and device authorization to a
 * third. The class holds no fields, so nothing in it ties one call to another.
 */
package com.brinoto.jyou.watch.net;

import android.util.Base64;

import com.brinoto.jyou.watch.JYouApplication;
import com.brinoto.jyou.watch.model.bean.User;
import com.brinoto.jyou.watch.model.entry.Heart;
import com.brinoto.jyou.watch.model.entry.Sleep;
import com.brinoto.jyou.watch.model.entry.Step;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.MD5Utils;
import com.brinoto.jyou.watch.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/* 功　能： 存取数据到服务器
 *  
 */
public class BrinoToManager {
	// Reset password
	public static String requestResetPassword(String userName, String userEmail) {
		String url = "http://www.watchservice.example/qt/api.action";
		HttpPost httpPost = new HttpPost(url);

		// A new list per call, so concurrent calls share no request state.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The "m" value picks the server operation; changing the string targets a different action
		// on the same endpoint.
		pairs.add(new BasicNameValuePair("m", "RequestResetPassword"));
		pairs.add(new BasicNameValuePair("userName", userName));
		pairs.add(new BasicNameValuePair("userEmail", userEmail));
		// Only this call sends JYouApplication.language, read from the static field at the moment
		// of the call.
		pairs.add(new BasicNameValuePair("language", JYouApplication.language));

		String json = Utils.executeHttpPost(httpPost, pairs);
		return json;
	}
	public static String resetPassword(String userName, String userEmail, String userPassword) {
		String url = "http://www.watchservice.example/qt/api.action";
		HttpPost httpPost = new HttpPost(url);

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("m", "ResetPassword"));
		pairs.add(new BasicNameValuePair("userName", userName));
		pairs.add(new BasicNameValuePair("userEmail", userEmail));
		// The new password is passed through MD5Utils.getResult before sending, the same step
		// LoginUser, insertUser and update apply, so all four send the password in the same form.
		pairs.add(new BasicNameValuePair("userPassword", MD5Utils.getResult(userPassword)));

		String json = Utils.executeHttpPost(httpPost, pairs);
		return json;
	}
	/**
	 * @param userEmail 用户邮箱
	 * @return
	 */
	public static String isExistByEmail(String userEmail) {
		String url = "http://www.watchservice.example/qt/api.action";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Only the operation and the email go up; verifyUser("VerifyEmail", "userEmail", email)
		// builds exactly the same request.
		pairs.add(new BasicNameValuePair("m", "VerifyEmail"));
		pairs.add(new BasicNameValuePair("userEmail", userEmail));
		String json = Utils.executeHttpPost(httpPost, pairs);
		return json;
	}
	/**
	 * @param userName 用户 代号
	 * @return
	 */
	public static String isExistByUserName(String userName) {
		String url = "http://www.watchservice.example/qt/api.action";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Equivalent to verifyUser("VerifyUserName", "userName", userName).
		pairs.add(new BasicNameValuePair("m", "VerifyUserName"));
		pairs.add(new BasicNameValuePair("userName", userName));
		String json = Utils.executeHttpPost(httpPost, pairs);
		return json;
	}
	/**
	 * @功能描述：
	 * @param userEmail
	 *        用户邮箱
	 * @param userPassword
	 *        用户密码
	 */
	public static String LoginEmailUser(String userEmail, String userPassword) {
		String url = "http://www.watchservice.example/qt/api.action";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("m", "LoginByEmail"));
		pairs.add(new BasicNameValuePair("userEmail", userEmail));
		pairs.add(new BasicNameValuePair("userPassword", userPassword));
		return Utils.executeHttpPost(httpPost, pairs);
	}

	/**
	 * @功能描述：
	 * @param userName
	 *        用户 代号
	 * @param userPassword
	 *        用户密码
	 */
	public static String LoginUser(String userName, String userPassword) {
		String url = "http://www.watchservice.example/qt/api.action";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("m", "LoginByUserName"));
		pairs.add(new BasicNameValuePair("userName", userName));
		// The password is run through MD5Utils.getResult while the user name goes as given.
		pairs.add(new BasicNameValuePair("userPassword", MD5Utils.getResult(userPassword)));
		return Utils.executeHttpPost(httpPost, pairs);
	}

	/**
	 * @功能描述：查询用户信息
	 */
	public static User getUserInfo(String netUserId) {
		// The User is filled only on success; a null reply, a status other than 1, or any
		// exception while parsing (a missing key or a wrong value type) ends in a null return, so
		// callers must check for null.
		User user = new User();
		String url = "http://www.watchservice.example/qt/api.action";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("m", "GetUser"));
		// The GetUser lookup is keyed by the server-side id passed in as netUserId.
		pairs.add(new BasicNameValuePair("id", netUserId));
		String result = Utils.executeHttpPost(httpPost, pairs);
		if (result != null) {
			try {
				JSONObject jsb = new JSONObject(result);
				int status = jsb.getInt("status");
				// Status 1 marks success; any other value skips filling the User and falls through
				// to return null.
				if (status == 1) {
					// The user field is read as text and parsed again, which works whether the
					// reply carries it as a nested object or as a JSON string.
					String jsonUser = jsb.getString("user");
					JSONObject jsonObj = new JSONObject(jsonUser);
					user.setUserName(jsonObj.getString("userName"));
					user.setPassword(jsonObj.getString("userPassword"));
					user.setUserNickName(jsonObj.getString("nickName"));
					user.setEmail(jsonObj.getString("email"));
					user.setPhone(jsonObj.getString("phone"));
					// Sex is kept as a boolean: 1 gives true and any other number false; update
					// turns it back into "1" or "0".
					user.setSex(jsonObj.getInt("sex") == 1);
					user.setAge(jsonObj.getInt("age"));
					user.setHeight(jsonObj.getInt("height"));
					user.setWeight(jsonObj.getInt("weight"));
					// The photo arrives as URL-safe Base64 text and is decoded to bytes; update
					// encodes with the same flag, so the bytes round-trip.
					user.setPhoto(Base64.decode(jsonObj.getString("photo"),
							Base64.URL_SAFE));
					return user;
				}
			} catch (Exception e) {
				// Errors are only printed, after which the method returns null.
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * @功能描述：保存用户信息
	 */
	public static String insertUser(User user) {
		String url = "http://www.watchservice.example/qt/api.action";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("m", "AddNetUser"));
		// Only user name, email, transformed password, creation time and an organisation id go up
		// here; profile fields such as age, height or photo are sent only by update.
		pairs.add(new BasicNameValuePair("userName", user.getUserName()));
		pairs.add(new BasicNameValuePair("userEmail", user.getEmail()));
		pairs.add(new BasicNameValuePair("userPassword", MD5Utils.getResult(user.getPassword())));
		pairs.add(new BasicNameValuePair("userCreateTime", user.getCreateTime()));
		pairs.add(new BasicNameValuePair("userOrgId","ORGA11111111111111111111111111111111"));
		return Utils.executeHttpPost(httpPost, pairs);
	}

	/**
	 * @功能描述：更新用户信息
	 */
	public static String update(User user) {
		Log.d("bool", "netUserId:-->>" + user.getId() + "   userName:-->"
				+ user.getUserName() + "  user.getUserNickName:-->>"
				+ user.getUserNickName() + "   userEmail:-->>>"
				+ user.getEmail() + "   userSex:-->" + user.isSex()
				+ "  user.age-->>>>" + user.getAge() + "   userHeight:==>>"
				+ user.getHeight() + "   userWeight;;;" + user.getWeight()
				+ "   userPhone:-->>" + user.getPhone() + "   userPhoto-->>"
				+ user.getPhoto().toString() + "userPhotoType:-->>"
				+ user.getPhotoType());
		String url = "http://www.watchservice.example/qt/api.action";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("m", "UpdateUser"));
		// The id keys the record to change, the same parameter name GetUser uses in getUserInfo.
		pairs.add(new BasicNameValuePair("id", user.getId()));
		pairs.add(new BasicNameValuePair("userName", user.getUserName()));
		pairs.add(new BasicNameValuePair("nickName", user.getUserNickName()));
		pairs.add(new BasicNameValuePair("userEmail", user.getEmail()));
		pairs.add(new BasicNameValuePair("userPassword", MD5Utils.getResult(user.getPassword())));
		// Numbers are sent as decimal text; sex becomes 1 for true and 0 for false, so a user
		// whose isSex() is true sends "1".
		pairs.add(new BasicNameValuePair("userSex", String.format("%d", user.isSex()?1:0)));
		pairs.add(new BasicNameValuePair("userAge", String.format("%d", user.getAge())));
		pairs.add(new BasicNameValuePair("userHeight", String.format("%d", user.getHeight())));
		pairs.add(new BasicNameValuePair("userWeight", String.format("%d", user.getWeight())));
		pairs.add(new BasicNameValuePair("userPhone", user.getPhone()));
		// The photo bytes are Base64 encoded with URL_SAFE to match the decode in getUserInfo, and
		// the type pair is always ".png".
		pairs.add(new BasicNameValuePair("userPhoto", Base64.encodeToString(user.getPhoto(), Base64.URL_SAFE)));
		pairs.add(new BasicNameValuePair("userPhotoType", ".png"));
		// isNetUser is always sent as 1.
		pairs.add(new BasicNameValuePair("isNetUser", String.format("%d", 1)));
		return Utils.executeHttpPost(httpPost, pairs);
	}

	/**
	 * @功能描述：  认证信息
	 */
	public static String verifyUser(String method, String param, String value) {
		// Generic single-field request where the caller chooses both the operation and its one
		// parameter; verifyUser("VerifyUserName", "userName", name) sends the same pairs as
		// isExistByUserName.
		String url = "http://www.watchservice.example/qt/api.action";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("m", method));
		pairs.add(new BasicNameValuePair(param, value));
		return Utils.executeHttpPost(httpPost, pairs);
	}

	/**
	 * Uploads one Sleep record; userId is taken from the record's netUserId, so that must be set
	 * first, and sleepTime and sleepType are sent as their String.valueOf text.
	 */
	public static String addSleepInfo(Sleep sleep) {
		String url = "http://www.watchservice.example/qt/watchApi.action";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("m", "AddSleep"));
		pairs.add(new BasicNameValuePair("userId",sleep.getNetUserId()));
		pairs.add(new BasicNameValuePair("createTime", sleep.getCreatTime()));
		pairs.add(new BasicNameValuePair("sleepTime", String.valueOf(sleep.getSleepTime())));
		pairs.add(new BasicNameValuePair("sleepType", String.valueOf(sleep.getSleepType())));
		return Utils.executeHttpPost(httpPost, pairs);
	}

	/**
	 * Pages through a user's sleep records, sending createTime together with the three paging
	 * numbers as decimal text.
	 */
	public static String findLatestSleepInfo(String netUserId, String createTime, int currentPage, int pageRow, int totalRow){
		String url = "http://www.watchservice.example/qt/watchApi.action";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("m", "FindLatestSleep"));
		pairs.add(new BasicNameValuePair("userId", netUserId));
		// A null or empty createTime is replaced with Utils.getBeforeOneYear() before sending; the
		// heart and step versions have no such default and send createTime as given.
		if (createTime==null||createTime.isEmpty()) {
			createTime=Utils.getBeforeOneYear();
		}
		pairs.add(new BasicNameValuePair("createTime", createTime));
		pairs.add(new BasicNameValuePair("currentPage", String.valueOf(currentPage)));
		pairs.add(new BasicNameValuePair("pageRow", String.valueOf(pageRow)));
		pairs.add(new BasicNameValuePair("totalRow", String.valueOf(totalRow)));
		Log.d("date", "createTime----->>"+createTime);
		Log.d("date", "findLatestSleepInfo----->>"+Utils.executeHttpPost(httpPost, pairs));
		return Utils.executeHttpPost(httpPost, pairs);
	}

	/**
	 * Same paging pairs as findLatestSleepInfo without createTime; arguments 2, 20 and 0 are sent
	 * as "2", "20" and "0".
	 */
	public static String findAllSleepInfo(String netUserId, int currentPage,
			int pageRow, int totalRow) {
		String url = "http://www.watchservice.example/qt/watchApi.action";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("m", "FindAllSleep"));
		pairs.add(new BasicNameValuePair("userId", netUserId));
		pairs.add(new BasicNameValuePair("currentPage", String.valueOf(currentPage)));
		pairs.add(new BasicNameValuePair("pageRow", String.valueOf(pageRow)));
		pairs.add(new BasicNameValuePair("totalRow", String.valueOf(totalRow)));
		return Utils.executeHttpPost(httpPost, pairs);
	}

	/**
	 * Sends only the user id with GetSleep, with no paging fields.
	 */
	public static String getSleepInfo(String netUserId) {
		String url = "http://www.watchservice.example/qt/watchApi.action";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("m", "GetSleep"));
		pairs.add(new BasicNameValuePair("userId", netUserId));
		return Utils.executeHttpPost(httpPost, pairs);

	}

	/**
	 * heartRateData is already a String and goes up unchanged, with no number conversion as in
	 * addStepInfo.
	 */
	public static String addHeartInfo(Heart heart){
		String url = "http://www.watchservice.example/qt/watchApi.action";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("m", "AddHeart"));
		pairs.add(new BasicNameValuePair("userId", heart.getNetUserId()));
		pairs.add(new BasicNameValuePair("createTime", heart.getCreatTime()));
		pairs.add(new BasicNameValuePair("heartData", heart.getHeartRateData()));
		return Utils.executeHttpPost(httpPost, pairs);
	}
	/**
	 * Unlike findLatestSleepInfo, a null or empty createTime is not replaced and goes out as
	 * given.
	 */
	public static String findLatestHeartInfo(String netUserId, String createTime, int currentPage, int pageRow, int totalRow){
		String url = "http://www.watchservice.example/qt/watchApi.action";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("m", "FindLatestHeart"));
		pairs.add(new BasicNameValuePair("userId", netUserId));
		pairs.add(new BasicNameValuePair("createTime", createTime));
		pairs.add(new BasicNameValuePair("currentPage", String.valueOf(currentPage)));
		pairs.add(new BasicNameValuePair("pageRow", String.valueOf(pageRow)));
		pairs.add(new BasicNameValuePair("totalRow", String.valueOf(totalRow)));
		return Utils.executeHttpPost(httpPost, pairs);
	}
	/**
	 * Sends the same pairs as findAllPage("FindAllHeart", netUserId, currentPage, pageRow,
	 * totalRow).
	 */
	public static String findAllHeartInfo(String netUserId, int currentPage, int pageRow, int totalRow){
		String url = "http://www.watchservice.example/qt/watchApi.action";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("m", "FindAllHeart"));
		pairs.add(new BasicNameValuePair("userId", netUserId));
		pairs.add(new BasicNameValuePair("currentPage", String.valueOf(currentPage)));
		pairs.add(new BasicNameValuePair("pageRow", String.valueOf(pageRow)));
		pairs.add(new BasicNameValuePair("totalRow", String.valueOf(totalRow)));
		return Utils.executeHttpPost(httpPost, pairs);
	}
	/**
	 * Each int field is sent as decimal text, so 120 calories becomes "120"; stepTarget goes under
	 * the name targetStep, so the form name and the getter differ.
	 */
	public static String addStepInfo(Step step){
		String url = "http://www.watchservice.example/qt/watchApi.action";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("m", "AddStep"));
		pairs.add(new BasicNameValuePair("userId", step.getNetUserId()));
		pairs.add(new BasicNameValuePair("createTime", step.getCreatTime()));
		pairs.add(new BasicNameValuePair("calories", String.valueOf(step.getCalories())));
		pairs.add(new BasicNameValuePair("stepType", String.valueOf(step.getStepType())));
		pairs.add(new BasicNameValuePair("stepData", String.valueOf(step.getStepData())));
		pairs.add(new BasicNameValuePair("targetStep", String.valueOf(step.getStepTarget())));
		String result = Utils.executeHttpPost(httpPost, pairs);
		return result;
	}
	/**
	 * findPageByCreateTime("FindLatestStep", ...) with the same arguments sends identical pairs.
	 */
	public static String findLatestStepInfo(String netUserId,String createTime, int currentPage, int pageRow, int totalRow){
		String url = "http://www.watchservice.example/qt/watchApi.action";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("m", "FindLatestStep"));
		pairs.add(new BasicNameValuePair("userId", netUserId));
		pairs.add(new BasicNameValuePair("createTime", createTime));
		pairs.add(new BasicNameValuePair("currentPage", String.valueOf(currentPage)));
		pairs.add(new BasicNameValuePair("pageRow", String.valueOf(pageRow)));
		pairs.add(new BasicNameValuePair("totalRow", String.valueOf(totalRow)));
		return Utils.executeHttpPost(httpPost, pairs);
	}
	public static String findAllStepInfo(String netUserId, int currentPage, int pageRow, int totalRow){
		String url = "http://www.watchservice.example/qt/watchApi.action";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("m", "FindAllStep"));
		pairs.add(new BasicNameValuePair("userId", netUserId));
		pairs.add(new BasicNameValuePair("currentPage", String.valueOf(currentPage)));
		pairs.add(new BasicNameValuePair("pageRow", String.valueOf(pageRow)));
		pairs.add(new BasicNameValuePair("totalRow", String.valueOf(totalRow)));
		return Utils.executeHttpPost(httpPost, pairs);
	}
	
	/**
	 * Generic form of the findLatest calls: the operation name is a parameter, and createTime is
	 * sent as given with no default.
	 */
	public static String findPageByCreateTime(String method, String netUserId, String creatTime, int currentPage, int pageRow, int totalRow){
		String url = "http://www.watchservice.example/qt/watchApi.action";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("m", method));
		pairs.add(new BasicNameValuePair("userId", netUserId));
		pairs.add(new BasicNameValuePair("createTime", creatTime));
		pairs.add(new BasicNameValuePair("currentPage", String.valueOf(currentPage)));
		pairs.add(new BasicNameValuePair("pageRow", String.valueOf(pageRow)));
		pairs.add(new BasicNameValuePair("totalRow", String.valueOf(totalRow)));
		return Utils.executeHttpPost(httpPost, pairs);
	}
	
	/**
	 * Generic form of the findAll calls, so findAllPage("FindAllSleep", id, 1, 20, 0) sends the
	 * same pairs as findAllSleepInfo(id, 1, 20, 0).
	 */
	public static String findAllPage(String method, String netUserId, int currentPage, int pageRow, int totalRow){
		String url = "http://www.watchservice.example/qt/watchApi.action";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("m", method));
		pairs.add(new BasicNameValuePair("userId", netUserId));
		pairs.add(new BasicNameValuePair("currentPage", String.valueOf(currentPage)));
		pairs.add(new BasicNameValuePair("pageRow", String.valueOf(pageRow)));
		pairs.add(new BasicNameValuePair("totalRow", String.valueOf(totalRow)));
		return Utils.executeHttpPost(httpPost, pairs);
	}
	
	/**
	 * Posts to the device-authorization endpoint with no "m" pair; the MAC travels as the decimal
	 * text from Long.toString, so 0x1A2B is sent as "6699".
	 */
	public static String authorizeMac(long mac, String manufacture){
		String url = "http://www.watchservice.example/wechat/jauthorizeApi.action";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("mac", Long.toString(mac)));
		pairs.add(new BasicNameValuePair("manufacture", manufacture));
		return Utils.executeHttpPost(httpPost, pairs);
	}

	/**
	 * Goes to the account endpoint rather than the record one, with the content sent as given.
	 */
	public static String sendFeedback(String netUserId, String content) {
		String url = "http://www.watchservice.example/qt/api.action";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("m", "AddFeedback"));
		pairs.add(new BasicNameValuePair("userId", netUserId));
		pairs.add(new BasicNameValuePair("content", content));
		return Utils.executeHttpPost(httpPost, pairs);
	}
}
