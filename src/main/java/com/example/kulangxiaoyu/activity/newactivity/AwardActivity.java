/*
 * Fills a prize page from the list MySweatActivity keeps in a static field, using the "position"
 * extra as the index. onCreate stores the score and the chosen prize in fields that onClick reads
 * later. The exchange button checks whether the user's sweat covers the price; when it does,
 * FirstExchangeActivity is started with the score and the prize's icon, name, price and ID.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.FirstExchangeActivity;
import com.example.kulangxiaoyu.beans.PrizesBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.StatusBarHelper;

/**
 * 奖品详情：我的汗液网格里点中的奖品（extra "position"，下标落在 MySweatActivity.prizes 上）
 */
public class AwardActivity extends Activity implements View.OnClickListener {
	/**
	 * Sweat score as text; it is parsed only when the exchange button is pressed.
	 */
	private String score;
	private PrizesBean.errDesc.Prizes prize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_award);
		StatusBarHelper.setStatusBar(true, false, this, R.color.daohanglan);
		ImageButton backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		backButton.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.tv_head);
		titleView.setText(getString(R.string.exchange));

		// The prizes were loaded by MySweatActivity, which opened this screen.
		PrizesBean prizes = MySweatActivity.prizes;
		// With no list loaded the screen closes at once; the exchange button's listener is
		// attached further down, so it never runs with prize unset.
		if (prizes == null) {
			finish();
			return;
		}
		score = prizes.errDesc.Score;
		// A missing extra picks the first prize.
		prize = prizes.errDesc.Prizes.get(getIntent().getIntExtra("position", 0));

		ImageLoader.getInstance().displayImage(prize.Icon, (ImageView) findViewById(R.id.activity_award_iv_icon));
		((TextView) findViewById(R.id.activity_award_tv_name)).setText(prize.Name);
		((TextView) findViewById(R.id.activity_award_tv_price)).setText(getString(R.string.sweat) + ": " + prize.Price);
		TextView amountView = (TextView) findViewById(R.id.activity_award_tv_amount);
		// Amount is compared as text: exactly "0" shows the no_prize string, and anything else is
		// placed between the two unit strings.
		if ("0".equals(prize.Amount)) {
			amountView.setText(getString(R.string.no_prize));
		} else {
			amountView.setText(getString(R.string.prize_unit3) + prize.Amount + getString(R.string.prize_unit1));
		}
		((TextView) findViewById(R.id.activity_award_tv_remark)).setText(prize.Remark);
		LinearLayout picturesLayout = (LinearLayout) findViewById(R.id.activity_award_ll_pictures);
		// Each detail picture gets its own full-width ImageView whose height follows the image,
		// which ImageLoader loads asynchronously.
		if (prize.DetailPicUrl != null) {
			for (String url : prize.DetailPicUrl) {
				ImageView pictureView = new ImageView(this);
				pictureView.setAdjustViewBounds(true);
				picturesLayout.addView(pictureView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				ImageLoader.getInstance().displayImage(url, pictureView);
			}
		}
		Button exchangeButton = (Button) findViewById(R.id.activity_award_btn_exchange);
		exchangeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_backarrow:
			finish();
			break;
		case R.id.activity_award_btn_exchange:
			// Same rule as the prize list: the sweat left after the price must not go below zero.
			int leave = Integer.parseInt(score) - Integer.parseInt(prize.Price);
			if (leave < 0) {
				Toast.makeText(this, getString(R.string.sweat_not_enough) + Math.abs(leave) + getString(R.string.not_enough), Toast.LENGTH_SHORT).show();
			} else {
				FirstExchangeActivity.start(this, score, prize.Icon, prize.Name, prize.Price, prize.ID);
			}
			break;
		default:
			break;
		}
	}
}
