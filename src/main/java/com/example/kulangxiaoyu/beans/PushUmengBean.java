/*
 * Gson target for a push payload: both fields are private text read through getters, and type
 * decides how value is to be read.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

/**
 * The custom payload of a push message: what to open (type) and its argument (value).
 */
public class PushUmengBean {
	@Expose
	private String type;
	@Expose
	private String value;

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
