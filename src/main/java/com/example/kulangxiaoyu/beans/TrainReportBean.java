/*
 * Holds a training report: a status string and one record with the same summary fields as a
 * history entry, plus Detail, the list of BatTable rows for the session. No field has @Expose, so
 * a Gson with excludeFieldsWithoutExposeAnnotation fills nothing here. Record fields are public
 * and also have getters and setters, and both reach the same values.
 */
package com.example.kulangxiaoyu.beans;

import com.example.kulangxiaoyu.model.BatTable;

import java.util.List;

/**
 *
 * 训练报告的数据模型
 */
public class TrainReportBean {
	
	private String ret;
	
	public ErrDesc errDesc;
	
	public ErrDesc getErrDesc() {
		return errDesc;
	}
	public String getRet() {
		return ret;
	}
	public void setErrDesc(ErrDesc errDesc) {
		this.errDesc = errDesc;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	
	/**
	 * Unlike the history record it has no Title, and its toString is the Object default.
	 */
	public class ErrDesc{
		public String ID;
		public String Date;
		public String UserID;
		public String TrainID;
		public String ClassID;
		public String Amount;
		public String TargetAmount;
		public String MaxSpeed;
		public String Finished;
		public String Duration;
		public String Type;
		public String UpdateTime;
		/**
		 * Gson turns each JSON object in Detail into a BatTable by field matching, so BatTable's
		 * field names decide what loads. The list is null when the key is missing.
		 */
		public List<BatTable> Detail;
		public String getAmount() {
			return Amount;
		}
		public String getClassID() {
			return ClassID;
		}
		public String getDate() {
			return Date;
		}
		public List<BatTable> getDetail() {
			return Detail;
		}
		public String getDuration() {
			return Duration;
		}
		public String getFinished() {
			return Finished;
		}
		public String getID() {
			return ID;
		}
		public String getMaxSpeed() {
			return MaxSpeed;
		}
		public String getTargetAmount() {
			return TargetAmount;
		}
		public String getTrainID() {
			return TrainID;
		}
		public String getType() {
			return Type;
		}
		public String getUpdateTime() {
			return UpdateTime;
		}
		public String getUserID() {
			return UserID;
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
		public void setDetail(List<BatTable> detail) {
			Detail = detail;
		}
		public void setDuration(String duration) {
			Duration = duration;
		}
		public void setFinished(String finished) {
			Finished = finished;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public void setMaxSpeed(String maxSpeed) {
			MaxSpeed = maxSpeed;
		}
		public void setTargetAmount(String targetAmount) {
			TargetAmount = targetAmount;
		}
		public void setTrainID(String trainID) {
			TrainID = trainID;
		}
		public void setType(String type) {
			Type = type;
		}
		public void setUpdateTime(String updateTime) {
			UpdateTime = updateTime;
		}
		public void setUserID(String userID) {
			UserID = userID;
		}
		
		
	}
}
