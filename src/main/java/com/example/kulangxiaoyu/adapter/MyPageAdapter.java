/*
 * Backs a three-page ViewPager: page 1 shows a sports ranking list with the user's own name,
 * signature, rank and head icon, and page 2 inflates a second layout with no further setup.
 * Building page 1 shows a full-screen wait popup and starts three POST requests that share one
 * cookie store: ranking, own profile and newest posts. parseRanking cuts the ranking reply into
 * raw JSON fragments collected in parsed, and updateRanking turns them into the own-user header
 * and the showRange rows that rankAdapter renders. Preferences cache the last name, signature,
 * rank and icon url, so the page shows old values until replies arrive.
 */
package com.example.kulangxiaoyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.newactivity.PersonmainActiviity1;
import com.example.kulangxiaoyu.beans.TrendingInfoBean;
import com.example.kulangxiaoyu.beans.PostBean;
import com.example.kulangxiaoyu.beans.UserInfoBean;
import com.example.kulangxiaoyu.beans.hostBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.PrefsUtil;
import unnamed.ProtocolUtils;
import unnamed.RangeListAdapter;
import unnamed.StoragePaths;

public class MyPageAdapter extends PagerAdapter implements AdapterView.OnItemClickListener,RefreshListView.OnRefreshListener{

    Context context; 
	private RefreshListView rankListView;
	private RangeListAdapter rankAdapter;
	/**
	 * Layout relied on by updateRanking: index 0 is the own "my" entry, index 1 the reply text
	 * ahead of entry "0", and index 2 onward the ranked entries in key order.
	 */
	List<String> parsed = new ArrayList<String>(); // 供解析排名的列表集合
	/**
	 * rankAdapter is built over this same list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	List<hostBean.info> showRange = new ArrayList<hostBean.info>(); // 供显示排名的列表集合
	List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private TextView updataTiemes; // 更新天数
	private hostBean myself; // 自己的信息
	private TextView name; // 自己的名字
	private TextView signature; // 自己的签名
	private TextView ranking; // 自己的排名次数

	private PopupWindow popupWindow2; //弹窗,加载等待提示
	
	private String myName; // 自己的名字，请求用户信息使用
	private CircleImageView headIcon; // 自己的头像
	private boolean flag2;
	int page = 1;
	private int beforePage = 0;
	private boolean isLastPage = true;
	private int index = 5;
	/**
	 * In-memory copy of the own head icon, reused by updateRanking while the stored icon url still
	 * matches and replaced after each download.
	 */
	protected Bitmap bitmap2;
	protected ArrayList<TrendingInfoBean.NewsData> topicList = new ArrayList<>();
	int isRefresher = 1;
	private boolean isFirst = true;
	private UserInfoBean userInfoBean;
	int lastclick = 0;
	private HttpUtils httpUtils;
	private RequestParams requestParams;
	private Gson gson;
	/**
	 * Replaced as a whole by each successful loadPosts reply.
	 */
	private ArrayList<PostBean.TopicData> topicDatas;
	
