/*
 * Shows the per-stroke details of one training session chosen by the "date" extra. onCreate starts
 * loading the session in a background task first, then builds the views. The loaded DetailDataBean
 * arrives through handler: message 0 hands the data to the ScrollBarChart and shows stroke 0. The
 * chart is given the same handler, and message 5 with a stroke index in arg1 shows that stroke.
 * showDataAt fills the speed, arc and strength views and passes the stroke type to
 * showCheckTypeWithAnim, which swaps two labels with a slide whose direction comes from comparing
 * against currentIndex.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.Data;
import com.example.kulangxiaoyu.beans.DetailDataBean;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.DetialTable;
import com.example.kulangxiaoyu.views.CircleProgressBig;
import com.example.kulangxiaoyu.views.ScrollBarChart;
import com.example.kulangxiaoyu.views.TextViewAnim;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ResourceUtils;
import unnamed.NumberUtils;
import unnamed.ProtocolUtils;
import unnamed.ToastUtils;

public class DetialActivity extends Activity {

	private ImageButton backButton;
	private TextView titleView;
	private TextView shareView;
	private TextView dateView;
	private TextViewAnim speedNumView;
	private CircleProgressBig speedProgress;
	private ScrollBarChart barChart;
	private TextView arcView;
	private TextView strengthView;
	private TextView checkType2View;
	private TextView checkType1View;
	/**
	 * Holds the two type labels, with the one on screen kept at position 0 by
	 * showCheckTypeWithAnim.
	 */
	List<TextView> checkTypeViews = new ArrayList<TextView>();
	/**
	 * Index of the stroke on screen; handler case 5 updates it only after showDataAt has used the
	 * old value.
	 */
	private int currentIndex = 0;

	private ImageButton arrowLeftButton;
	private ImageButton arrowRightButton;

	private Animation pushRightInAnim;
	private Animation pushRightOutAnim;
	private Animation pushLeftInAnim;
	private Animation pushLeftOutAnim;
	private String date;
	private Gson gson;
	private DetailDataBean detailData;

	private void initViews() {

		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.changci_title03);

		shareView = (TextView) findViewById(R.id.tv_share);
		shareView.setVisibility(View.GONE);

		// The indicator is hidden after a fixed 2 s, whether or not loading has finished.
		final View loadingView = findViewById(R.id.AVLoadingIndicatorView);
		loadingView.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				loadingView.setVisibility(View.GONE);
			}
		}, 2000);
		dateView = (TextView) findViewById(R.id.tv_date);
		dateView.setText(date);

		speedNumView = (TextViewAnim) findViewById(R.id.speed_num);
		speedProgress = (CircleProgressBig) findViewById(R.id.speed_progress);

		barChart = (ScrollBarChart) findViewById(R.id.mBarChart);

		arcView = (TextView) findViewById(R.id.tv_arc);

		strengthView = (TextView) findViewById(R.id.tv_strength);

		checkType2View = (TextView) findViewById(R.id.check_type2);
		checkType1View = (TextView) findViewById(R.id.check_type1);
		checkTypeViews.clear();
		checkTypeViews.add(checkType1View);
		checkTypeViews.add(checkType2View);

		arrowLeftButton = (ImageButton) findViewById(R.id.check_arrow_left);
		arrowRightButton = (ImageButton) findViewById(R.id.check_arrow_right);

		pushRightInAnim = AnimationUtils.loadAnimation(this,
				R.anim.push_right_in_scale);
		pushRightOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.push_right_out_scale);
		pushLeftInAnim = AnimationUtils.loadAnimation(this,
				R.anim.push_left_in_scale);
		pushLeftOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.push_left_out_scale);

		arrowLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				barChart.animateToPage(-1);
			}
		});
		arrowRightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				barChart.animateToPage(1);
			}
		});
		// Because loading is asynchronous, detailData is usually still null here; handler case 0
		// repeats this setup once the data is loaded.
		if (detailData != null) {
			barChart.setDetaildata(detailData);
			barChart.setBarNumber(11);
			barChart.setHandler(handler);
		}

	}

	/**
	 * Slides out the label at position 0 and slides in the label at position 1 with the new text
	 * and top icon, then reverses the list so the shown label is at position 0 for the next call.
	 * Moving to an index not above currentIndex uses the left animations; a higher index uses the
	 * right ones.
	 */
	private void showCheckTypeWithAnim(int index, String text, Drawable drawable) {

		LogUtils.w(text);
		Animation inAnim = null;
		Animation outAnim = null;
		// From currentIndex 2, index 1 slides left and index 3 slides right; the first call at 0
		// from 0 slides left.
		if (index <= currentIndex) {
			LogUtils.w("left");
			inAnim = pushLeftInAnim;
			outAnim = pushLeftOutAnim;
		} else {
			LogUtils.w("right");
			inAnim = pushRightInAnim;
			outAnim = pushRightOutAnim;
		}
		checkTypeViews.get(0).startAnimation(outAnim);
		checkTypeViews.get(0).setVisibility(View.INVISIBLE);
		checkTypeViews.get(1).setVisibility(View.VISIBLE);
		checkTypeViews.get(1).setText(text);
		// setCompoundDrawables needs bounds, so they are set to the drawable's minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		checkTypeViews.get(1).setCompoundDrawables(null, drawable, null, null);
		checkTypeViews.get(1).startAnimation(inAnim);

		Collections.reverse(checkTypeViews);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detial);
		// The same string is both the query key and the date shown in the header.
		date = getIntent().getStringExtra("date");
		loadDataByDate(date);
		initViews();

	}

	private void loadDataByDate(String date) {
		gson = new Gson();

		AsyncTask task = new AsyncTask() {

			@Override
			protected Object doInBackground(Object... params) {
				// Reads the rows whose SportDate equals the date passed to execute; with no rows
				// the task yields null and a missing-data toast is shown.
				List<DetialTable> detials = (List<DetialTable>) DataBaseUtils.selectOfWhere(
						DetialTable.class, "SportDate = ?", new String[] { (String) params[0] });
				if (detials.size() > 0) {
					return ProtocolUtils.toDetailData(detials,
							(String) params[0]);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null) {
					detailData = (DetailDataBean) result;
					// The 1 s delay gives initViews, which runs after this task is started, time
					// to create the chart before message 0 uses it.
					handler.sendEmptyMessageDelayed(0, 1000);
				} else {
					ToastUtils.show(DetialActivity.this,
							R.string.data_missing, 0);
				}
			}
		};
		task.execute(date);

	}

	/**
	 * Handles message 0 for the first display and message 5 for index changes; the chart receives
	 * this handler through setHandler.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (detailData != null) {

					if (detailData != null) {
						barChart.setDetaildata(detailData);
						barChart.setBarNumber(11);
						barChart.setHandler(handler);
					}
					showDataAt(0);

				}
				break;

			case 5:
				int index = msg.arg1;
				// Repeated indices are ignored, so the labels do not animate when the selection
				// stays the same.
				if (index != currentIndex) {
					showDataAt(index);
					currentIndex = index;
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Expects detailData to be loaded and index to be within detailData.Data.
	 */
	protected void showDataAt(int index) {
		Data data = detailData.Data.get(index);

		speedNumView.animateNumber(NumberUtils.toInt(data.Speed));
		speedProgress.setCurrentCount(NumberUtils.toInt(data.Speed));

		arcView.setText(data.Radian);

		// Force is shown divided by 10 using integer division, so 257 is shown as 25.
		strengthView.setText((NumberUtils.toInt(data.Force) / 10) + "");

		int rawType = NumberUtils.toInt(data.Type);
		Drawable drawable;
		String text = " ";
		// Types 4 to 9 each map to an icon and a label; any other value gets a transparent icon
		// and a blank label.
		switch (rawType) {

		case 4:
			drawable = getResources().getDrawable(R.drawable.kousha3);
			text = ResourceUtils.getString2(this, R.string.frag_sportmain_kill);
			break;

		case 5:
			drawable = getResources().getDrawable(R.drawable.pingdang3);
			text = ResourceUtils
					.getString2(this, R.string.frag_sportmain_block);
			break;

		case 6:
			drawable = getResources().getDrawable(R.drawable.tiaoqiu3);
			text = ResourceUtils
					.getString2(this, R.string.frag_sportmain_lift);
			break;

		case 7:
			drawable = getResources().getDrawable(R.drawable.gaoyuan3);
			text = ResourceUtils
					.getString2(this, R.string.frag_sportmain_clear);
			break;

		case 8:
			drawable = getResources().getDrawable(R.drawable.pingchou3);
			text = ResourceUtils.getString2(this,
					R.string.frag_sportmain_flat_drive);
			break;

		case 9:
			drawable = getResources().getDrawable(R.drawable.cuoqiu3);
			text = ResourceUtils
					.getString2(this, R.string.frag_sportmain_chop);
			break;

		default:
			drawable = getResources().getDrawable(R.drawable.transparent);
			break;
		}

		showCheckTypeWithAnim(index, text, drawable);

	}
}
