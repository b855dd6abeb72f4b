/*
 * Holds one user's ranking reply: public rank strings plus an info object with the user's profile
 * fields, readable directly or through toString. Both classes implement Serializable, so the bean
 * can pass through Java serialization.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class NumberMyBean implements Serializable {
	@Expose
	public NumberOhterBean info;
	@Expose
	public String allRankMember;
	@Expose
	public String reRank;
	@Expose
	public String rank;
	
	/**
	 * Non-static inner class, so each instance holds a hidden reference to an enclosing
	 * NumberMyBean, which Java serialization writes as well. Likes and isLike are private and are
	 * reached only through their accessors.
	 */
	public class NumberOhterBean implements Serializable{
		@Expose
		private String Likes;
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
		@Expose
		public String BattingTimes;
		@Expose
		private String isLike;
		public String getLikes() {
			return Likes;
		}
		public void setLikes(String likes) {
			Likes = likes;
		}
		public String getIsLike() {
			return isLike;
		}
		public void setIsLike(String isLike) {
			this.isLike = isLike;
		}
		@Override
		public String toString() {
			return "NumberOhterBean [BattingTimes=" + BattingTimes + ", ID="
					+ ID + ", UserName=" + UserName + ", Icon=" + Icon
					+ ", Signature=" + Signature + ", Address=" + Address + "]";
		}
	}

	
	
	@Override
	public String toString() {
		// allRankMember is left out of this string, as are Likes and isLike in the nested
		// toString.
		return "NumberMyBean [rank=" + rank + ", info=" + info + ", reRank=" + reRank + "]";
	}

	
	
}
