/*
 * Shows three ranking pages in a ViewPager: smash speed at position 0, ball count at position 1
 * and play time at position 2. instantiateItem inflates the same layout for every page, and the
 * matching init method binds that page's widgets into fields, wires retry, pull-to-refresh and
 * click handlers, then sends the first request. Count and time results come back as a string that
 * splitRankItems cuts into per-person JSON fragments in rawRankItems, which fillRankItems parses
 * with the shared Gson into the header and list. Smash results are parsed by Gson in one step.
 * rankClass is sent with every request and changes only through selectRankClass.
 */
package com.example.kulangxiaoyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.newactivity.PersonmainActiviity1;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.NumberMyBean;
import com.example.kulangxiaoyu.beans.TimeMyBean;
import com.example.kulangxiaoyu.beans.killRankBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import unnamed.HttpCallback;
import unnamed.HttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.OnRetryClickListener;
import unnamed.ProtocolUtils;
import unnamed.RankAdapter;
import unnamed.RankLikeAdapter;
import unnamed.RankNumberAdapter;
import unnamed.ResourceUtils;
import de.greenrobot.event.EventBus;

public class RankAdapter0425 extends PagerAdapter{
	/**
	 * Each page has its own set of widget fields, and the matching init method fills them from
	 * that page's inflated view. They stay null until the page is instantiated, yet the request
	 * callbacks use them directly.
	 */
	private LoadingStateView smashLoading,numberLoading,timeLoading;//自定义加载控件
	private LinearLayout smashContent,numberContent,timeContent;
	private TextView smashRankText,numberRankText,timeRankText;//排名
	private TextView smashName,numberName,timeName;//名字
	private TextView smashAddress,numberAddress,timeAddress;//所在地
	private TextView smashSign,numberSign,timeSign;//签名
	/**
	 * All three fields are bound to the same layout id, athletic_lv_head_tv_calori. They show
	 * smash speed, BattingTimes and Duration respectively.
	 */
	private TextView smashSpeed,numberCalori,timeCalori;//成绩
	private TextView smashUnit,numberUnit,timeUnit;//单位
	private RefreshListView smashList,numberList,timeList;//列表
	private CircleImageView smashHeadImage, numberHeadImage, timeHeadImage;//照片
	private TextView smashLikes, numberLikes, timeLikes;//点赞

	//排行榜的适配器
	private RankAdapter smashAdapter;
	private RankNumberAdapter numberAdapter;
	private RankLikeAdapter timeAdapter;
	//每一个人的详细信息，都被放进了这个List中
	public List<String> rawRankItems = new ArrayList<String>(); 
	//得到的My元素
	private NumberMyBean numberMyBean;
	private TimeMyBean timeMyBean;
	//每一个数量排行信息
	public List<NumberMyBean.NumberOhterBean> numberItems = new ArrayList<NumberMyBean.NumberOhterBean>();
	//每一个时间排行信息
	public List<TimeMyBean.TimeOhterBean> timeItems = new ArrayList<TimeMyBean.TimeOhterBean>();
	//需要用一个变量来确定加载的哪一个子项的数据
	private int loadType = 0;//0为打球数量排行，2为打球时间排行
	/**
	 * Sent as the "class" body parameter by requestRank and requestSmashRank.
	 */
	private int rankClass = 0;//排行分组，作为class参数提交
	private boolean rankLoaded = false;
	//扣杀排行榜
	private killRankBean smashRankBean;
	//扣杀排行Bean中的内层数据列表
	public List<killRankBean.RankData.RankListData> smashRankList = new ArrayList<killRankBean.RankData.RankListData>();
	//上下文
	private Context context;
	private Gson gson;
	private String [] pageTitles;
	
