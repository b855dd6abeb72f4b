/*
 * Shows a three-tab ranking pager whose period (week, month or total) is chosen from a drop-down
 * popup, and offers a jump to a WeChat official account. onActivityCreated registers with
 * EventBus, creates the WeChat API handle and then builds the views. onClick sends the period bar
 * to showDatePopup and the WeChat button to checkUserConfig. The visible tab (tabIndex) and the
 * chosen period (dateIndex) are kept in fields and passed together to the adapter's
 * selectRankClass whenever a period is picked. The WeChat path chains two server posts: the user
 * config must show a bound device Mac before a QR ticket is fetched and sent in a profile-jump
 * request.
 */
package com.example.kulangxiaoyu.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.adapter.RankAdapter0425;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.UserConfigBean;
import com.example.kulangxiaoyu.beans.WxjumpBean;
import com.example.kulangxiaoyu.views.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.ListItem;
import unnamed.ResourceUtils;
import de.greenrobot.event.EventBus;

public class RankFragment20160425 extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private ViewPager viewPager;
	private LinearLayout dateChanceLayout;// 修改时间的栏
	private TextView chanceText;// 带一个箭头，箭头默认是向下的，弹出popupwindow时改为向上
	private Button wechatButton;// 微信排行
	private RankAdapter0425 adapter;
	private PagerSlidingTabStrip tabStrip;
	private DisplayMetrics displayMetrics;
	/**
	 * Updated by the page-change listener and sent with every period choice, so selectRankClass
	 * always receives the tab currently on screen.
	 */
	private int tabIndex = 0;// 当前选中的标签页
	/**
	 * 0 is week, 1 is month, 2 is total; read when the popup opens to decide which row shows the
	 * tochanced mark.
	 */
	private int dateIndex = 0;// 当前是 周 月 累积
	/**
	 * Recreated on every showDatePopup call; the row click listeners dismiss whichever instance
	 * this field holds when they are clicked.
	 */
	private PopupWindow datePopup;
	private int popupIndex = 0;// popupwindow的选择

	private Gson gson;
	private IWXAPI wxApi;

	/**
	 * Must run before shareToWechat can send a request, which is why onActivityCreated calls it
	 * before the views and the WeChat button are wired.
	 */
	private void initWxApi() {
		wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

	}

	private void initViews() {
		// Tab titles in page order (indexes 0 to 2), handed to the adapter together.
		String titles[] = new String[3];
		titles[0] = MyApplication.getInstance().getString(R.string.leiji_txt0);
		titles[1] = MyApplication.getInstance().getString(R.string.leiji_txt3);
		titles[2] = MyApplication.getInstance().getString(R.string.leiji_txt1);
		viewPager = (ViewPager) rootView.findViewById(R.id.rank_viewpager);
		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.exchange_tabs);
		dateChanceLayout = (LinearLayout) rootView.findViewById(R.id.datetochance);
		chanceText = (TextView) rootView.findViewById(R.id.witchChance);
		displayMetrics = getResources().getDisplayMetrics();
		wechatButton = (Button) rootView.findViewById(R.id.wechatrank);

		adapter = new RankAdapter0425(getActivity(), titles);
		viewPager.setCurrentItem(0);
		viewPager.setAdapter(adapter);
		tabStrip.setViewPager(viewPager);
		// Keeps tabIndex in step with the visible page; only pages 0 to 2 exist, so the default
		// branch leaves tabIndex unchanged.
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					tabIndex = 0;
					viewPager.setCurrentItem(0);
					break;
				case 1:
					tabIndex = 1;
					viewPager.setCurrentItem(1);
					break;
				case 2:
					tabIndex = 2;
					viewPager.setCurrentItem(2);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Reads displayMetrics and styles the strip already bound by setViewPager, so it has to
		// follow the lookups above.
		initTabStrip();// 设置Tabs
		dateChanceLayout.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		// INVISIBLE keeps the button's space in the layout outside the China locale; its click
		// listener is still set.
		if (!MyApplication.getInstance().isChinaLocale) {
			wechatButton.setVisibility(View.INVISIBLE);
		}
	}

	// 设置Tabs
	private void initTabStrip() {
		// Outside the China locale the tabs are stretched to share the strip width; in the China
		// locale each tab keeps its own width.
		if (MyApplication.getInstance().isChinaLocale) {
			tabStrip.setShouldExpand(false);
		} else {
			tabStrip.setShouldExpand(true);
		}
		tabStrip.setDividerColor(0);// 间隔颜色
		// 0dp gives the full-width underline zero height, so only the 1dp indicator under the
		// selected tab is drawn.
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));// 下划线高度
		tabStrip.setUnderlineColorResource(R.color.tabs_underline_color);// 下划线颜色
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));// 指示器高度
		tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, displayMetrics));// title
																												// text
																												// size
		tabStrip.setIndicatorColor(Color.parseColor("#ff6900"));// 选中色
		tabStrip.setSelectedTextColor(Color.parseColor("#ff6900"));// 选中色
		tabStrip.setTextColor(getResources().getColor(R.color.bantouming));// 正常色
		tabStrip.setTabBackground(0);
	}

	// 时间选择
	@SuppressLint("NewApi")
	private void showDatePopup() {
		// A fresh view and PopupWindow are built on every open, so the check mark always reflects
		// dateIndex at the moment of opening.
		View popupView = View.inflate(getContext(), R.layout.popupwiindow_chace_date, null);
		RelativeLayout weekLayout = (RelativeLayout) popupView.findViewById(R.id.week);
		RelativeLayout monthLayout = (RelativeLayout) popupView.findViewById(R.id.mouth);
		RelativeLayout totleLayout = (RelativeLayout) popupView.findViewById(R.id.totle);
		final ImageView weekImg = (ImageView) popupView.findViewById(R.id.week_img);
		final ImageView monthImg = (ImageView) popupView.findViewById(R.id.mouth_img);
		final ImageView totleImg = (ImageView) popupView.findViewById(R.id.totle_img);

		// Marks the currently active period; a dateIndex outside 0 to 2 marks no row.
		switch (dateIndex) {
		case 0:
			weekImg.setBackground(this.getResources().getDrawable(R.drawable.tochanced));
			break;
		case 1:
			monthImg.setBackground(this.getResources().getDrawable(R.drawable.tochanced));
			break;
		case 2:
			totleImg.setBackground(this.getResources().getDrawable(R.drawable.tochanced));
			break;
		default:
			break;
		}

		// setCompoundDrawables draws with the drawable's own bounds, so bounds are set to the
		// minimum size first; without them the arrow would not appear.
		final Drawable drawable2 = this.getResources().getDrawable(R.drawable.down_arraw);
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());

		// Week row: stores period 0 in popupIndex and dateIndex, asks the adapter for that period
		// on the current tab, closes the popup and restores the period label and the down arrow on
		// chanceText.
		weekLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupIndex = 0;
				adapter.selectRankClass(0, tabIndex);
				datePopup.dismiss();
				chanceText.setText(getString(R.string.viewpager_athietic_text3));
				chanceText.setCompoundDrawables(null, null, drawable2, null);
				dateIndex = 0;
				weekImg.setBackground(getResources().getDrawable(R.drawable.tochanced));
			}
		});
		// Month row: same steps with period 1.
		monthLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupIndex = 1;
				adapter.selectRankClass(1, tabIndex);
				datePopup.dismiss();
				chanceText.setText(getString(R.string.viewpager_athietic_text2));
				chanceText.setCompoundDrawables(null, null, drawable2, null);
				dateIndex = 1;
				monthImg.setBackground(getResources().getDrawable(R.drawable.tochanced));
			}
		});
		// Total row: same steps with period 2.
		totleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupIndex = 2;
				adapter.selectRankClass(2, tabIndex);
				datePopup.dismiss();
				chanceText.setText(getString(R.string.viewpager_athietic_text1));
				chanceText.setCompoundDrawables(null, null, drawable2, null);
				dateIndex = 2;
				totleImg.setBackground(getResources().getDrawable(R.drawable.tochanced));
			}
		});
		popupView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
		// The last argument makes the popup focusable, so it takes input away from the fragment
		// while shown.
		datePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		datePopup.setTouchable(true);
		// Returning false lets every touch continue to the popup's normal handling.
		datePopup.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// A non-null background is what lets a touch outside a focusable popup dismiss it on older
		// platform versions.
		datePopup.setBackgroundDrawable(new BitmapDrawable());
		DecimalFormat format = new DecimalFormat("00");// 数字格式
		// Anchored directly below the period bar with no offset.
		datePopup.showAsDropDown(dateChanceLayout, 0, 0);
		// Restores the down arrow however the popup closes, including an outside touch, undoing
		// the up arrow that onClick sets before opening.
		datePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				final Drawable drawable = getResources().getDrawable(R.drawable.down_arraw);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				chanceText.setCompoundDrawables(null, null, drawable, null);
			}
		});
	}

	// 检测用户配置信息
	private void checkUserConfig() {
		// First step of the WeChat flow: the returned user config is parsed, and only a non-empty
		// bound Mac leads on to shareToWechat; an empty one shows a toast instead.
		gson = new Gson();
		HttpHelper.post("https://appserv.example/UserConfigController/getUserConfig", new HttpCallback() {
			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onResult(String result) {
				Log.d(MyApplication.TAG, "MyConstants.USER_CONFIG===" + result);
				UserConfigBean userConfigBean = gson.fromJson(result, UserConfigBean.class);
				if (userConfigBean.errDesc.BindMac.Mac.isEmpty()) {
					Toast.makeText(getContext(), ResourceUtils.getString2(getContext(), R.string.CheckMotionActivity_text3), Toast.LENGTH_SHORT).show();

				} else {
					Log.d(MyApplication.TAG, "else");
					shareToWechat();// 跳转到微信公众号
				}
			}
		});

	}

	public void shareToWechat() {
		Log.d(MyApplication.TAG, "initMac");
		final Gson gson = new Gson();
		// The response's errDesc.qrticket is forwarded as extMsg in a JumpToBizProfile request
		// that wxApi hands to the WeChat app; wxApi must already exist from initWxApi.
		HttpHelper.post("https://appserv.example/WxSportController/getQr", new HttpCallback() {

			@Override
			public void onResult(String result) {
				Log.d(MyApplication.TAG, "laodDataSuccess" + result);
				WxjumpBean wxjumpBean = gson.fromJson(result, WxjumpBean.class);
				String qrticket = wxjumpBean.errDesc.qrticket;
				Log.d(MyApplication.TAG, "qrticket====" + qrticket);
				com.tencent.mm.sdk.modelbiz.JumpToBizProfile.Req req = new JumpToBizProfile.Req();
				req.toUserName = "YOUR_WECHAT_ACCOUNT_ID"; // 公众号id
				req.profileType = 1;
				req.extMsg = qrticket;// 从二维码api获取的ticket
				wxApi.sendReq(req);

			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Paired with EventBus.getDefault().unregister(this) in onDestroyView.
		EventBus.getDefault().register(this);
		// The WeChat handle is created before initViews so it exists by the time the WeChat button
		// can be clicked.
		initWxApi();
		initViews();
	}

	@Override
	public void onClick(View v) {
		Drawable drawable;
		switch (v.getId()) {
		case R.id.datetochance:
			// Flips the bar's arrow up while the popup is open; the popup's dismiss listener turns
			// it back down.
			drawable = getResources().getDrawable(R.drawable.up_arrow);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			chanceText.setCompoundDrawables(null, null, drawable, null);
			showDatePopup();
			break;
		case R.id.wechatrank:
			checkUserConfig();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; initViews later finds every child through rootView, and
		// onCreateView runs before onActivityCreated in the fragment lifecycle.
		rootView = View.inflate(getActivity(), R.layout.fragment_rank_20160425, null);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Unregistering before super balances the register in onActivityCreated, so EventBus drops
		// its reference to this fragment along with the view.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * EventBus calls this on the main thread for each posted ListItem, picked by the method name
	 * and parameter type.
	 */
	public void onEventMainThread(ListItem event) {
		switch (event.column) {
		case 19:
			switch (event.row) {
			}
			break;
		case 67:
			switch (event.row) {
			}
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// adapter is null until initViews runs from onActivityCreated, so a pause before then
		// skips the call.
		if (adapter != null) {
			adapter.stopLoadingStates();
		}
	}
}
