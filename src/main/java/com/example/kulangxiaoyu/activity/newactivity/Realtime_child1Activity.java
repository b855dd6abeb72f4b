/*
 * Reads three columns of the current session's swing rows from the database and shows them as one
 * numbered text line per swing. The static sessionColumn builds the query from the intent extras
 * and is also used by Realtime_child4Activity, which reads the same columns for its totals, so
 * both screens always select the same rows.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.BatTableTwo;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时训练：每一拍的详情。
 * Opened from the running screen (RealTimeActivity_20160801) with typeID, planID, classID, type
 * and HistoryID. Lists the swings that screen has stored in BatTableTwo for this session, one row
 * each: speed (S), power (I) and rhythm (R), in the order they were saved.
 */
public class Realtime_child1Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realtime_child1);
		ImageButton backButton = (ImageButton) findViewById(R.id.imb_backarrow);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish() so the fade pair replaces the default closing
				// animation for this exit.
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		ListView batList = (ListView) findViewById(R.id.lv_bat);
		// The rows are read once here, so swings saved after the screen opens do not appear until
		// it is opened again.
		batList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, loadRows()));
	}

	/** One column of BatTableTwo for the session the running screen's extras name, in the order saved. */
	static List<String> sessionColumn(Intent extras, String column) {
		// All four keys must match, so rows of another history, type, class or plan are left out;
		// the argument array below must keep the same order as these placeholders.
		String where = "HistoryID=? and TypeID=? and ClassID=? and PlanID=?";
		String[] args = new String[]{extras.getStringExtra("HistoryID"), extras.getStringExtra("typeID"),
				extras.getStringExtra("classID"), extras.getStringExtra("planID")};
		return DataBaseUtils.selectForrowTrain(BatTableTwo.class, column, where, args);
	}

	private List<String> loadRows() {
		List<String> speeds = sessionColumn(getIntent(), "S");
		List<String> powers = sessionColumn(getIntent(), "I");
		List<String> rhythms = sessionColumn(getIntent(), "R");
		List<String> rows = new ArrayList<String>();
		// The loop counts the speed rows and reads the other two lists at the same index, so it
		// needs the three queries to return the same number of rows in the same order. Example:
		// speeds [30, 42], powers [5, 6] and rhythms [1, 2] give "1.  30  /  5  /  1" and "2.  42
		// /  6  /  2".
		for (int i = 0; i < speeds.size(); i++) {
			rows.add((i + 1) + ".  " + speeds.get(i) + "  /  " + powers.get(i) + "  /  " + rhythms.get(i));
		}
		return rows;
	}
}
