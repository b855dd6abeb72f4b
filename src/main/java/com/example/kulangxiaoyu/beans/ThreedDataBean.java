/*
 * Holds what one swing shows: speed and force series as MPAndroidChart Entry points for plotting,
 * score strings for angle, speed and force, extra Z-axis data and the creation time.
 */
package com.example.kulangxiaoyu.beans;

import com.github.mikephil.charting.data.Entry;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 这是一次挥拍可显示的所有有用数据
 */
public class ThreedDataBean {
	@Expose
	public ArrayList<Entry> speed;//速度数据集合
	@Expose
	public ArrayList<Entry> force;//力量数据集合
	@Expose
	public String degree;//角度成绩
	@Expose
	public String speedString;//速度成绩
	@Expose
	public String strength;//力量成绩
	@Expose
	public String datastring;//Z方向的一些数据

	@Expose
	public String CreateTime;//这次挥拍的创建时间
}
