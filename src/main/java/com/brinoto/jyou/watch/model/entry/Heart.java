package com.brinoto.jyou.watch.model.entry;

/* 功　能： 心率bean
 *  
 */

public class Heart {
	
	/**
	 * Local integer id. The server-side ids are the separate string fields netHeartId and
	 * netUserId.
	 */
	private int heartRateId;
	
	
	/**
	 * Kept as a string and posted unchanged as heartData by BrinoToManager.addHeartInfo.
	 */
	private String heartRateData;
	
	
	/**
	 * Posted under the key createTime. Field and accessor keep the creat spelling.
	 */
	private String creatTime;
	
	private String netHeartId;
	
	
	private String netUserId;
	
	/**
	 * Defaults to false until set explicitly.
	 */
	private boolean sync;
	
	
	/**
	 * @return the heartRateId
	 */
	public int getHeartRateId() {
		return heartRateId;
	}

	/**
	 * @param heartRateId
	 *            the heartRateId to set
	 */
	public void setHeartRateId(int heartRateId) {
		this.heartRateId = heartRateId;
	}

	/**
	 * @return the heartRateData
	 */
	public String getHeartRateData() {
		return heartRateData;
	}

	/**
	 * @param heartRateData
	 *            the heartRateData to set
	 */
	public void setHeartRateData(String heartRateData) {
		this.heartRateData = heartRateData;
	}

	/**
	 * @return the creatTime
	 */
	public String getCreatTime() {
		return creatTime;
	}

	/**
	 * @param creatTime
	 *            the creatTime to set
	 */
	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	/**
	 * @return the netHeartId
	 */
	public String getNetHeartId() {
		return netHeartId;
	}

	/**
	 * @param netHeartId
	 *            the netHeartId to set
	 */
	public void setNetHeartId(String netHeartId) {
		this.netHeartId = netHeartId;
	}

	/**
	 * @return the netUserId
	 */
	public String getNetUserId() {
		return netUserId;
	}

	/**
	 * @param netUserId
	 *            the netUserId to set
	 */
	public void setNetUserId(String netUserId) {
		this.netUserId = netUserId;
	}

	/**
	 * @return the sync
	 */
	public boolean isSync() {
		return sync;
	}

	/**
	 * @param sync
	 *            the sync to set
	 */
	public void setSync(boolean sync) {
		this.sync = sync;
	}

}
