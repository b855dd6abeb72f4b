/*
 * Holds a training plan reply: a status string and a result whose only value is the ID. Both
 * levels use @Expose on private fields read through getters, so Gson fills them by exact key name.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

/**
 * 训练计划的数据模型
 *
 */
public class TrainPlanBeans {
	
	@Expose
	private String ret;//返回值
	@Expose
	private PlanReslut errDesc;
	public class PlanReslut{
		@Expose
		private String ID;
		public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}
		
	}
	public PlanReslut getErrDesc() {
		return errDesc;
	}
	public String getRet() {
		return ret;
	}
	public void setErrDesc(PlanReslut errDesc) {
		this.errDesc = errDesc;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	
}
