/*
 * Gson target for the message list. Each MessageData carries its Type as text, so kinds are told
 * apart by string comparison, and MainID names the post the message refers to.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Reply of getMessage: the user's messages (Type "3" a like, "4"/"6" a comment).
 */
public class MessageBean {
	@Expose
	public String ret;
	@Expose
	public List<MessageData> errDesc;

	public static class MessageData {
		@Expose
		public String ID;
		@Expose
		public String MainID;//帖子ID
		@Expose
		public String Type;
		@Expose
		public String UserName;
		@Expose
		public String Icon;
		@Expose
		public String PostIcon;
		@Expose
		public String Content;
		@Expose
		public String CreateTime;//yyyy-MM-dd HH:mm:ss
	}
}
