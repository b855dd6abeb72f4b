/*
 * Drives the smash-PK ranking screen. Once the activity exists it requests the user profile, the
 * daily task and, when a new week has begun, the weekly award; each request is an asynchronous
 * HTTP callback that parses JSON with Gson into a field. The daily-task result fills in the level,
 * sweat score, task text, claim button and progress bar, and it also re-enables the start button.
 * Starting a PK needs both a non-null dataSender and a loaded userInfo; it then fetches an
 * opponent and opens the start dialog. EventBus events are registered in onActivityCreated and
 * unregistered in onDestroyView; they either show the retry state or reload the task after a
 * level-up.
 */
package com.example.kulangxiaoyu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.KillPkEveryDayTaskBean;
import com.example.kulangxiaoyu.beans.PKAwardBean;
import com.example.kulangxiaoyu.beans.PkUserBean;
import com.example.kulangxiaoyu.beans.UserInfo;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.MyPregview;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.LevelUpDialog;
import unnamed.Logger;
import unnamed.OnRetryClickListener;
import unnamed.PkAwardDialog;
import unnamed.PkStartDialog;
import unnamed.ListItem;
import unnamed.PrefsUtil;
import unnamed.ResourceUtils;
import de.greenrobot.event.EventBus;

/**
 * 砍杀PK的Fragment
 * 
 */
