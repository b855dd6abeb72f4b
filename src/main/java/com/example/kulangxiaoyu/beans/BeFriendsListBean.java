/*
 * Gson response shape: a ret status and a list of users with icon, sex, name, id and signature,
 * all strings in public fields.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

public class BeFriendsListBean {
	@Expose
	public String ret;
	@Expose
	public List<BeFriendsListData> errDesc;
	public class BeFriendsListData{
		@Expose
		public String Icon;
		@Expose
		public String Sex;
		@Expose
		public String UserName;
		@Expose
		public String UserID;
		@Expose
		public String Signature;
	}
}
