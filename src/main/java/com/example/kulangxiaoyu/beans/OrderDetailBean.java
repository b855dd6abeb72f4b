/*
 * Holds the reply for one order: ret as status and, under errDesc, a flat record of order,
 * address, express and prize fields. All fields are public Strings read directly, with no
 * accessors.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

public class OrderDetailBean {

	@Expose
	public String ret;
	@Expose
	public info errDesc;

	public class info {
		@Expose
		public String Address;
		@Expose
		public String AddressID;
		@Expose
		public String Amount;
		@Expose
		public String CreateTime;
		@Expose
		public String ExpressID;
		@Expose
		public String ExpressName;
		@Expose
		public String ID;
		@Expose
		public String Name;
		@Expose
		public String Phone;
		@Expose
		public String Price;
		@Expose
		public String PrizeID;
		@Expose
		public String State;
		@Expose
		public String UserID;
		@Expose
		public String UpdateTime;
	}
}
