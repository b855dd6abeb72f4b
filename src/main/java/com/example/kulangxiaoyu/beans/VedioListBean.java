/*
 * Maps the video list reply: errDesc holds pairs of ID and Name strings, and no ret field is
 * declared.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 视频点播 --视频列表
 */

public class VedioListBean {

    public class VedioListData {
        @Expose
        public String ID;
        @Expose
        public String Name;
    }

    @Expose
    public List<VedioListData> errDesc;
}
