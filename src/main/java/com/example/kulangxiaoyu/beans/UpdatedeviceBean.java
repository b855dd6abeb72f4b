/*
 * Gson target for the firmware reply; ForceUpdate is text, so the forced case is found by
 * comparing it with "1".
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

/**
 * Reply of getLastVersion: the newest firmware's version, its absolute URL and whether the
 * update is forced ("1").
 */
public class UpdatedeviceBean {
	@Expose
	public String ret;
	@Expose
	public errDesc errDesc;

	public static class errDesc {
		@Expose
		public String Version;
		@Expose
		public String Path;
		@Expose
		public String ForceUpdate;
	}
}
