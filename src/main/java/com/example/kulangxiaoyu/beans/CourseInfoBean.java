/*
 * Gson target for the weekly history reply: ret is the status text, and errDesc holds the totals,
 * a UserInfo profile and the list of weeks. The nested types are Serializable so the history list
 * can go into an Intent extra, as Personage_Course does when it passes the list to
 * CourseDetialActivity.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getWeekSportDurationHistory: the user's totals, profile and weekly history.
 */
public class CourseInfoBean {
	@Expose
	public String ret;
	@Expose
	public info errDesc;

	public static class info implements Serializable {
		@Expose
		public String historyCount;//历史条数
		@Expose
		public String DurationTotal;//总时长(小时)
		@Expose
		public String BattingTimes;//总击球数
		@Expose
		public String Score;//积分
		@Expose
		public String PostCount;//帖子数
		@Expose
		public UserInfo UserInfo;
		/**
		 * Null when the reply has no history key, so readers check it before use.
		 */
		@Expose
		public List<History> history;

		public static class UserInfo implements Serializable {
			@Expose
			public String UserName;
			@Expose
			public String Icon;
			@Expose
			public String Sex;
			@Expose
			public String SportAge;//球龄
			@Expose
			public String Address;
		}

		/**
		 * One week (or day) of the history; every value is text.
		 */
		public static class History implements Serializable {
			@Expose
			public String SportDate;
			@Expose
			public String Year;
			@Expose
			public String YearWeek;
			@Expose
			public String Percent;//周目标完成比例
			/**
			 * Text like every other field of History, so sums over weeks need parsing first.
			 */
			@Expose
			public String BattingTimes;
			@Expose
			public String MaxSpeed;
			@Expose
			public String CarolineTotal;
			@Expose
			public String DS;//分钟
			@Expose
			public String SportDuration;
		}
	}
}
