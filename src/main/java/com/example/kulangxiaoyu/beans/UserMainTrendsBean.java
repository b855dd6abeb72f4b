/*
 * Maps a user's post list: ret plus errDesc, a list of TrendsData with Content, CreateTime, ID,
 * Position and a File list of strings.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

public class UserMainTrendsBean {

    public class TrendsData {
        @Expose
        public String Content;
        @Expose
        public String CreateTime;
        @Expose
        public List<String> File;
        @Expose
        public String ID;
        @Expose
        public String Position;
    }
    @Expose
    public List<TrendsData> errDesc;
    @Expose
    public String ret;
}
