/*
 * Drives a three-page sports leaderboard pager: page 0 ranks by count, page 1 by calories and page
 * 2 by time, and each page has total, month and week filters. Opening a page, changing its filter
 * or pulling to refresh calls loadRank, which posts the type and period to the server. The reply
 * is split into JSON fragments in the shared rankJsons list by parseRankJson. fillRankList then
 * decodes those fragments into the user's own header row and the list of other users. A loading
 * popup covers the screen during a request unless the request came from a pull-to-refresh.
 */
package com.example.kulangxiaoyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.newactivity.PersonmainActiviity1;
import com.example.kulangxiaoyu.beans.CaloriMyBean;
import com.example.kulangxiaoyu.beans.NumberMyBean;
import com.example.kulangxiaoyu.beans.TimeMyBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import unnamed.AthleticAdapter;
import unnamed.NumberAdapter;
import unnamed.AthleticAdapter2;
import unnamed.HttpHelper;
import unnamed.HttpCallback;
import unnamed.ResourceUtils;
import unnamed.PrefsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 *	
 *	【 运动排行顶排榜在本类中 】
 *				
 * 
 */

public class AthleticsAdapter extends PagerAdapter {
	/**
	 * Must be a MainActivity, since every avatar click listener casts it to one.
	 */
	private Context context;
	/**
	 * Period sent as the "class" parameter for the count ranking: 2 for total, 1 for month and 0
	 * for week, as set by NumberRadioListener.
	 */
	private int numberClass = 2;	/*总次数榜*/
	private int calorieClass = 2;	/*总卡路里榜*/
	private int timeClass = 2;		/*总时间榜*/
	private HttpUtils httpUtils;
	private RequestParams requestParams;
	private Gson gson;
	private RefreshListView timeListView;
	private RefreshListView numberListView;
	private RefreshListView calorieListView;
	private TextView timeRankView;
	private TextView timeUnitView;
	private CircleImageView timeAvatarView;
	private TextView timeNameView;
	private TextView timeSignView;
	private TextView timeAddressView;
	private TextView timeDurationView;
	private TextView numberRankView;
	private TextView numberUnitView;
	private CircleImageView numberAvatarView;
	private TextView numberNameView;
	private TextView numberSignView;
	private TextView numberAddressView;
	private TextView numberCaloriView;
	private TextView calorieRankView;
	private TextView calorieUnitView;
	private CircleImageView calorieAvatarView;
	private TextView calorieNameView;
	private TextView calorieSignView;
	private TextView calorieAddressView;
	private TextView calorieCaloriView;

	private NumberAdapter numberAdapter;
	private AthleticAdapter calorieAdapter;
	private AthleticAdapter2 timeAdapter;
	private RadioButton numberTotalRadio;
	private RadioButton timeTotalRadio;
	private RadioButton calorieTotalRadio;
	private PopupWindow loadingPopup;
	private LoadingView loadingView;
	private NumberMyBean myNumber;
	private CaloriMyBean myCalori;
	private TimeMyBean myTime;

	/**
	 * Scratch buffer shared by all three pages and rebuilt on every server reply. Index 0 is the
	 * user's own entry, index 1 is the text before the first ranked entry, and later indexes are
	 * other users.
	 */
	public List<String> rankJsons = new ArrayList<String>();
	public List<NumberMyBean.NumberOhterBean> numberItems = new ArrayList<NumberMyBean.NumberOhterBean>();
	public List<CaloriMyBean.CaloriOhterBean> calorieItems = new ArrayList<CaloriMyBean.CaloriOhterBean>();
	public List<TimeMyBean.TimeOhterBean> timeItems = new ArrayList<TimeMyBean.TimeOhterBean>();
	/**
	 * Set by a pull-to-refresh so that the next showLoadingPopup call skips the popup and clears
	 * the flag again.
	 */
	private boolean refreshing = false;
	/**
	 * Set to 0 for total, 1 for month and 2 for week by the radio listeners, and read only through
	 * getFilterIndex.
	 */
	private int filterIndex = 0;

	public AthleticsAdapter(Context context) {
		this.context = context;
		httpUtils = new HttpUtils();
		requestParams = new RequestParams();
		gson = new Gson();
	}

