/*
 * Gson target whose errDesc holds two lists, banners and news items, each with its own nested
 * class. All values are text, including the Times count, and a Url has to be joined to the server
 * address before it can be opened.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Reply of getNewsList and getNewsListByType: the news page and its banners. Url values are
 * relative to the server.
 */
public class NewsBeanNew {
	@Expose
	public String ret;
	@Expose
	public NewsBeanNewData errDesc;

	public static class NewsBeanNewData {
		@Expose
		public List<bannerInfoData> bannerInfo;
		/**
		 * Null when the reply leaves out the key, the same as bannerInfo.
		 */
		@Expose
		public List<newsListData> newsList;

		public static class bannerInfoData {
			@Expose
			public String ID;
			@Expose
			public String Title;
			@Expose
			public String Icon;
			@Expose
			public String Url;
			@Expose
			public String Describe;
		}

		public static class newsListData {
			@Expose
			public String ID;
			@Expose
			public String Title;
			@Expose
			public String Url;
			@Expose
			public String NewsIcon;
			@Expose
			public String PublishTime;
			@Expose
			public String From;
			@Expose
			public String Times;
			@Expose
			public String Describe;
		}
	}
}
