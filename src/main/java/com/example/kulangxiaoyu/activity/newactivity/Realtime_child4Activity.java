/*
 * Loads the session's speed, power and rhythm columns through
 * Realtime_child1Activity.sessionColumn and fills five labels: the number of swings, the
 * whole-number means of the three columns and the largest speed. Every value is parsed as an
 * integer here, and all the figures are computed once in onCreate.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.coollang.Russia.R;

import java.util.List;

/**
 * 实时训练：统计。
 * Opened from the running screen (RealTimeActivity_20160801) with typeID, planID, classID and
 * HistoryID, once at least one swing is stored. Shows the session's swing count, average and top
 * speed, and average power and rhythm, from the rows of BatTableTwo.
 */
public class Realtime_child4Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realtime_child4);
		ImageButton backButton = (ImageButton) findViewById(R.id.imb_backarrow);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// The swing count shown is the size of the speed list; the power and rhythm lists are only
		// averaged.
		List<String> speeds = Realtime_child1Activity.sessionColumn(getIntent(), "S");
		List<String> powers = Realtime_child1Activity.sessionColumn(getIntent(), "I");
		List<String> rhythms = Realtime_child1Activity.sessionColumn(getIntent(), "R");

		((TextView) findViewById(R.id.tv_count)).setText(speeds.size() + "");
		((TextView) findViewById(R.id.tv_avg_speed)).setText(average(speeds) + "");
		((TextView) findViewById(R.id.tv_max_speed)).setText(max(speeds) + "");
		((TextView) findViewById(R.id.tv_avg_power)).setText(average(powers) + "");
		((TextView) findViewById(R.id.tv_avg_rhythm)).setText(average(rhythms) + "");
	}

	/** Whole-number mean; 0 for no rows. */
	private static int average(List<String> values) {
		if (values.isEmpty()) {
			return 0;
		}
		// The sum is kept in a long so that many large values cannot overflow it before the
		// division. The division then truncates: 30, 42 and 45 sum to 117 and average 39, while 30
		// and 45 give 37.
		long sum = 0;
		for (String v : values) {
			// Integer.parseInt throws NumberFormatException on text that is not a plain integer,
			// such as a decimal or an empty value.
			sum += Integer.parseInt(v);
		}
		return (int) (sum / values.size());
	}

	private static int max(List<String> values) {
		// Starting at 0 makes an empty list show 0; values below 0 also show as 0.
		int max = 0;
		for (String v : values) {
			max = Math.max(max, Integer.parseInt(v));
		}
		return max;
	}
}
