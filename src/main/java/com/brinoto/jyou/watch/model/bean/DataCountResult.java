/*
 * Serializable holder for four result lists, step and sleep data each split into a by-week and a
 * by-month list, where every entry is a HashMap from String keys to Object values that readers
 * must cast. The setters keep the caller's list itself, so later changes to that list show through
 * the getters. Java serialization of an instance succeeds only if every value stored in the maps
 * is itself serializable.
 */
package com.brinoto.jyou.watch.model.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/* 功　能： 数据统计结果
 *  
 */
public class DataCountResult implements Serializable {
	/**
	 * Fixed at 1; changing it makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private List<HashMap<String, Object>> stepDataByWeekList;
	private List<HashMap<String, Object>> stepDataByMonthList;
	private List<HashMap<String, Object>> sleepDataByWeekList;
	private List<HashMap<String, Object>> sleepDataByMonthList;

	public List<HashMap<String, Object>> getStepDataByWeekList() {
		return stepDataByWeekList;
	}

	public void setStepDataByWeekList(
			List<HashMap<String, Object>> stepDataByWeekList) {
		this.stepDataByWeekList = stepDataByWeekList;
	}

	public List<HashMap<String, Object>> getStepDataByMonthList() {
		return stepDataByMonthList;
	}

	public void setStepDataByMonthList(
			List<HashMap<String, Object>> stepDataByMonthList) {
		this.stepDataByMonthList = stepDataByMonthList;
	}

	public List<HashMap<String, Object>> getSleepDataByWeekList() {
		return sleepDataByWeekList;
	}

	public void setSleepDataByWeekList(
			List<HashMap<String, Object>> sleepDataByWeekList) {
		this.sleepDataByWeekList = sleepDataByWeekList;
	}

	public List<HashMap<String, Object>> getSleepDataByMonthList() {
		return sleepDataByMonthList;
	}

	public void setSleepDataByMonthList(
			List<HashMap<String, Object>> sleepDataByMonthList) {
		this.sleepDataByMonthList = sleepDataByMonthList;
	}
}
