/*
 * Both fields are text, so a status check compares ret as a string rather than as a number.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

/**
 * The plain server reply: ret is the code as text, errDesc a message (or a URL, an ID).
 */
public class InfoBean {
	@Expose
	public String ret;
	@Expose
	public String errDesc;
}