	public MyPageAdapter(Context context) {
		this.context = context;
		httpUtils = new HttpUtils();
		requestParams = new RequestParams();
		gson = new Gson();
		topicDatas = new ArrayList<>();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);	// object是instantiate返回或由第一个pagerview的方法放进去的View
	}

	@Override
	public int getCount() {
		return 3;
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Only positions 1 and 2 build a view; position 0 returns null and adds nothing to the
		// container.
		View v = null;
		if (position == 1){
			v = View.inflate(context, R.layout.race, null);
			container.addView(v);
			initViews(v);
			// Runs after initViews, so it sends through the HttpUtils that initViews created.
			loadPosts();
			
		}else if  (position == 2){
			v = View.inflate(context, R.layout.activity_kuyouquanrec, null);
			container.addView(v);
			initKuyouquan(v);
		}
		return v;
	}

	private void initKuyouquan(View v) {
		
		
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated view itself as the key, so identity comparison is
		// enough.
		return view == object;
	}


	/** 整体解析返回的排名列表信息 */
	private void parseRanking(String result, int number) {
		// Cuts the reply by text rather than with a JSON parser: with a "my": key, the part after
		// it minus its last two characters is stored first and the part before it is parsed next;
		// otherwise the text is split at the key "number":, the part before it minus its last
		// character is stored, and the rest is parsed with number+1. For
		// {"ret":"0","e":{"0":{A},"1":{B},"my":{M}}} this stores {M}, then {"ret":"0","e":, then
		// {A}, then {B}.
		String findNumber = "\"" + Integer.toString(number) + "\":";
		String findMy = "\"my\":";
		if (!result.contains(findMy)) {
			String[] split = result.split(findNumber);
			// A length other than 2 means the key is absent or occurs more than once, so the text
			// before it is treated as the last entry.
			if (split.length != 2) {
				LogUtils.i(split[0].substring(0, split[0].length() - 1));
				parsed.add(split[0].substring(0, split[0].length() - 1));
				return;
			} else {
				LogUtils.i(split[0].substring(0, split[0].length() - 1));
				parsed.add(split[0].substring(0, split[0].length() - 1));
				parseRanking(split[1], number + 1);// 递归
			}
		} else {
			String[] split = result.split(findMy);
			LogUtils.i(split[1].substring(0, split[1].length() - 2));
			parsed.add(split[1].substring(0, split[1].length() - 2));
			parseRanking(split[0], number);// 递归
		}
	}	

	private void initViews(View v) {
		
		/** 加载体育活动排行信息 */
		loadRanking();
		// The ranking request is already in flight: its callbacks write into rankListView and the
		// text views assigned below, and it went out through the constructor's HttpUtils before
		// this method replaces it.
		rankListView = (RefreshListView) v.findViewById(R.id.lv_paiming);
		//设置刷新
		rankListView.setonRefreshListener(this);
		// Created once and kept when the page is rebuilt, always over the same showRange list.
		if (rankAdapter == null) {
			rankAdapter = new RangeListAdapter(context, showRange);
		}

		updataTiemes = (TextView) v.findViewById(R.id.tv_gengxinjishi);

		// Until a reply arrives, the header shows values cached by the last updateRanking, with 7
		// days and rank 1 as first-run defaults.
		updataTiemes.setText(PrefsUtil.getStringWithDefault(context, "reRank", "7")+ "天");

		name = (TextView) v.findViewById(R.id.mingzi);

		name.setText(PrefsUtil.getStringWithDefault(context, "name", ""));
		myName = PrefsUtil.getStringWithDefault(context, "name", "");
		signature = (TextView) v.findViewById(R.id.qianming);
		signature.setHeight(115);
		signature.setText(PrefsUtil.getStringWithDefault(context, "signture", ""));
		// The popup is anchored to the signature view and is dismissed by the profile and ranking
		// callbacks.
		showWaitPopup(signature);
		ranking = (TextView) v.findViewById(R.id.cishu);
		ranking.setText(PrefsUtil.getStringWithDefault(context,"rank", "1"));
		headIcon = (CircleImageView) v.findViewById(R.id.touxiang);
		headIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The context is cast to MainActivity; the tap switches the main tab group to the
				// personal tab.
				MainActivity m = (MainActivity) context;
				MainActivity.radioGroupMain.check(R.id.rb_personal);
			}
		});

		/** 请求用户信息 */
		httpUtils = new HttpUtils();
		// Both fields are replaced here, so later requests such as loadPosts and downloadIcon use
		// this new HttpUtils.
		gson = new Gson();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("UserName", myName);
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);
		httpUtils.send(HttpMethod.POST, "https://appserv.example/SnsController/getUserSnsInfo", requestParams, new RequestCallBack<String>() {

			
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i(error.toString());
				if (popupWindow2 != null){
					popupWindow2.dismiss();
				}
				// On failure, the icon from an earlier successful reply, if any, is shown again.
				if (userInfoBean != null){
					ImageLoader.getInstance().displayImage(userInfoBean.errDesc.Icon, headIcon);
				}
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> bean) {
				String result = bean.result;
				// Success is detected by the "ret":"0" text in the raw reply; any other reply
				// leaves this callback's popup and icon untouched.
				if (result.contains("\"ret\":\"0\"")){
					userInfoBean = gson.fromJson(result, UserInfoBean.class);
					ImageLoader.getInstance().displayImage(userInfoBean.errDesc.Icon, headIcon);
					if (popupWindow2 != null){
						popupWindow2.dismiss();
					}
				}
				
			}
		});
		rankListView.setAdapter(rankAdapter);
		rankListView.setOnItemClickListener(this);

	}


	private void loadPosts() {
		LogUtils.i("pageindex:" + page);
		requestParams = new RequestParams();
		// Nothing in this class changes page, so each call asks for page 1 of the newest posts.
		requestParams.addBodyParameter("page", Integer.toString(page));
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);
		httpUtils.send(HttpMethod.POST, "https://appserv.example/SnsController/getPostListOfNew", requestParams, new RequestCallBack<String>() {

			// A failed request is ignored and topicDatas keeps its previous list.
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> bean) {
				LogUtils.i(bean.result);
				if (bean.result.contains("\"ret\":\"0\"")){
					PostBean parsed = gson.fromJson(bean.result, PostBean.class);
					topicDatas = (ArrayList<PostBean.TopicData>) parsed.errDesc;
					LogUtils.i(parsed.errDesc.size() + "=============================================" + topicDatas.size());
					LogUtils.i(parsed.errDesc.get(1).UserName + "=============================================" + topicDatas.get(1).UserName);
				}
			}

		});
	}

	/** 显示弹窗，加载等待提示的弹窗 */
	@SuppressWarnings("deprecation")
	private void showWaitPopup(View view) {
		View contentView = View.inflate(context.getApplicationContext(), R.layout.popupwindow_wait, null);
		// Any touch on the popup's own content dismisses it.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 保证点击布局泡泡消失
				popupWindow2.dismiss();
				return false;
			}
		});

		// Full-screen and focusable (last argument true), so it covers the page until dismissed.
		popupWindow2 = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow2.setTouchable(true);
		popupWindow2.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 此处为处理所要显示的布局的触摸事件，返回false点击PopupWindow以外区域才会起效果
				// 返回true，一切按键事件无效，点击哪里都不消失。若要处理此视图上面的事件，则此处自己写响应
				return false;
			}
		});
		// 如果不设置PopupWindow的背景，无论是点击外部区域还是BACK键都无法dismiss弹框
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());
		popupWindow2.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/** 加载体育活动排行榜榜的信息 */
	private void loadRanking() {
		RequestParams requestParams = new RequestParams();
		// Fixed type and page values, so every call, pull-to-refresh included, reloads the same
		// first page.
		requestParams.addBodyParameter("type", "0");
		requestParams.addBodyParameter("page", "0");
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);
		httpUtils.send(HttpMethod.POST, "https://appserv.example/SportController/getRanking", requestParams, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i(msg);
				if (popupWindow2 != null){
					popupWindow2.dismiss();
				}
				if (rankListView != null){
					rankListView.resetHeader();
				}
				Toast.makeText(context, R.string.onerror, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> bean) {
				String result = bean.result;
				LogUtils.i(result);

				if (result.contains("\"ret\":\"0\"")) {
					// Both lists are emptied before reparsing so a refresh replaces the ranking
					// instead of appending to it.
					parsed.clear();
					showRange.clear();
					parseRanking(result, 0);

					updateRanking();
				} else {
					// A reply without "ret":"0" only produces a toast asking the user to log out
					// and log in again; lists and popup stay as they were.
					Toast.makeText(context, "登陆失效，请注销后重新登陆",
							Toast.LENGTH_SHORT).show();

				}
			}
		});
	}

	/** 对排名信息显示的刷新过程：整理，显示，通知adatper内容改变 */
	private void updateRanking() {
		// Rebuilt only if missing; the constructor and initViews normally set it already.
		if (gson == null) {
			gson = new Gson();
		}
		for (int i = 0; i < parsed.size(); i++) {
			// parsed[0] is the own entry; parsed[1], the reply header, falls through both branches
			// and is skipped.
			if (i == 0) {
				/** 刷新自己的头像 */
				myself = gson.fromJson(parsed.get(i), hostBean.class);

				updataTiemes.setText(myself.reRank + "天");
				PrefsUtil.putString(context, "reRank", myself.reRank);
				name.setText(myself.info.UserName);
				signature.setText(myself.info.Signature);
				// Name and signature are cached only when both are present, so a null never
				// overwrites them.
				if (myself.info.UserName != null && myself.info.Signature != null){
					PrefsUtil.putString(context, "name", myself.info.UserName);
					PrefsUtil.putString(context, "signture", myself.info.Signature);
				}
				
				ranking.setText(myself.rank);
				PrefsUtil.putString(context, "rank", myself.rank);
				PrefsUtil.putString(context, "myselfid", myself.info.ID);
				// The file at StoragePaths.myImagePath counts as current only while the stored
				// iconurl equals this icon url: a current file is shown from bitmap2 or decoded
				// once, a stale one is deleted, and a missing one is downloaded.
				File file = new File(StoragePaths.myImagePath);
				if (file.exists()) {
					if (PrefsUtil.getStringWithDefault(context, "iconurl", "url").contentEquals(myself.info.Icon)) {
						if (bitmap2 == null) {
							bitmap2 = BitmapFactory.decodeFile(file.getAbsolutePath());
							headIcon.setImageBitmap(bitmap2);
						} else {
							LogUtils.i("从内存中读");
							headIcon.setImageBitmap(bitmap2);
						}
					} else {
						file.delete();
					}
				} else {
					downloadIcon();
				}
				// Covers the stale case: after the delete above, the url still differs, so a new
				// download starts. With nothing stored, the default "url" fails the match.
				if (!PrefsUtil.getStringWithDefault(context, "iconurl", "url").contentEquals(myself.info.Icon)) {
					downloadIcon();
				}

			} else if (i > 1) {
				// The adapter is notified, the popup dismissed and the header reset once per
				// entry, not once per reply.
				hostBean.info parseObject = gson.fromJson(parsed.get(i),
						hostBean.info.class);
				showRange.add(parseObject);
				rankAdapter.notifyDataSetChanged();
				if (popupWindow2 != null){
					popupWindow2.dismiss();
				}
				rankListView.resetHeader();
				LogUtils.i("`````````````" + showRange.size());
			}

		}

	}
	
	
	/** 下载图片并且缓存到本地 */
	private void downloadIcon() {
		// Downloads to the same path the cache check reads, then records the icon url so later
		// updateRanking calls accept the file.
		httpUtils.download(myself.info.Icon, StoragePaths.myImagePath, true, new RequestCallBack<File>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i(msg);
			}
			
			@Override
			public void onSuccess(ResponseInfo<File> info) {
				File result = info.result;
				InputStream inputStream;
				try {
					inputStream = new FileInputStream(result);
					bitmap2 = BitmapFactory.decodeStream(inputStream);
					headIcon.setImageBitmap(bitmap2);
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the try block, so the url is recorded even when decoding throws.
				PrefsUtil.putString(context, "iconurl", myself.info.Icon);
			}
		});
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the whole ranking.
		loadRanking();
	}

	@Override
	public void onLoadMore() {
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks that end a drag of the list are ignored.
		if (RefreshListView.isDragging) {
		} else {

			Intent intent = new Intent(context,PersonmainActiviity1.class);
			// Positions run one ahead of showRange: tapping position 1 opens showRange.get(0)'s ID
			// in the profile screen.
			intent.putExtra("ID", showRange.get(position - 1).ID);
			context.startActivity(intent);
		}
		
	}

}
