/*
 * Holds one session's totals, scores and counts per stroke kind, plus the time of each swing. It
 * is Serializable, and every field is marked @Expose, so a Gson built to require that annotation
 * reads and writes all of them.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个场次的数据: counts by stroke, the scores, and the session's times in seconds.
 */
public class ChangCiData implements Serializable {
	@Expose
	public long startTime;//开始时间
	@Expose
	public long endTime;//结束时间
	@Expose
	public long duration;//时长
	@Expose
	public int battingTimes;//挥拍次数
	@Expose
	public int maxSpeed;//最大速度
	@Expose
	public int calorie;//卡路里
	@Expose
	public int goal;//综合得分
	@Expose
	public int explosiveGoal;//爆发力
	@Expose
	public int enduranceGoal;//耐力
	@Expose
	public int reactionGoal;//反应
	@Expose
	public int confrontationGoal;//对抗
	@Expose
	public int koushaNum;//扣杀
	@Expose
	public int gaoyuanNum;//高远
	@Expose
	public int cuoqiuNum;//搓球
	@Expose
	public int pingchouNum;//平抽
	@Expose
	public int pingdangNum;//平挡
	@Expose
	public int tiaoqiuNum;//挑球
	/**
	 * Null until it is set; Gson leaves it null when the JSON has no such key.
	 */
	@Expose
	public ArrayList<Long> timeList;//每一拍的时间
}
