/*
 * Gson and Serializable bean for one user's ranking: rank, reRank and allRankMember as strings,
 * plus an info record with the Caroline value and profile fields.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CaloriMyBean implements Serializable {
	@Expose
	public String rank;
	@Expose
	public CaloriOhterBean info;
	@Expose
	public String reRank;
	@Expose
	public String allRankMember;
	/**
	 * allRankMember is left out of this text.
	 */
	@Override
	public String toString() {
		return "CaloriMyBean [rank=" + rank + ", info=" + info + ", reRank="
				+ reRank + "]";
	}

	/**
	 * Also Serializable, so Java serialization can write the whole bean, info included.
	 */
	public class CaloriOhterBean implements Serializable {
		@Expose
		public String Caroline;
		@Expose
		public String ID;
		@Expose
		public String UserName;
		@Expose
		public String Icon;
		@Expose
		public String Signature;
		@Expose
		public String Address;
		public CaloriOhterBean() {
		}
		@Override
		public String toString() {
			return "CaloriOhterBean [Caroline=" + Caroline + ", ID=" + ID
					+ ", UserName=" + UserName + ", Icon=" + Icon
					+ ", Signature=" + Signature + ", Address=" + Address + "]";
		}

	}
}
