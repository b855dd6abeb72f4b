/*
 * Maps a user summary reply: ret plus errDesc, typed as the nested info class, whose twelve public
 * strings hold totals, Rank, MaxSpeed and user identity and are read without accessors.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

public class UserInfoFragmentBean {

    public class info {
        @Expose
        public String BattingTotal;
        @Expose
        public String CarolineTotal;
        @Expose
        public String DateMaxBatting;
        @Expose
        public String DurationTotal;
        @Expose
        public String HistoryTotal;
        @Expose
        public String MaxSpeed;
        @Expose
        public String PostCount;
        @Expose
        public String Rank;
        @Expose
        public String ScoreTotal;
        @Expose
        public String UserID;
        @Expose
        public String UserIcon;
        @Expose
        public String UserName;
    }
    /**
     * The JSON key is errDesc even though the type is info, because Gson binds by field name, not
     * by type name.
     */
    @Expose
    public info errDesc;
    @Expose
    public String ret;

}
