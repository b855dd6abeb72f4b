/*
 * Record of one training entry: type and type ID, target duration and amount, a finished flag, hit
 * total, class and plan IDs, max speed, update time, date and history ID. All are public Strings
 * with getters and setters.
 */
package com.example.kulangxiaoyu.model;

import com.google.gson.annotations.Expose;

// TrainTable
public class TrainTable {
    @Expose
	public String Type; // 类型
    @Expose
	public String TypeID; // 类型ID
    public String Duration; // 训练目标时间
    @Expose
	public String TargetAmount; // 训练目标数量
    /**
     * Holds "0" or "1" as text; test it with "1".equals(Finished) so that a null value reads as
     * not finished without throwing.
     */
    @Expose
	public String Finished; // 0未完成 1已完成
    @Expose
	public String Amount; // 击打总数
    @Expose
	public String ClassID; // 课程ID
    @Expose
	public String MaxSpeed; // 最大球速
    @Expose
	public String UpdateTime;

    @Expose
    public String PlanID;//训练计划ID
    @Expose
    public String Date;
    @Expose
    public String HistoryID;
	public String getHistoryID() {
		return HistoryID;
	}
	public void setHistoryID(String historyID) {
		HistoryID = historyID;
	}
	public String getAmount() {
		return Amount;
	}
	public String getClassID() {
		return ClassID;
	}
	public String getDate() {
		return Date;
	}
	public String getDuration() {
		return Duration;
	}
	public String getFinished() {
		return Finished;
	}
	public String getMaxSpeed() {
		return MaxSpeed;
	}
	public String getPlanID() {
		return PlanID;
	}
	public String getTargetAmount() {
		return TargetAmount;
	}
	public String getType() {
		return Type;
	}
	public String getTypeID() {
		return TypeID;
	}
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	public void setClassID(String classID) {
		ClassID = classID;
	}
	public void setDate(String date) {
		Date = date;
	}
	public void setDuration(String duration) {
		Duration = duration;
	}
	public void setFinished(String finished) {
		Finished = finished;
	}
	public void setMaxSpeed(String maxSpeed) {
		MaxSpeed = maxSpeed;
	}
	public void setPlanID(String planID) {
		PlanID = planID;
	}
	public void setTargetAmount(String targetAmount) {
		TargetAmount = targetAmount;
	}
	public void setType(String type) {
		Type = type;
	}
	public void setTypeID(String typeID) {
		TypeID = typeID;
	}
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
	
	
}
