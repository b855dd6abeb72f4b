/*
 * Models the Gson-parsed reply of the training main request in three levels. The outer bean holds
 * ret and an errDesc of type MainData. MainData holds plan-wide strings such as PlanID and
 * Duration plus TrainList, and each TrainList entry is a TraningData record. Data flows one way,
 * from JSON into these fields by reflection, and readers get it back through the getters; nothing
 * here derives or checks a value. Every scalar is a String, so counts such as CurClass and
 * TotalClass must be parsed by the caller before they can be compared.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TraningMainBeans {
    @Expose
    private MainData errDesc;
    @Expose
    private String ret;

    public MainData getErrDesc() {
        return this.errDesc;
    }

    public String getRet() {
        return this.ret;
    }

    public void setErrDesc(MainData value) {
        this.errDesc = value;
    }

    public void setRet(String value) {
        this.ret = value;
    }

    /**
     * One entry of TrainList. CurClass, TotalClass and Percent are kept independently as received,
     * and none is derived from another. A caller wanting a ratio must parse them, e.g. "3" and
     * "10" to 3 and 10, and guard against a TotalClass of "0" or null before dividing.
     */
    public class TraningData {
        @Expose
        private String Banner;
        @Expose
        private String Charge;
        @Expose
        private String CurClass;
        @Expose
        private String Describe;
        @Expose
        private String FinishedTimes;
        @Expose
        private String ID;
        @Expose
        private String JoinMember;
        @Expose
        private String Level;
        @Expose
        private String Name;
        @Expose
        private String Percent;
        /**
         * State is opaque text here; any meaning given to its values lives with the callers that
         * compare it.
         */
        @Expose
        private String State;
        @Expose
        private String TotalClass;

        public String getBanner() {
            return this.Banner;
        }

        public String getCharge() {
            return this.Charge;
        }

        public String getCurClass() {
            return this.CurClass;
        }

        public String getDescribe() {
            return this.Describe;
        }

        public String getFinishedTimes() {
            return this.FinishedTimes;
        }

        public String getID() {
            return this.ID;
        }

        public String getJoinMember() {
            return this.JoinMember;
        }

        public String getLevel() {
            return this.Level;
        }

        public String getName() {
            return this.Name;
        }

        public String getPercent() {
            return this.Percent;
        }

        public String getState() {
            return this.State;
        }

        public String getTotalClass() {
            return this.TotalClass;
        }

        public void setBanner(String value) {
            this.Banner = value;
        }

        public void setCharge(String value) {
            this.Charge = value;
        }

        public void setCurClass(String value) {
            this.CurClass = value;
        }

        public void setDescribe(String value) {
            this.Describe = value;
        }

        public void setFinishedTimes(String value) {
            this.FinishedTimes = value;
        }

        public void setID(String value) {
            this.ID = value;
        }

        public void setJoinMember(String value) {
            this.JoinMember = value;
        }

        public void setLevel(String value) {
            this.Level = value;
        }

        public void setName(String value) {
            this.Name = value;
        }

        public void setPercent(String value) {
            this.Percent = value;
        }

        public void setState(String value) {
            this.State = value;
        }

        public void setTotalClass(String value) {
            this.TotalClass = value;
        }
    }

    /**
     * Payload under errDesc. TrainList is null, not empty, when the key is absent, and an empty
     * JSON array yields an empty list, so code iterating it must handle both cases.
     */
    public class MainData {
        @Expose
        private String ClassDate;
        @Expose
        private String Duration;
        @Expose
        private String Finished;
        @Expose
        private String PlanID;
        @Expose
        private String Times;
        @Expose
        private List<TraningData> TrainList;

        public String getClassDate() {
            return this.ClassDate;
        }

        public String getDuration() {
            return this.Duration;
        }

        public String getFinished() {
            return this.Finished;
        }

        public String getPlanID() {
            return this.PlanID;
        }

        public String getTimes() {
            return this.Times;
        }

        public List<TraningData> getTrainList() {
            return this.TrainList;
        }

        public void setClassDate(String value) {
            this.ClassDate = value;
        }

        public void setDuration(String value) {
            this.Duration = value;
        }

        public void setFinished(String value) {
            this.Finished = value;
        }

        public void setPlanID(String value) {
            this.PlanID = value;
        }

        public void setTimes(String value) {
            this.Times = value;
        }

        /**
         * Replaces the list reference. The caller's list is stored as is, so later changes to it
         * show through getTrainList.
         */
        public void setTrainList(List<TraningData> value) {
            this.TrainList = value;
        }
    }
}
