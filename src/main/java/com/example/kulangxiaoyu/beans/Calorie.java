/*
 * Two string values, CarolineTotal and CarolineWeek, filled from the errDesc object of
 * CalorieBean.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

public class Calorie {
	@Expose
	public String CarolineTotal;
	@Expose
	public String CarolineWeek;
}
