/*
 * Maps the user-configuration reply. errDesc holds InviteCode, InviteQrUrl and WxRank strings and
 * a nested BindingInfo with Mac, CreateTime and UsedTime strings.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

public class UserConfigBean {

    public class ConfigInfo {
        public class BindingInfo {
            @Expose
            public String CreateTime;
            @Expose
            public String Mac;
            @Expose
            public String UsedTime;
        }

        @Expose
        public BindingInfo BindMac;
        @Expose
        public String InviteCode;
        @Expose
        public String InviteQrUrl;
        @Expose
        public String WxRank;
    }

    @Expose
    public ConfigInfo errDesc;
    @Expose
    public String ret;
}
