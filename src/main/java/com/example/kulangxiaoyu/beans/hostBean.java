/*
 * Unlike its neighbours, this reply has no errDesc or ret. Gson fills info, a nested record of
 * totals and identity strings, plus rank and reRank at the top level.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

public class hostBean {
    public class info {
        @Expose
        public String CarolineTotal;
        @Expose
        public String ID;
        @Expose
        public String Icon;
        @Expose
        public String Signature;
        @Expose
        public String TotalBatting;
        @Expose
        public String UserName;
    }
    @Expose
    public info info;
    @Expose
    public String rank;
    @Expose
    public String reRank;

}
