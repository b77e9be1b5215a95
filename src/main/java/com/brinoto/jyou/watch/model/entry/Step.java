package com.brinoto.jyou.watch.model.entry;

/* 功　能： 步数bean
 *  
 */

public class Step {
	/**
	 * Local integer id. The server-side ids are the separate string fields netStepId and
	 * netUserId.
	 */
	private int stepId;
	
	/**
	 * stepData, stepType, calories and stepTarget are posted as decimal strings by
	 * BrinoToManager.addStepInfo. Unset fields default to 0, so they go out as "0".
	 */
	private int stepData;
	
	private int stepType;
	
	private int calories;
	
	/**
	 * Posted under the key targetStep, not stepTarget.
	 */
	private int stepTarget;

	
	private String creatTime;
	
	private String netStepId;
	
	
	private String netUserId;
	
	/**
	 * Defaults to false until set explicitly.
	 */
	private boolean sync;

	
	/**
	 * @return the stepId
	 */
	public int getStepId() {
		return stepId;
	}

	/**
	 * @param stepId
	 *            the stepId to set
	 */
	public void setStepId(int stepId) {
		this.stepId = stepId;
	}

	/**
	 * @return the stepData
	 */
	public int getStepData() {
		return stepData;
	}

	/**
	 * @param stepData
	 *            the stepData to set
	 */
	public void setStepData(int stepData) {
		this.stepData = stepData;
	}

	/**
	 * @return the stepType
	 */
	public int getStepType() {
		return stepType;
	}

	/**
	 * @param stepType
	 *            the stepType to set
	 */
	public void setStepType(int stepType) {
		this.stepType = stepType;
	}

	/**
	 * @return the calories
	 */
	public int getCalories() {
		return calories;
	}

	/**
	 * @param calories
	 *            the calories to set
	 */
	public void setCalories(int calories) {
		this.calories = calories;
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
	 * @return the netStepId
	 */
	public String getNetStepId() {
		return netStepId;
	}

	/**
	 * @param netStepId
	 *            the netStepId to set
	 */
	public void setNetStepId(String netStepId) {
		this.netStepId = netStepId;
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
	/**
	 * @return the stepTarget
	 */
	public int getStepTarget() {
		return stepTarget;
	}

	/**
	 * @param stepTarget the stepTarget to set
	 */
	public void setStepTarget(int stepTarget) {
		this.stepTarget = stepTarget;
	}
}
