/*
 * Gson response shape for a speed result: ret is the status string, and errDesc holds one
 * contentData object rather than a list. contentData carries the user's speed, level, times and
 * result fields plus a nested PKUser record. Every value is a String, so callers parse numbers
 * themselves. JSON keys must match the capitalized field names exactly, since none are renamed.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

public class AddSpeedBean {
	
	@Expose
	private String ret;
	@Expose
	private contentData errDesc;
	public String getRet() {
		return ret;
	}
	public contentData getErrDesc() {
		return errDesc;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	public void setErrDesc(contentData errDesc) {
		this.errDesc = errDesc;
	}
	/**
	 * Payload read from the errDesc object; TaskFinished is declared below the Result accessors
	 * but is exposed and parsed like the other fields.
	 */
	public class contentData{
		@Expose
		private String  MySpeed;
		@Expose
		private OtherData  PKUser;
		@Expose
		private String LevelUpNo;
		@Expose
		private String Times;
		@Expose
		private String Level;
		@Expose
		private String DateSmashTimes;
		@Expose
		private String LevelUp;
		@Expose
		private String Result;
		public String getResult() {
			return Result;
		}
		public void setResult(String result) {
			Result = result;
		}
		@Expose
		private String TaskFinished;
		public String getMySpeed() {
			return MySpeed;
		}
		public OtherData getPKUser() {
			return PKUser;
		}
		public String getLevelUpNo() {
			return LevelUpNo;
		}
		public String getTimes() {
			return Times;
		}
		public String getLevel() {
			return Level;
		}
		public String getDateSmashTimes() {
			return DateSmashTimes;
		}
		public String getLevelUp() {
			return LevelUp;
		}
		public String getTaskFinished() {
			return TaskFinished;
		}
		public void setMySpeed(String mySpeed) {
			MySpeed = mySpeed;
		}
		public void setPKUser(OtherData pKUser) {
			PKUser = pKUser;
		}
		public void setLevelUpNo(String levelUpNo) {
			LevelUpNo = levelUpNo;
		}
		public void setTimes(String times) {
			Times = times;
		}
		public void setLevel(String level) {
			Level = level;
		}
		public void setDateSmashTimes(String dateSmashTimes) {
			DateSmashTimes = dateSmashTimes;
		}
		public void setLevelUp(String levelUp) {
			LevelUp = levelUp;
		}
		public void setTaskFinished(String taskFinished) {
			TaskFinished = taskFinished;
		}
		/**
		 * Shape of PKUser: the other user's level, icon, id, name and speed, all as strings.
		 */
		public class OtherData{
			@Expose
			private String Level;
			@Expose
			private String Icon;
			@Expose
			private String UserID;
			@Expose
			private String UserName;
			@Expose
			private String Speed;
			public String getLevel() {
				return Level;
			}
			public String getIcon() {
				return Icon;
			}
			public String getUserID() {
				return UserID;
			}
			public String getUserName() {
				return UserName;
			}
			public String getSpeed() {
				return Speed;
			}
			public void setLevel(String level) {
				Level = level;
			}
			public void setIcon(String icon) {
				Icon = icon;
			}
			public void setUserID(String userID) {
				UserID = userID;
			}
			public void setUserName(String userName) {
				UserName = userName;
			}
			public void setSpeed(String speed) {
				Speed = speed;
			}
		}	
	}	
}
