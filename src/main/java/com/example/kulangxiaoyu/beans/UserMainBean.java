/*
 * Maps a user home-page reply: ret plus an errDesc of eight public strings, among them ActiveDays,
 * BattingTotal, MaxSpeed and WeekDuration, filled by Gson from keys of the same names.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

public class UserMainBean {

    public class errDesc {
        @Expose
        public String ActiveDays;
        @Expose
        public String BattingTotal;
        @Expose
        public String MaxSpeed;
        @Expose
        public String Sex;
        @Expose
        public String UserAddress;
        @Expose
        public String UserIcon;
        @Expose
        public String UserName;
        @Expose
        public String WeekDuration;
    }
    @Expose
    public errDesc errDesc;
    @Expose
    public String ret;
}
