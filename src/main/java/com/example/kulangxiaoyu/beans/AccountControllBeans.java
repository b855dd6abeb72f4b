/*
 * Gson response shape for an account list: ret holds the status string, and errDesc carries a list
 * of AccountInforData entries. @Expose only takes effect when Gson is built with
 * excludeFieldsWithoutExposeAnnotation; the plain Gson in MyApplication ignores it.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

public class AccountControllBeans {
	@Expose
	private List<AccountInforData> errDesc;
	@Expose
	private String ret;
	public List<AccountInforData> getErrDesc() {
		return errDesc;
	}
	public String getRet() {
		return ret;
	}
	public void setErrDesc(List<AccountInforData> errDesc) {
		this.errDesc = errDesc;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	/**
	 * No renaming annotation is used, so JSON keys must match these capitalized field names, such
	 * as MainAccount, exactly.
	 */
	public class AccountInforData {
		@Expose
		private String ID;
		@Expose
		private String MainAccount;
		@Expose
		private String Type;
		@Expose
		private String UserID;
		@Expose
		private String UserName;
		public String getID() {
			return ID;
		}
		public String getMainAccount() {
			return MainAccount;
		}
		public String getType() {
			return Type;
		}
		public String getUserID() {
			return UserID;
		}
		public String getUserName() {
			return UserName;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public void setMainAccount(String mainAccount) {
			MainAccount = mainAccount;
		}
		public void setType(String type) {
			Type = type;
		}
		public void setUserID(String userID) {
			UserID = userID;
		}
		public void setUserName(String userName) {
			UserName = userName;
		}
	}
}
