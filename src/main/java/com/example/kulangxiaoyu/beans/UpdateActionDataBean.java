/*
 * Holds the reply to an action-data update: ret plus an ErrDesc with Finished, ID and TypeID
 * strings, which can be read either as public fields or through getters and setters.
 */
package com.example.kulangxiaoyu.beans;

public class UpdateActionDataBean {
    public class ErrDesc {
        public String Finished;
        public String ID;
        public String TypeID;

        public String getFinished() {
            return this.Finished;
        }

        public String getID() {
            return this.ID;
        }

        public String getTypeID() {
            return this.TypeID;
        }

        public void setFinished(String value) {
            this.Finished = value;
        }

        public void setID(String value) {
            this.ID = value;
        }

        public void setTypeID(String value) {
            this.TypeID = value;
        }
    }

    private ErrDesc errDesc;
    private String ret;

    public ErrDesc getErrDesc() {
        return this.errDesc;
    }

    public String getRet() {
        return this.ret;
    }

    public void setErrDesc(ErrDesc value) {
        this.errDesc = value;
    }

    public void setRet(String value) {
        this.ret = value;
    }
}
