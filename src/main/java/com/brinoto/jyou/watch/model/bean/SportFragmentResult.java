/*
 * Bundles an int array and a list of String-to-Object maps into one Serializable object. Both are
 * stored and returned by reference, so a caller that edits the array or list changes what every
 * other holder reads.
 */
package com.brinoto.jyou.watch.model.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class SportFragmentResult implements Serializable {
	private static final long serialVersionUID = 1L;
	// 运动的结果
	private int[] sportResult;
	// 心率的结果
	private List<HashMap<String, Object>> heartResult;

	public int[] getSportResult() {
		return sportResult;
	}

	public void setSportResult(int[] sportResult) {
		this.sportResult = sportResult;
	}

	public List<HashMap<String, Object>> getHeartResult() {
		return heartResult;
	}

	public void setHeartResult(List<HashMap<String, Object>> heartResult) {
		this.heartResult = heartResult;
	}
}
