/*
 * Holds the parsed reply of a news feed request. The reply is a top-level status string ret and,
 * under errDesc, one live banner plus three lists: banner entries, news items and star news items.
 * Each nested type is a static class with private fields and plain getters and setters, so a JSON
 * library such as Gson can fill it by reflection and screens can read it back through the getters.
 * Every value, including counts and times, is kept as a String, so any numeric or date use needs
 * parsing by the caller. With Gson's default naming the capitalised field names are the JSON keys,
 * so renaming a field stops it binding.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

public class NewsList0608 {
		/**
		 * Status string of the reply. The bean stores it as received and never interprets it, so
		 * callers decide what each value means.
		 */
		@Expose
		private String ret;

		/**
		 * Despite its name, this field carries the payload of the reply rather than an error text:
		 * all four feed sections live inside it.
		 */
		@Expose
		private ErrDescBean errDesc;

		public String getRet() {
			return ret;
		}

		public void setRet(String ret) {
			this.ret = ret;
		}

		public ErrDescBean getErrDesc() {
			return errDesc;
		}

		public void setErrDesc(ErrDescBean errDesc) {
			this.errDesc = errDesc;
		}

		/**
		 * Static nested, so it can be created without an enclosing NewsList0608 instance, and a
		 * parser can build it on its own while filling errDesc.
		 */
		public static class ErrDescBean {
			/**
			 * A single object, not a list, so the reply holds at most one live banner; it stays
			 * null when the key is absent from the JSON.
			 */
			@Expose
			private LiveBannerBean liveBanner;

			/**
			 * Whatever list the parser built, stored as is; it is null, not empty, when the key is
			 * missing, so iterating it needs a null check first.
			 */
			@Expose
			private List<BannerInfoBean> bannerInfo;

			@Expose
			private List<NewsListBean> newsList;

			@Expose
			private List<StarNewsBean> starNews;

			public LiveBannerBean getLiveBanner() {
				return liveBanner;
			}

			public void setLiveBanner(LiveBannerBean liveBanner) {
				this.liveBanner = liveBanner;
			}

			/**
			 * Returns the stored list itself, so any change made through the returned list also
			 * shows up in this bean and in anything else holding it.
			 */
			public List<BannerInfoBean> getBannerInfo() {
				return bannerInfo;
			}

			/**
			 * Stores the caller's list reference without copying it; later changes to that list
			 * are seen through getBannerInfo.
			 */
			public void setBannerInfo(List<BannerInfoBean> bannerInfo) {
				this.bannerInfo = bannerInfo;
			}

			public List<NewsListBean> getNewsList() {
				return newsList;
			}

			public void setNewsList(List<NewsListBean> newsList) {
				this.newsList = newsList;
			}

			public List<StarNewsBean> getStarNews() {
				return starNews;
			}

			public void setStarNews(List<StarNewsBean> starNews) {
				this.starNews = starNews;
			}

			/**
			 * Six string fields for the single live banner; VideoState and Date are kept unparsed,
			 * so any comparison or formatting happens in the caller.
			 */
			public static class LiveBannerBean {
				@Expose
				private String ID;
				@Expose
				private String Title;
				@Expose
				private String Banner;
				@Expose
				private String Url;
				@Expose
				private String VideoState;
				@Expose
				private String Date;

				public String getID() {
					return ID;
				}

				public void setID(String ID) {
					this.ID = ID;
				}

				public String getTitle() {
					return Title;
				}

				public void setTitle(String Title) {
					this.Title = Title;
				}

				public String getBanner() {
					return Banner;
				}

				public void setBanner(String Banner) {
					this.Banner = Banner;
				}

				public String getUrl() {
					return Url;
				}

				public void setUrl(String Url) {
					this.Url = Url;
				}

				public String getVideoState() {
					return VideoState;
				}

				public void setVideoState(String VideoState) {
					this.VideoState = VideoState;
				}

				public String getDate() {
					return Date;
				}

				public void setDate(String Date) {
					this.Date = Date;
				}
			}

			/**
			 * One entry of the bannerInfo list. Count is a String, so a numeric use needs
			 * Integer.parseInt or similar and must handle a null or non-numeric value.
			 */
			public static class BannerInfoBean {
				@Expose
				private String Title;
				@Expose
				private String Icon;
				@Expose
				private String Describe;
				@Expose
				private String ID;
				@Expose
				private String Content;
				@Expose
				private String Url;
				@Expose
				private String Count;

				public String getTitle() {
					return Title;
				}

				public void setTitle(String Title) {
					this.Title = Title;
				}

				public String getIcon() {
					return Icon;
				}

				public void setIcon(String Icon) {
					this.Icon = Icon;
				}

				public String getDescribe() {
					return Describe;
				}

				public void setDescribe(String Describe) {
					this.Describe = Describe;
				}

				public String getID() {
					return ID;
				}

				public void setID(String ID) {
					this.ID = ID;
				}

				public String getContent() {
					return Content;
				}

				public void setContent(String Content) {
					this.Content = Content;
				}

				public String getUrl() {
					return Url;
				}

				public void setUrl(String Url) {
					this.Url = Url;
				}

				public String getCount() {
					return Count;
				}

				public void setCount(String Count) {
					this.Count = Count;
				}
			}

			/**
			 * One entry of newsList. It has the same fourteen fields as StarNewsBean but is a
			 * separate type, so a change to one is not mirrored in the other, and neither can be
			 * passed where the other is expected.
			 */
			public static class NewsListBean {
				@Expose
				private String ID;
				@Expose
				private String NewsIcon;
				/**
				 * PublishTime and CreateTime are both unparsed strings. Ordering items by them
				 * needs parsing, since string order only matches time order for fixed-width
				 * formats: "9:05" sorts after "10:05".
				 */
				@Expose
				private String PublishTime;
				@Expose
				private String CreateTime;
				@Expose
				private String Title;
				@Expose
				private String UserID;
				/**
				 * From is a legal Java field name, and with default naming it binds the JSON key
				 * "From" exactly, capital letter included.
				 */
				@Expose
				private String From;
				@Expose
				private String State;
				@Expose
				private String Url;
				@Expose
				private String Content;
				/**
				 * Count and Times are strings even though they read as numbers, so arithmetic on
				 * them needs parsing and a guard for null.
				 */
				@Expose
				private String Count;
				@Expose
				private String Describe;
				@Expose
				private String Type;
				@Expose
				private String Times;

				public String getID() {
					return ID;
				}

				public void setID(String ID) {
					this.ID = ID;
				}

				public String getNewsIcon() {
					return NewsIcon;
				}

				public void setNewsIcon(String NewsIcon) {
					this.NewsIcon = NewsIcon;
				}

				public String getPublishTime() {
					return PublishTime;
				}

				public void setPublishTime(String PublishTime) {
					this.PublishTime = PublishTime;
				}

				public String getCreateTime() {
					return CreateTime;
				}

				public void setCreateTime(String CreateTime) {
					this.CreateTime = CreateTime;
				}

				public String getTitle() {
					return Title;
				}

				public void setTitle(String Title) {
					this.Title = Title;
				}

				public String getUserID() {
					return UserID;
				}

				public void setUserID(String UserID) {
					this.UserID = UserID;
				}

				public String getFrom() {
					return From;
				}

				public void setFrom(String From) {
					this.From = From;
				}

				public String getState() {
					return State;
				}

				public void setState(String State) {
					this.State = State;
				}

				public String getUrl() {
					return Url;
				}

				public void setUrl(String Url) {
					this.Url = Url;
				}

				public String getContent() {
					return Content;
				}

				public void setContent(String Content) {
					this.Content = Content;
				}

				public String getCount() {
					return Count;
				}

				public void setCount(String Count) {
					this.Count = Count;
				}

				public String getDescribe() {
					return Describe;
				}

				public void setDescribe(String Describe) {
					this.Describe = Describe;
				}

				public String getType() {
					return Type;
				}

				public void setType(String Type) {
					this.Type = Type;
				}

				public String getTimes() {
					return Times;
				}

				public void setTimes(String Times) {
					this.Times = Times;
				}
			}

			/**
			 * One entry of starNews, field for field the same as NewsListBean. Because each list
			 * is typed by its own element class, the parser builds separate objects for each list
			 * and the two lists never share elements.
			 */
			public static class StarNewsBean {
				@Expose
				private String ID;
				@Expose
				private String NewsIcon;
				@Expose
				private String PublishTime;
				@Expose
				private String CreateTime;
				@Expose
				private String Title;
				@Expose
				private String UserID;
				@Expose
				private String From;
				@Expose
				private String State;
				@Expose
				private String Url;
				@Expose
				private String Content;
				@Expose
				private String Count;
				@Expose
				private String Describe;
				@Expose
				private String Type;
				@Expose
				private String Times;

				public String getID() {
					return ID;
				}

				public void setID(String ID) {
					this.ID = ID;
				}

				public String getNewsIcon() {
					return NewsIcon;
				}

				public void setNewsIcon(String NewsIcon) {
					this.NewsIcon = NewsIcon;
				}

				public String getPublishTime() {
					return PublishTime;
				}

				public void setPublishTime(String PublishTime) {
					this.PublishTime = PublishTime;
				}

				public String getCreateTime() {
					return CreateTime;
				}

				public void setCreateTime(String CreateTime) {
					this.CreateTime = CreateTime;
				}

				public String getTitle() {
					return Title;
				}

				public void setTitle(String Title) {
					this.Title = Title;
				}

				public String getUserID() {
					return UserID;
				}

				public void setUserID(String UserID) {
					this.UserID = UserID;
				}

				public String getFrom() {
					return From;
				}

				public void setFrom(String From) {
					this.From = From;
				}

				public String getState() {
					return State;
				}

				public void setState(String State) {
					this.State = State;
				}

				public String getUrl() {
					return Url;
				}

				public void setUrl(String Url) {
					this.Url = Url;
				}

				public String getContent() {
					return Content;
				}

				public void setContent(String Content) {
					this.Content = Content;
				}

				public String getCount() {
					return Count;
				}

				public void setCount(String Count) {
					this.Count = Count;
				}

				public String getDescribe() {
					return Describe;
				}

				public void setDescribe(String Describe) {
					this.Describe = Describe;
				}

				public String getType() {
					return Type;
				}

				public void setType(String Type) {
					this.Type = Type;
				}

				public String getTimes() {
					return Times;
				}

				public void setTimes(String Times) {
					this.Times = Times;
				}
			}
		}
	}
