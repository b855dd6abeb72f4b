/*
 * Gson target for the device list reply: errDesc is a list of the nested Data class, which inside
 * this class hides the stroke class of the same simple name.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Reply of getMyDeviceList: the user's devices.
 */
public class DeviceInfoBean {
	@Expose
	public String ret;
	@Expose
	public List<Data> errDesc;

	public static class Data {
		@Expose
		public String Mac;
		@Expose
		public String DeviceName;
		@Expose
		public String Brand;
		@Expose
		public String Icon;
	}
}
