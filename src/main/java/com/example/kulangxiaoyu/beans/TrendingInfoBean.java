/*
 * Maps a trending-feed reply for Gson. errDesc is a list of NewsData posts, each with author
 * fields, a File list of strings, a like list and a response list, all read directly through
 * public fields with no accessors.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TrendingInfoBean {
    public class NewsData {
        @Expose
        public String Content;
        @Expose
        public String CreateTime;
        @Expose
        public List<String> File;
        @Expose
        public String ID;
        @Expose
        public String Icon;
        @Expose
        public String Position;
        @Expose
        public String Subject;
        @Expose
        public String UserID;
        @Expose
        public String UserName;
        @Expose
        public String ViewTimes;
        @Expose
        public String brand;
        @Expose
        public String isFriend;
        @Expose
        public String isLike;
        /**
         * The element type is the LikeUsers class nested in PostDetailBean.errDesc, so reshaping
         * that class changes what this list parses.
         */
        @Expose
        public List<PostDetailBean.errDesc.LikeUsers> likeList;
        @Expose
        public String responseLike;
        @Expose
        public List<ResponseData> responseList;
        @Expose
        public String responseTotal;
    }

    @Expose
    public List<NewsData> errDesc;
    @Expose
    public String ret;
}