	/**
	 * pageTitles is indexed by page position in getPageTitle, so it needs at least three entries.
	 */
	public RankAdapter0425(Context context,String [] pageTitle) {
		this.context = context;
		this.pageTitles = pageTitle;
	}
	//请求打球数量（0）或打球时间（2）排行榜
	private void requestRank(int type){
		String classValue = "";
		if (type == 0) {
			classValue = String.valueOf(rankClass);
		} else if(type == 2){
			classValue = String.valueOf(rankClass);
		}
		RequestParams params2 = new RequestParams();
		params2.addBodyParameter("type", String.valueOf(type));
		params2.addBodyParameter("class", classValue);
		params2.addBodyParameter("page","0" );
		HttpHelper.postWithParams("https://appserv.example/SportController/getRankByType", params2, new HttpCallback() {
			@Override
			public void onFinish() {
				super.onFinish();
				//发送事件通知
				EventBus.getDefault().post(new ListItem("1", 1, 19));
				switch (type) {
				case 0://打球数量
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							numberLoading.hide();
							numberContent.setVisibility(View.GONE);
							numberList.resetHeader();
						}
					}, 2000);
					break;

				case 2://打球时间
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							timeLoading.hide();
							timeContent.setVisibility(View.GONE);
							timeList.resetHeader();
						}
					}, 2000);
					break;
				}
			}
			@Override
			public void onResult(String json) {
				//发送事件通知
				EventBus.getDefault().post(new ListItem("1", 1, 19));
				switch (type) {
				case 0:
					// A result switches the page's loading view to its retry state and makes
					// contentView visible before the data is parsed.
					numberLoading.showRetry();
					numberContent.setVisibility(View.VISIBLE);
					break;

				case 2:
					timeLoading.showRetry();
					timeContent.setVisibility(View.VISIBLE);
					break;
				}

				// Clearing first keeps fragments from an earlier response out of this parse.
				// Splitting always starts at key 0.
				rawRankItems.clear();
				splitRankItems(json, 0);
				//将rawRankItems中的数据解析出来，包装成Bean对象
				fillRankItems(type);
			}
		});
	}
	private void initTimePage(View view){
		timeLoading = (LoadingStateView) view.findViewById(R.id.loading_state_view);
		// Retry shows the loading state and repeats the time request (type 2).
		timeLoading.setOnRetryClickListener(new OnRetryClickListener() {
			@Override
			public void onRetryClick() {
				timeLoading.showLoading();//显示加载中状态
				requestRank(2);
			}
		});
		timeContent = (LinearLayout) view.findViewById(R.id.contentView);
		timeRankText = (TextView) view.findViewById(R.id.athletic_lv_head_tv_ranking);
		timeName = (TextView) view.findViewById(R.id.athletic_lv_head_tv_name);
		timeAddress = (TextView) view.findViewById(R.id.athletic_lv_head_tv_address);
		timeSign = (TextView) view.findViewById(R.id.athletic_lv_head_tv_sign);
		timeCalori = (TextView) view.findViewById(R.id.athletic_lv_head_tv_calori);
		timeList = (RefreshListView) view.findViewById(R.id.viewpager_athletic_listview);
		timeUnit = (TextView) view.findViewById(R.id.athletic_lv_head_tv_unit);
		timeHeadImage = (CircleImageView) view.findViewById(R.id.athletic_lv_head_civ_head);
		timeLikes = (TextView) view.findViewById(R.id.tv_zan);
		// Created once and bound to timeItems. fillRankItems clears and refills that same list, so
		// a re-created page keeps the same adapter.
		if (timeAdapter == null) {
			timeAdapter = new RankLikeAdapter(context,timeItems);
		}
		// Only this locale changes the unit text; otherwise the layout's own unit text stays.
		if (MyApplication.getInstance().isOtherLocale) {
			timeUnit.setText("jam");
		}
		timeList.setAdapter(timeAdapter);
		//设置下拉刷新监听
		timeList.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestRank(2);
			}
			@Override
			public void onLoadMore() {
			}
		});
		//list点击事件
		timeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks made during a pull drag are ignored. Row position p maps to
				// timeItems[p-1], and the profile screen opens only when that entry has an ID.
				if(!timeList.isDragging){
					if (timeItems.get(position-1).ID!=null) {
						Intent intent = new Intent(context, PersonmainActiviity1.class);
						intent.putExtra("ID", timeItems.get(position-1).ID);
						context.startActivity(intent);
					}
				}
			}
		});
		//设置照片点击事件
		timeHeadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast throws ClassCastException unless context is a MainActivity. The switch
				// to the personal tab goes through the static radioGroupMain.
				MainActivity mainActivity = (MainActivity) context;
				MainActivity.radioGroupMain.check(R.id.rb_personal);
			}
		});
		// Building the page immediately sends its first request.
		loadType = 2;
		requestRank(2);
	}
	//将排行榜数据中每个人的信息分割，分别存入rawRankItems中
	private void splitRankItems(String rankString,int startNum){
		String startNumString = "\"" + Integer.toString(startNum) + "\":";
		// Everything after "my": is taken as the own entry, so this assumes "my" is the last key
		// with exactly two closing characters after it. If "my" appears twice, only the second
		// piece is used.
		if (rankString.contains("\"my\":")) {
			String allButMyInfo[] = rankString.split("\"my\":");
			rawRankItems.add(allButMyInfo[1].substring(0, allButMyInfo[1].length()-2));
			splitRankItems(allButMyInfo[0], startNum);
		} else {
			String itemsPerUser[] = rankString.split(startNumString);
			// Any split that does not give exactly two pieces ends the recursion after adding the
			// first piece without its last character (the trailing comma for ranked entries).
			if (itemsPerUser.length != 2) {
				rawRankItems.add(itemsPerUser[0].substring(0, itemsPerUser[0].length() - 1));
			} else {
				rawRankItems.add(itemsPerUser[0].substring(0, itemsPerUser[0].length()-1));
				splitRankItems(itemsPerUser[1], startNum+1);
			}
		}
	}
	
	//请求扣杀排行榜
	private void requestSmashRank(){
		// Gson is created lazily and shared with fillRankItems.
		if (gson == null) {
			gson = new Gson();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("class", String.valueOf(rankClass));
		HttpHelper.postWithParams("https://appserv.example/SportController/getSmashSpeedRank", params, new HttpCallback() {
			@Override
			public void onFinish() {
				super.onFinish();
				//延时隐藏加载状态并重置列表头
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						smashLoading.hide();//隐藏
						smashContent.setVisibility(View.GONE);
						smashList.resetHeader();
					}
				}, 2000);
				//发送事件通知
				EventBus.getDefault().post(new ListItem("1", 1, 19));
			}
			@Override
			public void onResult(String json) {
				//发送事件通知
				EventBus.getDefault().post(new ListItem("1", 1, 19));
				// If Gson returns null, the header and list are left as they were. Otherwise
				// getErrDesc() and getMy() must be non-null for the header to fill.
				smashRankBean = gson.fromJson(json, killRankBean.class);
				if (smashRankBean  != null) {
					smashRankText.setText(smashRankBean.getErrDesc().getMy().getNo());
					ImageLoader.getInstance().displayImage(smashRankBean.getErrDesc().getMy().getIcon(), smashHeadImage);//照片
					smashName.setText(smashRankBean.getErrDesc().getMy().getUserName());//名字
					smashSign.setText(smashRankBean.getErrDesc().getMy().getSignature());//签名
					smashAddress.setText(smashRankBean.getErrDesc().getMy().getAddress());//地址
					smashSpeed.setText(smashRankBean.getErrDesc().getMy().getSmashSpeed());//速度
					//获取点赞信息
					Logger.log("RankLog", "getLikes" + smashRankBean.getErrDesc().getMy().getLikes());
					smashLikes.setText(smashRankBean.getErrDesc().getMy().getLikes());
					Logger.log("RankLog", "getIsLike" + smashRankBean.getErrDesc().getMy().getIsLike());
					// A value containing "0" means not yet liked (the Chinese comment says the
					// same), so the like handler is installed. Any other value only marks the view
					// selected, and no click handler is set in this branch.
					if (smashRankBean.getErrDesc().getMy().getIsLike().contains("0")) {//尚未点赞
						smashLikes.setSelected(false);
						smashLikes.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Clicks are disabled while the request is in flight and enabled
								// again only on failure. This page sends the app's own userId as
								// likeuid, while the count and time pages send info.ID from their
								// beans.
								smashLikes.setClickable(false);
								HttpUtils httpUtils = new HttpUtils();
								RequestParams params = new RequestParams();
								params.addBodyParameter("likeuid", MyApplication.getInstance().userId);
								httpUtils.configCookieStore(ProtocolUtils.cookieStore);
								httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.example/SportController/addRankLike", params, new RequestCallBack<String>() {
									@Override
									public void onFailure(HttpException exception, String error) {
										Logger.log("RankLog", "onFailure" + error);
										smashLikes.setClickable(true);
									}
									@Override
									public void onSuccess(ResponseInfo<String> info) {
										Logger.log("RankLog", "onSuccess" + info.result);
										// The shown count is the bean's like string plus one, for
										// example "12" becomes "13". parseInt throws
										// NumberFormatException if the string is not numeric.
										smashLikes.setText(Integer.toString(Integer.parseInt(smashRankBean.getErrDesc().getMy().getLikes()) + 1));
										smashLikes.setSelected(true);
										smashLikes.setClickable(false);
										EventBus.getDefault().post(new ListItem("1", 1, 67));
									}
								});
							}
						});
					} else {//已经点过赞
						smashLikes.setSelected(true);
					}
					//将返回的排行列表写入smashRankList
					smashRankList = smashRankBean.getErrDesc().getRankList();
					// The adapter is set again and then given the new list, because smashRankList
					// was just replaced with a different object.
					smashList.setAdapter(smashAdapter);
					smashAdapter.setRankList(smashRankList);
					//显示最新
					smashLoading.showRetry();
					smashContent.setVisibility(View.VISIBLE);
					//重置下拉刷新
					smashList.resetHeader();
					// The rank number is hidden only when the speed string is exactly "0".
					if (smashRankBean.getErrDesc().getMy().getSmashSpeed().contentEquals("0")) {
						smashRankText.setVisibility(View.INVISIBLE);
					} else {
						smashRankText.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	/**
	 * Clears the list for this type, then walks rawRankItems. Index 0 fills the header from the
	 * own bean, index 1 is skipped, and indexes 2 and up become list rows. It finishes by
	 * rebinding the adapter and resetting the pull header.
	 */
	private void fillRankItems(int type){
		if (type == 0) {
			numberItems.clear();
		} else if(type == 2){
			timeItems.clear();
		}
		if (gson == null) {
			gson = new Gson();
		}
		//进行解析
		for (int i = 0; i < rawRankItems.size(); i++) {
			if (i == 0) {//自己的数据
				if (type == 0) {
					numberMyBean = gson.fromJson(rawRankItems.get(i), NumberMyBean.class);
					numberRankText.setText(numberMyBean.rank);//球员排名
					// Only the count page sets its unit from a string resource; the time page
					// keeps the layout text unless the other-locale branch in initTimePage changed
					// it.
					numberUnit.setText(ResourceUtils.getString2(context, R.string.activity_shareheath_tvdanwei));
					numberName.setText(numberMyBean.info.UserName);//名字
					numberAddress.setText(numberMyBean.info.Address);//地址
					numberSign.setText(numberMyBean.info.Signature);//签名
					numberCalori.setText(numberMyBean.info.BattingTimes);//成绩
					// The rank is hidden when BattingTimes is exactly "0"; the time page checks
					// both "0" and "0.0".
					if (numberMyBean.info.BattingTimes.contentEquals("0")) {
						numberRankText.setVisibility(View.INVISIBLE);
					}else {
						numberRankText.setVisibility(View.VISIBLE);
					}
					ImageLoader.getInstance().displayImage(numberMyBean.info.Icon, numberHeadImage);
					numberLikes.setText(numberMyBean.info.getLikes());
					if (numberMyBean.info.getIsLike().contains("0")) {
						numberLikes.setSelected(false);
						numberLikes.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								numberLikes.setClickable(false);
								HttpUtils httpUtils = new HttpUtils();
								RequestParams params = new RequestParams();
								// The handler reads the numberMyBean field at click time, so after
								// a refresh the newest bean's ID and like count are used.
								params.addBodyParameter("likeuid", numberMyBean.info.ID);
								httpUtils.configCookieStore(ProtocolUtils.cookieStore);
								httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.example/SportController/addRankLike", params, new RequestCallBack<String>() {
									@Override
									public void onFailure(HttpException exception, String error) {
										Logger.log("RankLog", "onFailure" + error);
										numberLikes.setClickable(true);
									}
									@Override
									public void onSuccess(ResponseInfo<String> info) {
										Logger.log("RankLog", "onSuccess" + info.result);
										numberLikes.setText(Integer.toString(Integer.parseInt(numberMyBean.info.getLikes()) + 1));
										numberLikes.setSelected(true);
										numberLikes.setClickable(false);
										EventBus.getDefault().post(new ListItem("1", 1, 67));
									}
								});
							}
						});
					} else {
						numberLikes.setSelected(true);
					}
				} else if(type == 2){
					timeMyBean = gson.fromJson(rawRankItems.get(i), TimeMyBean.class);
					timeRankText.setText(timeMyBean.rank);
					timeName.setText(timeMyBean.info.UserName);
					timeAddress.setText(timeMyBean.info.Address);
					timeSign.setText(timeMyBean.info.Signature);
					timeCalori.setText(timeMyBean.info.Duration);//总时长
					// Duration may come back as either "0" or "0.0", and both hide the rank
					// number.
					if (timeMyBean.info.Duration.contentEquals("0.0") || timeMyBean.info.Duration.contentEquals("0")) {
						timeRankText.setVisibility(View.INVISIBLE);
					}else {
						timeRankText.setVisibility(View.VISIBLE);
					}
					ImageLoader.getInstance().displayImage(timeMyBean.info.Icon, timeHeadImage);
					timeLikes.setText(timeMyBean.info.getLikes());//点赞数
					if (timeMyBean.info.getIsLike().contains("0")) {
						timeLikes.setSelected(false);
						timeLikes.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								timeLikes.setClickable(false);
								HttpUtils httpUtils = new HttpUtils();
								RequestParams params = new RequestParams();
								// As on the count page, the liked ID and the incremented count
								// come from the timeMyBean field at click time.
								params.addBodyParameter("likeuid", timeMyBean.info.ID);
								httpUtils.configCookieStore(ProtocolUtils.cookieStore);
								httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.example/SportController/addRankLike", params, new RequestCallBack<String>() {
									@Override
									public void onFailure(HttpException exception, String error) {
										Logger.log("RankLog", "onFailure" + error);
										timeLikes.setClickable(true);
									}
									@Override
									public void onSuccess(ResponseInfo<String> info) {
										Logger.log("RankLog", "onSuccess" + info.result);
										timeLikes.setText(Integer.toString(Integer.parseInt(timeMyBean.info.getLikes()) + 1));
										timeLikes.setSelected(true);
										timeLikes.setClickable(false);
										EventBus.getDefault().post(new ListItem("1", 1, 67));
									}
								});
							}
						});
					} else {
						timeLikes.setSelected(true);
					}
				}
			} else {//除了自己之外的数据
				// Index 1 is the text in front of key "0", not a person, so it is skipped.
				if (i > 1) {
					if (type == 0) {
						NumberMyBean.NumberOhterBean otherInfo1 = gson.fromJson(rawRankItems.get(i), NumberMyBean.NumberOhterBean.class);
						numberItems.add(otherInfo1);
					} else if(type == 2){
						TimeMyBean.TimeOhterBean otherInfo3 = gson.fromJson(rawRankItems.get(i), TimeMyBean.TimeOhterBean.class);
						timeItems.add(otherInfo3);
					}
				}
			}
		}
		// The adapter is rebound before its data is replaced, then the header is reset so a
		// running pull-to-refresh ends.
		if (type == 0) {
			numberList.setAdapter(numberAdapter);
			numberAdapter.setData(numberItems);
			numberList.resetHeader();
		} else if(type == 2){
			timeList.setAdapter(timeAdapter);
			timeAdapter.setItems(timeItems);
			timeList.resetHeader();
		}
	}
	
	private void initNumberPage(View view){
		numberLoading = (LoadingStateView) view.findViewById(R.id.loading_state_view);
		// Retry repeats the count request (type 0).
		numberLoading.setOnRetryClickListener(new OnRetryClickListener() {
			@Override
			public void onRetryClick() {
				numberLoading.showLoading();//显示加载中状态
				requestRank(0);
			}
		});
		RelativeLayout rebPersol = (RelativeLayout) view.findViewById(R.id.rebpersonol);
		numberContent = (LinearLayout) view.findViewById(R.id.contentView);
		numberRankText = (TextView) view.findViewById(R.id.athletic_lv_head_tv_ranking);
		numberName = (TextView) view.findViewById(R.id.athletic_lv_head_tv_name);
		numberAddress = (TextView) view.findViewById(R.id.athletic_lv_head_tv_address);
		numberSign = (TextView) view.findViewById(R.id.athletic_lv_head_tv_sign);
		numberCalori = (TextView) view.findViewById(R.id.athletic_lv_head_tv_calori);
		numberList = (RefreshListView) view.findViewById(R.id.viewpager_athletic_listview);
		numberUnit = (TextView) view.findViewById(R.id.athletic_lv_head_tv_unit);
		numberHeadImage = (CircleImageView) view.findViewById(R.id.athletic_lv_head_civ_head);
		numberLikes = (TextView) view.findViewById(R.id.tv_zan);
		
		// Created once over numberItems, which fillRankItems clears and refills in place.
		if (numberAdapter == null) {
			numberAdapter = new RankNumberAdapter(context,numberItems);
		}
		numberList.setAdapter(numberAdapter);
		//设置下拉刷新监听
		numberList.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestRank(0);
			}
			@Override
			public void onLoadMore() {
			}
		});
		//list点击事件
		numberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores clicks during a drag. Position p reads numberItems[p-1], and the profile
				// screen opens only when that entry's ID is non-null.
				if(!numberList.isDragging){
					if (numberItems.get(position-1).ID!=null) {
						Intent intent = new Intent(context, PersonmainActiviity1.class);
						intent.putExtra("ID", numberItems.get(position-1).ID);
						context.startActivity(intent);
					}
				}
			}
		});
		//设置照片点击事件
		numberHeadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//切换到主界面的个人页
				MainActivity mainActivity = (MainActivity) context;
				MainActivity.radioGroupMain.check(R.id.rb_personal);
			}
		});
		// The count page sends its first request as soon as it is built.
		loadType = 0;
		requestRank(0);
	}
	/**
	 * Unlike the other two pages, the smash adapter is created anew each time this page is
	 * instantiated, over the current smashRankList.
	 */
	private void initSmashPage(View view){
		smashLoading = (LoadingStateView) view.findViewById(R.id.loading_state_view);
		smashLoading.setOnRetryClickListener(new OnRetryClickListener() {
			@Override
			public void onRetryClick() {
				smashLoading.showLoading();//显示加载中状态
				requestSmashRank();
			}
		});
		smashContent= (LinearLayout) view.findViewById(R.id.contentView);
		smashRankText = (TextView) view.findViewById(R.id.athletic_lv_head_tv_ranking);
		smashName = (TextView) view.findViewById(R.id.athletic_lv_head_tv_name);
		smashAddress = (TextView) view.findViewById(R.id.athletic_lv_head_tv_address);
		smashSign = (TextView) view.findViewById(R.id.athletic_lv_head_tv_sign);
		smashSpeed = (TextView) view.findViewById(R.id.athletic_lv_head_tv_calori);
		smashList = (RefreshListView) view.findViewById(R.id.viewpager_athletic_listview);
		smashUnit = (TextView) view.findViewById(R.id.athletic_lv_head_tv_unit);
		smashLikes = (TextView) view.findViewById(R.id.tv_zan);
		
		// The speed unit is chosen by the same locale flag used for the time unit.
		if (MyApplication.getInstance().isOtherLocale) {
			smashUnit.setText("Km/jam");
		} else {
			smashUnit.setText("Km/h");
		}
		
		
		smashHeadImage = (CircleImageView) view.findViewById(R.id.athletic_lv_head_civ_head);
		smashAdapter = new RankAdapter(context,smashRankList);
		smashList.setAdapter(smashAdapter);
		//设置下拉刷新监听
		smashList.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestSmashRank();
			}
			@Override
			public void onLoadMore() {
			}
		});
		//设置照片点击事件
		smashHeadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//切换到主界面的个人页
				MainActivity mainActivity = (MainActivity) context;
				MainActivity.radioGroupMain.check(R.id.rb_personal);
			}
		});
		// Position p opens the profile for smashRankList[p-1]. There is no ID check here, unlike
		// the count and time pages.
		smashList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!smashList.isDragging){
					Intent intent = new Intent(context, PersonmainActiviity1.class);
					intent.putExtra("ID", smashRankList.get(position-1).getUserID());
					context.startActivity(intent);
				}
			}
		});
		//先刷新
		requestSmashRank();
	}
	/**
	 * Null checks cover pages that were never instantiated, since their loading views are assigned
	 * only in the init methods.
	 */
	public void stopLoadingStates(){
		if (smashLoading != null) {
			smashLoading.hideContent();
		}
		if (numberLoading != null) {
			numberLoading.hideContent();
		}
		if (timeLoading != null) {
			timeLoading.hideContent();
		}
	}
	
	/**
	 * Stores the class, then reloads. rankType 0 reloads smash and count, 1 and 2 reload all
	 * three, and any other value reloads nothing. The callbacks touch page fields, so those pages
	 * must already be instantiated.
	 */
	public void selectRankClass(int rankClass, int rankType){
		this.rankClass = rankClass;
		switch (rankType) {
		case 0:
			requestSmashRank();
			requestRank(0);
			break;
		case 1:
			requestSmashRank();
			requestRank(0);
			requestRank(2);
			break;
		case 2:
			requestSmashRank();
			requestRank(0);
			requestRank(2);
			break;
		default:
			break;
		}
		// With PagerAdapter's default getItemPosition, existing pages are kept and not rebuilt
		// here.
		this.notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is detached. The page's fields still point at its widgets, and a later
		// instantiateItem rebinds them.
		container.removeView((View) object);
		switch (position) {
		case 0:
			smashLoading.hideContent();
			break;
		case 1:
			numberLoading.hideContent();
			break;
		case 2:
			timeLoading.hideContent();
			break;
		default:
			break;
		}
	}
	
	@Override
	public int getCount() {
		// Fixed at three pages, matching the cases in instantiateItem and destroyItem.
		return 3;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return pageTitles[position];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Every page inflates the same layout, so the ids repeat; each init method looks them up
		// only inside its own view.
		View view = View.inflate(context, R.layout.rank_item_new, null);
		switch (position) {
		case 0:
			initSmashPage(view);
			break;
		case 1:
			initNumberPage(view);
			break;
		case 2:
			initTimePage(view);
			break;
		default:
			break;
		}
		((ViewPager) container).addView(view);
		return view;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
