package com.brinoto.jyou.watch.model.entry;

/* 功　能： 闹钟bean
 *  
 */

public class Alarm {
	private int alarmId;
	private String alarmDesc;
	private String alarmRepeat;
	private String alarmTime;
	private int alarmType;
	private boolean alarmEnable;

	public void setAlarmId(int alarmId) {
		this.alarmId = alarmId;
	}
	public String getAlarmDesc() {
		return alarmDesc;
	}
	public String getAlarmRepeat() {
		return alarmRepeat;
	}
	public String getAlarmTime() {
		return alarmTime;
	}
	public int getAlarmType() {
		return alarmType;
	}
	public boolean isAlarmEnable() {
		return alarmEnable;
	}
}
