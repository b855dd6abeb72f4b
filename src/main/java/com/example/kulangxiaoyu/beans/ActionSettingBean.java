/*
 * Gson response shape: ret plus a list of Data groups, each with an id, a name and a list of
 * ActionDataBean items.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ActionSettingBean {
	@Expose
	private String ret;
	public List<Data> errDesc;
	public class Data{
		private String MainID;
		private String Name;
		private List<ActionDataBean> List;
		public String getMainID() {
			return MainID;
		}
		public void setMainID(String mainID) {
			MainID = mainID;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		/**
		 * The field named List hides java.util.List inside Data, so these accessors spell out
		 * java.util.List.
		 */
		public java.util.List<ActionDataBean> getList() {
			return List;
		}
		public void setList(java.util.List<ActionDataBean> list) {
			List = list;
		}
	}	
}
