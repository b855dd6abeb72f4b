/*
 * Gson response for comparing users: errDesc maps a string key to each user's CompareData, which
 * holds totals, max speed, style and duration.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.Map;

public class CompareBean {
	@Expose
	public String ret;
	@Expose
	public Map<String, CompareData> errDesc;
	public class CompareData {
		@Expose
		public String UserID;
		@Expose
		public String UserName;
		@Expose
		public String Icon;
		@Expose
		public String CarolineTotal;
		@Expose
		public String BattingTimes;
		@Expose
		public String MaxSpeed;
		@Expose
		public String MaxBattingTimes;
		@Expose
		public String Style;
		@Expose
		public String Duration;
		/**
		 * Nested map of string keys to string values, kept exactly as received.
		 */
		@Expose
		public Map<String, String> DateData;
	}
}
