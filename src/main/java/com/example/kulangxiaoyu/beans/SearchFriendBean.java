/*
 * Holds a friend search reply: a status string and a list of users, each with ID, sex, signature,
 * name and icon, all public string fields filled by Gson.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 朋友列表的bean
 * 
 */
public class SearchFriendBean {
	@Expose
	public
	String ret;//返回值
	@Expose
	public
	List<FriendslistData> errDesc;
	public class FriendslistData{
		@Expose
		public
		String ID;//用户Id
		@Expose
		public
		String Sex;//性别
		@Expose
		public
		String Signature;//签名
		@Expose
		public
		String UserName;//用户姓名
		@Expose
		public
		String Icon;//头像
	}
}
