/*
 * Maps a reply whose errDesc holds one qrticket string, with ret alongside.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

public class WxjumpBean {

    public class WxjumpBeanData {
        @Expose
        public String qrticket;
    }
    @Expose
    public WxjumpBeanData errDesc;
    @Expose
    public String ret;

}
