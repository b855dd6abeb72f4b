/*
 * Detail record for one training plan: its ID, tiemSign, name, level, state, percent and train
 * times, then type info (banner, description, join members, charge, current class, batting times,
 * train days), plan state, total classes and finished times. All values are private Strings
 * reached through getters and setters.
 */
package com.example.kulangxiaoyu.model;

import com.google.gson.annotations.Expose;

public class TrainingDetailTable {
	//	训练id，训练类型名称，类型图片，训练进度（百分比），
	// 训练期限（天），击球数，电量，拍手，运动负荷，当前课程
	private String trainId; 
	private String tiemSign;
	private String Name;
	private String Level; 
	private String State; 
	/**
	 * Percent is text; parse it before using it for progress, and guard against null and
	 * non-numeric values.
	 */
	private String Percent; 
	private String TrainTimes; 
	
	//训练类型信息
	private String Banner; 
	private String Describe;
	private String JoinMember; 
	private String Charge; 
	private String CurClass; 
	private String BattingTimes; 
	private String TrainDays; 
	
	//计划点接收PlanState字段
	@Expose
	private String PlanState; 
	
	private String TotalClass; 
	private String FinishedTimes; 

	public String getTrainId() {
		return trainId;
	}
	public String getTiemSign() {
		return tiemSign;
	}
	public void setTiemSign(String tiemSign) {
		this.tiemSign = tiemSign;
	}
	public void setTrainId(String trainId) {
		this.trainId = trainId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getLevel() {
		return Level;
	}
	public void setLevel(String level) {
		Level = level;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getPercent() {
		return Percent;
	}
	public void setPercent(String percent) {
		Percent = percent;
	}
	public String getTrainTimes() {
		return TrainTimes;
	}
	public void setTrainTimes(String trainTimes) {
		TrainTimes = trainTimes;
	}
	public String getBanner() {
		return Banner;
	}
	public void setBanner(String banner) {
		Banner = banner;
	}
	public String getDescribe() {
		return Describe;
	}
	public void setDescribe(String describe) {
		Describe = describe;
	}
	public String getJoinMember() {
		return JoinMember;
	}
	public void setJoinMember(String joinMember) {
		JoinMember = joinMember;
	}
	public String getCharge() {
		return Charge;
	}
	public void setCharge(String charge) {
		Charge = charge;
	}
	public String getCurClass() {
		return CurClass;
	}
	public void setCurClass(String curClass) {
		CurClass = curClass;
	}
	public String getBattingTimes() {
		return BattingTimes;
	}
	public void setBattingTimes(String battingTimes) {
		BattingTimes = battingTimes;
	}
	public String getTrainDays() {
		return TrainDays;
	}
	public void setTrainDays(String trainDays) {
		TrainDays = trainDays;
	}

	public String getPlanState() {
		return PlanState;
	}
	public void setPlanState(String planState) {
		PlanState = planState;
	}
	public String getTotalClass() {
		return TotalClass;
	}
	public void setTotalClass(String totalClass) {
		TotalClass = totalClass;
	}
	public String getFinishedTimes() {
		return FinishedTimes;
	}
	public void setFinishedTimes(String finishedTimes) {
		FinishedTimes = finishedTimes;
	}
	
	
}
