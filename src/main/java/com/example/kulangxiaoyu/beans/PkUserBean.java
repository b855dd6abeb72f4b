/*
 * Holds a reply describing a single user: ret plus a PkUserData payload with ID, name, icon, level
 * and speed. All of them are private strings behind getters and setters.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

public class PkUserBean {
	@Expose
	private String ret;
	@Expose
	private PkUserData errDesc;

	public PkUserData getErrDesc() {
		return errDesc;
	}

	public String getRet() {
		return ret;
	}

	public void setErrDesc(PkUserData errDesc) {
		this.errDesc = errDesc;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public class PkUserData {
		@Expose
		private String UserID;
		@Expose
		private String UserName;
		@Expose
		private String Icon;
		@Expose
		private String Level;
		@Expose
		private String Speed;

		public String getIcon() {
			return Icon;
		}

		/**
		 * Level and Speed arrive as strings. A numeric comparison needs parsing and a guard for
		 * null when the key is absent.
		 */
		public String getLevel() {
			return Level;
		}

		public String getSpeed() {
			return Speed;
		}

		public String getUserID() {
			return UserID;
		}

		public String getUserName() {
			return UserName;
		}

		public void setIcon(String icon) {
			this.Icon = icon;
		}

		public void setLevel(String level) {
			this.Level = level;
		}

		public void setSpeed(String speed) {
			this.Speed = speed;
		}

		public void setUserID(String userID) {
			this.UserID = userID;
		}

		public void setUserName(String userName) {
			this.UserName = userName;
		}

	}
}
