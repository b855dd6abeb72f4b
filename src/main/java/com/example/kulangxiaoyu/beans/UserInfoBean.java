/*
 * Maps a user-profile reply for Gson: ret plus an errDesc object of fourteen public strings,
 * counts included, read directly without accessors.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

public class UserInfoBean {

    public class errDesc {
        @Expose
        public String Address;
        @Expose
        public String BattingCount;
        @Expose
        public String BeFriendCount;
        @Expose
        public String CalorieCount;
        @Expose
        public String CarolineTotal;
        @Expose
        public String FriendCount;
        @Expose
        public String Icon;
        @Expose
        public String IsFriend;
        @Expose
        public String PostCount;
        @Expose
        public String ScoreCount;
        @Expose
        public String Sex;
        @Expose
        public String Signature;
        @Expose
        public String UserName;
        @Expose
        public String WeekSportTimes;
    }
    /**
     * The field shares the name errDesc with its nested class. Java keeps type and variable names
     * apart, so both resolve, and Gson reads the JSON key errDesc into this field.
     */
    @Expose
    public errDesc errDesc;
    @Expose
    public String ret;
}
