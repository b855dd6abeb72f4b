/*
 * Maps a list of users under errDesc, each with Icon, Signature, UserID, UserName and isFriend
 * strings, plus ret, all as public Gson fields.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ZanInfoBean {
    public class ZanInfo {
        @Expose
        public String Icon;
        @Expose
        public String Signature;
        @Expose
        public String UserID;
        @Expose
        public String UserName;
        @Expose
        public String isFriend;
    }

    @Expose
    public List<ZanInfo> errDesc;
    @Expose
    public String ret;

}
