/*
 * Carries the Gson-parsed detail of one training class: ret plus an errDesc object whose eleven
 * string fields include ID, TrainID, Title and the Thumbnail and VideoUrl links. Each getter and
 * setter only reads or writes its private field, with no checks or conversion, so a value absent
 * from the JSON stays null through every accessor.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

public class TraningClassDetailBean {
    @Expose
    private DetailData errDesc;
    @Expose
    private String ret;

    public DetailData getErrDesc() {
        return this.errDesc;
    }

    public String getRet() {
        return this.ret;
    }

    public void setErrDesc(DetailData value) {
        this.errDesc = value;
    }

    public void setRet(String value) {
        this.ret = value;
    }

    /**
     * Gson matches these fields to JSON keys by their exact capitalised names, so renaming a field
     * such as Thumbnail stops that key from being read, with no error raised.
     */
    public class DetailData {
        @Expose
        private String Amount;
        @Expose
        private String Describe;
        @Expose
        private String ID;
        @Expose
        private String MainPoints;
        @Expose
        private String Subject;
        @Expose
        private String Thumbnail;
        @Expose
        private String Title;
        /**
         * TrainID and ID are separate plain strings, and nothing here checks how they relate.
         */
        @Expose
        private String TrainID;
        @Expose
        private String TrainMethod;
        @Expose
        private String Type;
        /**
         * VideoUrl is stored as received; no parsing or validation happens in this class.
         */
        @Expose
        private String VideoUrl;

        public String getAmount() {
            return this.Amount;
        }

        public String getDescribe() {
            return this.Describe;
        }

        public String getID() {
            return this.ID;
        }

        public String getMainPoints() {
            return this.MainPoints;
        }

        public String getSubject() {
            return this.Subject;
        }

        public String getThumbnail() {
            return this.Thumbnail;
        }

        public String getTitle() {
            return this.Title;
        }

        public String getTrainID() {
            return this.TrainID;
        }

        public String getTrainMethod() {
            return this.TrainMethod;
        }

        public String getType() {
            return this.Type;
        }

        public String getVideoUrl() {
            return this.VideoUrl;
        }

        public void setAmount(String value) {
            this.Amount = value;
        }

        public void setDescribe(String value) {
            this.Describe = value;
        }

        public void setID(String value) {
            this.ID = value;
        }

        public void setMainPoints(String value) {
            this.MainPoints = value;
        }

        public void setSubject(String value) {
            this.Subject = value;
        }

        public void setThumbnail(String value) {
            this.Thumbnail = value;
        }

        public void setTitle(String value) {
            this.Title = value;
        }

        public void setTrainID(String value) {
            this.TrainID = value;
        }

        public void setTrainMethod(String value) {
            this.TrainMethod = value;
        }

        public void setType(String value) {
            this.Type = value;
        }

        public void setVideoUrl(String value) {
            this.VideoUrl = value;
        }
    }
}
