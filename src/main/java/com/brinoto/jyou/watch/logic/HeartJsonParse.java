package com.brinoto.jyou.watch.logic;

import com.brinoto.jyou.watch.model.bean.Page;
import com.brinoto.jyou.watch.model.entry.Heart;
import com.brinoto.jyou.watch.net.BrinoToManager;
import com.brinoto.jyou.watch.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts heart-rate responses from BrinoToManager into Heart entries and Page totals. A null
 * result or a malformed body gives an empty list or null.
 */
public class HeartJsonParse {

	public static List<Heart> getHeartListByCreateTime(String userNetId,String createTime, int currentPage, int pageRow,int totalRow) {
		 List<Heart> heartList=new ArrayList<Heart>();
		
		String heartJson = BrinoToManager.findLatestHeartInfo(
				userNetId,createTime, currentPage, pageRow, totalRow);
		// A null response and a status other than 1 both yield an empty list.
		if (heartJson != null) {
			try {
				JSONObject obj = new JSONObject(heartJson);
				int status = obj.getInt("status");
				if (status == 1) {
					JSONObject content = obj.getJSONObject("content");
					JSONArray item = content.getJSONArray("item");
					for (int i = 0; i < item.length(); i++) {
						// Any exception ends the loop, including a ClassCastException when an item
						// is not an object. Entries parsed before it are still returned.
						JSONObject s = (JSONObject) item.get(i);
						Heart heart=new Heart();
						heart.setHeartRateData(s.getString("heartData"));
						heart.setCreatTime(s.getString("createTime"));
						// These entries come from the server, so they are marked as synced.
						heart.setSync(true);
						heart.setNetUserId(s.getString("userId"));
						heart.setNetHeartId(s.getString("id"));
						heartList.add(heart);
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		return heartList;

	}

	public static List<Heart> getAllHeartList(String userNetId, int currentPage, int pageRow,int totalRow) {

		List<Heart> heartList=new ArrayList<Heart>();

		String heartJson = BrinoToManager.findAllHeartInfo(userNetId, currentPage, pageRow, totalRow);
		if (heartJson != null) {
			try {
				JSONObject obj = new JSONObject(heartJson);
				int status = obj.getInt("status");
				if (status == 1) {
					JSONObject content = obj.getJSONObject("content");
					JSONArray item = content.getJSONArray("item");
					for (int i = 0; i < item.length(); i++) {
						JSONObject s = (JSONObject) item.get(i);
						Heart heart=new Heart();
						heart.setHeartRateData(s.getString("heartData"));
						heart.setCreatTime(s.getString("createTime"));
						heart.setSync(true);
						heart.setNetUserId(s.getString("userId"));
						heart.setNetHeartId(s.getString("id"));
						heartList.add(heart);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return heartList;

	}

	public static Page getAllHeartPage(String userNetId,int pageRow) {
		// Only the totals are read, so page 1 is always requested, with 0 as the total row count.
		String json = BrinoToManager.findAllPage("FindAllHeart", userNetId, 1, pageRow, 0);
		if (json != null) {
			try {
				Log.d("heart>>>>",json);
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
		// Null means no response, a status other than 1, or malformed JSON. Callers must check for
		// it.
		return null;
	}

	/**
	 * The parameter order is createTime, then userNetId, which is the reverse of the list methods.
	 */
	public static Page getHeartPageByCreateTime(String createTime,String userNetId, int pageRow) {
		String json = BrinoToManager.findPageByCreateTime("FindLatestHeart",userNetId, createTime, 1, pageRow, 0);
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
