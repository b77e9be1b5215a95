package com.brinoto.jyou.watch.logic;

import com.brinoto.jyou.watch.model.bean.Page;
import com.brinoto.jyou.watch.model.entry.Sleep;
import com.brinoto.jyou.watch.net.BrinoToManager;
import com.brinoto.jyou.watch.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts sleep responses from BrinoToManager into Sleep entries and Page totals. Failures give
 * an empty list or null, never a partial Page.
 */
public class SleepJsonParse {
	public static List<Sleep> getSleepListByCreateTime(String userNetId,String createTime, int currentPage, int pageRow,int totalRow) {
		List<Sleep> sleepList=new ArrayList<Sleep>();
		
		String sleepJson = BrinoToManager.findLatestSleepInfo(
				userNetId,createTime, currentPage, pageRow, totalRow);
		// Logs the raw response even when it is null.
		Log.d("date", "sleepJson-->>>" + sleepJson);
		if (sleepJson != null) {
			try {
				JSONObject obj = new JSONObject(sleepJson);
				int status = obj.getInt("status");
				if (status == 1) {
					JSONObject content = obj.getJSONObject("content");
					JSONArray item = content.getJSONArray("item");
					for (int i = 0; i < item.length(); i++) {
						// Any exception ends the loop, including a ClassCastException for a
						// non-object item. Entries added before it are still returned.
						JSONObject s = (JSONObject) item.get(i);
												
						Sleep sleep=new Sleep();
						// A missing or non-numeric sleepTime or sleepType throws JSONException
						// here and stops parsing of the remaining items.
						sleep.setSleepTime(s.getInt("sleepTime"));
						sleep.setSleepType(s.getInt("sleepType"));
						sleep.setCreatTime(s.getString("createTime"));
						sleep.setSync(true);
						sleep.setNetUserId(s.getString("userId"));
						sleep.setNetSleepId(s.getString("id"));
						sleepList.add(sleep);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sleepList;
	}


	public static List<Sleep> getAllSleepList(String userNetId, int currentPage, int pageRow,int totalRow) {
		List<Sleep> sleepList=new ArrayList<Sleep>();
		
		String sleepJson = BrinoToManager.findAllSleepInfo(userNetId, currentPage, pageRow, totalRow);
		Log.d("date", "sleepJson-->>>" + sleepJson);
		if (sleepJson != null) {
			try {
				JSONObject obj = new JSONObject(sleepJson);
				int status = obj.getInt("status");
				if (status == 1) {
					JSONObject content = obj.getJSONObject("content");
					JSONArray item = content.getJSONArray("item");
					for (int i = 0; i < item.length(); i++) {
						JSONObject s = (JSONObject) item.get(i);
												
						Sleep sleep=new Sleep();
						sleep.setSleepTime(s.getInt("sleepTime"));
						sleep.setSleepType(s.getInt("sleepType"));
						sleep.setCreatTime(s.getString("createTime"));
						sleep.setSync(true);
						// Unlike getSleepListByCreateTime, the user id comes from the argument,
						// not from the item's userId field.
						sleep.setNetUserId(userNetId);
						sleep.setNetSleepId(s.getString("id"));
						sleepList.add(sleep);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sleepList;

	}

	public static Page getAllSleepPage(String userNetId,int pageRow) {
		
		// Only the totals are read, so the query always asks for page 1 with a total row count of
		// 0.
		String json = BrinoToManager.findAllPage("FindAllSleep", userNetId, 1, pageRow, 0);
		
		if (json != null) {
			try {
				Log.d("sleep", json);
				JSONObject obj = new JSONObject(json);
				int status = obj.getInt("status");
				if (status == 1) {
					Page page=new Page();
					int totalRows = obj.getJSONObject("content").getJSONObject("page").getInt("totalRows");
					int totalPages = obj.getJSONObject("content").getJSONObject("page").getInt("totalPages");
					page.setTotalRows(totalRows);
					page.setTotalPages(totalPages);
					return page;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Null covers no response, a status other than 1, and malformed JSON.
		return null;

	}

	/**
	 * createTime comes first here, while the list methods take userNetId first.
	 */
	public static Page getSleepPageByCreateTime(String createTime,String userNetId, int pageRow) {
		String json = BrinoToManager.findPageByCreateTime("FindLatestSleep", userNetId,createTime, 1, pageRow, 0);
		if (json != null) {
			try {
				JSONObject obj = new JSONObject(json);
				int status = obj.getInt("status");
				if (status == 1) {
					Page page=new Page();
					int totalRows = obj.getJSONObject("content").getJSONObject("page").getInt("totalRows");
					int totalPages = obj.getJSONObject("content").getJSONObject("page").getInt("totalPages");
					page.setTotalRows(totalRows);
					page.setTotalPages(totalPages);
					return page;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;

	}
	


}