	/**
	 * Binds the count page's header, list and filter radios to fields, then requests the ranking.
	 * The fields are rebound each time the pager inflates this page again, but the list adapter is
	 * created only once, so its items carry over.
	 */
	private void initNumberPage(View convertView) {

		RadioGroup radioGroup = (RadioGroup) convertView
				.findViewById(R.id.viewpager_athletic_radio_group);
		numberTotalRadio = (RadioButton) convertView
				.findViewById(R.id.viewpager_athletic_radio_total);
		RadioButton weekRadio = (RadioButton) convertView
				.findViewById(R.id.viewpager_athletic_radio_week);
		RadioButton monthRadio = (RadioButton) convertView
				.findViewById(R.id.viewpager_athletic_radio_month);
		numberRankView = (TextView) convertView
				.findViewById(R.id.athletic_lv_head_tv_ranking);
		numberUnitView = (TextView) convertView
				.findViewById(R.id.athletic_lv_head_tv_unit);
		numberAvatarView = (CircleImageView) convertView
				.findViewById(R.id.athletic_lv_head_civ_head);
		numberNameView = (TextView) convertView
				.findViewById(R.id.athletic_lv_head_tv_name);
		numberSignView = (TextView) convertView
				.findViewById(R.id.athletic_lv_head_tv_sign);
		numberAddressView = (TextView) convertView
				.findViewById(R.id.athletic_lv_head_tv_address);
		numberCaloriView = (TextView) convertView
				.findViewById(R.id.athletic_lv_head_tv_calori);

		numberListView = (RefreshListView) convertView
				.findViewById(R.id.viewpager_athletic_listview);

		// Reusing the existing adapter keeps numberItems, the same list that fillRankList fills,
		// attached to whichever list view is current.
		if (null == numberAdapter) {
			numberAdapter = new NumberAdapter(context, numberItems);
		}
		numberListView.setAdapter(numberAdapter);
		numberListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshing = true;
				loadRank(0);
			}

