/*
 * Holds the recommend page reply: a status string and one payload with three lists, for sports
 * news, banners and topics. Every field is public and @Expose, and every value is a string, so
 * Gson fills them by exact key name and callers read the fields directly.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 推荐页数据
 */
public class RecommendPageBean  {
	@Expose
	public
	String ret;
	@Expose
	public
	RecommendData errDesc;
	public class RecommendData{
		@Expose
		public
		List<SportNewsDate> SportNews;
		@Expose
		public
		List<BannerDate> Banner;
		@Expose
		public
		List<TopicDate> Topic;
		public class TopicDate{
			@Expose
			public
			String TopicName;
			@Expose
			public
			String Content;
			@Expose
			public
			String File;
		}
		public class SportNewsDate{
			@Expose
			public
			String Title;
			@Expose
			public
			String ID;
			@Expose
			public
			String Describe;
			@Expose
			public
			String Icon;
		}
		public class BannerDate{
			@Expose
			public
			String Title;
			@Expose
			public
			String Type;
			@Expose
			public
			String Icon;
			@Expose
			public
			String ID;
			@Expose
			public
			String ExtID;
		}
	}
}
