/*
 * Screen for choosing one of five training actions and launching StartEntry with the chosen one.
 * initViews binds the header, five tab labels with their indicator bars, the left and right arrows
 * and the start button, and routes every click to onClick. onClick keeps two pieces of shared
 * state: selectedIndex (1 to 5) and selectedType (the action's localized name). It hands the index
 * to selectAction, which recolors the tabs through updateTabs, sets the label and fades in the
 * action's image. onCreate must set the default selectedType and run initViews before any other
 * method touches the views.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.umeng.analytics.MobclickAgent;

import unnamed.ResourceUtils;

/**
 * 我的动作训练
 */
public class ActionTrainingActivity extends Activity implements OnClickListener {
	private TextView headText;
	private RelativeLayout headLayout;
	private ImageButton rightHeadButton;
	private ImageButton backArrowButton;
	private TextView tab1Text;
	private TextView tab2Text;
	private TextView tab3Text;
	private TextView tab4Text;
	private TextView tab5Text;
	private View indicator1;
	private View indicator2;
	private View indicator3;
	private View indicator4;
	private View indicator5;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private TextView checkText;
	private ImageView checkImage;
	private Button startButton;
	private TextView titleText;
	/**
	 * Current action, 1 to 5. It starts at 2 to agree with the default selectedType set in
	 * onCreate. The arrow handlers step from this value, so it must track the last tab chosen.
	 */
	private int selectedIndex = 2;
	/**
	 * Localized name of the chosen action, sent as the "type" extra when start is pressed. It is
	 * set first in onCreate and then replaced on every tab or arrow click.
	 */
	private String selectedType;

	/**
	 * 控件初始化
	 */
	public void initViews() {
		// Must run after setContentView in onCreate, since every lookup reads the inflated
		// activity_actiontraining layout and each other method relies on these fields.
		this.headText = (TextView) findViewById(R.id.tv_head);
		this.headLayout = (RelativeLayout) findViewById(R.id.ll_personalhead);
		this.rightHeadButton = (ImageButton) findViewById(R.id.ib_right);
		this.backArrowButton = (ImageButton) findViewById(R.id.ib_backarrow);
		this.tab1Text = (TextView) findViewById(R.id.t1);
		this.tab2Text = (TextView) findViewById(R.id.t2);
		this.tab3Text = (TextView) findViewById(R.id.t3);
		this.tab4Text = (TextView) findViewById(R.id.t4);
		this.tab5Text = (TextView) findViewById(R.id.t5);

		this.indicator1 = findViewById(R.id.v1);
		this.indicator2 = findViewById(R.id.v2);
		this.indicator3 = findViewById(R.id.v3);
		this.indicator4 = findViewById(R.id.v4);
		this.indicator5 = findViewById(R.id.v5);

		this.leftButton = (ImageButton) findViewById(R.id.img_left);
		this.rightButton = (ImageButton) findViewById(R.id.img_right);

		this.checkText = (TextView) findViewById(R.id.check);
		this.checkImage = (ImageView) findViewById(R.id.img_check);
		this.startButton = (Button) findViewById(R.id.start);

		this.titleText = (TextView) findViewById(R.id.title);
		// Drawable alpha runs from 0 to 255, so 1 leaves the title background almost fully
		// transparent.
		this.titleText.getBackground().setAlpha(1);

		this.headText.setText(ResourceUtils.getString2(getApplicationContext(), R.string.activity_actiontraining_tv_head));
		this.headText.setTextColor(getResources().getColor(R.color.white));
		this.headLayout.setBackgroundColor(getResources().getColor(R.color.radiobtn_green));
		// The right header button is hidden; only the back arrow is wired, and onClick closes the
		// screen for it.
		this.rightHeadButton.setVisibility(View.GONE);
		this.backArrowButton.setOnClickListener(this);

		// All clickable views share this activity as their listener; onClick tells them apart by
		// view id.
		this.tab1Text.setOnClickListener(this);
		this.tab2Text.setOnClickListener(this);
		this.tab3Text.setOnClickListener(this);
		this.tab4Text.setOnClickListener(this);
		this.tab5Text.setOnClickListener(this);

		this.leftButton.setOnClickListener(this);
		this.rightButton.setOnClickListener(this);

		this.startButton.setOnClickListener(this);

	}

