/*
 * Holds the detail reply for one post: ret plus an errDesc with the post itself, its responses,
 * the users who liked it, and several counts and flags. Each response may carry a nested Quote of
 * the same shape. Everything is public and read directly, with nesting done by non-static inner
 * classes.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PostDetailBean {

	@Expose
	public String ret;
	@Expose
	public errDesc errDesc;

	public class errDesc {
		@Expose
		public postDetail postDetail;
		@Expose
		public List<Response> responseList;
		@Expose
		public List<LikeUsers> likeList;
		@Expose
		public String likeCount;
		/**
		 * isLike and isFriend are strings, not booleans, so callers compare them against the exact
		 * text the server sends.
		 */
		@Expose
		public String isLike;
		@Expose
		public String isFriend;
		@Expose
		public String responseCount;

		public class postDetail {
			@Expose
			public String ID;
			@Expose
			public String Subject;
			@Expose
			public String CreateTime;
			@Expose
			public String Content;
			@Expose
			public String Icon;
			@Expose
			public String Position;
			@Expose
			public List<String> File;
			@Expose
			public String UserID;
			@Expose
			public String UserName;
			public String Brand;
			public String ViewTimes;
		}

		public class LikeUsers {
			@Expose
			public String Icon;
			@Expose
			public String UserName;
			@Expose
			public String UserID;
		}

		public class Response {
			@Expose
			public String ID;
			@Expose
			public String CreateTime;
			@Expose
			public String UserID;
			@Expose
			public String Content;
			@Expose
			public String Like;
			@Expose
			public String PostID;
			@Expose
			public String ParentID;
			@Expose
			public String Type;
			@Expose
			public String UserName;
			@Expose
			public String Icon;

			/**
			 * Has the same ten fields as Response, so a quoted reply reads like a reply, but it
			 * has no Quote field of its own and so cannot hold a further quote.
			 */
			public class QuoteData {
				@Expose
				public String ID;
				@Expose
				public String CreateTime;
				@Expose
				public String UserID;
				@Expose
				public String Content;
				@Expose
				public String Like;
				@Expose
				public String PostID;
				@Expose
				public String ParentID;
				@Expose
				public String Type;
				@Expose
				public String UserName;
				@Expose
				public String Icon;

				@Override
				public String toString() {
					// Lists every field for logging; a null field prints as "null".
					return "QuoteData [ID=" + ID + ", CreateTime=" + CreateTime + ", UserID=" + UserID + ", Content=" + Content + ", Like=" + Like + ", PostID=" + PostID + ", ParentID=" + ParentID + ", Type=" + Type + ", UserName=" + UserName + ", Icon=" + Icon + "]";
				}

			}

			@Expose
			public QuoteData Quote;
		}
	}
}
