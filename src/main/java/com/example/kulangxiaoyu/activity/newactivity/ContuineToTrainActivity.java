/*
 * Offers to resume a training session that was saved unfinished, or to discard it. The training
 * name and type come from preferences keyed by the current user id, and the type selects the
 * UnTrainTable row holding the saved progress. Giving up sets the user's saved-session flag to
 * false and deletes that row. Continuing opens the real-time sport screen with the saved target,
 * finished amount, ids, bat data, start time and history id.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.UnTrainTable;

import unnamed.ActivityNavigator;
import unnamed.Logger;
import unnamed.PrefsUtil;
import unnamed.StatusBarHelper;

/**
 *	读取之前保存的未完成训练信息，得到训练类型。
 *  点击放弃训练会关闭当前的Activity且删除未训练保存的信息。
 *  点击继续训练会跳转到训练界面继续运动.
 * */
public class ContuineToTrainActivity extends Activity implements View.OnClickListener{

	ImageButton backArrowButton;  //返回箭头
	TextView trainNameView;  //训练名字
	Button giveUpButton;
	Button continueButton;
	
	/**
	 * Loaded once in onCreate and read again when the continue button is pressed.
	 */
	UnTrainTable unTrainTable;
	String trainType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contuinetrain);
		StatusBarHelper.setStatusBarColor(true, false, this, R.color.daohanglan);
		
		initViews();
		loadTrainInfo();
		setListeners();
	}
	
	/**
	 * Must run after initViews, because it writes into trainNameView.
	 */
	private void loadTrainInfo(){
		// Name and type are read from prefs under MyApplication.userId + "name" / + "type",
		// e.g. "abc" gives "abcname".
		trainNameView.setText("”"+ PrefsUtil.getString(this,MyApplication.userId+"name")+"“");
		trainType = PrefsUtil.getString(this,MyApplication.userId+"type");

		// The row is chosen by the saved type string alone.
		unTrainTable = (UnTrainTable) DataBaseUtils.selectByType(UnTrainTable.class, trainType);
		checkTrainType();
		Logger.log("ContuineToTrainActivity",unTrainTable.toString());
	}
	
	private void checkTrainType(){
		unTrainTable.getTypeID();
		if("action".equals(trainType)){
			
		}
		else if("train".equals(trainType)){
			
		}
	}
	
	private void initViews(){
		backArrowButton = (ImageButton)findViewById(R.id.imb_backarrow);
		// Hidden, so its click branch in onClick only runs if the arrow is shown again.
		backArrowButton.setVisibility(View.GONE);  //隐藏回退的箭头
		trainNameView = (TextView)findViewById(R.id.tv_trainname);
		giveUpButton = (Button)findViewById(R.id.btn_give_up);
		continueButton =(Button)findViewById(R.id.btn_contuine);
	}
	
	private void setListeners(){
		backArrowButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
		giveUpButton.setOnClickListener(this);
	}
	
	private void giveUpTrain(){
		//放弃训练 把保存的标记设置为false，并删除未完成的训练
		PrefsUtil.putBoolean(this, MyApplication.userId, false);
		DataBaseUtils.deleteUnTrain(UnTrainTable.class,trainType);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imb_backarrow:
			//点击箭头 放弃训练
			giveUpTrain();
			break;
		case R.id.btn_give_up:
			//结束训练
			giveUpTrain();
			break;
		case R.id.btn_contuine:
			//点击继续训练 跳转到继续训练的activity
			MyApplication.hasLaunched = true;
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			// Stored strings are converted with parseInt, so for example a target of "50" and a
			// finished amount of "20" are passed as 50 and 20, with trainType as the session type.
			ActivityNavigator.startRealtimeSportWithHistory(this,trainType, Integer.parseInt(unTrainTable.getTarget())
					, Integer.parseInt(unTrainTable.getFinishedAmount()), unTrainTable.getTypeID(),
					unTrainTable.getPlanID(),unTrainTable.getClassID(),unTrainTable.getBatTableList(),
					unTrainTable.getStartTime(),unTrainTable.getHistoryID(),unTrainTable.getName());
			break;

		default:
			break;
		}
		
	}

}
