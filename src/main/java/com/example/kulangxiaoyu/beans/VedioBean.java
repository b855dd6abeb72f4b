/*
 * Maps the video-on-demand list for Gson into errDesc, a list of VedioData string records. This
 * bean has no ret field, so Gson ignores any ret key the reply carries.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 视频点播的Bean
 */
public class VedioBean {

    public class VedioData {
        @Expose
        public String BattingType;
        @Expose
        public String CreateTime;
        @Expose
        public String ID;
        @Expose
        public String Name;
        @Expose
        public String PlayTimes;
        @Expose
        public String Thumbnail;
        @Expose
        public String Url;
        @Expose
        public String Vid;

    }
    @Expose
    public List<VedioData> errDesc;
}
