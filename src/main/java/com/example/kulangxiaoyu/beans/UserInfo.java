/*
 * Gson target for the profile reply, separate from CourseInfoBean's nested UserInfo. Every field
 * is text, so Height and Weight are parsed before use, and the Sex and Hand codes are compared as
 * strings.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

/**
 * Reply of getUserInfoOfNew: the user's profile. Every value is text; Sex "0" female, "1" male;
 * Hand "0" left, "1" right.
 */
public class UserInfo {
	@Expose
	public String ret;
	@Expose
	public errDesc errDesc;

	public static class errDesc {
		@Expose
		public String UserName;
		@Expose
		public String Icon;
		@Expose
		public String Signature;
		@Expose
		public String Sex;
		@Expose
		public String Birthday;
		@Expose
		public String Height;
		@Expose
		public String Weight;
		@Expose
		public String Hand;
		@Expose
		public String SportAge;//球龄
		@Expose
		public String Address;
		@Expose
		public String Brand;
	}
}
