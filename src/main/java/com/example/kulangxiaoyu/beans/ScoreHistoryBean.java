/*
 * Holds the reply for points history: a status string and a list of records, each naming the task,
 * a description, the points added and the total. Values are strings, read through getters and set
 * through setters, and matched to JSON keys by exact field name.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 历史获得积分的bean 
 */
public class ScoreHistoryBean {
	@Expose
	private String ret;//返回结果
	
	private List<ScoreHistoryData> errDesc;//历史获得积分的数据
	public List<ScoreHistoryData> getErrDesc() {
		return errDesc;
	}
	public String getRet() {
		return ret;
	}
	public void setErrDesc(List<ScoreHistoryData> errDesc) {
		this.errDesc = errDesc;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	public class ScoreHistoryData{
		@Expose
		private String ID;
		@Expose
		private String UserID;//用户ID
		@Expose
		private String CreateTime;//创建时间
		@Expose
		private String Task;//任务
		@Expose
		private String Describe;//描述
		@Expose
		private String Score;//总积分
		/**
		 * Plus and Score are strings, so callers parse them before doing any sums.
		 */
		@Expose
		private String Plus;//加
		@Expose
		private String Type;//类型

		public String getCreateTime() {
			return CreateTime;
		}
		public String getDescribe() {
			return Describe;
		}
		public String getID() {
			return ID;
		}
		public String getPlus() {
			return Plus;
		}
		public String getScore() {
			return Score;
		}
		public String getTask() {
			return Task;
		}
		public String getType() {
			return Type;
		}
		public String getUserID() {
			return UserID;
		}
		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}
		public void setDescribe(String describe) {
			Describe = describe;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public void setPlus(String plus) {
			Plus = plus;
		}
		public void setScore(String score) {
			Score = score;
		}
		public void setTask(String task) {
			Task = task;
		}
		public void setType(String type) {
			Type = type;
		}
		public void setUserID(String userID) {
			UserID = userID;
		}
		
	}

}
