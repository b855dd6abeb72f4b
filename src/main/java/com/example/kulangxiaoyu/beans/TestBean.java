/*
 * Holds weekly sport totals and derives per-day averages from them by dividing by avgRatio, which
 * starts at 7.
 */
package com.example.kulangxiaoyu.beans;

import java.io.Serializable;
import java.util.List;

import unnamed.MathUtils;

/**
 * 这是个数据模型
 */
public class TestBean  implements Serializable{
	public int sportTime = 0;//运动时长
	public int totalNum = 0;
	public float totalCalorie = 0F;//总卡路里
	public int weekMaxSpeed = 0;//最大速度
	public int avgSportTime;//平均时长
	public int avgNum;//平均回合数
	public float avgCalorie;//平均卡路里
	public List<DayData> dayData;//子数据
	public int avgRatio = 7;//平均比例
	public String timeStemp;//时间戳

	public int getAvgRatio() {
		return avgRatio;
	}

	public int getSportTime() {
		return sportTime;
	}

	public float getTotalCalorie() {
		return totalCalorie;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setAvgRatio(int avgRatio) {
		this.avgRatio = avgRatio;
	}

	/**
	 * Set avgRatio first, because the average is computed only here and is not recomputed when the
	 * ratio changes later. Integer division truncates, so 100 with ratio 7 gives 14, and a ratio
	 * of 0 throws ArithmeticException.
	 */
	public void setSportTime(int sportTime) {
		this.sportTime = sportTime;
		this.avgSportTime = sportTime/this.avgRatio;
	}

	public void setTotalCalorie(float totalCalorie) {
		this.totalCalorie = totalCalorie;
		// Float division, so a ratio of 0 gives Infinity or NaN rather than an exception. The
		// quotient and 1 are passed to MathUtils.roundFloat.
		avgCalorie = MathUtils.roundFloat(totalCalorie/this.avgRatio, 1);
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
		avgNum = totalNum/this.avgRatio;
	}
}
