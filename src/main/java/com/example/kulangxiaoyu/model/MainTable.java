/*
 * A summary row of the main table for one sport session: dates, duration, total and per-stroke
 * counts, speeds, session count and three sync flags. Every value is a public @Expose String,
 * flags included, so a flag compares as text and a count must be parsed before use.
 */
package com.example.kulangxiaoyu.model;

import com.google.gson.annotations.Expose;

//总表 MainTable 
public class MainTable {
    /**
     * Lower-case like the field in DetialTable, and its accessors getdate and setdate follow that
     * lower-case name rather than getDate and setDate.
     */
    @Expose
	public String date; // 日期
    @Expose
	public String SportDate; // 日期
    @Expose
	public String WeekofYear;
    @Expose
	public String SportDuration; // 运动时间
    /**
     * The per-stroke counts that follow are separate fields, and nothing in this class sums them,
     * so QuantityTotal is kept as given rather than computed from them.
     */
    @Expose
	public String QuantityTotal; // 总球数
    @Expose
	public String CarolineTotal; // 平击数量
    @Expose
	public String CutTimes; // 切削总数
    @Expose
	public String PickTimes; // 挑高球
    @Expose
	public String DriveTimes; // 正手抽球数量
    @Expose
	public String HighFarTimes; // 截击总数
    @Expose
	public String ParryTimes; // 反弹总数
    @Expose
	public String SmashTimes; // 高空键总
    @Expose
	public String EmptyTimes; // 发球数
    @Expose
	public String TotalTimes; // 成功连续的总次数
    /**
     * Both speeds are text, and compared as strings they order by character, so "9" sorts after
     * "12"; parse them to numbers first.
     */
    @Expose
	public String SmashSpeed; // 平均球速
    @Expose
	public String MaxSpeed; // 立即球速
    /**
     * The session count is text; to increment it, parse it, add one and write the result back
     * through setSession.
     */
    @Expose
	public String Session; // 次数

    /**
     * These three sync flags are Strings rather than booleans, so a check must compare against the
     * exact text that was stored and treat null as unset.
     */
    @Expose
    public String isUpLoaded; //已经上传到服务器上
    @Expose
    public String isDetialUpLoaded; //数据列表已经上传到服务器上
    @Expose
    public String isNeedRefreshDetial;//本地有改动（增加或删除），列表需要向服务器同步

	public String getCarolineTotal() {
		return CarolineTotal;
	}
	public String getCutTimes() {
		return CutTimes;
	}
	public String getDriveTimes() {
		return DriveTimes;
	}
	public String getEmptyTimes() {
		return EmptyTimes;
	}
	public String getHighFarTimes() {
		return HighFarTimes;
	}
	public String getIsDetialUpLoaded() {
		return isDetialUpLoaded;
	}
	public String getIsNeedRefreshDetial() {
		return isNeedRefreshDetial;
	}
	public String getIsUpLoaded() {
		return isUpLoaded;
	}
	public String getMaxSpeed() {
		return MaxSpeed;
	}
	public String getParryTimes() {
		return ParryTimes;
	}
	public String getPickTimes() {
		return PickTimes;
	}
	public String getQuantityTotal() {
		return QuantityTotal;
	}
	public String getSession() {
		return Session;
	}
	public String getSmashSpeed() {
		return SmashSpeed;
	}
	public String getSmashTimes() {
		return SmashTimes;
	}
	public String getSportDate() {
		return SportDate;
	}
	public String getSportDuration() {
		return SportDuration;
	}
	public String getTotalTimes() {
		return TotalTimes;
	}
	public String getWeekofYear() {
		return WeekofYear;
	}
	public String getdate() {
		return date;
	}
	public void setCarolineTotal(String carolineTotal) {
		CarolineTotal = carolineTotal;
	}
	public void setCutTimes(String cutTimes) {
		CutTimes = cutTimes;
	}
	public void setDriveTimes(String driveTimes) {
		DriveTimes = driveTimes;
	}
	public void setEmptyTimes(String emptyTimes) {
		EmptyTimes = emptyTimes;
	}
	public void setHighFarTimes(String highFarTimes) {
		HighFarTimes = highFarTimes;
	}
	public void setIsDetialUpLoaded(String isDetialUpLoaded) {
		this.isDetialUpLoaded = isDetialUpLoaded;
	}
	public void setIsNeedRefreshDetial(String isNeedRefreshDetial) {
		this.isNeedRefreshDetial = isNeedRefreshDetial;
	}
	public void setIsUpLoaded(String isUpLoaded) {
		this.isUpLoaded = isUpLoaded;
	}
	public void setMaxSpeed(String maxSpeed) {
		MaxSpeed = maxSpeed;
	}
	public void setParryTimes(String parryTimes) {
		ParryTimes = parryTimes;
	}
	public void setPickTimes(String pickTimes) {
		PickTimes = pickTimes;
	}
	public void setQuantityTotal(String quantityTotal) {
		QuantityTotal = quantityTotal;
	}
	public void setSession(String session) {
		Session = session;
	}
	public void setSmashSpeed(String smashSpeed) {
		SmashSpeed = smashSpeed;
	}
	public void setSmashTimes(String smashTimes) {
		SmashTimes = smashTimes;
	}
	public void setSportDate(String sportDate) {
		SportDate = sportDate;
	}
	public void setSportDuration(String sportDuration) {
		SportDuration = sportDuration;
	}
	public void setTotalTimes(String totalTimes) {
		TotalTimes = totalTimes;
	}
	public void setWeekofYear(String weekofYear) {
		WeekofYear = weekofYear;
	}
	public void setdate(String date) {
		this.date = date;
	}

	
}
