/*
 * Holds a parsed ranking reply: a status string in ret and, under errDesc, a RankData with the
 * list of ranked users plus the caller's own entry in my. The nested types only store fields
 * through getters and setters and contain no logic. Every value, including speeds and like counts,
 * arrives and stays a String, so callers parse any numbers themselves.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

public class killRankBean 
{
    /**
     * Expose takes effect only when the Gson instance is built to exclude fields that lack it.
     * With Gson's default naming each JSON key must equal the field name exactly, capitals
     * included, so renaming a field changes which key it reads.
     */
    @Expose
	private String ret;
	
	/**
	 * Despite its name, errDesc carries the ranking payload rather than a text, and it stays null
	 * when the reply has no such key.
	 */
	@Expose
	private RankData errDesc;
	
	public RankData getErrDesc() {
		return errDesc;
	}

	public String getRet() {
		return ret;
	}

	public void setErrDesc(RankData errDesc) {
		this.errDesc = errDesc;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	/**
	 * RankData and the two types inside it are non-static inner classes, so each instance is tied
	 * to an instance of its enclosing type.
	 */
	public  class RankData
	{
		@Expose
		private List<RankListData> rankList;
		
		@Expose
		private MyInfo my;
		
		public MyInfo getMy() {
			return my;
		}

		public List<RankListData> getRankList() {
			return rankList;
		}

		public void setMy(MyInfo my) {
			this.my = my;
		}

		public void setRankList(List<RankListData> rankList) {
			this.rankList = rankList;
		}

        /**
         * The caller's own row; it has the same fields as RankListData except UserID.
         */
        public class MyInfo
        {
        	@Expose
        	private String No;
        	
        	@Expose
        	private String UserName;
        	
        	@Expose
        	private String Icon;
        	
        	/**
        	 * SmashSpeed and Likes are text, so compare them only after parsing; as strings "9"
        	 * sorts after "10".
        	 */
        	@Expose
        	private String SmashSpeed;
        	
        	@Expose
        	private String Likes;
        	
        	@Expose
        	private String isLike;
        	
        	@Expose
        	private String Signature;
        	
        	@Expose
        	private String Address;

			public String getAddress() {
				return Address;
			}

			public String getIcon() {
				return Icon;
			}

			public String getIsLike() {
				return isLike;
			}

			public String getLikes() {
				return Likes;
			}

			public String getNo() {
				return No;
			}

			public String getSignature() {
				return Signature;
			}

			public String getSmashSpeed() {
				return SmashSpeed;
			}

			public String getUserName() {
				return UserName;
			}

			public void setAddress(String address) {
				Address = address;
			}

			public void setIcon(String icon) {
				Icon = icon;
			}

			public void setIsLike(String isLike) {
				this.isLike = isLike;
			}

			public void setLikes(String likes) {
				Likes = likes;
			}

			public void setNo(String no) {
				No = no;
			}

			public void setSignature(String signature) {
				Signature = signature;
			}

			public void setSmashSpeed(String smashSpeed) {
				SmashSpeed = smashSpeed;
			}

			public void setUserName(String userName) {
				UserName = userName;
			}
        	
        	
        }
	
		
		/**
		 * One entry of rankList; of the two row types only this one carries UserID.
		 */
		public class RankListData
		{
			@Expose
			private String No;
			
			@Expose
			private String Icon;
			
			@Expose
			private String UserName;
			
			@Expose
			private String SmashSpeed;
			
			@Expose
			private String Likes;
			
			@Expose
			private String isLike;
			
			@Expose
			private String UserID;
			
			@Expose
			private String Signature;
			
			@Expose
			private String Address;

			public String getAddress() {
				return Address;
			}

			public String getIcon() {
				return Icon;
			}

			public String getIsLike() {
				return isLike;
			}

			public String getLikes() {
				return Likes;
			}

			public String getNo() {
				return No;
			}

			public String getSignature() {
				return Signature;
			}

			public String getSmashSpeed() {
				return SmashSpeed;
			}

			public String getUserID() {
				return UserID;
			}

			public String getUserName() {
				return UserName;
			}

			public void setAddress(String address) {
				Address = address;
			}

			public void setIcon(String icon) {
				Icon = icon;
			}

			public void setIsLike(String isLike) {
				this.isLike = isLike;
			}

			public void setLikes(String likes) {
				Likes = likes;
			}

			public void setNo(String no) {
				No = no;
			}

			public void setSignature(String signature) {
				Signature = signature;
			}

			public void setSmashSpeed(String smashSpeed) {
				SmashSpeed = smashSpeed;
			}

			public void setUserID(String userID) {
				UserID = userID;
			}

			public void setUserName(String userName) {
				UserName = userName;
			}
			
		}
	}
}
