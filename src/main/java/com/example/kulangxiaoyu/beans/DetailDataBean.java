/*
 * Pairs a date with that day's stroke list; it is Serializable, like the Data items it holds.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 一天的每一拍详细数据
 */
public class DetailDataBean implements Serializable {
	@Expose
	public String Date;//日期 yyyy-MM-dd
	@Expose
	public List<Data> Data;//每一拍的数据
}
