/*
 * Parses the live-video reply with Gson into a private errDesc list of LiveBean records plus ret,
 * all reached through getters and setters that store and return references unchanged. Each
 * LiveBean keeps nine strings, among them State, VideoState, CreateTime, Date and ViewTimes.
 * Nothing here interprets or cross-checks these values, so a caller deciding what to show must
 * parse State and VideoState itself.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

public class VedioLiveBean {

    public class LiveBean {
        @Expose
        private String Banner;
        @Expose
        private String CreateTime;
        @Expose
        private String Date;
        @Expose
        private String ID;
        @Expose
        private String State;
        @Expose
        private String Title;
        @Expose
        private String Url;
        /**
         * VideoState is independent of State; neither is derived from the other here.
         */
        @Expose
        private String VideoState;
        /**
         * ViewTimes is text, so sorting by it needs numeric parsing first, since in string order
         * "9" sorts after "10".
         */
        @Expose
        private String ViewTimes;

        public String getBanner() {
            return this.Banner;
        }

        public String getCreateTime() {
            return this.CreateTime;
        }

        public String getDate() {
            return this.Date;
        }

        public String getID() {
            return this.ID;
        }

        public String getState() {
            return this.State;
        }

        public String getTitle() {
            return this.Title;
        }

        public String getUrl() {
            return this.Url;
        }

        public String getVideoState() {
            return this.VideoState;
        }

        public String getViewTimes() {
            return this.ViewTimes;
        }

        public void setBanner(String value) {
            this.Banner = value;
        }

        public void setCreateTime(String value) {
            this.CreateTime = value;
        }

        public void setDate(String value) {
            this.Date = value;
        }

        public void setID(String value) {
            this.ID = value;
        }

        public void setState(String value) {
            this.State = value;
        }

        public void setTitle(String value) {
            this.Title = value;
        }

        public void setUrl(String value) {
            this.Url = value;
        }

        public void setVideoState(String value) {
            this.VideoState = value;
        }

        public void setViewTimes(String value) {
            this.ViewTimes = value;
        }
    }
    @Expose
    private List<LiveBean> errDesc;
    @Expose
    private String ret;

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through it changes
     * this bean; it is null when errDesc was absent.
     */
    public List<LiveBean> getErrDesc() {
        return this.errDesc;
    }

    public String getRet() {
        return this.ret;
    }

    public void setErrDesc(List<LiveBean> value) {
        this.errDesc = value;
    }

    public void setRet(String value) {
        this.ret = value;
    }

}
