/*
 * Wraps a list of SportMainBean items under the errDesc key; it has no status field.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 全部运动的bean
 */
public class SportMainBeans {
	@Expose
	public
	List<SportMainBean> errDesc;
}
