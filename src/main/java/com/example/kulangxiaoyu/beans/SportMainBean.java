/*
 * Holds one day's summary for saving and uploading: the date plus the nested data with the day's
 * totals and a SportTypeAmount of stroke counts. Both nested objects are created together with
 * their parent, so a new bean has no null levels. Because the class keeps its no-argument
 * constructor, Gson also keeps these objects when the JSON omits their keys.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 一天的运动汇总, saved as the day's main file and uploaded as DailyTotal. A new bean comes with
 * an empty data and SportTypeAmount, so the builders can fill them in directly; every value is
 * text.
 */
public class SportMainBean implements Serializable {
	@Expose
	public String date;//日期 yyyy-MM-dd
	@Expose
	public data data = new data();

	/**
	 * The nested type and the field share the name data, like SportMainBeansNew.maindata.
	 */
	public static class data implements Serializable {
		@Expose
		public String SportDate;//运动日期
		@Expose
		public String SportDuration;//运动时长(秒)
		@Expose
		public String CarolineTotal;//运动热量消耗
		@Expose
		public String TotalTimes;//挥拍次数
		@Expose
		public String QuantityTotal;//击球总数
		@Expose
		public String MaxSpeed;//最大速度
		@Expose
		public String SmashSpeed;//杀球速度
		@Expose
		public String Session;//场次
		/**
		 * This is Serializable as well, so the whole bean can be written out as one object.
		 */
		@Expose
		public SportTypeAmount SportTypeAmount = new SportTypeAmount();//运动类型的一些数据

		public static class SportTypeAmount implements Serializable {
			@Expose
			public String CutTimes;
			@Expose
			public String SmashTimes;//杀球
			@Expose
			public String EmptyTimes;//空拍
			@Expose
			public String DriveTimes;
			@Expose
			public String ParryTimes;
			@Expose
			public String HighFarTimes;//高远球
			@Expose
			public String PickTimes;//挑高球
		}
	}
}
