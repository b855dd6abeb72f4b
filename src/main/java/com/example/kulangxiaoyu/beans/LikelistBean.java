/*
 * Gson target: ret is the status text, and errDesc holds one UserData per like, with the name,
 * icon and time all as text.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Reply of getLikeListByPostID: the users who liked a post.
 */
public class LikelistBean {
	@Expose
	public String ret;
	@Expose
	public List<UserData> errDesc;

	public static class UserData {
		@Expose
		public String UserName;
		@Expose
		public String Icon;
		@Expose
		public String CreateTime;
	}
}
