/*
 * The payload is just one ID string, so callers read ret for the outcome and getErrDesc().getID()
 * for the identifier.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

/**
 * 设置计划接口bean
 */
public class PlanSetBean {
	@Expose
	private String ret;
	@Expose
	private setPlanData errDesc;

	public setPlanData getErrDesc() {
		return errDesc;
	}

	public String getRet() {
		return ret;
	}

	public void setErrDesc(setPlanData errDesc) {
		this.errDesc = errDesc;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public class setPlanData {
		@Expose
		private String ID;

		public String getID() {
			return ID;
		}

		public void setID(String ID) {
			this.ID = ID;
		}

	}

}
