/*
 * Shows one training class, with its title, main points, training method and a looping video, and
 * lets the user start a real-time session for it. onCreate reads the class, plan, type and train
 * ids from the intent. loadData then either reads the stored database row when offline or sends
 * ApiRequests.getClassDetail, whose reply arrives later as a type-47 ListItem on the EventBus.
 * showRemoteData fills the views from that reply, streams the video unless a downloaded copy is
 * used, and writes the reply back to the database on a background task. The EventBus subscription
 * exists only between onResume and onPause, so a reply posted while paused does not reach this
 * activity.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.TraningClassDetailBean;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.ClassDetailTable;
import com.google.gson.Gson;

import java.io.File;

import unnamed.ActivityNavigator;
import unnamed.ApiRequests;
import unnamed.ErrorToaster;
import unnamed.Logger;
import unnamed.ListItem;
import unnamed.ProtocolUtils;
import unnamed.StatusBarHelper;
import unnamed.StoragePaths;
import de.greenrobot.event.EventBus;

public class ClassDetailActivity extends Activity {

	private VideoView videoView;
	private Button trainButton;
	ImageView backButton;
	ImageView backButtonTwo;
	private RelativeLayout videoLayout;
	private TextView contentView;
	private TextView descView;
	private TextView titleView;
	private TextView trainingTypeView;
	private String classId;
	private ClassDetailTable classDetailTable;
	private TraningClassDetailBean classDetailBean;
	/**
	 * When true, onCreate plays a local mp4 and showRemoteData skips streaming, even if the local
	 * file turns out to be missing.
	 */
	private boolean isDownload = false;
	private String planId;
	private String typeId;
	/**
	 * Used both as a folder in the local video path and, together with classId, as the database
	 * key for this class.
	 */
	private String trainId;
	/**
	 * The value "train" marks an opening from a training plan; initViews then hides the train
	 * button and shows the collapse button instead.
	 */
	private String trainMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calssdetail);
		StatusBarHelper.setStatusBarColor(true, false, this, R.color.daohanglan);
		Intent intent = getIntent();
		if (intent != null){
			classId = intent.getStringExtra("ID");
			isDownload = intent.getBooleanExtra("ISDOWNLOAD", false);
			planId = intent.getStringExtra("planID");
			typeId = intent.getStringExtra("typeID");
			trainId = intent.getStringExtra("TrainID");
			trainMode = intent.getStringExtra("train");
		}
		// The warning toast does not stop loading; loadData checks the network again to choose the
		// offline path.
		int conn = ProtocolUtils.getNetworkType();			//检查是否连接到网络 0表示无网络
		if(conn == 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text8), Toast.LENGTH_SHORT).show();
		}
		initViews();
		loadData();
		if (isDownload) {
			//本地 如果已经下载了
			Logger.log("dev0608", "下载好的");
			// For example, trainId "t1" and classId "c2" give appDir + "vedio/t1/class/c2.mp4"; if
			// that file is absent nothing is played here.
			File videoFile = new File(StoragePaths.appDir+"vedio/"+trainId+"/class/"+classId+".mp4");
			if (videoFile.exists()) {
				videoView.setVideoPath(videoFile.getAbsolutePath());
				playVideo(1, videoFile.getAbsolutePath());
			}
		}
	}

	/**
	 * 加载视频的方法
	 * @param position 1 表示本地文件路径，其他表示网络地址
	 * @param videoUrl 播放地址
	 */
	private void playVideo(final int position, final String videoUrl) {
		// Callers set the source on videoView before calling, so this only starts it and attaches
		// listeners; an empty url skips both.
		if (!videoUrl.isEmpty()) {
			Logger.log("dev0608", "video1="+videoUrl);
			videoView.start();
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {	//设置循环播放
					mp.start();
					mp.setLooping(true);
				}
			});
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {		//视频播放完成时调用
				@Override
				public void onCompletion(MediaPlayer mp) {
					// position picks how the same source is set again: 1 as a file path, anything
					// else parsed as a URI.
					if (position == 1) {
						videoView.setVideoPath(videoUrl);
					} else {
						videoView.setVideoURI(Uri.parse(videoUrl));
					}
					videoView.start();
				}
			});
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning true marks the error as handled, so VideoView shows no error
					// dialog and does not go on to call the completion listener.
					return true;
				}
			});
		}
	}

	/**
	 * 本地加载数据
	 */
	private void loadLocalData() {
		// The row is looked up by trainId and classId; if none exists the views keep whatever text
		// the layout gives them.
		classDetailTable = (ClassDetailTable) DataBaseUtils.selectOfDetailClass(ClassDetailTable.class, trainId, classId);
		if (classDetailTable != null) {
			titleView.setText(classDetailTable.getTitle());
			contentView.setText(classDetailTable.getMainPoints());
			descView.setText(classDetailTable.getTrainMethod());
			// An empty stored video url hides the whole video area.
			if (classDetailTable.getVideoUrl().isEmpty()) {
				videoLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 显示网络的数据
	 */
	private void showRemoteData() {
		// Trimming means a whitespace-only method also hides the label; INVISIBLE keeps its space
		// in the layout.
		if (classDetailBean.getErrDesc().getTrainMethod().trim().isEmpty()) {
			trainingTypeView.setVisibility(View.INVISIBLE);
		} else {
			trainingTypeView.setVisibility(View.VISIBLE);
		}
		titleView.setText(classDetailBean.getErrDesc().getTitle());
		contentView.setText(classDetailBean.getErrDesc().getMainPoints());
		descView.setText(classDetailBean.getErrDesc().getTrainMethod());
		if (classDetailBean.getErrDesc().getVideoUrl().isEmpty()) {
			videoLayout.setVisibility(View.GONE);
		}
		//播放网络视频
		if (!isDownload) {
			if (!classDetailBean.getErrDesc().getVideoUrl().isEmpty()) {
				Logger.log("dev0608", "网络的");
				videoView.setVideoURI(Uri.parse(classDetailBean.getErrDesc().getVideoUrl()));
				playVideo(2, classDetailBean.getErrDesc().getVideoUrl());
			}
		}
		//保存到数据库
		SaveDetailTask saveDetailTask = new SaveDetailTask();
		saveDetailTask.execute();
	}

	/**
	 * 初始化视图
     */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.name);
		trainingTypeView = (TextView) findViewById(R.id.trainingType);
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButtonTwo = (ImageView) findViewById(R.id.iv_backTwo);
		videoLayout = (RelativeLayout) findViewById(R.id.vedioView);
		contentView = (TextView) findViewById(R.id.content);
		descView = (TextView) findViewById(R.id.desc);
		videoView = (VideoView) findViewById(R.id.video1);
		trainButton = (Button) findViewById(R.id.btn_train);
		backButtonTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		trainButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int status = ProtocolUtils.getNetworkType();
				if(status==0){
					Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text8), Toast.LENGTH_SHORT).show();
				}
				else{
				    //跳转到真实运动
					// classDetailTable is only filled on the offline path, so it is read again
					// here. Its amount string becomes the integer target.
					classDetailTable = (ClassDetailTable) DataBaseUtils.selectOfDetailClass(ClassDetailTable.class, trainId, classId);
					// Without an amount the button does nothing and gives no feedback; otherwise
					// parseInt turns, for example, "30" into a target of 30, and typeId is passed
					// for three id arguments.
					if (classDetailTable.getAmount() == null) {
						return;
					}
					finish();
					ActivityNavigator.startRealtimeSport(ClassDetailActivity.this, "action",
							Integer.parseInt(classDetailTable.getAmount()), 0, typeId, typeId, typeId, classDetailTable.getTitle(), "");
				}
			}
		});
		//如果是从训练计划过来的，修改按钮为收起
		if ("train".equals(trainMode)) {
			// In plan mode only backButtonTwo stays, showing the pack_up image; it closes with the
			// same fade as the normal back button.
			trainButton.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
			backButtonTwo.setVisibility(View.VISIBLE);
			backButtonTwo.setBackgroundResource(R.drawable.pack_up);
		}
	}

	/**
	 * 保存训练详细信息到数据库中
	 */
	private void saveDetailToDb() {
		// Every field of the reply's ErrDesc is copied into a new row, stored under the reply's
		// own class ID and this activity's trainId.
		ClassDetailTable detail = new ClassDetailTable();
		detail.setAmount(classDetailBean.getErrDesc().getAmount());
		detail.setClassID(classDetailBean.getErrDesc().getID());
		detail.setDescribe(classDetailBean.getErrDesc().getDescribe());
		detail.setMainPoints(classDetailBean.getErrDesc().getMainPoints());
		detail.setSubject(classDetailBean.getErrDesc().getSubject());
		detail.setThumbnail(classDetailBean.getErrDesc().getThumbnail());
		detail.setTitle(classDetailBean.getErrDesc().getTitle());
		detail.setTrainID(classDetailBean.getErrDesc().getTrainID());
		detail.setTrainMethod(classDetailBean.getErrDesc().getTrainMethod());
		detail.setType(classDetailBean.getErrDesc().getType());
		detail.setVideoUrl(classDetailBean.getErrDesc().getVideoUrl());
		DataBaseUtils.updataTrainDetailClass(detail, classDetailBean.getErrDesc().getID(), trainId);
	}
	
	class SaveDetailTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// Any exception from the database write is caught and reported as false, so a failed
			// save does not crash the activity.
			try {
				saveDetailToDb();
			} catch (Exception e) {
				return false;
			}
			return true;
		}
		
	}

	/**
	 * 加载数据
     */
	private void loadData() {
		int networkStatus = ProtocolUtils.getNetworkType();
		if (networkStatus == 0) {
			//无网络
			loadLocalData();
		} else {
			//有网络
			ApiRequests.getClassDetail(classId);
		}
	}

	public void onEventMainThread(ListItem busEvent) {
		Gson gson = new Gson();
		// Only type 47 is handled. Status 1 parses content as JSON into the bean, status 0 passes
		// content to the error toast, and other statuses are ignored.
		if (busEvent.type == 47) {
			switch (busEvent.status) {
			case 1:
				classDetailBean = gson.fromJson(busEvent.content,
						TraningClassDetailBean.class);
				if (classDetailBean != null) {
					showRemoteData();
				}
				break;
			case 0:
				// 请求失败
				ErrorToaster.showErrorToast(busEvent.content);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		// Unregistering here pairs with the register in onResume, so the activity is never
		// registered twice.
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		EventBus.getDefault().register(this);
		super.onResume();
	}

}
