/*
 * Holds a reply made of a status string ret and an AwardData payload with five string fields. Each
 * field sits behind a getter and a setter, and nothing is parsed or checked inside the bean.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

public class PKAwardBean {
	@Expose
	private String ret;
	@Expose
	private AwardData errDesc;

	public String getRet() {
		return ret;
	}

	

	public AwardData getErrDesc() {
		return errDesc;
	}



	public void setErrDesc(AwardData errDesc) {
		this.errDesc = errDesc;
	}



	public void setRet(String ret) {
		this.ret = ret;
	}

	public class AwardData {
		@Expose
		private String State;
		@Expose
		private String PreNumber;
		@Expose
		private String CurNumber;
		/**
		 * Diff arrives as its own string rather than being computed from PreNumber and CurNumber,
		 * so the bean never checks that it matches their difference.
		 */
		@Expose
		private String Diff;

		/**
		 * Score is a String like the rest, so adding it to a total needs parsing first.
		 */
		@Expose
		private String Score;

		public String getState() {
			return State;
		}

		public String getPreNumber() {
			return PreNumber;
		}

		public String getCurNumber() {
			return CurNumber;
		}

		public String getDiff() {
			return Diff;
		}

		public String getScore() {
			return Score;
		}

		public void setState(String state) {
			this.State = state;
		}

		public void setPreNumber(String preNumber) {
			this.PreNumber = preNumber;
		}

		public void setCurNumber(String curNumber) {
			this.CurNumber = curNumber;
		}

		public void setDiff(String diff) {
			this.Diff = diff;
		}

		public void setScore(String score) {
			this.Score = score;
		}

	}
}
