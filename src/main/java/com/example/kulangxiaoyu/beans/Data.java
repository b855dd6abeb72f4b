/*
 * One stroke row in which numbers such as speed, force and time are kept as text, so any
 * arithmetic needs parsing first. It is Serializable so a day's DetailDataBean can be stored or
 * passed as a whole.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One stroke of the detail data, as the sensor reports it and DetailDataBean stores it. All
 * values are text: Time is the device's epoch seconds, Type the stroke code.
 */
public class Data implements Serializable {
	@Expose
	public String Subscript;//序号
	@Expose
	public String Type;//击球类型
	@Expose
	public String Force;//力度
	@Expose
	public String Radian;//弧度
	@Expose
	public String Speed;//速度
	@Expose
	public String Time;//时间
}
