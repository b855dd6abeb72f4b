/*
 * Gson target for the followed-users reply: ret is the status text and errDesc holds one entry per
 * followed user, with every value as text.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Reply of getMyFriend: the users I follow.
 */
public class FriendsListBean {
	@Expose
	public String ret;
	@Expose
	public List<FriendsListData> errDesc;

	public static class FriendsListData {
		@Expose
		public String FriendID;
		@Expose
		public String UserName;
		@Expose
		public String Icon;
		@Expose
		public String Signature;
	}
}
