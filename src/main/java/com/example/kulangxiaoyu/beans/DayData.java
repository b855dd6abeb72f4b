/*
 * Plain per-day holder with no Gson annotations. It is Serializable together with its
 * WeekDataBean, and every int field stays 0 until a builder fills it.
 */
package com.example.kulangxiaoyu.beans;

import java.io.Serializable;

/**
 * 一周中一天的数据 (WeekDataBean.dayData)
 */
public class DayData implements Serializable {
	public String date;//日期
	public int dayInWeek;//星期几
	public int sportType;//运动类型
	public int sportTime;//运动时长
	public int calorieNum;//卡路里
	public int maxSpeed;//最大速度
	public int attackNum;//进攻次数
	public int defendNum;//防守次数
	public int shaQiuNum;//杀球
	public int gaoQiuNum;//高远球
	public int cuoiuNum;//搓球
	public int pingChouNum;//平抽
	public int pingDangNum;//平挡
	public int tiaoQiuNum;//挑球
}
