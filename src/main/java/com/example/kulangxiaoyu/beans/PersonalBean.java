/*
 * Holds a user profile reply: ret plus an errDesc object of public String fields for profile text
 * and activity counts. Callers must parse the counts before doing any arithmetic on them.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

public class PersonalBean {
	public class errDesc{
		@Expose
		public String UserName;
		@Expose
		public String Address;
		@Expose
		public String Icon;
		@Expose
		public String Sex;
		@Expose
		public String Signature;
		@Expose
		public String Message;
		@Expose
		public String BattingCount;
		@Expose
		public String CarolineTotal;
		@Expose
		public String WeekSportTimes;
		@Expose
		public String CalorieCount;
		@Expose
		public String ScoreCount;
		@Expose
		public String FriendCount;
		@Expose
		public String BeFriendCount;
		@Expose
		public String PostCount;
	}
	/**
	 * The field has the same name as its inner class type; Java keeps type names and field names
	 * apart, so both resolve.
	 */
	@Expose
	public errDesc errDesc;
	@Expose
	public String ret;
}
