/*
 * Holds a training history reply: a status string and a list of records. Each record has its date,
 * training and class IDs, amount reached against the target, max speed, finished flag, duration,
 * type, update time and title. No field carries @Expose, so only a Gson without
 * excludeFieldsWithoutExposeAnnotation fills it; with that filter every field stays null. Gson
 * matches fields to JSON keys by exact name, so Date and ID must keep their case.
 */
package com.example.kulangxiaoyu.beans;

import java.util.List;

/**
 * 训练记录的Bean
 *
 */
public class TrainHistoryBean {
	
	private String ret;
	
	/**
	 * Public and also behind getters, and both reach the same list.
	 */
	public List<ErrDesc> errDesc;

	public List<ErrDesc> getErrDesc() {
		return errDesc;
	}

	public String getRet() {
		return ret;
	}

	public void setErrDesc(List<ErrDesc> errDesc) {
		this.errDesc = errDesc;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	/**
	 * One training record. Everything is a string, so Amount, TargetAmount and MaxSpeed need
	 * parsing before comparison.
	 */
	public class ErrDesc{
		private String ID;
		private String Date;
		private String UserID;
		private String TrainID;
		private String ClassID;
		private String Amount;
		private String TargetAmount;
		private String MaxSpeed;
		/**
		 * Finished is a string, not a boolean, so test it against the exact value the server
		 * sends.
		 */
		private String Finished;
		private String Duration;
		private String Type;
		private String UpdateTime;
		private String Title;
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
		public String getID() {
			return ID;
		}
		public String getMaxSpeed() {
			return MaxSpeed;
		}
		public String getTargetAmount() {
			return TargetAmount;
		}
		public String getTitle() {
			return Title;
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
		public void setTitle(String title) {
			Title = title;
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
		/**
		 * Lists all thirteen fields in declaration order.
		 */
		@Override
		public String toString() {
			return "ErrDesc [ID=" + ID + ", Date=" + Date + ", UserID="
					+ UserID + ", TrainID=" + TrainID + ", ClassID=" + ClassID
					+ ", Amount=" + Amount + ", TargetAmount=" + TargetAmount
					+ ", MaxSpeed=" + MaxSpeed + ", Finished=" + Finished
					+ ", Duration=" + Duration + ", Type=" + Type
					+ ", UpdateTime=" + UpdateTime + ", Title=" + Title + "]";
		}
		
	}
	
}
