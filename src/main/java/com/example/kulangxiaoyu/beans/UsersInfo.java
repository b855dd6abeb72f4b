/*
 * Maps a list reply in which each UserInfo entry carries Content, Type, MainID, SenderID, Icon and
 * UserName strings; an absent errDesc key leaves the list null.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

public class UsersInfo {

    public class UserInfo {
        @Expose
        public String Content;
        @Expose
        public String CreateTime;
        @Expose
        public String ID;
        @Expose
        public String Icon;
        @Expose
        public String MainID;
        @Expose
        public String SenderID;
        @Expose
        public String Type;
        @Expose
        public String UserName;
    }

    @Expose
    public List<UserInfo> errDesc;
    @Expose
    public String ret;
}
