/*
 * Holds the reply to a training-data update: ret plus an ErrDesc whose four strings, ClassID,
 * Finished, ID and TrainID, are public and also wrapped by plain getters and setters, so both
 * access paths see the same value.
 */
package com.example.kulangxiaoyu.beans;

public class UpdateTrainDataBean {
    public class ErrDesc {
        public String ClassID;
        public String Finished;
        public String ID;
        public String TrainID;

        public String getClassID() {
            return this.ClassID;
        }

        public String getFinished() {
            return this.Finished;
        }

        public String getID() {
            return this.ID;
        }

        public String getTrainID() {
            return this.TrainID;
        }

        public void setClassID(String value) {
            this.ClassID = value;
        }

        public void setFinished(String value) {
            this.Finished = value;
        }

        public void setID(String value) {
            this.ID = value;
        }

        public void setTrainID(String value) {
            this.TrainID = value;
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
