/*
 * Serializable bean pairing a date string with a list of ChangCiData entries, filled through Gson.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ChangCiBean implements Serializable {
	@Expose
	public String date;
	@Expose
	public List<ChangCiData> dataList;
}
