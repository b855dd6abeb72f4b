/*
 * Shows one training plan: a header with level, name, description, progress and stats, a
 * horizontal video strip, a list of the plan's classes, and a bottom button whose action depends
 * on the plan state. onResume registers with EventBus and calls loadTrainData, which either fills
 * the screen from DataBaseUtils rows when there is no network or requests the detail through
 * ApiRequests. The response arrives in onEventMainThread, is parsed with Gson, shown by
 * showRemoteData and cached by SaveDetailTask. For a joined plan the bottom button measures and
 * downloads the class videos, and progress events pass through the Handler until the byte total
 * matches and today's class starts. The shared isOn flag is false while a download runs and blocks
 * navigation; NetStatusReceiver pauses and resumes that download.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.ClassesListData;
import com.example.kulangxiaoyu.beans.TraingDetailBeans;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.TrainDetailVedio;
import com.example.kulangxiaoyu.model.TrainingDetailTable;
import com.example.kulangxiaoyu.model.TrainingTable;
import com.example.kulangxiaoyu.views.TransprogressDetail;
import com.example.kulangxiaoyu.views.TransprogressDetail;
import com.google.gson.Gson;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ApiRequests;
import unnamed.ClassesAdapter;
import unnamed.TrainDetailAdapter;
import unnamed.ActivityNavigator;
import unnamed.ErrorToaster;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.StoragePaths;
import unnamed.PrefsUtil;
import unnamed.NumberUtils;
import unnamed.StatusBarHelper;
import unnamed.ProtocolUtils;
import unnamed.ToastUtils;
import de.greenrobot.event.EventBus;

public class TraningDetailActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Plan identity and header texts, read in onCreate from the launching Intent's ID, Name, Level
	 * and Describe extras; level is matched against "1" to "3" when the header is filled.
	 */
	private String trainId;
	private String trainName;
	private String level;
	private String describe;
	private ListView classTraningDetail;
	private View headerView;
	private RecyclerView vedioListView;
	private TextView rightBtnTextView;
	private ImageButton leftButtonImageView;
	private TextView detailLevel;
	private TextView detailName;
	private TextView detailDesc;
	private TextView detailJindu;
	private TransprogressDetail detailProgress;
	private TransprogressDetail downloadProgress;
	private TextView detailbattertimes;
	private TextView detailtrainTimes;
	private TextView detailDays;
	private TextView startTrainTextView;
	private TextView downloadTextView;
	private RelativeLayout downloadprogress;
	/**
	 * Parsed server response, set only by a successful column-45 row-1 event; the online paths of
	 * onClick and onItemClick dereference it whenever isNetOn is true.
	 */
	private TraingDetailBeans traningDetailBeans;
	/**
	 * Read from the TrainingTable row in loadTrainData and passed on to the plan-setting,
	 * class-detail and sport screens.
	 */
	private String planId;
	/**
	 * Cached plan detail loaded in loadLoaclData; its state drives the bottom button when isNetOn
	 * is false.
	 */
	private TrainingDetailTable localDetail;
	/**
	 * showRemoteData appends to this list on every resume, and onPause clears it, so the strip
	 * does not show each video twice after returning to the screen.
	 */
	private List<TrainDetailVedio> vedioList=new ArrayList<TrainDetailVedio>();
	private List<ClassesListData> classesList=new ArrayList<ClassesListData>();
	
	
	
	/**
	 * Set to false in loadTrainData when no network is found; onClick and onItemClick use it to
	 * choose between the server bean and the cached rows.
	 */
	private boolean isNetOn=true;
	private ClassesAdapter classes;
	public static String TAG="TraningDetailActivity";
	/**
	 * True while idle. onClick sets it to false when a download starts, and a finish, failure or
	 * disconnect event sets it back to true; while it is false, back, header buttons, list and
	 * video taps only show a toast.
	 */
	private boolean isOn=true;
	
	/**
	 * Sum of the class video sizes in bytes. FileSizeTask computes it and stores it in preferences
	 * under "fileTotalLength", and the Handler compares the bytes received against it.
	 */
	private int fileTotalLength;
	private Handler handler;
	private TrainingDetailTable localTrainDetail;
	/**
	 * Class identifiers (msg.what) in the order their first progress message arrived; the position
	 * of an id here is its slot in alLength.
	 */
	private List<Integer> allDownloadList=new ArrayList<Integer>();
	/**
	 * Bytes received per class, indexed like allDownloadList; it is sized to the class count plus
	 * one when the class list is shown, so it must exist before any progress message arrives.
	 */
	private int[] alLength;
	private ClassesListData classesListData;
	private int downloadType=0;
	private NetStatusReceiver receiver;
	//标记下载过程中网络中断，用来暂停下载，在网络恢复时继续下载标记
	private boolean timeToContinue=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traning_detail_list);
	
		StatusBarHelper.setStatusBar(true, false, TraningDetailActivity.this, R.color.daohanglan);
		localDetail=new TrainingDetailTable();
		localTrainDetail=new TrainingDetailTable();
		Logger.debug(TAG, "planID=========="+planId);
		Intent intent =getIntent();
		if (intent!=null) {
			trainId=intent.getStringExtra("ID");
			trainName=intent.getStringExtra("Name");
			level=intent.getStringExtra("Level");
			describe=intent.getStringExtra("Describe");
		}else {
			finish();
		}
		// Restores the total saved by an earlier FileSizeTask; that task resets it to 0 before
		// measuring again.
		fileTotalLength=PrefsUtil.getIntWithDefault(getApplicationContext(), "fileTotalLength", 0);
		initview();
		// Created in onCreate on the main thread, so messages posted from onEventMainThread are
		// handled on the UI thread where the views are changed.
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				long progressLength=0;
				// The first message for a class stores arg1 as that class's video volume in the
				// database and registers the class. Later messages put arg2, the bytes received so
				// far, into the class's slot. Example: the first message for class 7 gets index 0;
				// a later one with arg2=1048576 sets alLength[0]=1048576.
				if (!allDownloadList.contains(msg.what)) {
					classesListData=new ClassesListData();
					classesListData.setVedioValume(Integer.toString(msg.arg1));
					DataBaseUtils.updataTrainDetailClass(classesListData, Integer.toString(msg.what),trainId);
					allDownloadList.add(msg.what);
				}else {
					for (int i = 0; i < allDownloadList.size(); i++) {
						if (allDownloadList.get(i)==msg.what) {
							alLength[i]=msg.arg2;	
						}
					
				}
			
			}
				for (int i = 0; i < alLength.length; i++) {
					progressLength+=alLength[i];
				}
				startTrainTextView.setVisibility(View.GONE);
				downloadprogress.setVisibility(View.VISIBLE);
				// Sizes use integer division, so 1572864 bytes is shown as 1M.
				downloadTextView.setText(getString(R.string.training_detail_text4)+" "+progressLength/1024/1024+"M/"+fileTotalLength/1024/1024+"M");
				downloadProgress.setMaxCount(fileTotalLength);
				downloadProgress.setCurrentCount(progressLength);	
				// The download counts as complete only when the summed slots exactly equal the
				// measured total; the start button then returns and today's class is launched.
				if (fileTotalLength==progressLength) {
					startTrainTextView.setVisibility(View.VISIBLE);
					downloadprogress.setVisibility(View.GONE);
					startTodayClass();
				}
				super.handleMessage(msg);
			}
			
			
		};
		registerNetReceiver();
		// -1 is Activity.RESULT_OK, so a caller that started this screen for a result receives OK
		// unless it is changed later.
		setResult(-1);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only once and clears the reference, since unregistering a receiver that is
		// not registered throws.
		if (receiver!=null) {
			unregisterReceiver(receiver);
			receiver=null;
		}
		
	}

	/**
	 * 注册一个广播接收者来监听网络状态变化时发布的广播
	 */
	private void registerNetReceiver(){
		receiver=new NetStatusReceiver();
		receiver.setListener(new NetStatusReceiver.NetStatusListener() {
			
			@Override
			public void onWifiConnected() {
				// After a download was cut off, reconnecting simulates a tap on the bottom button;
				// isOn is already true again, so onClick reruns the file-size check and restarts
				// the downloads.
				if(timeToContinue){
					bottomLayout.performClick();
				}
			}
			
			@Override
			public void onMobileConnected() {
				if(timeToContinue){
					bottomLayout.performClick();
				}
			}
			
			@Override
			public void onDisconnected() {
				// Acts only while a download is running: it unlocks navigation, flags a resume for
				// the next connection and puts back the start button.
				if(!isOn){
					isOn=true;
					timeToContinue=true;
					startTrainTextView.setVisibility(View.VISIBLE);
					downloadprogress.setVisibility(View.GONE);
					ToastUtils.showToast(TraningDetailActivity.this, R.string.connect_failuer_toast, 0);
				}
			}
		});
		// This action string is the one ConnectivityManager.CONNECTIVITY_ACTION broadcasts.
		IntentFilter filter =new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(receiver, filter);
	}
	private RelativeLayout classJindu;
	private LinearLayout bottomLayout;
	
	@SuppressWarnings("deprecation")
	private void initview() {
		classTraningDetail = (ListView) findViewById(R.id.detail_list);
		// The inflated header is added to the ListView, so list position 0 is the header and
		// classes start at position 1.
		headerView = View.inflate(getApplicationContext(), R.layout.activity_trans_detail, null);
	    detailLevel = (TextView) headerView.findViewById(R.id.plan_level);
	    detailName = (TextView) headerView.findViewById(R.id.plan_name);
	    detailDesc = (TextView) headerView.findViewById(R.id.plan_desc);
	    detailJindu = (TextView) headerView.findViewById(R.id.jindu);
	    detailbattertimes = (TextView) headerView.findViewById(R.id.traning_time);
	    detailtrainTimes = (TextView) headerView.findViewById(R.id.traning_times);
	    detailDays = (TextView) headerView.findViewById(R.id.traning_day);
		detailbattertimes.setTypeface(MyApplication.getInstance().mTextTypeface);
		detailtrainTimes.setTypeface(MyApplication.getInstance().mTextTypeface);
		detailDays.setTypeface(MyApplication.getInstance().mTextTypeface);

	    startTrainTextView = (TextView) findViewById(R.id.startAction);
	    downloadTextView = (TextView) findViewById(R.id.downloadView);
		downloadProgress = (TransprogressDetail) findViewById(R.id.progressScmain);
		detailProgress = (TransprogressDetail) headerView.findViewById(R.id.progressSc);
		// Plan progress is a percentage, so the header bar uses a maximum of 100.
		detailProgress.setMaxCount(100f);
		classJindu = (RelativeLayout) headerView.findViewById(R.id.class_jindu);
		bottomLayout = (LinearLayout) findViewById(R.id.bootom);
		downloadprogress = (RelativeLayout) findViewById(R.id.downloadprogress);
	    leftButtonImageView =(ImageButton) headerView.findViewById(R.id.finish);
		leftButtonImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back arrow is blocked while a download runs, so the screen that receives its
				// progress events is not closed.
				if (isOn) {
					finish();
				}else {
					Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text4), Toast.LENGTH_SHORT).show();
				}
			}
		});
		rightBtnTextView=(TextView) headerView.findViewById(R.id.more);
		rightBtnTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isOn) {
					Intent intent=new Intent(TraningDetailActivity.this,TraningPlanSetActivity.class);
					intent.putExtra("TrainID", trainId);
					intent.putExtra("planID", planId);
					startActivity(intent);
				}else {
					Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text4), Toast.LENGTH_SHORT).show();
				}
				
			}
		});

		classTraningDetail.addHeaderView(headerView);
	    vedioListView = (RecyclerView) headerView.findViewById(R.id.hor_recyclerview);
	    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		vedioListView.setLayoutManager(mLayoutManager);
		classTraningDetail.setOnItemClickListener(this);
		bottomLayout.setOnClickListener(this);
		// The bottom button stays inactive until showRemoteData or loadLoaclData has loaded a
		// class list.
		bottomLayout.setClickable(false);

	}

	private void loadTrainData(){
		// A network type of 0 takes the offline path: cached rows are shown, and later clicks read
		// the cache instead of the server bean.
		if (ProtocolUtils.getNetworkType()==0) {
			loadLoaclData();
			isNetOn=false;
		}else {
			// The result does not return here; it arrives later as a column-45 event in
			// onEventMainThread.
			ApiRequests.getTrainDetail(trainId);
		}
		// planId comes from the TrainingTable row on both paths.
		planId=((TrainingTable)DataBaseUtils.selectOfTrain(TrainingTable.class)).getPlanID();
	}
	private void showRemoteData(){
		String[] levelname=getResources().getStringArray(R.array.training_detail_level);
		// Levels "1" to "3" map to entries 0 to 2 of training_detail_level; any other value leaves
		// the level text unchanged.
		switch (level) {
		case "1":
			detailLevel.setText(levelname[0]);
			break;
		case "2":
			detailLevel.setText(levelname[1]);
			break;
		case "3":
			detailLevel.setText(levelname[2]);
			break;
		default:
			break;
		}
		// A plan state of "0" hides the progress block; any other state shows it.
		if (!traningDetailBeans.getErrDesc().getPlanState().contentEquals("0")) {
			classJindu.setVisibility(View.VISIBLE);
		}else {
			classJindu.setVisibility(View.GONE);
		}
		detailName.setText(trainName);
		detailDesc.setText(describe);
		detailJindu.setText(getString(R.string.training_detail_text5)+traningDetailBeans.getErrDesc().getPercent()+"%");
		detailProgress.setCurrentCount(NumberUtils.parseNumber(traningDetailBeans.getErrDesc().getPercent()));
		detailbattertimes.setText(traningDetailBeans.getErrDesc().getBattingTimes());
		detailtrainTimes.setText(traningDetailBeans.getErrDesc().getTrainTimes());
		detailDays.setText(traningDetailBeans.getErrDesc().getTrainDays());
		// Copies each server video into a TrainDetailVedio tagged with this trainId, appending to
		// vedioList.
		for (int i = 0; i < traningDetailBeans.getErrDesc().getVideoList()
				.size(); i++) {
			TrainDetailVedio vedio =new TrainDetailVedio();
			vedio.setTitle(traningDetailBeans.getErrDesc().getVideoList().get(i).getTitle());
			vedio.setTmb(traningDetailBeans.getErrDesc().getVideoList().get(i).getTmb());
			vedio.setUrl(traningDetailBeans.getErrDesc().getVideoList().get(i).getUrl());
			vedio.setVedioID(traningDetailBeans.getErrDesc().getVideoList().get(i).getID());
			vedio.setTrainID(trainId);
			vedioList.add(vedio);
		}
		final TrainDetailAdapter videoAdapter=new TrainDetailAdapter(TraningDetailActivity.this, vedioList);
		vedioListView.setAdapter(videoAdapter);
		videoAdapter.setOnItemClickListener(new TrainDetailAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				if (isOn) {
					playVideo(position);
				}else {
					Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text4), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		if (traningDetailBeans.getErrDesc().getVideoList().size()==0) {
			vedioListView.setVisibility(View.GONE);
		}
		classes =new ClassesAdapter(TraningDetailActivity.this, traningDetailBeans.getErrDesc().getClasses());
		classTraningDetail.setAdapter(classes);
		bottomLayout.setClickable(true);
		// Must be sized before any download progress reaches the Handler, which writes and sums
		// these slots.
		alLength=new int[traningDetailBeans.getErrDesc().getClasses().size()+1];
		updateActionButton(traningDetailBeans.getErrDesc().getPlanState(), traningDetailBeans.getErrDesc()
				.getClasses());
		// Writes the response to the database off the UI thread, so later offline visits,
		// playVideo and startTodayClass read these rows.
		new SaveDetailTask().execute();	
	}
	private void loadLoaclData(){
		// Same display as showRemoteData, built from cached rows; unlike the remote path it only
		// ever shows the progress block and never hides it.
		localDetail=(TrainingDetailTable) DataBaseUtils.selectOfTrainDetailofId(TrainingDetailTable.class, trainId);
		String[] levelname=getResources().getStringArray(R.array.training_detail_level);
		switch (level) {
		case "1":
			detailLevel.setText(levelname[0]);
			break;
		case "2":
			detailLevel.setText(levelname[1]);
			break;
		case "3":
			detailLevel.setText(levelname[2]);
			break;
		default:
			break;
		}
		detailName.setText(trainName);
		detailDesc.setText(describe);
		if (!localDetail.getState().contentEquals("0")) {
			classJindu.setVisibility(View.VISIBLE);
		}
		detailJindu.setText(getString(R.string.training_detail_text5)+localDetail.getPercent()+"%");
		detailProgress.setCurrentCount(NumberUtils.parseNumber(localDetail.getPercent()));
		// Stats are filled only when a batting-times value was cached.
		if (localDetail.getBattingTimes()!=null) {
			detailbattertimes.setText(localDetail.getBattingTimes());
			detailtrainTimes.setText(localDetail.getTrainTimes());
			detailDays.setText(localDetail.getTrainDays());
		}
		vedioList=(List) DataBaseUtils.selectOfTrainClass(TrainDetailVedio.class, trainId);
		if (vedioList!=null) {
			final TrainDetailAdapter videoAdapter=new TrainDetailAdapter(TraningDetailActivity.this, vedioList);
			vedioListView.setAdapter(videoAdapter);
			videoAdapter.setOnItemClickListener(new TrainDetailAdapter.OnItemClickListener() {
				
				@Override
				public void onItemClick(View view, int position) {
					if (isOn) {
						playVideo(position);
					}else {
						Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text4), Toast.LENGTH_SHORT).show();
					}		
				}
			});
			if (vedioList.size()==0) {
				vedioListView.setVisibility(View.GONE);
			}
		}
		
		classesList=(List) DataBaseUtils.selectOfTrainClass(ClassesListData.class, trainId);
		if (classesList!=null) {
			classes =new ClassesAdapter(TraningDetailActivity.this, classesList);
			classTraningDetail.setAdapter(classes);
			bottomLayout.setClickable(true);
			// Sized the same way as the remote path, so download progress can be tracked from
			// cached data too.
			alLength=new int[classesList.size()+1];
		}		
		updateActionButton(localDetail.getState(), classesList);
	}
	
	private void playVideo(int position){
		if (isOn) {
				// Re-reads the video rows from the database rather than using vedioList, so
				// position must index them in the same order the adapter shows.
				List<TrainDetailVedio> vs = (List) DataBaseUtils.selectOfTrainClass(TrainDetailVedio.class,trainId);
				Intent intent=new Intent(TraningDetailActivity.this,MyVedioActivity.class);
				intent.putExtra("TrainID", trainId);
				intent.putExtra("VedioID", vs.get(position).getVedioID());
				intent.putExtra("VedioURL", vs.get(position).getUrl());
				startActivity(intent);
			
		}else {
			Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text4), Toast.LENGTH_SHORT).show();
		}
		
	}
	

	@Override
	protected void onPause() {
		// EventBus delivery is tied to the visible lifetime; events sent while the screen is
		// paused, including download progress, are not received.
		EventBus.getDefault().unregister(this);
		vedioList.clear();
		super.onPause();
	}

	@Override
	protected void onResume() {
		EventBus.getDefault().register(this);
		// Reloads on every resume, so changes made in the plan-setting screens show up when the
		// user returns.
		loadTrainData();
		
		super.onResume();
	}

	/**
	 * Sets the bottom button's text, colour and clickability and the visibility of the header's
	 * right button from the plan state; states "3" and others change nothing.
	 */
	private void updateActionButton(String state,List<ClassesListData> classes){
		switch (state) {
		case "0":
			startTrainTextView.setText(getString(R.string.training_detail_text3_join));
			bottomLayout.setBackgroundColor(getResources().getColor(R.color.buff));
			rightBtnTextView.setVisibility(View.GONE);
			break;
		case "1":
			startTrainTextView.setText(getString(R.string.training_detail_text3));
			rightBtnTextView.setVisibility(View.VISIBLE);
			TrainingTable record= (TrainingTable) DataBaseUtils.selectOfTrainTwo(TrainingTable.class);
			// The j-th comma-separated date in classDate belongs to the j-th class in classes.
			// Each date that is not today greys out and disables the button, and a match
			// re-enables it and stops the loop. With three dates where today is the second, the
			// first turns it grey, the second enables it, and classes.get(1) decides between the
			// finished and start texts.
			String apartDay= record.getClassDate();
			String[] dateArray=apartDay.split(",");
			Date today=new Date();
			SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
			for (int j = 0; j <dateArray.length; j++) {
				Logger.debug("devtag0901", "dateArray[]="+dateArray[j]+";df.format(today)="+df.format(today));
				if (df.format(today).contentEquals(dateArray[j])) {
					if ("1".equals(classes.get(j).getFinished())) {
						startTrainTextView.setText(getString(R.string.training_detail_tv4));
					}else {
						startTrainTextView.setText(getString(R.string.training_detail_text3));
					}
				
					bottomLayout.setBackgroundColor(getResources().getColor(R.color.buff));
					bottomLayout.setClickable(true);
					break;
				}else {
					bottomLayout.setBackgroundColor(getResources().getColor(R.color.gray));
					bottomLayout.setClickable(false);
					startTrainTextView.setText(getString(R.string.training_detail_text3_notoaday));
				}
			}
	
			break;
		case "2":
			startTrainTextView.setText(getString(R.string.training_detail_text3_join));
			rightBtnTextView.setVisibility(View.GONE);
			break;
		case "3":
			break;

		default:
			break;
		}
	}
	
	/**
	 * EventBus calls methods named onEventMainThread on the main thread. Column 45 carries the
	 * plan detail: row 0 shows an error toast, and row 1 carries the JSON body.
	 */
	public void onEventMainThread(ListItem event){
		Gson gson=new Gson();
		if (event.column==45) {
			switch (event.row) {
			case 0:
				ErrorToaster.showErrorToast(event.text);
				break;
			case 1:
				traningDetailBeans= gson.fromJson(event.text, TraingDetailBeans.class);
				if (traningDetailBeans!=null) {
					showRemoteData();
				}
				break;

			default:
				break;
			}
		}
		// Column 46 carries download events: row 0 is progress, row 1 marks completion and row -1
		// marks failure.
		if (event.column==46) {
			switch (event.row) {
			case 0:
				Message message=new Message();
				// entryId becomes the volume stored on a class's first message, timestamp the
				// bytes received, and kind the class id used as the key in the Handler.
				message.arg1=(int) event.entryId;
				message.arg2=(int) event.timestamp;
				message.what=event.kind;
				handler.sendMessage(message);
				break;
			case 1:
				// Completion unlocks navigation and clears the resume flag, so a later
				// reconnection does not restart the download.
				isOn=true;
				timeToContinue=false;
				break;
			case -1:
				bottomLayout.setClickable(true);
				startTrainTextView.setVisibility(View.VISIBLE);
				downloadprogress.setVisibility(View.GONE);
				isOn=true;
				Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text7), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs saveDetailToDb in the background; any exception becomes false, so a failed save does
	 * not affect the screen.
	 */
	class SaveDetailTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				saveDetailToDb();
			} catch (Exception e) {
				return false;
			}
			return true;
		}
		
	}
	class FileSizeTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Resets the total on the UI thread before the background pass adds up the sizes
			// again.
			fileTotalLength=0;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Opens a connection for each class with a non-empty video URL and adds its
				// reported content length, saving the running total after each class; any
				// exception stops the pass early.
				for (int i = 0; i < traningDetailBeans.getErrDesc().getClasses().size(); i++) {
					if (!traningDetailBeans.getErrDesc().getClasses().get(i).getVideoUrl().isEmpty()) {
						URL url = new URL(traningDetailBeans.getErrDesc().getClasses().get(i).getVideoUrl());
						URLConnection connection = url.openConnection();
						int lengthOfFile = connection.getContentLength();
						Logger.debug("devtag0901", "lengthOfFile"+lengthOfFile);
						fileTotalLength+=lengthOfFile;
						PrefsUtil.putInt(getApplicationContext(), "fileTotalLength",
							fileTotalLength);
					}
				}
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Starts a download for each class with a non-empty URL, whatever the size pass
			// returned; progress comes back as column-46 events.
			for (int i = 0; i < traningDetailBeans.getErrDesc().getClasses().size(); i++) {
				if (!traningDetailBeans.getErrDesc().getClasses().get(i).getVideoUrl().isEmpty()) {
					ApiRequests.downloadClassVideo(traningDetailBeans.getErrDesc().getClasses().get(i).getVideoUrl(), trainId, 
							traningDetailBeans.getErrDesc().getClasses().get(i).getClassID());
				}
			
			}
			super.onPostExecute(result);
		}	
	}
	/**
	 * 是否已下载了本训练的全部课程视频
	 * @return 本地文件总大小与数据库记录的视频大小是否一致
	 */
	public boolean hasDownloadClass(){
		boolean isdownload=false;
		int sdLength=0;
		int dbLength=0;
		File file=new File(StoragePaths.appDir+"vedio/"+trainId+"/class");
		Logger.debug("devtag0608", "file.exists()="+file.exists());
		if (file.exists()) {
			File[] chiledFiles=file.listFiles();
			Logger.debug("devtag0608", "chiledFiles.length="+chiledFiles.length);
			classesList=(List) DataBaseUtils.selectOfTrainClass(ClassesListData.class, trainId);
			for (int i = 0; i <chiledFiles.length; i++) {
				if (classesList.get(i).getVedioValume()!=null) {
					dbLength=Integer.parseInt(classesList.get(i).getVedioValume())+dbLength;
				}
				sdLength=(int) (chiledFiles[i].length()+sdLength);
			}
			Logger.debug("devtag0608", "sdLength="+sdLength+";dbLength="+dbLength);
			if (chiledFiles.length>0 && sdLength==dbLength) {
				isdownload=true;
			}
			
		}
		return isdownload;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bootom:	
			String state="";
			// The plan state comes from the server bean online and from the cached detail offline.
			if (isNetOn) {
				state=traningDetailBeans.getErrDesc().getPlanState();
			}else {
				state=localDetail.getState();
			}		
			// State "0" needs a network. If the "HAVAPLAN" preference is true, it shows a toast;
			// otherwise it opens PlanSetDetailActivity with canset=false.
			if (state.contentEquals("0")) {
				if (ProtocolUtils.getNetworkType()==0) {
					Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text8), Toast.LENGTH_SHORT).show();
				}else {
					if (PrefsUtil.getBooleanWithDefault(getApplicationContext(), "HAVAPLAN", false)) {
						Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text9), Toast.LENGTH_SHORT).show();
					}else {
						Intent intent=new Intent(TraningDetailActivity.this,PlanSetDetailActivity.class);
						intent.putExtra("TrainID", trainId);
						intent.putExtra("planID", planId);
						intent.putExtra("canset", false);
						startActivity(intent);
					}
				}				
			}else if(state.contentEquals("1")){
				// State "1" starts today's class if the videos are on disk. Otherwise it needs a
				// network, and it sets isOn to false before starting FileSizeTask so every other
				// control is blocked during the download.
				if (isOn) {
					if (hasDownloadClass()) {
						startTodayClass();
					}else {
						if (ProtocolUtils.getNetworkType()==0) {
							Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text8), Toast.LENGTH_SHORT).show();
						}else {
							isOn=false;
							new FileSizeTask().execute();
						}
					}
				}else {
					Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text4), Toast.LENGTH_SHORT).show();
				}
			}else if (state.contentEquals("2")) {
			
			}
			break;

		default:
			break;
		}
		
	}
	/**
	 * Saves the plan summary under trainId, each class row under its classID and its own trainID
	 * with blank date and week, and each video under trainId and its video ID.
	 */
	private void saveDetailToDb(){
		localTrainDetail.setTrainTimes(traningDetailBeans.getErrDesc().getTrainTimes());
		localTrainDetail.setBattingTimes(traningDetailBeans.getErrDesc().getBattingTimes());
		localTrainDetail.setTrainDays(traningDetailBeans.getErrDesc().getTrainDays());
		localTrainDetail.setPlanState(traningDetailBeans.getErrDesc().getPlanState());
		DataBaseUtils.updataTrainDetail(localTrainDetail, trainId);
		for (int i = 0; i < traningDetailBeans.getErrDesc().getClasses().size(); i++) {
			ClassesListData data=new ClassesListData();
			data.setAmount(traningDetailBeans.getErrDesc().getClasses().get(i).getAmount());
			data.setDescribe(traningDetailBeans.getErrDesc().getClasses().get(i).getDescribe());
			data.setFinished(traningDetailBeans.getErrDesc().getClasses().get(i).getFinished());
			data.setFinishedAmount(traningDetailBeans.getErrDesc().getClasses().get(i).getFinishedAmount());
			data.setClassID(traningDetailBeans.getErrDesc().getClasses().get(i).getClassID());
			data.setTitle(traningDetailBeans.getErrDesc().getClasses().get(i).getTitle());
			data.setTrainID(traningDetailBeans.getErrDesc().getClasses().get(i).getTrainID());
			data.setVideoUrl(traningDetailBeans.getErrDesc().getClasses().get(i).getVideoUrl());
			data.setTypeID(traningDetailBeans.getErrDesc().getClasses().get(i).getTypeID());
			data.setClassDate("");
			data.setWeek("");
			DataBaseUtils.updataTrainDetailClass(data, traningDetailBeans.getErrDesc().getClasses().get(i).getClassID(), traningDetailBeans.getErrDesc().getClasses().get(i).getTrainID());
	}
		for (int i = 0; i < traningDetailBeans.getErrDesc().getVideoList().size(); i++) {
			TrainDetailVedio vedio=new TrainDetailVedio();
			vedio.setTitle(traningDetailBeans.getErrDesc().getVideoList().get(i).getTitle());
			vedio.setVedioID(traningDetailBeans.getErrDesc().getVideoList().get(i).getID());
			vedio.setTmb(traningDetailBeans.getErrDesc().getVideoList().get(i).getTmb());
			vedio.setUrl(traningDetailBeans.getErrDesc().getVideoList().get(i).getUrl());
			vedio.setTrainID(trainId);
			DataBaseUtils.updataTrainDetailVedio(vedio, trainId, traningDetailBeans.getErrDesc().getVideoList().get(i).getID());
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isOn) {
			finish();
			return super.onKeyDown(keyCode, event);
		}else {
			Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text4), Toast.LENGTH_SHORT).show();
			return true;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header and is ignored; position-1 indexes the classes, taken from the
		// server bean online or from classesList offline.
		if (isOn) {
			if (position>0) {
				Intent intent=new Intent(getApplicationContext(),ClassDetailActivity.class);
				if (isNetOn) {
					intent.putExtra("ID", traningDetailBeans.getErrDesc()
							.getClasses().get(position-1).getClassID());
					// Rescans the class directory on each tap to tell ClassDetailActivity whether
					// the videos are on disk.
					intent.putExtra("ISDOWNLOAD", hasDownloadClass());
					intent.putExtra("planID", planId);
					intent.putExtra("TrainID", trainId);
					intent.putExtra("typeID", traningDetailBeans.getErrDesc()
							.getClasses().get(position-1).getTypeID());
				}else {
					intent.putExtra("ID", classesList.get(position-1).getClassID());
					intent.putExtra("ISDOWNLOAD", hasDownloadClass());
					intent.putExtra("planID", planId);
					intent.putExtra("TrainID", trainId);
					intent.putExtra("typeID", classesList.get(position-1).getTypeID());
				}
				
				startActivity(intent);
			}
		}else {
			Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text4), Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * Uses the cached class rows and the TrainingTable row's comma-separated classDate. The index
	 * is the last date equal to today in yyyy-MM-dd form, and 0 if none matches. Example: with
	 * three dates and today equal to the third, index is 2 and the third class row supplies the
	 * amount, ids and title.
	 */
	private void startTodayClass() {
		String amount = "0";
		String classID = "0";
		String trainID = "0";
		String typeID = "0";
		String title = "";
		String finishedAmount="";
		List<ClassesListData> todayClass =(List) DataBaseUtils.selectOfTrainClass(ClassesListData.class,trainId);
		TrainingTable trains= (TrainingTable) DataBaseUtils.selectOfTrain(TrainingTable.class);
		String apartDay= trains.getClassDate();
		String[] dateArray=apartDay.split(",");
		Date today=new Date();
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
		int index=0;
		for (int j = 0; j <dateArray.length; j++) {
			if (dateArray[j].equals(df.format(today))) {
				index=j;
			}
		}
		Logger.debug("devtag0901", "index="+index);
		amount=todayClass.get(index).getAmount();
		classID=todayClass.get(index).getClassID();
		trainID=todayClass.get(index).getTrainID();
		typeID=todayClass.get(index).getTypeID();
		title=todayClass.get(index).getTitle();
		finishedAmount=todayClass.get(index).getFinishedAmount();
		// Amount and finished amount are parsed with NumberUtils, the sport screen is opened in
		// "train" mode, and this screen finishes.
		ActivityNavigator.startRealtimeSport(TraningDetailActivity.this, "train", NumberUtils.parseNumber(amount),
				NumberUtils.parseNumber(finishedAmount), typeID, planId, classID, title, trainID);
		finish();
	}
	
}