public class KillPkFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private Button sweateChangeButton;// 升级系数GO
	private TextView victoryText;// 评级提示
	private MyPregview progressView;// 进度
	private Button startPkButton;// 开始PK
	private MyApplication app;// 程序
	private Gson gson;
	/**
	 * Stays null until the profile request returns, and the start-PK click does nothing while it
	 * is null.
	 */
	private UserInfo userInfo;// 个人信息
	private PkUserBean pkUser;// 相关PK人员信息
	HttpUtils httpUtils;
	/**
	 * Null until the first task response arrives; each reload replaces it and redraws the screen
	 * through updateTaskView.
	 */
	private KillPkEveryDayTaskBean everyDayTask;// 每日随机获取任务和其他信息
	private LinearLayout pkLayout;// pk排行父布局
	private TextView levelNum;// 级别
	private TextView levelName;// 级别名称
	private TextView taskScoreNum;// 任务积分（+10）
	private TextView taskContent;// 任务内容
	private Button getSweateButton;// 领取汗水
	private TextView sweatNum;// 汗水数量
	private LoadingStateView loadingStateView;

	// 获取个人信息
	private void loadUserInfo() {
		HttpHelper.post("https://appserver.example/MemberController/getUserInfoOfNew", new HttpCallback() {

			@Override
			public void onResult(String result) {
				Logger.log("PK扣杀", "个人信息result=" + result);
				userInfo = gson.fromJson(result, UserInfo.class);
			}
		});
	}

	// 显示等级
	private void showLevel(int level) {
		// Only levels 1 to 9 have a label; any other value leaves the previous level number and
		// name on screen.
		switch (level) {
		case 1:
			levelNum.setText("Lv 1");
			levelName.setText(getString(R.string.pkrank_lv1_name));
			break;
		case 2:
			levelNum.setText("Lv 2");
			levelName.setText(getString(R.string.pkrank_lv2_name));
			break;
		case 3:
			levelNum.setText("Lv 3");
			levelName.setText(getString(R.string.pkrank_lv3_name));
			break;
		case 4:
			levelNum.setText("Lv 4");
			levelName.setText(getString(R.string.pkrank_lv4_name));
			break;
		case 5:
			levelNum.setText("Lv 5");
			levelName.setText(getString(R.string.pkrank_lv5_name));
			break;
		case 6:
			levelNum.setText("Lv 6");
			levelName.setText(getString(R.string.pkrank_lv6_name));
			break;
		case 7:
			levelNum.setText("Lv 7");
			levelName.setText(getString(R.string.pkrank_lv7_name));
			break;
		case 8:
			levelNum.setText("Lv 8");
			levelName.setText(getString(R.string.pkrank_lv8_name));
			break;
		case 9:
			levelNum.setText("Lv 9");
			levelName.setText(getString(R.string.pkrank_lv9_name));
			break;
		default:
			break;
		}
	}

	// 弹出领取奖励的dialog
	private void showAwardDialog(PKAwardBean award) {
		PkAwardDialog awardDialog = new PkAwardDialog(getActivity(),
				R.style.dialog_pk_reward, award);
		awardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		awardDialog.setCanceledOnTouchOutside(false);

		awardDialog.show();
	}

	// 弹出开始PK的dialog
	private void showStartDialog(UserInfo userInfo, PkUserBean pkUser,
			KillPkEveryDayTaskBean task) {
		PkStartDialog startDialog = new PkStartDialog(getActivity(),
				R.style.dialog_pk_start, userInfo, pkUser, task);
		startDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		startDialog.setCanceledOnTouchOutside(false);

		startDialog.show();
	}

	// 弹出提醒升级的dialog
	private void showMessageDialog(String title, String text) {
		LevelUpDialog levelUpDialog = new LevelUpDialog(getActivity(),
				R.style.dialog, title, text);
		levelUpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		levelUpDialog.setCanceledOnTouchOutside(false);

		levelUpDialog.show();
	}

	// 检查每周奖励
	private void checkWeeklyAward() {
		// 获取当前时间
		Calendar calendar = Calendar.getInstance();
		final int week = calendar.get(Calendar.WEEK_OF_YEAR);
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		// Week number saved after the last award response with ret 0. It defaults to 0 when
		// nothing was saved, so the first run counts as a new week.
		int Week = PrefsUtil
				.getIntWithDefault(getActivity(), "ThisWeek", 0);
		// 跨年时把上次的week换算到当前年份之前
		if (week < Week) {
			Calendar lastYear = (Calendar) calendar.clone();
			lastYear.add(Calendar.YEAR, -1);
			Week -= lastYear.getActualMaximum(Calendar.WEEK_OF_YEAR);
		}
		Logger.log("PK扣杀", "当前week=" + week + ";day=" + day + ";LastWeek=" + Week);
		// 当前week大于上一次week，且当天为周日时week大于Week+1，或当天不是周日
		if (week > Week) {
			if (day == 1 && week > (Week + 1)) {

			} else if (day > 1) {
				
			} else {
				return;
			}
			Logger.log("PK扣杀", "奖励result=");
			HttpHelper.post("https://appserver.example/SmashRankController/getWeekDiffNo", new HttpCallback() {

				@Override
				public void onResult(String result) {
					Logger.log("PK扣杀", "奖励result=" + result);
					// The week is saved only on a ret 0 response, so a failed or non-zero reply
					// lets the next call try again.
					if (result.contains("\"ret\":\"0\"")) {
						// 领取奖励
						PKAwardBean pkAwardBean = gson.fromJson(result,
								PKAwardBean.class);
						if (pkAwardBean.getErrDesc() != null) {
							// State "1" opens the inform style of the award dialog; any other
							// state opens the claim style. A null errDesc shows no dialog, but the
							// week is still saved.
							if (!pkAwardBean.getErrDesc().getState()
									.contentEquals("1")) {
								showAwardDialog(pkAwardBean);
							} else {
								showInformDialog(pkAwardBean);
							}

						}
						PrefsUtil.putInt(getActivity(), "ThisWeek",
								week);
					}
				}
			});

		}
	}

	// 提醒调节系数的dialog
	private void showInformDialog(PKAwardBean pkAwardBean) {
		PkAwardDialog PKInformDialog = new PkAwardDialog(getActivity(),
				R.style.dialog_pk_inform, pkAwardBean);
		PKInformDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		PKInformDialog.setCanceledOnTouchOutside(false);

		PKInformDialog.show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registration here pairs with the unregister in onDestroyView, and onEventMainThread
		// below depends on it.
		EventBus.getDefault().register(this);
		app = MyApplication.getInstance();
		// Both init methods read rootView, so onCreateView must have run. gson is created before
		// the requests start so that their callbacks can parse.
		initLoadingView();
		// 实例化
		gson = new Gson();
		httpUtils = new HttpUtils();
		initViews();

		// 获取个人信息,进行用户判断
		loadUserInfo();
		// 加载数据
		loadEveryDayTask();
		// 检查每周领取奖励
		checkWeeklyAward();

	}

	// 加载排位页面信息
	private void loadEveryDayTask() {
		// 获取每日随机任务
		HttpHelper.post("https://appserver.example/SmashRankController/getTask", new HttpCallback() {

			@Override
			public void onResult(String result) {
				// The first response hides the loading view and shows the PK layout. This is also
				// the only place that re-enables the start button after a click disabled it.
				pkLayout.setVisibility(View.VISIBLE);
				loadingStateView.hide();

				Logger.log("PK扣杀", "每日随机任务result=" + result);
				everyDayTask = gson.fromJson(result,
						KillPkEveryDayTaskBean.class);
				updateTaskView();
				startPkButton.setEnabled(true);

			}
		});

	}

	// 领取积分奖励
	private void receiveTaskReward() {
		HttpHelper.post("https://appserver.example/SmashRankController/getTaskScore", new HttpCallback() {

			@Override
			public void onResult(String result) {
				// 完成任务积分获取
				loadEveryDayTask();
				// 更改按钮样式
				getSweateButton.setEnabled(false);
				getSweateButton.setText(getString(R.string.pk_award_get));
			}

		});
	}

	// 初始化页面控件
	private void initViews() {
		progressView = (MyPregview) rootView.findViewById(R.id.progressSc);
		pkLayout = (LinearLayout) rootView.findViewById(R.id.pk_layout);
		levelNum = (TextView) rootView.findViewById(R.id.lv_num);
		taskScoreNum = (TextView) rootView
				.findViewById(R.id.task_cantent_num);
		sweatNum = (TextView) rootView.findViewById(R.id.sweat_num);
		levelName = (TextView) rootView.findViewById(R.id.lv_name);
		taskContent = (TextView) rootView.findViewById(R.id.task_cantent);
		victoryText = (TextView) rootView.findViewById(R.id.victory);
		sweateChangeButton = (Button) rootView.findViewById(R.id.sweate_change);
		startPkButton = (Button) rootView.findViewById(R.id.pk_start_pk);
		getSweateButton = (Button) rootView.findViewById(R.id.get_sweate);
		sweateChangeButton.setOnClickListener(this);
		startPkButton.setOnClickListener(this);
		getSweateButton.setOnClickListener(this);
		startPkButton.setEnabled(true);
	}

	// 根据任务类别显示
	private void updateTaskView() {
		// Task types "1" to "5" each wrap the server's value in their own prefix and suffix; any
		// other type leaves taskContent unchanged.
		String task = everyDayTask.getErrDesc().getTaskData().getTask();
		String mText = null;
		switch (task) {
		case "1":
			mText = getString(R.string.pk_task1_finish)
					+ everyDayTask.getErrDesc().getTaskData().getValue()
					+ getString(R.string.pk_task1_num);
			taskContent.setText(mText);
			break;

		case "2":
			mText = getString(R.string.pk_task2)
					+ everyDayTask.getErrDesc().getTaskData().getValue();

			taskContent.setText(mText);
			break;

		case "3":
			mText = getString(R.string.pk_task3)
					+ everyDayTask.getErrDesc().getTaskData().getValue()
					+ getString(R.string.pk_task3_num);
			taskContent.setText(mText);
			break;

		case "4":
			mText = getString(R.string.pk_task4)
					+ everyDayTask.getErrDesc().getTaskData().getValue()
					+ getString(R.string.frag_sportmain_unit);
			taskContent.setText(mText);
			break;

		case "5":
			mText = getString(R.string.pk_task5)
					+ everyDayTask.getErrDesc().getTaskData().getValue()
					+ "Km/h";
			taskContent.setText(mText);
			break;

		default:
			break;
		}
		// 根据获取的任务积分情况显示“未达成”、“领取”、“已领取”
		String state = everyDayTask.getErrDesc().getTaskData().getState();
		// "1" enables claiming, "0" disables the button with the claim label, and "2" disables it
		// with the claimed label. Any other value leaves the button as it was.
		if (state.contentEquals("1")) {
			getSweateButton.setEnabled(true);
			getSweateButton.setText(getString(R.string.pkrank_get_sweate));
		} else if (state.contentEquals("0")) {
			getSweateButton.setEnabled(false);
			getSweateButton.setText(getString(R.string.pkrank_get_sweate));
		} else if (state.contentEquals("2")) {
			getSweateButton.setEnabled(false);
			getSweateButton.setText(getString(R.string.pk_award_get));
		}
		// 积分数值显示
		sweatNum.setText(everyDayTask.getErrDesc().getScore());
		// 汗水数值显示
		taskScoreNum.setText(everyDayTask.getErrDesc().getTaskData()
				.getTaskScore());
		// 等级、等级名称显示
		showLevel(Integer.parseInt(everyDayTask.getErrDesc().getLevel()));
		// 升级提示语
		String toast = getString(R.string.pk_need)
				+ (Integer.parseInt(everyDayTask.getErrDesc()
						.getLevelUpTotalTimes()) - Integer
						.parseInt(everyDayTask.getErrDesc().getTimes()))
				+ getString(R.string.pk_need1);
		victoryText.setText(toast);
		// 进度显示
		int max = Integer.parseInt(everyDayTask.getErrDesc()
				.getLevelUpTotalTimes());
		// Both counts are scaled by 100. With 5 and 3 the bar gets a max of 500 and a current
		// value of 300, which is still 60 percent.
		progressView.setMaxCount(max * 100);
		progressView.setCurrentCount(100 * Integer.parseInt(everyDayTask
				.getErrDesc().getTimes()));
		Logger.log(
				"PK扣杀",
				"max=" + max * 100 + "getTimes="
						+ Integer.parseInt(everyDayTask.getErrDesc().getTimes())
						* 100);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.sweate_change:
			// 跳转到个人界面，并调到购买系数界面
			MainActivity.radioGroupMain.check(R.id.rb_personal);
			EventBus.getDefault().post(
					new ListItem("1", 1, 16));
			break;

		case R.id.get_sweate:
			// 领取积分奖励
			receiveTaskReward();

			break;
		case R.id.pk_start_pk:
			MobclickAgent.onEvent(getContext(), "StartPK");
			// Without dataSender a toast is shown; with dataSender but no profile yet, the click
			// is ignored silently.
			if (app.dataSender != null) {
				if (userInfo == null) {
					return;
				}
				// Disabled to block repeat requests; only the next daily-task response enables it
				// again.
				startPkButton.setEnabled(false);
				// 获取相关PK人员信息
				HttpHelper.post("https://appserver.example/SmashRankController/getPKUser", new HttpCallback() {

					@Override
					public void onResult(String result) {
						Logger.log("PK扣杀", "获取PK人员信息result=" + result);
						pkUser = gson.fromJson(result, PkUserBean.class);
						// everyDayTask is passed as it stands, including null when the task
						// request has not returned yet.
						showStartDialog(userInfo, pkUser, everyDayTask);

					}
				});

			} else {
				Toast.makeText(
						getActivity(),
						ResourceUtils.getString2(getActivity(),
								R.string.CheckMotionActivity_text1),
						Toast.LENGTH_SHORT).show();

			}
			break;

		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.fragment_killpk, null);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	// PK砍杀显示信息的eventBus传递
	public void onEventMainThread(ListItem event) {
		// 更新刺杀链接信息（返回）
		if (event.column == 8 && event.row == 0) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					loadingStateView.showRetry();
					pkLayout.setVisibility(View.GONE);
				}
			}, 2000L);
		}
		// 更新领取积分任务显示（返回“1”或“2”），+升级信息
		if (event.column == 9 && event.row == 1) {
			// The text is dash-separated. When the first part is "1", the second and third parts
			// become the dialog title and message, so it needs at least three parts. The task is
			// reloaded in either case.
			String[] split = event.text.split("-");
			// 实现升级提示
			if (split[0].contentEquals("1")) {
				// 升级成功
				showMessageDialog(split[1], split[2]);
			}
			// 重新获取每日随机任务
			loadEveryDayTask();
		}
	}

	// 重新加载数据
	private void initLoadingView() {
		loadingStateView = (LoadingStateView) rootView
				.findViewById(R.id.loading_state_view);
		// Retry shows the loading state and repeats only the daily-task request, not the profile
		// request or the weekly check.
		loadingStateView.setOnRetryClickListener(new OnRetryClickListener() {

			@Override
			public void onRetryClick() {
				// 重新加载
				loadingStateView.showLoading();
				loadEveryDayTask();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// The loading view's content is hidden on every pause.
		loadingStateView.hideContent();
	}

}
