/*
 * Fetches a network user's step records and paging totals through BrinoToManager and turns the
 * JSON replies into Step lists and Page objects. Each method reads the top-level "status" and uses
 * "content" only when it equals 1. The Page methods request page 1 to learn totalRows and
 * totalPages, while the list methods take currentPage, pageRow and totalRow paging values. JSON
 * errors are printed and swallowed, so callers get an empty or partial list, or a null Page.
 */
package com.brinoto.jyou.watch.logic;

import com.brinoto.jyou.watch.model.bean.Page;
import com.brinoto.jyou.watch.model.entry.Step;
import com.brinoto.jyou.watch.net.BrinoToManager;
import com.brinoto.jyou.watch.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepJsonParse {

	/**
	 * Loads one page of steps newer than the given createTime; a null reply or a status other than
	 * 1 leaves the list empty.
	 */
	public static List<Step> getStepListByCreateTime(String userNetId, String createTime, int currentPage, int pageRow, int totalRow) {
		List<Step> list = new ArrayList<Step>();
		String stepJson = BrinoToManager.findLatestStepInfo(userNetId, createTime, currentPage, pageRow, totalRow);
		Log.d("date", "step.id-->>>stepJson-->>>"+stepJson);
		if (stepJson != null) {
			try {
				JSONObject obj = new JSONObject(stepJson);
				int status = obj.getInt("status");
				if (status == 1) {
					JSONObject content = obj.getJSONObject("content");
					JSONArray array = content.getJSONArray("item");
					// Every item field is required: a missing key throws partway through, and the
					// steps already added are still returned.
					for (int i = 0; i < array.length(); i++) {
						JSONObject s = (JSONObject) array.get(i);
						Step step = new Step();
						step.setCalories(s.getInt("calories"));
						step.setCreatTime(s.getString("createTime"));
						step.setStepData(s.getInt("stepData"));
						step.setStepTarget(s.getInt("targetStep"));
						step.setStepType(s.getInt("stepType"));
						// Steps read from the server reply are flagged as synced.
						step.setSync(true);
						// The owner comes from each item's "userId", not from the userNetId
						// argument.
						step.setNetUserId(s.getString("userId"));
						step.setNetStepId(s.getString("id"));
						list.add(step);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}

	public static Page getAllStepPage(String userNetId, int pageRow) {
		// Only totals are wanted here, so page 1 is requested with a totalRow of 0.
		String json = BrinoToManager.findAllPage("FindAllStep", userNetId, 1, pageRow, 0);
		
		if(json!=null){
			Log.d("step>>>>",json);
			try {
				JSONObject obj=new JSONObject(json);
				int status = obj.getInt("status");
				if(status==1){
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
		// Null means no reply, a status other than 1, or a missing "content.page" field.
		return null;
	}

	public static Page getStepPageByCreateTime(String createTime, String userNetId, int pageRow) {
		// The parameters arrive as createTime then userNetId, but they are passed on to
		// BrinoToManager as userNetId then createTime.
		String json = BrinoToManager.findPageByCreateTime("FindLatestStep", userNetId, createTime, 1, pageRow, 0);
		if (json != null) {
			try {
				JSONObject obj = new JSONObject(json);
				int status = obj.getInt("status");
				if (status == 1) {
					Page page = new Page();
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
    
	public static List<Step> getAllStepList(String userNetId, int currentPage, int pageRow,int totalRow) {
		List<Step> list = new ArrayList<Step>();
		String stepJson = BrinoToManager.findAllStepInfo(userNetId, currentPage, pageRow, totalRow);
		Log.d("date", "step.id-->>>stepJson-->>>"+stepJson);
		if (stepJson != null) {
			try {
				JSONObject obj = new JSONObject(stepJson);
				int status = obj.getInt("status");
				if (status == 1) {
					JSONObject content = obj.getJSONObject("content");
					JSONArray array = content.getJSONArray("item");
					for (int i = 0; i < array.length(); i++) {
						JSONObject s = (JSONObject) array.get(i);
						Step step = new Step();
						step.setCalories(s.getInt("calories"));
						step.setCreatTime(s.getString("createTime"));
						step.setStepData(s.getInt("stepData"));
						step.setStepTarget(s.getInt("targetStep"));
						step.setStepType(s.getInt("stepType"));
						step.setSync(true);
						// Unlike the create-time query, the owner is set from the userNetId
						// argument rather than read from the item.
						step.setNetUserId(userNetId);
						step.setNetStepId(s.getString("id"));
						list.add(step);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
}
