package com.brinoto.jyou.watch.model.entry;

/* 功　能： 睡眠bean
 *  
 */

public class Sleep {
	private int sleepId;
	private int sleepTime;
	private int sleepType;
	private String creatTime;
	private String netSleepId;
	private String netUserId;
	private boolean sync;

	public int getSleepId() {
		return sleepId;
	}
	public void setSleepId(int sleepId) {
		this.sleepId = sleepId;
	}
	public int getSleepTime() {
		return sleepTime;
	}
	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}
	public int getSleepType() {
		return sleepType;
	}
	public void setSleepType(int sleepType) {
		this.sleepType = sleepType;
	}
	public String getCreatTime() {
		return creatTime;
	}
	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
	public String getNetSleepId() {
		return netSleepId;
	}
	public void setNetSleepId(String netSleepId) {
		this.netSleepId = netSleepId;
	}
	public String getNetUserId() {
		return netUserId;
	}
	public void setNetUserId(String netUserId) {
		this.netUserId = netUserId;
	}
	public boolean isSync() {
		return sync;
	}
	public void setSync(boolean sync) {
		this.sync = sync;
	}
}
