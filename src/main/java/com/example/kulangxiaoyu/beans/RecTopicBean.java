/*
 * Holds a reply listing discovered topics: a status string and a list of items, each with a topic
 * name, content text and one file string, all filled by Gson.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 发现话题的bean
 */
public class RecTopicBean {
	@Expose
	public
	String ret;
	@Expose
	public List<RecTopicData> errDesc;
	public class RecTopicData{
		@Expose
		public
		String TopicName;
		@Expose
		public
		String Content;
		@Expose
		public
		String File;
	}
}
