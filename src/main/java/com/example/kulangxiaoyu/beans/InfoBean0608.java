/*
 * Gson target whose fields are private and read only through getters. errDesc nests the ID and the
 * first-login flag, both as text, so the flag is checked by comparing it with "1".
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

/**
 * Login reply: errDesc carries the user ID and whether this is the first login ("1").
 */
public class InfoBean0608 {
	@Expose
	private String ret;
	@Expose
	private ErrDescBean errDesc;

	public String getRet() {
		return ret;
	}

	public ErrDescBean getErrDesc() {
		return errDesc;
	}

	public static class ErrDescBean {
		@Expose
		private String ID;
		@Expose
		private String IsFirstLogin;

		public String getID() {
			return ID;
		}

		public String getIsFirstLogin() {
			return IsFirstLogin;
		}
	}
}
