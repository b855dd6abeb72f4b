/*
 * Minimal response with ret and a plain string errDesc; neither field has @Expose, so only a Gson
 * that doesn't require it fills them.
 */
package com.example.kulangxiaoyu.beans;

public class BsseBean {
	private String ret;
	private String errDesc;
	public String getErrDesc() {
		return errDesc;
	}
	public String getRet() {
		return ret;
	}
	public void setErrDesc(String errDesc) {
		this.errDesc = errDesc;
	}
	
	public void setRet(String ret) {
		this.ret = ret;
	}
	
}
