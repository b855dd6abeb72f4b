package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

/**
 * 个人信息的bean
 */
public class SelfInfoBean {
	@Expose
	public
	String ret;
	@Expose
	public
	errDesc errDesc;

	/**
	 * The nested class shares the name errDesc with the field. Java keeps type and field names
	 * apart, so both resolve.
	 */
	public class errDesc {
		@Expose
		public
		String UserName;//用户名
		@Expose
		public
		String Sex;//性别
		@Expose
		public
		String Weight;//体重
		@Expose
		public
		String Height;//身高
		@Expose
		public
		String Icon;//头像
		@Expose
		public
		String Address;//地址
		@Expose
		public
		String Email;//邮箱
		@Expose
		public
		String Phone;//电话
		@Expose
		public
		String UserID;//用户ID
		@Expose
		public
		String CreateTime;//创建时间
		@Expose
		public
		String LastLoginTime;//最后一次登录时间
		@Expose
		public
		String LastLoginVersion;//最后一次登录的系统版本
		@Expose
		public String Birthday;//生日
		@Expose
		public String Signature;//签名



	}
}
