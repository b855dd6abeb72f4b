/*
 * Reply holder in which errDesc is an object with one field; the nested class shares the name
 * errDesc with the field that holds it.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

/**
 * Reply of the daily-total upload and of getUserUploadTime: the newest upload mark.
 */
public class GetUserUpdataTimeBean {
	@Expose
	public String ret;
	@Expose
	public errDesc errDesc;

	public static class errDesc {
		@Expose
		public String LastUploadTime;//最后上传时间
	}
}
