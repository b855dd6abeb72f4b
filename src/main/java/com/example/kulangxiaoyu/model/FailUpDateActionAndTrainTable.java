/*
 * Nine public @Expose String fields with plain getters and setters. Counts and speeds stay as
 * text, so a value read back from the cache comes back exactly as it was stored, with no number
 * conversion on the way.
 */
package com.example.kulangxiaoyu.model;

import com.google.gson.annotations.Expose;

/**
 * 训练类别总表 数据上传失败时，缓存用
 */
public class FailUpDateActionAndTrainTable {
	
	@Expose
	public String TrainDate; // 日期
	@Expose
	public String Type; // 打球类别
	@Expose
	public String TypeID; // 类型ID
	@Expose
	public String Amount; // 击打总数
	@Expose
	public String Target; // 命中指数
	@Expose
	public String MaxSpeed; // 最大球速
	@Expose
	public String ClassID;
	/**
	 * The ball data array is a single String, not a List, so it must be serialised before setting
	 * and parsed after reading; Gson treats it as plain text.
	 */
	@Expose
	public String BatTableList; // 球数据数组
	/**
	 * The starting count is text like every other count here, so parse it before adding to it and
	 * write the sum back through setTimes.
	 */
	@Expose
	public String Times; // 开始累加的次数


	public String getAmount() {
		return Amount;
	}

	public String getBatTableList() {
		return BatTableList;
	}

	public String getClassID() {
		return ClassID;
	}

	public String getMaxSpeed() {
		return MaxSpeed;
	}

	public String getTarget() {
		return Target;
	}

	public String getTimes() {
		return Times;
	}

	public String getTrainDate() {
		return TrainDate;
	}

	public String getType() {
		return Type;
	}

	public String getTypeID() {
		return TypeID;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public void setBatTableList(String batTableList) {
		BatTableList = batTableList;
	}

	public void setClassID(String classID) {
		ClassID = classID;
	}

	public void setMaxSpeed(String maxSpeed) {
		MaxSpeed = maxSpeed;
	}

	public void setTarget(String target) {
		Target = target;
	}

	public void setTimes(String times) {
		Times = times;
	}

	public void setTrainDate(String trainDate) {
		TrainDate = trainDate;
	}

	public void setType(String type) {
		Type = type;
	}

	public void setTypeID(String typeID) {
		TypeID = typeID;
	}

}
