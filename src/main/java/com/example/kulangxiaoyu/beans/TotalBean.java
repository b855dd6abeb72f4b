/*
 * Holds overall progress as a map from each JSON object key to an entry that pairs a main record
 * with detail data.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.Map;

/**
 *总进度bean
 *
 */
public class TotalBean {
	@Expose
	public
	String ret;
	@Expose
	public Map<String, data> errDesc;
	public class data{
		@Expose
		public
		SportMainBean.data Main;
		@Expose
		public
		DetailDataBean Detail;
	}
}
