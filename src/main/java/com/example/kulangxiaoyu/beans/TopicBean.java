/*
 * Holds a topic reply: a status and a list of posts with author, text, files and response counts.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 话题数据模型
 */
public class TopicBean {
	@Expose
	public String ret;
	@Expose
	public List<TopicData> errDesc;
	public class TopicData{
		@Expose
		public String ID;
		@Expose
		public String UserID;
		@Expose
		public String Type;
		@Expose
		public String UserName;
		@Expose
		public String Icon;
		@Expose
		public String Position;
		@Expose
		public String Subject;
		@Expose
		public String Content;
		@Expose
		public List<String> File;
		@Expose
		public String CreateTime;
		@Expose
		public String responseTotal;
		@Expose
		public String responseLike;
		@Expose
		public List<responseData> responseList;
		/**
		 * Has no fields, so Gson turns each response object into an empty instance and keeps none
		 * of its keys.
		 */
		public class responseData{
			
		}
	}
}
