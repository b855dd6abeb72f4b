/*
 * Holds the user's own entry in the time leaderboard: rank, rank change, total ranked members and
 * a nested user record. Both classes are Serializable, and the inner record keeps a reference to
 * its enclosing TimeMyBean, which is written along with it.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 自己的时间排行榜数据模型
 */
public class TimeMyBean implements Serializable{
	
	@Expose
	public String allRankMember;
	@Expose
	public
	String rank;//排名
	@Expose
	public
	TimeOhterBean info;//用户信息
	@Expose
	public
	String reRank;//上升的排名

	@Override
	public String toString() {
		// Leaves out allRankMember.
		return "TimeMyBean [rank=" + rank + ", info=" + info + ", reRank="
				+ reRank + "]";
	}

	public class TimeOhterBean implements Serializable{
		@Expose
		public
		String ID;//ID
		@Expose
		public String UserName;//用户名
		@Expose
		public String Icon;//用户的头像
		@Expose
		public String Signature;//用户的签名
		/**
		 * Likes and isLike are private and read through the getters, and the nested toString omits
		 * both.
		 */
		@Expose
		private String Likes;//用户的点赞数
		@Expose
		private String isLike;//我是否对问题进行了点赞
		@Expose
		public
		String Duration;//运动时长
		@Expose
		public
		String Address;//地址

		public String getIsLike() {
			return isLike;
		}

		public String getLikes() {
			return Likes;
		}

		public void setIsLike(String isLike) {
			this.isLike = isLike;
		}

		public void setLikes(String likes) {
			Likes = likes;
		}

		@Override
		public String toString() {
			return "TimeOhterBean [Duration=" + Duration + ", ID=" + ID
					+ ", UserName=" + UserName + ", Icon=" + Icon
					+ ", Signature=" + Signature + ", Address=" + Address + "]";
		}
	}
}
