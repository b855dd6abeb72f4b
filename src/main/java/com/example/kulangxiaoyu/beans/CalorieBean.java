/*
 * Response wrapper: a ret status string and a single Calorie object under errDesc.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

public class CalorieBean {
	@Expose
	public String ret;
	@Expose
	public Calorie errDesc;
}
