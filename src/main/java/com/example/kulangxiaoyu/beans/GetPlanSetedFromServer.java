/*
 * Gson target for the plan reply. The fields are private and Gson fills them by reflection, so
 * callers read them only through the getters. The status text ret has no getter and is never read
 * back, and the weekdays stay one comma-separated string.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

/**
 * Reply of getPlan: the training weekdays ("1,3,5"), the class dates and the update time.
 */
public class GetPlanSetedFromServer {
	@Expose
	private String ret;
	@Expose
	private ErrdescBean errDesc;

	public ErrdescBean getErrdesc() {
		return errDesc;
	}

	public static class ErrdescBean {
		@Expose
		private String Week;
		@Expose
		private String ClassDate;
		@Expose
		private String UpdateTime;

		public String getWeek() {
			return Week;
		}

		public String getClassDate() {
			return ClassDate;
		}

		public String getUpdateTime() {
			return UpdateTime;
		}
	}
}
