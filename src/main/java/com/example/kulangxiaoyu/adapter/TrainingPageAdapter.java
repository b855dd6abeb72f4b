/*
 * A two-page pager adapter for training records. Page 0 lists the files in
 * StoragePaths.trailListDir whose decoded names contain the training type for the checked radio
 * button, with the listed files shown in reverse order. Page 1 sends a fixed command through
 * MainActivity and schedules refreshRunnable on its handler. selectedId keys into trailNames both
 * for filtering and for the "type" extra sent to CurveActivity. A tap on a row opens CurveActivity
 * with that file's contents; a long press opens a confirm popup whose confirm button deletes the
 * file at selectedPosition.
 */
package com.example.kulangxiaoyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.CurveActivity;
import com.example.kulangxiaoyu.activity.MainActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import unnamed.ProtocolUtils;
import unnamed.StoragePaths;
import unnamed.TrailAdapter;

public class TrainingPageAdapter extends PagerAdapter implements OnClickListener, OnItemClickListener,
		OnItemLongClickListener, OnCheckedChangeListener {

	Context context;
	private MainActivity mainActivity;
	/**
	 * The most recently inflated page; popups anchor to it, and each instantiateItem replaces it,
	 * so it may be the page that is not on screen.
	 */
	private View currentView;

	// 训练记录
	private RadioGroup radioGroup; // 单选按钮组
	private ListView listView; // 显示轨迹文件的ListView
	/**
	 * Radio button id to training type; the type is matched as a substring of decoded file names
	 * and passed as the "type" extra.
	 */
	Map<Integer, String> trailNames; // 单选按钮对应的训练类型
	/**
	 * Restored into the radio group by bindViews whenever page 0 is rebuilt.
	 */
	int selectedId; // 选中的单选按钮id
	Runnable refreshRunnable;
	private LinearLayout container;
	/**
	 * Set by showPopup and cleared by the dismiss listener; while true, row taps do not open
	 * CurveActivity.
	 */
	private boolean popupShowing;
	protected PopupWindow popupWindow;
	private Button pushButton;
	private TextView emptyView;

	/**
	 * The row checkbox checked last, unchecked on the next tap so that one row at a time shows as
	 * checked.
	 */
	CheckBox selectedCheckBox;
	/**
	 * Row index from the last long press, read by the bt_sure delete.
	 */
	int selectedPosition;

	private int refreshDelay;

	private File trailDir;
	private TrailAdapter trailFileAdapter;
	private File[] allFiles;
	/**
	 * The same files as allFiles in reverse order; this array is what the list adapter shows.
	 */
	private File[] matchingFiles;

	/**
	 * With flag true, the name field shows the hint and the message is hidden; otherwise the field
	 * is hidden, text2 is the message, and an empty text1 keeps the layout's own title. bt_sure
	 * goes to this.onClick, which handles the delete.
	 */
	private void showPopup(String text1, String text2, boolean flag) {
		popupShowing = true;
		final View view = View.inflate(context, R.layout.popupwindow_dialog, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
		view.findViewById(R.id.myProgressBar1);
		EditText editText = (EditText) view.findViewById(R.id.et_devicename);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		if (flag) {
			tv_title.setText(text1);
			editText.setHint("我的挥拍");
			tv_content.setVisibility(View.GONE);
		} else {
			editText.setVisibility(View.GONE);
			if (!text1.isEmpty()) {
				tv_title.setText(text1);
			}
			tv_content.setText(text2);
		}
		Button bt_sure = (Button) view.findViewById(R.id.bt_sure);
		Button bt_nexttime = (Button) view.findViewById(R.id.bt_nexttime);

		// The fourth argument makes the popup focusable so it receives key and touch input;
		// match-parent fills the screen.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		// Returning false lets every touch pass on to the popup's own views as normal.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(currentView, Gravity.START, 0, 0);
		// Covers every way the popup closes, including bt_sure and the fade-out path, so
		// popupShowing is always reset.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				popupShowing = false;
			}
		});

		bt_sure.setOnClickListener(this);
		bt_nexttime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fadeOutAndDismiss(view);
			}
		});
	}

	/**
	 * If the directory does not exist, nothing changes and the list keeps its previous content.
	 */
	private void refreshTrailList() {
		if (trailDir.exists()) {
			FilenameFilter filter = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					boolean contains;
					try {
						// Names are URL-decoded before matching, so an encoded type in a file name
						// still matches.
						contains = URLDecoder.decode(filename, "utf8").contains(trailNames.get(selectedId));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						contains = false;
					}
					return contains;
				}
			};
			allFiles = trailDir.listFiles(filter);

			if (allFiles.length > 0) {
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);

				matchingFiles = new File[allFiles.length];
				for (int t = 0; t < matchingFiles.length; t++) {
					// Reverses the order; for three files a, b, c, t = 0 takes index 2, giving c,
					// b, a.
					matchingFiles[t] = allFiles[matchingFiles.length - t - 1];
				}

				// The adapter is created on the first refresh and then reused through setFiles;
				// initTrailPage reattaches it to each newly inflated ListView.
				if (trailFileAdapter == null) {
					trailFileAdapter = new TrailAdapter(context, matchingFiles);
					listView.setAdapter(trailFileAdapter);
				} else {
					trailFileAdapter.setFiles(matchingFiles);
				}
			} else {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sets isVisible, sends a fixed six-byte command, then runs refreshRunnable after refreshDelay
	 * milliseconds; cancelRefresh removes the pending run.
	 */
	private void startRealtimeTest(View view) {
		mainActivity.isVisible = true;
		byte command[] = { 95, 96, 3, 3, 0, -59 };
		mainActivity.sendRaw(command);
		mainActivity.handler.postDelayed(refreshRunnable, refreshDelay);
	}

	/**
	 * bindViews must run first, because refreshTrailList writes to emptyView and listView.
	 */
	private void initTrailPage(View currentView2) {
		bindViews(currentView2);
		if (trailFileAdapter != null)
			listView.setAdapter(trailFileAdapter);
		trailDir = new File(StoragePaths.trailListDir);

		refreshTrailList();
	}

	private void bindViews(View currentView2) {
		radioGroup = (RadioGroup) currentView2.findViewById(R.id.radChe);
		// Called before the change listener is attached, so restoring the selection does not
		// trigger onCheckedChanged and an early refresh.
		radioGroup.check(selectedId);
		listView = (ListView) currentView2.findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		container = (LinearLayout) currentView2.findViewById(R.id.linear);
		pushButton = (Button) currentView2.findViewById(R.id.pushbtn);
		emptyView = (TextView) currentView2.findViewById(R.id.tv_null);
		pushButton.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
	}

	public void cancelRefresh() {
		mainActivity.handler.removeCallbacks(refreshRunnable);
	}

	/**
	 * The popup is dismissed only when the fade-out animation ends, so the animation can be seen.
	 */
	public void fadeOutAndDismiss(View view) {
		Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		alphaAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				popupWindow.dismiss();
			}
		});
		view.startAnimation(alphaAnimation);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		// Rebuilding page 0 while a media player exists cancels the pending refresh, stops
		// playback and clears isVisible.
		if (position == 0) {
			if (mainActivity.mediaPlayer != null) {
				cancelRefresh();
				mainActivity.mediaPlayer.stop();
				mainActivity.isVisible = false;
			}
			currentView = View.inflate(context, R.layout.pager_trail, null);
			container.addView(currentView);
			initTrailPage(currentView);

			view = currentView;
		} else if (position == 1) {
			currentView = View.inflate(context, R.layout.frag_actrual, null);
			container.addView(currentView);
			startRealtimeTest(currentView);

			view = currentView;
		}

		// Only positions 0 and 1 produce a view; getCount keeps the pager within them.
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 让容器背景随之改变
		switch (checkedId) {
		case R.id.rad1:
			container.setBackgroundResource(R.drawable.gyd);
			selectedId = R.id.rad1;
			break;
		case R.id.rad2:
			container.setBackgroundResource(R.drawable.ksd);
			selectedId = R.id.rad2;
			break;
		case R.id.rad3:
			container.setBackgroundResource(R.drawable.pcd);
			selectedId = R.id.rad3;
			break;
		case R.id.rad4:
			container.setBackgroundResource(R.drawable.pdd);
			selectedId = R.id.rad4;
			break;
		case R.id.rad5:
			container.setBackgroundResource(R.drawable.cqd);
			selectedId = R.id.rad5;
			break;
		case R.id.rad6:
			selectedId = R.id.rad6;
			break;
		default:
			break;
		}

		refreshTrailList();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_sure:
			// Uses the row saved by the long press, not the tapped view; the list is refreshed
			// before the popup is dismissed.
			File item = (File) listView.getItemAtPosition(selectedPosition);
			item.delete();
			refreshTrailList();
			popupWindow.dismiss();
			break;
		case R.id.pushbtn:
			// Opens the curve screen with only the type and no file data.
			Intent intent2 = new Intent(context, CurveActivity.class);
			intent2.putExtra("type", trailNames.get(selectedId));
			context.startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Moves the check mark to the tapped row and gives that row's position to the adapter.
		if (selectedCheckBox != null) {
			selectedCheckBox.setChecked(false);
		}
		selectedCheckBox = (CheckBox) view.findViewById(R.id.cb_trailname);
		selectedCheckBox.setChecked(true);
		trailFileAdapter.setSelectedPosition(position);

		if (!popupShowing) {
			File trailFile = (File) listView.getItemAtPosition(position);
			String trailData = ProtocolUtils.readStringFromFile(trailFile.getAbsolutePath());

			Intent intent2 = new Intent(context, CurveActivity.class);
			try {
				// Takes the part of the decoded name after its first underscore; for example,
				// "type_name" gives "name".
				intent2.putExtra("filename", URLDecoder.decode(trailFile.getName(), "utf8").split("_")[1]);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			intent2.putExtra("type", trailNames.get(selectedId));
			intent2.putExtra("trail2show", trailData);

			context.startActivity(intent2);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		showPopup("提示", "您是否要删除该挥速轨迹？", false);
		selectedPosition = position;
		return false;
	}

}
