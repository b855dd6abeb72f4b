/*
 * Ties one local history entry to its plan, type and class, along with its name, training type,
 * target, finished amount, start time and ball data list. All of these are public @Expose Strings
 * with getters and setters.
 */
package com.example.kulangxiaoyu.model;

import com.google.gson.annotations.Expose;

public class UnTrainTable {
	/** 本地记录次数ID */
	@Expose
	public String HistoryID;
	@Expose
	public String PlanID;
	@Expose
	public String TypeID;
	@Expose
	public String ClassID;
	@Expose
	public String Name;
	@Expose
	public String TrainType;
	/**
	 * Target and FinishedAmount are text; parse both before measuring progress, since string order
	 * puts "10" before "9".
	 */
	@Expose
	public String Target;
	@Expose
	public String FinishedAmount;
	/**
	 * As in FailUpDateActionAndTrainTable, the ball list is one String, so it must be serialised
	 * before setting and parsed after reading.
	 */
	@Expose
	public String BatTableList;
	@Expose
	public String StartTime;
	public String getBatTableList() {
		return BatTableList;
	}
	public String getClassID() {
		return ClassID;
	}
	public String getFinishedAmount() {
		return FinishedAmount;
	}
	public String getHistoryID() {
		return HistoryID;
	}
	public String getName() {
		return Name;
	}
	public String getPlanID() {
		return PlanID;
	}
	public String getStartTime() {
		return StartTime;
	}
	public String getTarget() {
		return Target;
	}
	public String getTrainType() {
		return TrainType;
	}
	public String getTypeID() {
		return TypeID;
	}
	public void setBatTableList(String batTableList) {
		BatTableList = batTableList;
	}
	public void setClassID(String classID) {
		ClassID = classID;
	}
	public void setFinishedAmount(String finishedAmount) {
		FinishedAmount = finishedAmount;
	}
	public void setHistoryID(String historyID) {
		HistoryID = historyID;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setPlanID(String planID) {
		PlanID = planID;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public void setTarget(String target) {
		Target = target;
	}
	public void setTrainType(String trainType) {
		TrainType = trainType;
	}
	public void setTypeID(String typeID) {
		TypeID = typeID;
	}
	@Override
	public String toString() {
		// Prints every field starting with TrainType and ending with Name, which is not the
		// declaration order; it suits logging, not a format to parse back.
		return "UnTrainTable [TrainType=" + TrainType + ", HistoryID="
				+ HistoryID + ", TypeID=" + TypeID + ", PlanID=" + PlanID
				+ ", ClassID=" + ClassID + ", Target=" + Target
				+ ", FinishedAmount=" + FinishedAmount + ", StartTime="
				+ StartTime + ", BatTableList=" + BatTableList + ", Name="
				+ Name + "]";
	}

}
