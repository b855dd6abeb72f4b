/*
 * Holds a ranking reply: ret plus a rankData payload with a list of ranked rows and the caller's
 * own row, both of type pkRankData. The classes nest three deep as non-static inner classes, each
 * with getters and setters over private fields.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PkRankBeans {
	@Expose
	private rankData errDesc;
	@Expose
	private String ret;

	public rankData getErrDesc() {
		return errDesc;
	}

	public String getRet() {
		return ret;
	}

	public void setErrDesc(rankData errDesc) {
		this.errDesc = errDesc;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public class rankData {
		private List<pkRankData> RankList;
		/**
		 * MyInfo reuses the pkRankData type, so the caller's own row has the same fields as each
		 * list entry, including its No position.
		 */
		private pkRankData MyInfo;

		public pkRankData getMyInfo() {
			return MyInfo;
		}

		/**
		 * Returns the stored list itself, not a copy, so sorting or filtering it in place changes
		 * what this bean holds.
		 */
		public List<pkRankData> getRankList() {
			return RankList;
		}

		public void setMyInfo(pkRankData myInfo) {
			this.MyInfo = myInfo;
		}

		public void setRankList(List<pkRankData> rankList) {
			this.RankList = rankList;
		}

		/**
		 * One ranked row. No, Speed, Times, TotalPKTimes and WinPercent are strings, so sorting or
		 * comparing them numerically needs parsing first: in string order "10" comes before "9".
		 */
		public class pkRankData {
			@Expose
			private String UserID;
			@Expose
			private String UserName;
			@Expose
			private String Speed;
			@Expose
			private String Icon;
			@Expose
			private String Times;
			@Expose
			private String TotalPKTimes;
			@Expose
			private String WinPercent;
			@Expose
			private String No;
			@Expose
			private String Address;

			public String getAddress() {
				return Address;
			}

			public String getIcon() {
				return Icon;
			}

			public String getNo() {
				return No;
			}

			public String getSpeed() {
				return Speed;
			}

			public String getTimes() {
				return Times;
			}

			public String getTotalPKTimes() {
				return TotalPKTimes;
			}

			public String getUserID() {
				return UserID;
			}

			public String getUserName() {
				return UserName;
			}

			public String getWinPercent() {
				return WinPercent;
			}

			public void setAddress(String address) {
				this.Address = address;
			}

			public void setIcon(String icon) {
				this.Icon = icon;
			}

			public void setNo(String no) {
				this.No = no;
			}

			public void setSpeed(String speed) {
				this.Speed = speed;
			}

			public void setTimes(String times) {
				this.Times = times;
			}

			public void setTotalPKTimes(String totalPKTimes) {
				this.TotalPKTimes = totalPKTimes;
			}

			public void setUserID(String userID) {
				this.UserID = userID;
			}

			public void setUserName(String userName) {
				this.UserName = userName;
			}

			public void setWinPercent(String winPercent) {
				this.WinPercent = winPercent;
			}

		}
	}

}
