/*
 * Holds an event page reply whose payload reuses two item types from other beans: banner info from
 * NewsList0608 and posts from TrendingInfoBean.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 *赛事数据模型
 */
public class ThemeInfoBean {
	@Expose
	public String ret;
	@Expose
	public ThemeData errDesc;
	public class ThemeData{
		@Expose
		public List<NewsList0608.ErrDescBean.BannerInfoBean> bannerInfo;
		@Expose
		public List<TrendingInfoBean.NewsData> postList;
	}
}
