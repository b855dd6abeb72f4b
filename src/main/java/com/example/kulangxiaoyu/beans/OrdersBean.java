/*
 * Holds a reply listing orders, split under errDesc into an exchange list and a lottery list. All
 * fields are public Strings or lists of nested records, read directly.
 */
package com.example.kulangxiaoyu.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

public class OrdersBean {
	@Expose
	public String ret;
	@Expose
	public Order errDesc;

	public class Order {
		/**
		 * With default naming these capitalised names are the JSON keys. A missing key leaves the
		 * list null rather than empty.
		 */
		@Expose
		public List<ExchangeListData> ExchangeList;
		@Expose
		public List<LotteryListData> LotteryList;

		public class ExchangeListData {
			@Expose
			public String ID;
			@Expose
			public String PrizeID;
			@Expose
			public String Price;
			@Expose
			public String Amount;
			@Expose
			public String CreateTime;
			@Expose
			public String ExpressID;
			@Expose
			public String AddressID;
			@Expose
			public String PrizeIcon;
			@Expose
			public String PrizeName;
			@Expose
			public String State;
			@Expose
			public String ExpressName;
		}

		/**
		 * Has the same fields as ExchangeListData plus UserName. It is kept as its own type, so
		 * each list binds to its own element class.
		 */
		public class LotteryListData {
			@Expose
			public String ID;
			@Expose
			public String UserName;
			@Expose
			public String PrizeID;
			@Expose
			public String Price;
			@Expose
			public String Amount;
			@Expose
			public String CreateTime;
			@Expose
			public String ExpressID;
			@Expose
			public String AddressID;
			@Expose
			public String PrizeIcon;
			@Expose
			public String PrizeName;
			@Expose
			public String State;
			@Expose
			public String ExpressName;
		}
	}
}
