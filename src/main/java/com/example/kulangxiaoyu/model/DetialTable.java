/*
 * Every value, numbers included, is held as a public @Expose String, with getters and setters
 * beside the public fields. Speed, Force and Radian therefore have to be null-checked and parsed
 * before any arithmetic or comparison, because string order puts "10" before "9".
 */
package com.example.kulangxiaoyu.model;

import com.google.gson.annotations.Expose;

//机器人数据表 五个指标
public class DetialTable {
    /**
     * This field starts lower-case while every other one is capitalised, so under Gson's default
     * naming its JSON key is "date", not "Date".
     */
    @Expose
	public String date; // 日期
    @Expose
	public String Type; // 打球手法：截击"，"反弹","切削","空击","抽球
    @Expose
	public String SportDate; // 日期
    @Expose
	public String Time; // 时间
    @Expose
	public String Speed; // 球飞行速度
    @Expose
	public String Force; // 球的力量
    @Expose
	public String Radian; // 球飞行弧度
    @Expose
	public String WeekofYear;
    @Expose
	public String Subscript; // 球的旋转方向
    @Expose
	public String NumIndex;
	public String getDate() {
		return date;
	}
	public String getForce() {
		return Force;
	}
	public String getNumIndex() {
		return NumIndex;
	}
	public String getRadian() {
		return Radian;
	}
	public String getSpeed() {
		return Speed;
	}
	public String getSportDate() {
		return SportDate;
	}
	public String getSubscript() {
		return Subscript;
	}
	public String getTime() {
		return Time;
	}
	public String getType() {
		return Type;
	}
	public String getWeekofYear() {
		return WeekofYear;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setForce(String force) {
		Force = force;
	}
	public void setNumIndex(String numIndex) {
		NumIndex = numIndex;
	}
	public void setRadian(String radian) {
		Radian = radian;
	}
	public void setSpeed(String speed) {
		Speed = speed;
	}
	public void setSportDate(String sportDate) {
		SportDate = sportDate;
	}
	public void setSubscript(String subscript) {
		Subscript = subscript;
	}
	public void setTime(String time) {
		Time = time;
	}
	public void setType(String type) {
		Type = type;
	}
	public void setWeekofYear(String weekofYear) {
		WeekofYear = weekofYear;
	}
	
}
