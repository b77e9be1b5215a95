/*
 * Stand-in for the maker's cloud server (not part of the app). A small HTTP server on this
 * machine that the app reaches through the JVM's proxy setting (http.proxyHost/http.proxyPort),
 * so the app's own URLs stay as written. It keeps accounts, step/sleep/heart records, feedback,
 * WeChat authorisations and update files, and answers every method `m` the app sends to
 * qt/api.action, qt/watchApi.action and wechat/jauthorizeApi.action from what it keeps.
 * Any other path serves the update files it offers (/download/NAME).
 */
package com.brinoto.jyou.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudServer {

	/** An account; the password is kept as the MD5 the app sends. */
	public static class Account {
		public String id, userName, email, password, nickName = "", phone = "", createTime, photo = "";
		public int sex, age, height, weight;
	}

	/** An update file offered for a package, brand and manufacture. */
	public static class Offer {
		public String packageName, brand, manufacture, name;
		public int version;
		public byte[] bytes;
	}

	public final List<Account> accounts = new CopyOnWriteArrayList<Account>();
	/** Records by table ("step", "sleep", "heart"), each a map of the fields the app sends. */
	public final Map<String, List<Map<String, String>>> records = new HashMap<String, List<Map<String, String>>>();
	public final List<String> feedback = new CopyOnWriteArrayList<String>();
	/** WeChat authorisations: MAC (as the app sends it) to manufacture. */
	public final Map<String, String> authorized = new HashMap<String, String>();
	public final List<Offer> offers = new CopyOnWriteArrayList<Offer>();
	/** Requests seen, as "path m". */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	public boolean refuseAuthorization = false;

	private HttpServer server;
	private int nextId = 1001;

	public CloudServer() {
		for (String table : new String[] { "step", "sleep", "heart" }) {
			records.put(table, new CopyOnWriteArrayList<Map<String, String>>());
		}
	}

	/** Starts on a free port of this machine and points the JVM's HTTP proxy at it. */
	public CloudServer start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	public synchronized Account addAccount(String userName, String email, String md5Password) {
		Account account = new Account();
		account.id = String.valueOf(nextId++);
		account.userName = userName;
		account.email = email;
		account.password = md5Password;
		accounts.add(account);
		return account;
	}

	/** Adds a record for a user: fields as the app uploads them (createTime, stepData, ...). */
	public synchronized Map<String, String> addRecord(String table, String userId, String... fields) {
		Map<String, String> record = new HashMap<String, String>();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			record.put(fields[i], fields[i + 1]);
		}
		record.put("id", String.valueOf(nextId++));
		record.put("userId", userId);
		records.get(table).add(record);
		return record;
	}

	public Offer offer(String packageName, String brand, String manufacture, int version, String name, byte[] bytes) {
		Offer offer = new Offer();
		offer.packageName = packageName;
		offer.brand = brand;
		offer.manufacture = manufacture;
		offer.version = version;
		offer.name = name;
		offer.bytes = bytes;
		offers.add(offer);
		return offer;
	}

	public List<Map<String, String>> records(String table, String userId) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : records.get(table)) {
			if (r.get("userId").equals(userId)) {
				list.add(r);
			}
		}
		list.sort((a, b) -> a.get("createTime").compareTo(b.get("createTime")));
		return list;
	}

	private void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] answer;
			int code = 200;
			if (path.endsWith(".action")) {
				Map<String, String> form = parse(readAll(exchange.getRequestBody()));
				requests.add(path + " " + form.get("m"));
				answer = answer(path, form).toString().getBytes(StandardCharsets.UTF_8);
			} else {
				answer = null;
				for (Offer offer : offers) {
					if (path.endsWith("/" + offer.name)) {
						answer = offer.bytes;
					}
				}
				if (answer == null) {
					code = 404;
					answer = new byte[0];
				}
			}
			exchange.sendResponseHeaders(code, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	private synchronized JSONObject answer(String path, Map<String, String> f) throws JSONException {
		String m = f.get("m");
		if (path.endsWith("/wechat/jauthorizeApi.action")) {
			if (refuseAuthorization || f.get("mac") == null) {
				return status(0);
			}
			authorized.put(f.get("mac"), f.get("manufacture"));
			return status(1);
		}
		switch (String.valueOf(m)) {
		case "VerifyUserName":
			return status(1).put("exist", byName(f.get("userName")) != null ? 1 : 0);
		case "VerifyEmail":
			return status(1).put("exist", byEmail(f.get("userEmail")) != null ? 1 : 0);
		case "AddNetUser": {
			if (byName(f.get("userName")) != null || byEmail(f.get("userEmail")) != null) {
				return status(0);
			}
			Account a = addAccount(f.get("userName"), f.get("userEmail"), f.get("userPassword"));
			a.createTime = f.get("userCreateTime");
			return status(1).put("id", a.id);
		}
		case "LoginByUserName":
			return login(byName(f.get("userName")), f.get("userPassword"));
		case "LoginByEmail":
			return login(byEmail(f.get("userEmail")), f.get("userPassword"));
		case "GetUser": {
			Account a = byId(f.get("id"));
			if (a == null) {
				return status(0);
			}
			JSONObject user = new JSONObject().put("userName", a.userName).put("userPassword", a.password)
					.put("nickName", a.nickName).put("email", a.email).put("phone", a.phone).put("sex", a.sex)
					.put("age", a.age).put("height", a.height).put("weight", a.weight).put("photo", a.photo);
			return status(1).put("user", user);
		}
		case "UpdateUser": {
			Account a = byId(f.get("id"));
			if (a == null) {
				return status(0);
			}
			a.nickName = f.get("nickName");
			a.email = f.get("userEmail");
			a.password = f.get("userPassword");
			a.phone = f.get("userPhone");
			a.sex = Integer.parseInt(f.get("userSex"));
			a.age = Integer.parseInt(f.get("userAge"));
			a.height = Integer.parseInt(f.get("userHeight"));
			a.weight = Integer.parseInt(f.get("userWeight"));
			a.photo = f.get("userPhoto") == null ? "" : f.get("userPhoto");
			return status(1).put("id", a.id);
		}
		case "RequestResetPassword": {
			Account a = byEmail(f.get("userEmail"));
			boolean known = a != null && (f.get("userName") == null || f.get("userName").isEmpty() || a.userName.equals(f.get("userName")));
			return status(known ? 1 : 0);
		}
		case "ResetPassword": {
			Account a = byEmail(f.get("userEmail"));
			if (a == null) {
				return status(0);
			}
			a.password = f.get("userPassword");
			return status(1).put("id", a.id);
		}
		case "AddFeedback":
			feedback.add(f.get("content"));
			return status(1);
		case "GetUpdateApkUrl": {
			int version = Integer.parseInt(f.get("apkVersion"));
			for (Offer o : offers) {
				if (o.packageName.equals(f.get("apkPackageName")) && o.brand.equalsIgnoreCase(String.valueOf(f.get("apkBrand")))
						&& o.manufacture.equalsIgnoreCase(String.valueOf(f.get("apkManufacture"))) && o.version > version) {
					return status(1).put("httppath", "/download/" + o.name).put("version", o.version);
				}
			}
			return status(0);
		}
		case "AddStep":
		case "AddSleep":
		case "AddHeart": {
			Map<String, String> copy = new HashMap<String, String>(f);
			copy.remove("m");
			Map<String, String> r = addRecord(m.substring(3).toLowerCase(), f.get("userId"));
			copy.remove("userId");
			r.putAll(copy);
			return status(1).put("id", r.get("id"));
		}
		case "FindAllStep":
		case "FindAllSleep":
		case "FindAllHeart":
			return page(records(m.substring(7).toLowerCase(), f.get("userId")), f);
		case "FindLatestStep":
		case "FindLatestSleep":
		case "FindLatestHeart": {
			List<Map<String, String>> later = new ArrayList<Map<String, String>>();
			for (Map<String, String> r : records(m.substring(10).toLowerCase(), f.get("userId"))) {
				if (r.get("createTime").compareTo(f.get("createTime")) > 0) {
					later.add(r);
				}
			}
			return page(later, f);
		}
		default:
			return status(0);
		}
	}

	/** One page (currentPage counts from 1) with the page's totals. */
	private JSONObject page(List<Map<String, String>> list, Map<String, String> f) throws JSONException {
		int current = Integer.parseInt(f.get("currentPage"));
		int rows = Integer.parseInt(f.get("pageRow"));
		JSONArray item = new JSONArray();
		for (int i = (current - 1) * rows; i < Math.min(list.size(), current * rows); i++) {
			item.put(new JSONObject(list.get(i)));
		}
		JSONObject page = new JSONObject().put("totalRows", list.size()).put("totalPages", (list.size() + rows - 1) / rows);
		return status(1).put("content", new JSONObject().put("page", page).put("item", item));
	}

	private JSONObject login(Account a, String password) throws JSONException {
		if (a == null || !a.password.equals(password)) {
			return status(0);
		}
		return status(1).put("id", a.id).put("userName", a.userName);
	}

	private static JSONObject status(int status) throws JSONException {
		return new JSONObject().put("status", status);
	}

	public Account byName(String name) {
		for (Account a : accounts) {
			if (a.userName.equals(name)) {
				return a;
			}
		}
		return null;
	}

	public Account byEmail(String email) {
		for (Account a : accounts) {
			if (a.email != null && a.email.equalsIgnoreCase(email)) {
				return a;
			}
		}
		return null;
	}

	public Account byId(String id) {
		for (Account a : accounts) {
			if (a.id.equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** The photo the account holds, as bytes. */
	public static byte[] photo(Account a) {
		return Base64.getUrlDecoder().decode(a.photo.replaceAll("\\s", ""));
	}

	private static Map<String, String> parse(String body) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static String readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