	/**
	 * 选择该项动作.
	 * 
	 * @param actionIndex
	 *            动作编号,从左到右分别为1到5
	 */
	@SuppressLint("NewApi")
	public void selectAction(int actionIndex) {
		// Each case does the same four steps for its action: highlight the tab, show the name,
		// fade to its image, and store the name as selectedType. Any index outside 1 to 5 changes
		// nothing, so the screen keeps its last state.
		switch (actionIndex) {
		case 1:
			updateTabs(1);
			checkText.setText(ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_clear));
			animateBackground(checkImage, R.drawable.action_gaoyuan);
			selectedType = ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_clear);
			break;
		case 2:
			updateTabs(2);
			checkText.setText(ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_kill));
			animateBackground(checkImage, R.drawable.action_kousha);
			selectedType = ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_kill);
			break;
		case 3:
			updateTabs(3);
			checkText.setText(ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_lift));
			animateBackground(checkImage, R.drawable.action_tiaoqiu);
			selectedType = ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_lift);
			break;
		case 4:
			updateTabs(4);
			checkText.setText(ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_chop));
			animateBackground(checkImage, R.drawable.action_cuoqiu);
			selectedType = ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_chop);
			break;
		case 5:
			updateTabs(5);
			checkText.setText(ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_block));
			animateBackground(checkImage, R.drawable.action_pingqiu);
			selectedType = ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_block);
			break;
		default:
			break;
		}
	}

	public void animateBackground(final ImageView view, final int drawableId) {
		// 渐变动画
		Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		// Replaces whatever duration the fade_out resource defines with 300 ms.
		alphaAnimation.setDuration(300);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			@SuppressLint("NewApi")
			public void onAnimationEnd(Animation arg0) {
				// The new image is set only after the fade ends, so the old one fades out first.
				view.setBackground((getResources().getDrawable(drawableId)));
			}
		});
		view.startAnimation(alphaAnimation);
	}

	public void updateTabs(int tabIndex) {
		// 先隐藏所有指示器
		indicator1.setVisibility(View.INVISIBLE);
		indicator2.setVisibility(View.INVISIBLE);
		indicator3.setVisibility(View.INVISIBLE);
		indicator4.setVisibility(View.INVISIBLE);
		// The fifth indicator is hidden with GONE, which drops it from layout, while the other
		// four use INVISIBLE and keep their space.
		indicator5.setVisibility(View.GONE);
		tab5Text.setTextColor(getResources().getColor(R.color.tabs_underline_color));
		tab2Text.setTextColor(getResources().getColor(R.color.tabs_underline_color));
		tab3Text.setTextColor(getResources().getColor(R.color.tabs_underline_color));
		tab4Text.setTextColor(getResources().getColor(R.color.tabs_underline_color));
		tab1Text.setTextColor(getResources().getColor(R.color.tabs_underline_color));

		// 显示选中项指示器
		switch (tabIndex) {
		case 1:
			indicator1.setVisibility(View.VISIBLE);
			tab1Text.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			indicator2.setVisibility(View.VISIBLE);
			tab2Text.setTextColor(getResources().getColor(R.color.white));
			break;
		case 3:
			indicator3.setVisibility(View.VISIBLE);
			tab3Text.setTextColor(getResources().getColor(R.color.white));
			break;
		case 4:
			indicator4.setVisibility(View.VISIBLE);
			tab4Text.setTextColor(getResources().getColor(R.color.white));
			break;
		case 5:
			indicator5.setVisibility(View.VISIBLE);
			tab5Text.setTextColor(getResources().getColor(R.color.white));
			break;
		// An index outside 1 to 5 leaves every tab in the unselected look.
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Tab clicks first record the index and name here so the arrow buttons later step from the
		// right place; the switch below then repaints the screen through selectAction.
		if (v.getId() == R.id.t1) {
			selectedIndex = 1;
			selectedType = ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_clear);
		}
		if (v.getId() == R.id.t2) {
			selectedIndex = 2;
			selectedType = ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_kill);
		}
		if (v.getId() == R.id.t3) {
			selectedIndex = 3;
			selectedType = ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_lift);
		}
		if (v.getId() == R.id.t4) {
			selectedIndex = 4;
			selectedType = ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_chop);
		}
		if (v.getId() == R.id.t5) {
			selectedIndex = 5;
			selectedType = ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_block);
		}
		switch (v.getId()) {
		// Left arrow: 1 wraps to 4 and any other index steps down by one, e.g. 3 becomes 2 and 5
		// becomes 4.
		case R.id.img_left:
			if (selectedIndex != 1) {
				selectedIndex--;
			} else {
				selectedIndex = 4;
			}
			selectAction(selectedIndex);
			break;
		case R.id.img_right:
			// Right arrow: 1 to 3 step up by one, while 4 or 5 wrap to 1. Pressing only the arrows
			// therefore cycles through 1 to 4.
			if (selectedIndex < 4) {
				selectedIndex++;
			} else {
				selectedIndex = 1;
			}
			selectAction(selectedIndex);
			break;
		case R.id.t1:
			selectAction(1);
			break;
		case R.id.t2:
			selectAction(2);
			break;
		case R.id.t3:
			selectAction(3);
			break;
		case R.id.t4:
			selectAction(4);
			break;
		case R.id.t5:
			selectAction(5);
			break;
		case R.id.start:
			Intent intent = new Intent(this, StartEntry.class);
			// StartEntry receives the action's localized name, not its index, under the "type"
			// key.
			intent.putExtra("type", selectedType);
			startActivity(intent);
			break;
		case R.id.ib_backarrow:
			finish();
			break;
		default:
			break;
		}
	}

	// 生命周期方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_actiontraining);
		// This default name matches selectedIndex 2, so pressing start before any choice sends
		// that action.
		selectedType = ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_kill);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume so Umeng analytics can time this page's visit.
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

}
