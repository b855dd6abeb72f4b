/*
 * Holds a prize listing reply: ret plus an errDesc with banner entries, prize entries and a Score
 * string. Every class implements Serializable, so the whole tree can pass through Java
 * serialization.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class PrizesBean implements Serializable {
	/**
	 * Fixes the serialized version for the outer class only. The inner classes declare none, so
	 * their ids are computed from their structure and change whenever their fields change.
	 */
	private static final long serialVersionUID = -7060210544600464481L;
	@Expose
	public String ret;
	@Expose
	public errDesc errDesc;

	public class errDesc implements Serializable {
		public class Banner implements Serializable {
			@Expose
			public String ID;
			@Expose
			public String Title;
			@Expose
			public String Icon;
			@Expose
			public String Content;
			@Expose
			public String CreateTime;
		}

		public class Prizes implements Serializable {
			@Expose
			public String ID;
			@Expose
			public String Icon;
			/**
			 * Tags is an array while DetailPicUrl is a List; Gson fills both from JSON arrays.
			 */
			@Expose
			public String[] Tags;
			@Expose
			public String CreateDate;
			@Expose
			public String Name;
			@Expose
			public String Price;
			@Expose
			public String Remark;
			@Expose
			public List<String> DetailPicUrl;
			@Expose
			public String GuidePrice;
			@Expose
			public String Amount;
		}

		@Expose
		public List<Banner> bannerInfo;
		@Expose
		public List<Prizes> Prizes;
		@Expose
		public String Score;
	}
}
