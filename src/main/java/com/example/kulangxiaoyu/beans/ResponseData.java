/*
 * One comment's author, text and time, all held as text fields for Gson.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

/**
 * 评论 (one comment of a post's responseList).
 */
public class ResponseData {
	@Expose
	public String UserID;
	@Expose
	public String UserName;
	@Expose
	public String Icon;
	@Expose
	public String Content;
	@Expose
	public String CreateTime;
}
