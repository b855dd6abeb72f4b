/*
 * Reads only errDesc from a reply. The field is private, Gson fills it by reflection, and it is
 * read through its getter.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

/**
 * A failed reply whose errDesc is the message to show.
 */
public class ErrorBean {
	@Expose
	private String errDesc;

	public String getErrDesc() {
		return errDesc;
	}
}
