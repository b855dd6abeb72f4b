/*
 * Holds a task status reply: a status string and one object whose public string fields each hold a
 * value for one task, such as sign-in, sharing or inviting, plus a Score. Gson matches each field
 * to the JSON key of the same name, case included.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

/**
 * 任务bean
 */
public class TaskBean {
	@Expose
	public
	String ret;
	@Expose
	public
	errDesc  errDesc;

	public class errDesc{
		@Expose
		public
		String BattingTimes;
		@Expose
		public
		String Rank;
		@Expose
		public
		String Share;
		@Expose
		public
		String Invite;
		@Expose
		public
		String FirstLogin;
		@Expose
		public
		String BirthDay;
		@Expose
		public
		String HeadIcon;
		@Expose
		public
		String AddTalk;
		@Expose
		public
		String SignIn;
		@Expose
		public
		String AddResponse;
		@Expose
		public
		String Score;
	}
}