			@Override
			public void onLoadMore() {

			}
		});
		numberAvatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) context).radioGroupMain
						.check(R.id.rb_personal);
				
			}
		});
		numberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps that end a pull gesture, so a drag does not open a profile.
				if(!RefreshListView.isDragging){
				    Intent i = new Intent(context,
						PersonmainActiviity1.class);
				    // List positions are offset by one: position 1 reads numberItems index 0.
				    i.putExtra("ID", numberItems.get(position-1).ID);
				    context.startActivity(i);
				}
			}
		});

		radioGroup.setOnCheckedChangeListener(new NumberRadioListener());
		// If this changes the checked button, NumberRadioListener also calls loadRank(0), in
		// addition to the explicit call below.
		numberTotalRadio.setChecked(true);
		loadRank(0);
	}

	/**
	 * 解析Json数据
	 * 
	 * @param json
	 * @param count
	 *            游标记录
	 */
	private void parseRankJson(String json, int count) {
		// Splits a ranking reply on its numbered keys and on the "my" key, and appends the pieces
		// to rankJsons. The "my" part is handled first, so it lands at index 0. For example, the
		// text {"0":{a},"1":{b},"my":{m}} with count 0 splits at "my": and adds that tail minus
		// its last two characters. The rest is split on "0": and adds "" (the lone brace minus one
		// character) at index 1. It is then split on "1": and adds {a}, and what remains, {b},
		// ends the recursion. The result is [my, "", {a}, {b}].
		String seg = "\"" + Integer.toString(count) + "\":";

		// Each recursion step below drops one trailing character, which is the comma that
		// separates the entries.
		if (json.contains("\"my\":")) {
			String jsons[] = json.split("\"my\":");
			String secondJson = jsons[1].substring(
					0, jsons[1].length()-2);
			rankJsons.add(secondJson);
			parseRankJson(jsons[0], count);
		} else {
			String jsons[] = json.split(seg);
			if (jsons.length == 2) {
				rankJsons.add(jsons[0].substring(0,
						jsons[0].length()-1));
				parseRankJson(jsons[1], count + 1);
			} else {
				rankJsons.add(jsons[0].substring(0,
						jsons[0].length()-1));
			}
		}
	}

	/**
	 * Same setup as the count page, but bound to the calorie fields and to loadRank(1).
	 */
	private void initCaloriPage(View convertView) {
		RadioGroup radioGroup = (RadioGroup) convertView
				.findViewById(R.id.viewpager_athletic_radio_group);
		calorieTotalRadio = (RadioButton) convertView
				.findViewById(R.id.viewpager_athletic_radio_total);
		RadioButton weekRadio = (RadioButton) convertView
				.findViewById(R.id.viewpager_athletic_radio_week);
		RadioButton monthRadio = (RadioButton) convertView
				.findViewById(R.id.viewpager_athletic_radio_month);

		calorieRankView = (TextView) convertView
				.findViewById(R.id.athletic_lv_head_tv_ranking);
		calorieUnitView = (TextView) convertView
				.findViewById(R.id.athletic_lv_head_tv_unit);
		calorieAvatarView = (CircleImageView) convertView
				.findViewById(R.id.athletic_lv_head_civ_head);
		calorieNameView = (TextView) convertView
				.findViewById(R.id.athletic_lv_head_tv_name);
		calorieSignView = (TextView) convertView
				.findViewById(R.id.athletic_lv_head_tv_sign);
		calorieAddressView = (TextView) convertView
				.findViewById(R.id.athletic_lv_head_tv_address);
		calorieCaloriView = (TextView) convertView
				.findViewById(R.id.athletic_lv_head_tv_calori);

		calorieListView = (RefreshListView) convertView
				.findViewById(R.id.viewpager_athletic_listview);

		if (null == calorieAdapter) {
			calorieAdapter = new AthleticAdapter(context, calorieItems);
		}
		calorieListView.setAdapter(calorieAdapter);
		calorieListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshing = true;
				loadRank(1);
			}

			@Override
			public void onLoadMore() {

			}
		});

		radioGroup.setOnCheckedChangeListener(new CaloriRadioListener());
		calorieTotalRadio.setChecked(true);
		calorieAvatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((MainActivity) context).radioGroupMain
						.check(R.id.rb_personal);
				
			}
		});
		calorieListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!RefreshListView.isDragging){		
					Intent i = new Intent(context,
							PersonmainActiviity1.class);
					// Position 1 reads calorieItems index 0.
					i.putExtra("ID", calorieItems.get(position-1).ID);
					context.startActivity(i);
				}
			}
		});
		
		loadRank(1);

	}

	/**
	 * 填装排行榜列表
	 * 
	 * @param type
	 *            0，总次数，1总卡路里，2总时间
	 */
	private void fillRankList(int type) {
		// 清空集合
		if (type == 0) {
			numberItems.clear();
		} else if (type == 1) {
			calorieItems.clear();
		} else if (type == 2) {
			timeItems.clear();
		}

		if (null == gson) {
			gson = new Gson();
		}

		// Hides a popup still showing from loadRank before the list is redrawn. The same dismissal
		// in onFinish then finds null and does nothing.
		if (loadingPopup != null) {
			loadingPopup.dismiss();
			loadingView.setVisibility(View.GONE);
			loadingPopup = null;
		}

		for (int i = 0; i < rankJsons.size(); i++) {
			if (i == 0) {
				// 自己的排名状态
				if (type == 0) {
					myNumber = gson.fromJson(rankJsons.get(i),
							NumberMyBean.class);
					numberRankView.setText(myNumber.rank);
					numberUnitView
							.setText(ResourceUtils
									.getString2(
											context,
											R.string.activity_shareheath_tvdanwei));
					numberNameView.setText(myNumber.info.UserName);
					numberSignView.setText(myNumber.info.Signature);
					numberAddressView.setText(myNumber.info.Address);
					numberCaloriView.setText(myNumber.info.BattingTimes);
					ImageLoader.getInstance().displayImage(myNumber.info.Icon,
							numberAvatarView);
					Log.e("AthleticsAdapter", "myNumber.info.Icon="
							+ myNumber.info.Icon);
					// Every type stores the user's avatar URL under "myselfid", so the page
					// decoded last wins.
					PrefsUtil.putString(context, "myselfid",
							myNumber.info.Icon);
				} else if (type == 1) {
					myCalori = gson.fromJson(rankJsons.get(i),
							CaloriMyBean.class);
					calorieRankView.setText(myCalori.rank);
					// The calorie and time units are fixed strings, while the count unit comes
					// from a string resource.
					calorieUnitView.setText("Cal");
					calorieNameView.setText(myCalori.info.UserName);
					calorieSignView.setText(myCalori.info.Signature);
					calorieAddressView.setText(myCalori.info.Address);
					calorieCaloriView.setText(myCalori.info.Caroline);
					ImageLoader.getInstance().displayImage(myCalori.info.Icon,
							calorieAvatarView);
					PrefsUtil.putString(context, "myselfid",
							myCalori.info.Icon);
				} else if (type == 2) {
					myTime = gson.fromJson(rankJsons.get(i),
							TimeMyBean.class);
					timeRankView.setText(myTime.rank);
					timeUnitView.setText("h");
					timeNameView.setText(myTime.info.UserName);
					timeSignView.setText(myTime.info.Signature);
					timeAddressView.setText(myTime.info.Address);
					timeDurationView.setText(myTime.info.Duration);
					ImageLoader.getInstance().displayImage(myTime.info.Icon,
							timeAvatarView);
					PrefsUtil.putString(context, "myselfid",
							myTime.info.Icon);
				}
			} else if (i > 1) {
				// 他人的状态
				if (type == 0) {
					NumberMyBean.NumberOhterBean numberOhterBean = gson.fromJson(
							rankJsons.get(i), NumberMyBean.NumberOhterBean.class);
					numberItems.add(numberOhterBean);
				} else if (type == 1) {
					CaloriMyBean.CaloriOhterBean caloriOhterBean = gson.fromJson(rankJsons.get(i),
							CaloriMyBean.CaloriOhterBean.class);
					calorieItems.add(caloriOhterBean);
				} else if (type == 2) {
					TimeMyBean.TimeOhterBean timeOhterBean = gson.fromJson(rankJsons.get(i),
							TimeMyBean.TimeOhterBean.class);
					timeItems.add(timeOhterBean);
				}
			}
		}
		if (type == 0) {
			// The adapter is set again before the new data is pushed, and resetHeader then
			// restores the list header after a pull-to-refresh.
			numberListView.setAdapter(numberAdapter);
			numberAdapter.setData(numberItems);
			numberListView.resetHeader();
		} else if (type == 1) {
			calorieListView.setAdapter(calorieAdapter);
			calorieAdapter.setData(calorieItems);
			calorieListView.resetHeader();
		} else if (type == 2) {
			timeListView.setAdapter(timeAdapter);
			timeAdapter.setItems(timeItems);
			timeListView.resetHeader();
		}
	}

	/**
	 * Same setup as the count page, but bound to the time fields and to loadRank(2). The duration
	 * is shown in the header view that carries the calorie id.
	 */
	private void initTimePage(View convertView) {
		RadioGroup radioGroup = (RadioGroup) convertView
				.findViewById(R.id.viewpager_athletic_radio_group);
		timeTotalRadio = (RadioButton) convertView
				.findViewById(R.id.viewpager_athletic_radio_total);
		RadioButton weekRadio = (RadioButton) convertView
				.findViewById(R.id.viewpager_athletic_radio_week);
		RadioButton monthRadio = (RadioButton) convertView
				.findViewById(R.id.viewpager_athletic_radio_month);

		timeRankView = (TextView) convertView
				.findViewById(R.id.athletic_lv_head_tv_ranking);
		timeUnitView = (TextView) convertView
				.findViewById(R.id.athletic_lv_head_tv_unit);
		timeAvatarView = (CircleImageView) convertView
				.findViewById(R.id.athletic_lv_head_civ_head);
		timeNameView = (TextView) convertView
				.findViewById(R.id.athletic_lv_head_tv_name);
		timeSignView = (TextView) convertView
				.findViewById(R.id.athletic_lv_head_tv_sign);
		timeAddressView = (TextView) convertView
				.findViewById(R.id.athletic_lv_head_tv_address);
		timeDurationView = (TextView) convertView
				.findViewById(R.id.athletic_lv_head_tv_calori);

		timeListView = (RefreshListView) convertView
				.findViewById(R.id.viewpager_athletic_listview);

		if (null == timeAdapter) {
			timeAdapter = new AthleticAdapter2(context, timeItems);
		}
		timeListView.setAdapter(timeAdapter);
		timeListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshing = true;
				loadRank(2);
			}

			@Override
			public void onLoadMore() {

			}
		});

		radioGroup.setOnCheckedChangeListener(new TimeRadioListener());
		timeTotalRadio.setChecked(true);
		timeAvatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((MainActivity) context).radioGroupMain
						.check(R.id.rb_personal);
			
			}
		});
		
		timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!RefreshListView.isDragging){	
					Intent i = new Intent(context,
						PersonmainActiviity1.class);
				     // Position 1 reads timeItems index 0.
				     i.putExtra("ID", timeItems.get(position-1).ID);
				     context.startActivity(i);
				}
			}
		});
		loadRank(2);
	}

	/**
	 * Shows a full-screen popup with a loading animation, anchored at the given view, unless one
	 * is already showing or a pull-to-refresh is in progress. In the else branch refreshing is
	 * cleared, so a refresh suppresses exactly one popup.
	 */
	private void showLoadingPopup(View viewId) {
		if (loadingPopup == null && !refreshing) {
			View popView = View.inflate(context,
					R.layout.layout_loading_popu, null);
			loadingView = (LoadingView) popView.findViewById(R.id.loadView);
			// Any touch on the popup hides it, so the user can dismiss it while the request keeps
			// running.
			popView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					loadingPopup.dismiss();
					loadingView.setVisibility(View.GONE);
					return false;
				}
			});

			loadingPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			loadingPopup.setTouchable(true);
			loadingPopup.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			// A background drawable is set here because PopupWindow on older Android versions
			// delivers outside touches only when one is present.
			loadingPopup.setBackgroundDrawable(new BitmapDrawable());
			loadingPopup.showAtLocation(viewId, Gravity.CENTER, 0, 0);
			loadingView.setVisibility(View.VISIBLE);
		} else {
			refreshing = false;
		}

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// Fixed at three pages, matching the 0/1/2 types passed to loadRank.
		return 3;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// All three pages inflate the same layout; the position alone decides which set of fields
		// and which ranking type it is bound to.
		View convertView = View.inflate(context,
				R.layout.viewpager_athletic, null);
		if (position == 0) {
			initNumberPage(convertView);
		} else if (position == 1) {
			initCaloriPage(convertView);
		} else if (position == 2) {
			initTimePage(convertView);
		}

		((ViewPager) container).addView(convertView);

		return convertView;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * Maps the count page's radios to a period and a filter index. Total gives class 2 and index
	 * 0, month gives 1 and 1, and week gives 0 and 2. It then reloads type 0.
	 */
	class NumberRadioListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.viewpager_athletic_radio_total:
				numberClass = 2;
				setFilterIndex(0);
				loadRank(0);
				break;
			case R.id.viewpager_athletic_radio_month:
				numberClass = 1;
				setFilterIndex(1);
				loadRank(0);
				break;
			case R.id.viewpager_athletic_radio_week:
				numberClass = 0;
				setFilterIndex(2);
				loadRank(0);
				break;
			}
		}
	}

	/**
	 * Calorie-page version of NumberRadioListener; it uses the same mapping but reloads type 1.
	 */
	class CaloriRadioListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.viewpager_athletic_radio_total:
				calorieClass = 2;
				setFilterIndex(0);
				loadRank(1);
				break;
			case R.id.viewpager_athletic_radio_month:
				calorieClass = 1;
				setFilterIndex(1);
				loadRank(1);
				break;
			case R.id.viewpager_athletic_radio_week:
				calorieClass = 0;
				setFilterIndex(2);
				loadRank(1);
				break;
			}
		}
	}

	/**
	 * Time-page version of NumberRadioListener; it uses the same mapping but reloads type 2.
	 */
	class TimeRadioListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.viewpager_athletic_radio_total:
				timeClass = 2;
				setFilterIndex(0);
				loadRank(2);
				break;
			case R.id.viewpager_athletic_radio_month:
				timeClass = 1;
				setFilterIndex(1);
				loadRank(2);
				break;
			case R.id.viewpager_athletic_radio_week:
				timeClass = 0;
				setFilterIndex(2);
				loadRank(2);
				break;
			}
		}
	}

	public int getFilterIndex() {
		return filterIndex;
	}

	public void setFilterIndex(int filterIndex) {
		this.filterIndex = filterIndex;
	}

	public NumberMyBean getMyNumber() {
		return myNumber;
	}

	/**
	 * Requests one ranking: type 0 is count, 1 is calories and 2 is time. The request sends that
	 * page's current period and always page "0". On a reply the shared rankJsons is cleared,
	 * re-parsed and rendered into that page. Replies for different types share the buffer, and
	 * each callback parses and fills in one step.
	 */
	public void loadRank(int type) {
		String csClass = "";
		if (type == 0) {
			// The page's rank view is the popup anchor, so that page must already be instantiated.
			showLoadingPopup(numberRankView);
			csClass = String.valueOf(numberClass);
		} else if (type == 1) {
			showLoadingPopup(calorieRankView);
			csClass = String.valueOf(calorieClass);
		} else if (type == 2) {
			showLoadingPopup(timeRankView);
			csClass = String.valueOf(timeClass);
		}
		RequestParams httpParams = new RequestParams();
		httpParams.addBodyParameter("type", String.valueOf(type));
		httpParams.addBodyParameter("class", csClass);
		httpParams.addBodyParameter("page", "0");
		HttpHelper.postWithParams(
				"https://appserv.example/SportController/getRankByType",
				httpParams, new HttpCallback() {
					@Override
					public void onResult(String result) {
						rankJsons.clear();
						parseRankJson(result, 0);
						fillRankList(type);
					}

					@Override
					public void onFinish() {
						// Runs after any result or failure, so the popup is removed even when no
						// data arrives.
						super.onFinish();
						if (loadingPopup != null) {
							loadingPopup.dismiss();
							loadingView.setVisibility(View.GONE);
							loadingPopup = null;
						}
					}
				});
	}

	public CaloriMyBean getMyCalori() {
		return myCalori;
	}

	public TimeMyBean getMyTime() {
		return myTime;
	}

}
