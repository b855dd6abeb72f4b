/*
 * Holds a week's totals and the averages derived from them. Each setter stores a total and divides
 * it by avgRatio, so setAvgRatio must come first, or the default of 7 is used. The int averages
 * truncate, and the calorie average is rounded by MathUtils.roundFloat to one decimal place.
 */
package com.example.kulangxiaoyu.beans;

import java.io.Serializable;
import java.util.List;

import unnamed.MathUtils;

/**
 * 一周的运动数据, built from the days' main files.
 */
public class WeekDataBean implements Serializable {
	public String duration;//周的时间段
	public int weekSportTime;//一周运动时长
	public int totalNum;//总球数
	public int totalCalorie;//总卡路里
	public int weekMaxSpeed;//最大速度
	public int avgSportTime;//平均时长
	public int avgNum;//平均球数
	public float avgCalorie;//平均卡路里
	public List<DayData> dayData;//子数据
	/**
	 * Divisor for the averages (days with strokes); set it before the totals. A week of no such
	 * days (the history's gap filler weeks) averages 0.
	 */
	public int avgRatio = 7;//平均比例

	public void setAvgRatio(int avgRatio) {
		this.avgRatio = avgRatio;
	}

	public void setSportTime(int sportTime) {
		this.weekSportTime = sportTime;
		// This is integer division: avgRatio 3 with a time of 100 gives 33, and an avgRatio of 0
		// gives 0 instead of throwing ArithmeticException.
		this.avgSportTime = this.avgRatio == 0 ? 0 : sportTime / this.avgRatio;
	}

	public void setTotalCalorie(int totalCalorie) {
		this.totalCalorie = totalCalorie;
		// The float cast keeps the fraction: 100 calories over 3 days is about 33.33 before
		// rounding.
		this.avgCalorie = this.avgRatio == 0 ? 0 : MathUtils.roundFloat((float) totalCalorie / this.avgRatio, 1);
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
		this.avgNum = this.avgRatio == 0 ? 0 : totalNum / this.avgRatio;
	}
}
