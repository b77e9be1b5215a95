/*
 * Holds three separate String values, one each for sleep, step and heart creation times, through
 * plain accessors; nothing validates or converts them, so their format is whatever callers store.
 */
package com.brinoto.jyou.watch.model.bean;

public class CreatTime {
	private String creatSleepTime;
	private String creatStepTIme;
	private String creatHeartTiem;
	public String getCreatSleepTime() {
		return creatSleepTime;
	}
	public void setCreatSleepTime(String creatSleepTime) {
		this.creatSleepTime = creatSleepTime;
	}
	public String getCreatStepTIme() {
		return creatStepTIme;
	}
	public void setCreatStepTIme(String creatStepTIme) {
		this.creatStepTIme = creatStepTIme;
	}
	public String getCreatHeartTiem() {
		return creatHeartTiem;
	}
	public void setCreatHeartTiem(String creatHeartTiem) {
		this.creatHeartTiem = creatHeartTiem;
	}
}
