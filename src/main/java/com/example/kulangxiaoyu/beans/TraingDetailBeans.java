/*
 * Holds the Gson-parsed reply of a training-detail request. The outer object pairs a ret string
 * with an errDesc object, and that object carries counters, a percent and a plan state as strings,
 * plus two lists: one of ClassesListData and one of VideoListData. Gson fills the private fields
 * by reflection and matches each JSON key to the field name exactly, so a key such as BattingTimes
 * binds only to a field spelled the same way. A key missing from the reply leaves its field null,
 * lists included, so readers must null-check before iterating.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TraingDetailBeans {
    @Expose
    private TraingDetailData errDesc;
    @Expose
    private String ret;

    public TraingDetailData getErrDesc() {
        return this.errDesc;
    }

    public String getRet() {
        return this.ret;
    }

    public void setErrDesc(TraingDetailData value) {
        this.errDesc = value;
    }

    public void setRet(String value) {
        this.ret = value;
    }

    /**
     * Each element of the VideoList array. It is a non-static inner class, so code that builds one
     * by hand needs an enclosing instance, as in outer.new VideoListData().
     */
    public class VideoListData {
        @Expose
        private String ID;
        @Expose
        private String Title;
        @Expose
        private String Tmb;
        @Expose
        private String Url;

        public String getID() {
            return this.ID;
        }

        public String getTitle() {
            return this.Title;
        }

        public String getTmb() {
            return this.Tmb;
        }

        public String getUrl() {
            return this.Url;
        }

        public void setID(String value) {
            this.ID = value;
        }

        public void setTitle(String value) {
            this.Title = value;
        }

        public void setTmb(String value) {
            this.Tmb = value;
        }

        public void setUrl(String value) {
            this.Url = value;
        }
    }

    public class TraingDetailData {
        @Expose
        private String BattingTimes;
        @Expose
        private List<ClassesListData> Classes;
        /**
         * Percent is kept as text, so any arithmetic needs parsing first; a JSON number in this
         * key is read as its digits.
         */
        @Expose
        private String Percent;
        @Expose
        private String PlanState;
        @Expose
        private String TrainDays;
        @Expose
        private String TrainTimes;
        @Expose
        private List<VideoListData> VideoList;

        public String getBattingTimes() {
            return this.BattingTimes;
        }

        public List<ClassesListData> getClasses() {
            return this.Classes;
        }

        public String getPercent() {
            return this.Percent;
        }

        public String getPlanState() {
            return this.PlanState;
        }

        public String getTrainDays() {
            return this.TrainDays;
        }

        public String getTrainTimes() {
            return this.TrainTimes;
        }

        public List<VideoListData> getVideoList() {
            return this.VideoList;
        }

        public void setBattingTimes(String value) {
            this.BattingTimes = value;
        }

        /**
         * Stores the caller's list reference itself, so later changes to that list show through
         * getClasses.
         */
        public void setClasses(List<ClassesListData> value) {
            this.Classes = value;
        }

        public void setPercent(String value) {
            this.Percent = value;
        }

        public void setPlanState(String value) {
            this.PlanState = value;
        }

        public void setTrainDays(String value) {
            this.TrainDays = value;
        }

        public void setTrainTimes(String value) {
            this.TrainTimes = value;
        }

        public void setVideoList(List<VideoListData> value) {
            this.VideoList = value;
        }
    }
}
