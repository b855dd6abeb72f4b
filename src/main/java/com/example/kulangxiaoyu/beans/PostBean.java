/*
 * Holds a reply whose errDesc is a list of posts. Each post is a TopicData with public string
 * fields, a File list of strings and a responseList.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PostBean {
	public class TopicData{

		public class responseData{
			
		}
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
		public String UserID;
		@Expose
		public String UserName;
		@Expose
		public String responseTotal;
		@Expose
		public String responseLike;
		@Expose
		public String Position;
		/**
		 * File is a list of plain strings, one per element of the JSON array; a missing key leaves
		 * it null.
		 */
		@Expose
		public List<String> File;
		@Expose
		public List<responseData> responseList;
		@Expose
		public String Type;
		
	}
	
	@Expose
	public String ret;
	@Expose
	public List<TopicData> errDesc;
	
}
