/*
 * Gson response shape for saved addresses: ret is the status, and errDesc is a list of Address
 * entries read through public fields; Default is a string, not a boolean.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

public class AddressBean {
	@Expose
	public String ret;
	@Expose
	public List<Address> errDesc;
	public class Address{
		@Expose
		public String ID;
		@Expose
		public String UserID;
		@Expose
		public String Name;
		@Expose
		public String Phone;
		@Expose
		public String Address;
		@Expose
		public String CreateTime;
		@Expose
		public String Default;
	}
}
