/*
 * Holds a server reply for a pushed feed: a status string plus a payload with two lists, posts and
 * banners, each item a flat set of strings. Gson fills these objects by matching JSON keys to the
 * field names exactly, so renaming a field, even changing its case as in PostList or ID, stops
 * that key from loading. The nested classes are non-static inner classes, so each PushedData,
 * BannerData or PostListData instance is tied to an instance of its enclosing class. Callers read
 * everything through the getters, and nothing here parses or checks the values.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PushedBeans {
	/**
	 * The reply status, kept as the raw string the server sent; no code here interprets it.
	 */
	@Expose
	private String ret;
	private PushedData errDesc;
	public PushedData getErrDesc() {
		return errDesc;
	}
	public String getRet() {
		return ret;
	}
	public void setErrDesc(PushedData errDesc) {
		this.errDesc = errDesc;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	/**
	 * Payload of the reply. Either list stays null when its key is missing from the JSON, so
	 * callers need to check before iterating.
	 */
	public class PushedData {
		@Expose
		private List<PostListData> PostList;
		public List<PostListData> getPostList() {
			return PostList;
		}
		public void setPostList(List<PostListData> postList) {
			PostList = postList;
		}
		@Expose
		private List<BannerData> Banner;
		public List<BannerData> getBanner() {
			return Banner;
		}
		public void setBanner(List<BannerData> banner) {
			Banner = banner;
		}

		/**
		 * One banner entry. Every value, including ID and CreateTime, stays a string, so any
		 * numeric or date use needs parsing by the caller.
		 */
		public class BannerData {
			@Expose
			private String Title;
			@Expose
			private String Icon;
			@Expose
			private String Url;
			@Expose
			private String ID;
			@Expose
			private String Describe;
			public String getDescribe() {
				return Describe;
			}
			public void setDescribe(String describe) {
				Describe = describe;
			}
			@Expose
			private String CreateTime;
			public String getCreateTime() {
				return CreateTime;
			}
			public void setCreateTime(String createTime) {
				CreateTime = createTime;
			}
			public String getTitle() {
				return Title;
			}
			public String getIcon() {
				return Icon;
			}
			public String getUrl() {
				return Url;
			}
			public String getID() {
				return ID;
			}
			public void setTitle(String title) {
				Title = title;
			}
			public void setIcon(String icon) {
				Icon = icon;
			}
			public void setUrl(String url) {
				Url = url;
			}
			public void setID(String iD) {
				ID = iD;
			}
			
		}
		/**
		 * One post in the feed, with its author, media, counters and flags, and nested lists of
		 * responses and liking users.
		 */
		public class PostListData {
			@Expose
			private String ID;
			@Expose
			private String UserID;
			@Expose
			private String Subject;
			@Expose
			private String Content;
			/**
			 * List of file strings attached to the post. It is null if the key is absent and empty
			 * if the JSON array is empty.
			 */
			@Expose
			private List<String> File;
			@Expose
			private String CreateTime;
			/**
			 * Flags such as isLike, isFriend and isResponse are strings, not booleans, so
			 * comparisons have to use the exact value the server sends.
			 */
			@Expose
			private String isLike;
			@Expose
			private String UserName;
			@Expose
			private String ViewTimes;
			@Expose
			private String isFriend;
			@Expose
			private String Icon;
			@Expose
			private String Position;
			@Expose
			private String brand;
			/**
			 * Counters such as responseTotal, responseLike and ViewTimes arrive as strings and
			 * need parsing before any arithmetic.
			 */
			@Expose
			private String responseTotal;
			@Expose
			private String responseLike;
			@Expose
			private List<ResponseData> responseList;
			/**
			 * Reuses the liker type nested in PostDetailBean, so a change to that class changes
			 * how this list is read.
			 */
			@Expose
			private List<PostDetailBean.errDesc.LikeUsers> likeList;
			@Expose
			private String isResponse;
			public String getIsResponse() {
				return isResponse;
			}
			public void setIsResponse(String isResponse) {
				this.isResponse = isResponse;
			}
			public List<PostDetailBean.errDesc.LikeUsers> getLikeList() {
				return likeList;
			}
			public void setLikeList(List<PostDetailBean.errDesc.LikeUsers> likeList) {
				this.likeList = likeList;
			}
			public List<ResponseData> getResponseList() {
				return responseList;
			}
			public void setResponseList(List<ResponseData> responseList) {
				this.responseList = responseList;
			}
			public String getBrand() {
				return brand;
			}
			public void setBrand(String brand) {
				this.brand = brand;
			}
			public String getResponseTotal() {
				return responseTotal;
			}
			public void setResponseTotal(String responseTotal) {
				this.responseTotal = responseTotal;
			}
			public String getResponseLike() {
				return responseLike;
			}
			public void setResponseLike(String responseLike) {
				this.responseLike = responseLike;
			}
			public String getID() {
				return ID;
			}
			public String getUserID() {
				return UserID;
			}
			public String getSubject() {
				return Subject;
			}
			public String getContent() {
				return Content;
			}
			public List<String> getFile() {
				return File;
			}
			public String getCreateTime() {
				return CreateTime;
			}
			public String getIsLike() {
				return isLike;
			}
			public String getUserName() {
				return UserName;
			}
			public String getViewTimes() {
				return ViewTimes;
			}
			public String getIsFriend() {
				return isFriend;
			}
			public String getIcon() {
				return Icon;
			}
			public String getPosition() {
				return Position;
			}
			public void setID(String iD) {
				ID = iD;
			}
			public void setUserID(String userID) {
				UserID = userID;
			}
			public void setSubject(String subject) {
				Subject = subject;
			}
			public void setContent(String content) {
				Content = content;
			}
			public void setFile(List<String> file) {
				File = file;
			}
			public void setCreateTime(String createTime) {
				CreateTime = createTime;
			}
			public void setIsLike(String isLike) {
				this.isLike = isLike;
			}
			public void setUserName(String userName) {
				UserName = userName;
			}
			public void setViewTimes(String viewTimes) {
				ViewTimes = viewTimes;
			}
			public void setIsFriend(String isFriend) {
				this.isFriend = isFriend;
			}
			public void setIcon(String icon) {
				Icon = icon;
			}
			public void setPosition(String position) {
				Position = position;
			}
			
		}
	}
}
