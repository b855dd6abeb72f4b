/*
 * Wraps the day-detail list in the usual reply shape of a ret status and an errDesc payload.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Reply of getSportDetailTotal: errDesc holds the details of the asked day (0 or 1 item).
 */
public class GetDetailDataBean {
	@Expose
	public String ret;
	@Expose
	public List<DetailDataBean> errDesc;
}
