/*
 * Parses a user account reply with Gson into ret plus an errDesc record of fourteen private
 * strings, such as Birthday, Height, Weight, Phone and LastLoginVersion, each paired with a plain
 * getter and setter. Unlike UserInfoBean, whose errDesc has public fields, every value here passes
 * through accessors. These accessors neither convert nor check, so a Height of "170" comes back as
 * the string "170", and an absent key returns null.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

public class UserInfoBean0608 {

    /**
     * This nested class is named errDesc, like the field below, and the outer accessors spell its
     * type UserInfoBean0608.errDesc so the name reads plainly as the class.
     */
    public class errDesc {
        @Expose
        private String Address;
        @Expose
        private String Birthday;
        @Expose
        private String CreateTime;
        @Expose
        private String Email;
        @Expose
        private String Height;
        @Expose
        private String Icon;
        @Expose
        private String LastLoginTime;
        @Expose
        private String LastLoginVersion;
        @Expose
        private String Phone;
        @Expose
        private String Sex;
        @Expose
        private String Signature;
        @Expose
        private String UserID;
        @Expose
        private String UserName;
        @Expose
        private String Weight;

        public String getAddress() {
            return this.Address;
        }

        /**
         * Birthday is kept as raw text; any date parsing, and the format it expects, belong to
         * callers.
         */
        public String getBirthday() {
            return this.Birthday;
        }

        public String getCreateTime() {
            return this.CreateTime;
        }

        public String getEmail() {
            return this.Email;
        }

        /**
         * Height and Weight are strings with no unit attached here, so callers must parse them and
         * supply the unit themselves.
         */
        public String getHeight() {
            return this.Height;
        }

        public String getIcon() {
            return this.Icon;
        }

        public String getLastLoginTime() {
            return this.LastLoginTime;
        }

        public String getLastLoginVersion() {
            return this.LastLoginVersion;
        }

        public String getPhone() {
            return this.Phone;
        }

        public String getSex() {
            return this.Sex;
        }

        public String getSignature() {
            return this.Signature;
        }

        public String getUserID() {
            return this.UserID;
        }

        public String getUserName() {
            return this.UserName;
        }

        public String getWeight() {
            return this.Weight;
        }

        public void setAddress(String value) {
            this.Address = value;
        }

        public void setBirthday(String value) {
            this.Birthday = value;
        }

        public void setCreateTime(String value) {
            this.CreateTime = value;
        }

        public void setEmail(String value) {
            this.Email = value;
        }

        public void setHeight(String value) {
            this.Height = value;
        }

        public void setIcon(String value) {
            this.Icon = value;
        }

        public void setLastLoginTime(String value) {
            this.LastLoginTime = value;
        }

        public void setLastLoginVersion(String value) {
            this.LastLoginVersion = value;
        }

        public void setPhone(String value) {
            this.Phone = value;
        }

        public void setSex(String value) {
            this.Sex = value;
        }

        public void setSignature(String value) {
            this.Signature = value;
        }

        public void setUserID(String value) {
            this.UserID = value;
        }

        public void setUserName(String value) {
            this.UserName = value;
        }

        public void setWeight(String value) {
            this.Weight = value;
        }
    }
    @Expose
    private errDesc errDesc;
    @Expose
    private String ret;

    public UserInfoBean0608.errDesc getErrDesc() {
        return this.errDesc;
    }

    public String getRet() {
        return this.ret;
    }

    /**
     * Unlike the other setters, the parameter here shares the field's name, so this.errDesc is
     * required; without it the assignment would target the parameter itself.
     */
    public void setErrDesc(UserInfoBean0608.errDesc errDesc) {
        this.errDesc = errDesc;
    }

    public void setRet(String value) {
        this.ret = value;
    }
}
