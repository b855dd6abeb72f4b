/*
 * Holds a reply of ret plus a PostData payload with Title, Url and PicUrl strings, each behind a
 * getter and a setter.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

public class PostNewBean {
	@Expose
	private String ret;
	@Expose
	private PostData errDesc;

	public PostData getErrDesc() {
		return errDesc;
	}

	public String getRet() {
		return ret;
	}

	public void setErrDesc(PostData errDesc) {
		this.errDesc = errDesc;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	/**
	 * Unrelated to PostBean0608.PostData despite the shared name, so code importing both must
	 * qualify each with its outer class.
	 */
	public class PostData {
		@Expose
		private String Title;
		@Expose
		private String Url;
		@Expose
		private String PicUrl;

		public String getPicUrl() {
			return PicUrl;
		}

		public String getTitle() {
			return Title;
		}

		public String getUrl() {
			return Url;
		}

		public void setPicUrl(String picUrl) {
			this.PicUrl = picUrl;
		}

		public void setTitle(String title) {
			this.Title = title;
		}

		public void setUrl(String url) {
			this.Url = url;
		}

	}
}
