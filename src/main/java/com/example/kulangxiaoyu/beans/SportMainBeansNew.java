/*
 * Holds a sports summary reply that is passed around by Java serialization: a status, a payload
 * with a list of per-session records, and for each record the counts by stroke type and the
 * per-stroke detail. All values are strings. Every class here, including the non-static inner
 * ones, implements Serializable. An inner instance keeps a reference to its enclosing instance, so
 * serializing it writes that instance too, and the write fails if the enclosing class is not
 * Serializable.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 主页的bean
 */
public class SportMainBeansNew implements Serializable{
	@Expose
	public
	String ret;//返回值
	@Expose
	public
	MyData errDesc;

	public class MyData implements Serializable{
		@Expose
		public
		List<maindata> Data;
	}

	/**
	 * maindata is an inner class of SportMainBeansNew, not of MyData, so its instances hang off
	 * the outer bean.
	 */
	public class maindata implements Serializable{
		@Expose
		public
		String SportDuration ;//运动时长
		@Expose
		public
		String CarolineTotal ;//运动热量消耗
		@Expose
		public
		String BattingTimes  ;//击球次数
		@Expose
		public
		String SportDate ;//运动日期
		@Expose
		public
		String MaxSpeed ;//最大速度
		@Expose
		public
		String SmashSpeed ;//杀球速度
		@Expose
		public
		String UpdateTime ;//完成时间
		@Expose
		public
		SportTypeAmount SportTypeAmount;//运动类型的一些数据
		@Expose
		public String Session;//场次
		@Expose
		public List<Detail> DetailData;//每一拍的详细数据
		/**
		 * One entry per stroke. Subscript, Force, Radian, Speed and Time are strings left for
		 * callers to parse.
		 */
		public class Detail implements Serializable{
			@Expose
			public String Subscript;
			@Expose
			public String Type;
			@Expose
			public String Force;
			@Expose
			public String Radian;
			@Expose
			public String Speed;
			@Expose
			public String Time;
		}

		public class SportTypeAmount implements Serializable{
			@Expose
			public
			String CutTimes ;
			@Expose
			public
			String SmashTimes ;//杀球
			@Expose
			public
			String EmptyTimes ;//空拍
			@Expose
			public
			String DriveTimes ;
			@Expose
			public
			String ParryTimes ;
			@Expose
			public
			String HighFarTimes  ;//高远球
			@Expose
			public
			String PickTimes ;//挑高球
		}
	}
}
