/*
 * Holds a reply listing guide articles. Each item has a title, description, content, icon,
 * creation time, a cover flag and an ID, all public strings that callers read directly.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 运动大咖
 */
public class SportGuideBean {
	@Expose
	public
	String ret;
	@Expose
	public
	List<SportGuideData> errDesc;
	public class SportGuideData{
		@Expose
		public
		String Title;
		@Expose
		public
		String Describe;
		@Expose
		public
		String Content;
		@Expose
		public
		String Icon;
		@Expose
		public
		String CreateTime;
		@Expose
		public
		String IsCover;
		@Expose
		public
		String ID;
	}
}
