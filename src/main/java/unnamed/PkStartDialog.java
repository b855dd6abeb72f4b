/*
 * Shows a two-player smash contest dialog built from the caller's user, opponent and daily-task
 * data, then runs one round. Tapping start sends a fixed command through the application's data
 * sender and arms the round. A later type-15, code-1 event arrives through EventBus with the
 * device's reply; a speed is read from it and posted to the server. The server's answer closes
 * this dialog and opens either the win or the lose dialog. onCreate must run before any click,
 * because it registers for events and sets app, which onClick and sendData read.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import de.greenrobot.event.EventBus;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.AddSpeedBean;
import com.example.kulangxiaoyu.beans.KillPkEveryDayTaskBean;
import com.example.kulangxiaoyu.beans.PkUserBean;
import com.example.kulangxiaoyu.beans.UserInfo;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

public class PkStartDialog extends Dialog implements View.OnClickListener{
	private Context context;
	
	private ImageButton closeButton;
	private TextView dayChangeView;
	private CircleImageView selfIconView;
	private CircleImageView otherIconView;
	private TextView selfNameView;
	private TextView otherNameView;
	private TextView sweatView;
	private TextView swingHintView;
	private Button startPkButton;
	
	/**
	 * Together with pkStarted, this gates sendSpeed: a reply is sent only when both are true. Both
	 * are cleared before the request, so further events during the request are ignored.
	 */
	private boolean canStart = true;
	private boolean pkStarted = false;
	
	private UserInfo userInfo;
	private PkUserBean otherUser;
	private KillPkEveryDayTaskBean dailyTask;
	
	private MyApplication app;

	public PkStartDialog(Context context, int theme,UserInfo userInfo,
			PkUserBean otherUser,KillPkEveryDayTaskBean dailyTask) {
		super(context, theme);
		this.context = context;
		this.userInfo = userInfo;
		this.otherUser = otherUser;
		this.dailyTask = dailyTask;
	}
	
	/**
	 * Fills every view from the constructor's beans. It must run after setContentView, since
	 * findViewById reads that layout.
	 */
	private void initViews() {
		closeButton = (ImageButton) findViewById(R.id.close_dialog);
		dayChangeView = (TextView) findViewById(R.id.thisdayChane);
		selfIconView = (CircleImageView) findViewById(R.id.person_icon);
		otherIconView = (CircleImageView) findViewById(R.id.person_icon_other);
		selfNameView = (TextView) findViewById(R.id.pk_muself_name);
		otherNameView = (TextView) findViewById(R.id.pk_other_name);
		sweatView = (TextView) findViewById(R.id.sweateSeft);
		swingHintView = (TextView) findViewById(R.id.pleseSwing);
		startPkButton = (Button) findViewById(R.id.startpk);
		
		closeButton.setOnClickListener(this);
		startPkButton.setOnClickListener(this);
		
		sweatView.setText(dailyTask.getErrDesc().getScore());
		
		String pkTime = context.getString(R.string.pk_dialog_pkNum1) + 
				dailyTask.getErrDesc().getDateSmashTimes() + context.getString(R.string.pk_dialog_pkNum2);
		dayChangeView.setText(pkTime);
		
		// The local user's level comes from the daily task bean, while the name and icon come from
		// userInfo.
		selfNameView.setText("Lv " + dailyTask.getErrDesc().getLevel() + " " + userInfo.errDesc.UserName);
		otherNameView.setText("Lv " + otherUser.getErrDesc().getLevel() + " " + 
				otherUser.getErrDesc().getUserName());
		
		
		ImageLoader.getInstance().displayImage(userInfo.errDesc.Icon, selfIconView);
		ImageLoader.getInstance().displayImage(otherUser.getErrDesc().getIcon(), otherIconView);
		
		// Starting needs a score of at least 50. A score of "42" disables the button and shows a
		// long toast, while "50" enables it. A score that is not an integer string makes parseInt
		// throw.
		if(Integer.parseInt(dailyTask.getErrDesc().getScore()) < 50) {
			startPkButton.setEnabled(false);
			Toast.makeText(context, ResourceUtils.getString2(context, R.string.pk_need_sweate), Toast.LENGTH_LONG).show();
		}else {
			startPkButton.setEnabled(true);;
		}
		
	}
	
	private void showWinDialog(AddSpeedBean addSpeed) {
		PkVictorDialog greatDialog = 
				new PkVictorDialog(context, R.style.dialog_pk_victor, userInfo,addSpeed);
		greatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		greatDialog.setCanceledOnTouchOutside(false);
		greatDialog.show();
		
	}
	
	private void showLoseDialog(AddSpeedBean addSpeed) {
		PkLoseDialog gbadDialog = new PkLoseDialog(context, R.style.dialog_pk_lose, userInfo,addSpeed);
		gbadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		gbadDialog.setCanceledOnTouchOutside(false);
		gbadDialog.show();
	}
	
	/**
	 * Reads the speed from bytes 4 and 5 of the device reply, posts it to the server and shows the
	 * result dialog. data must hold at least six bytes.
	 */
	private void sendSpeed(byte[] data) {
		final Gson gson = new Gson();
		int speed = ProtocolUtils.bcdToInt(data[4], data[5]);
		Logger.debug("PK扣杀", "我的速度=" + speed);
		RequestParams params = new RequestParams();
		params.addBodyParameter("speed", Integer.toString(speed));
		String url = "https://appserv.sports.example/SmashRankController/addSpeed";
		HttpHelper.postWithParams(url, params, new HttpCallback() {
			
			@Override
			public void onResult(String result) {
				Logger.debug("PK扣杀", "ADD_SPEEDresult=" + result);
				AddSpeedBean addSpeedBean = gson.fromJson(result, AddSpeedBean.class);
				// This dialog is dismissed before the outcome dialog is built, so only the outcome
				// dialog stays on screen.
				dismiss();
				// A result of exactly "1" counts as a win; any other string opens the lose dialog.
				if(addSpeedBean.getErrDesc().getResult().contentEquals("1")){
					showWinDialog(addSpeedBean);
				}else {
					showLoseDialog(addSpeedBean);
				}
			}
			
			// Runs once the request ends and sets both flags back, so a later reply event passes
			// the gate in onEventMainThread again.
			@Override
			public void onFinish() {
				super.onFinish();
				canStart = true;
				pkStarted = true;
			}
			
		});
	}

	/**
	 * Depends on app, which is only set in onCreate. Without a data sender it shows a short toast
	 * and sends nothing.
	 */
	public void sendData(byte[] data) {
		if (app.dataSender != null) {
			app.dataSender.sendBytes(StoragePaths.pauseCode,
					StoragePaths.resumeCode, data);
		} else {
			Toast.makeText(context,ResourceUtils.getString2(context, R.string.CheckMotionActivity_text1), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.close_dialog:
			dismiss();
			break;
		case R.id.startpk: //开始推送
			// Swaps the start button and day count for the swing hint, so start cannot be tapped
			// again during the round.
			startPkButton.setVisibility(View.INVISIBLE);
			dayChangeView.setVisibility(View.INVISIBLE);
			swingHintView.setVisibility(View.VISIBLE);
			byte[] data = new byte[]{0x5F,0x60,0x03,0x03,0x00,(byte) 0xC5};
			if(app.dataSender != null) {
				sendData(data);
			}
			// Arms the round even when no data sender exists; canStart keeps its current value.
			pkStarted = true;
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This registration is undone in onStop, so events arrive only between creation and stop.
		EventBus.getDefault().register(this);
		setContentView(R.layout.dialog_pk_start);
		initViews();
		app = MyApplication.getInstance();
	}
	
	/**
	 * EventBus calls this on the main thread for each posted ListItem. Only type 15 with code 1 is
	 * handled, and only while a round is armed.
	 */
	public void onEventMainThread(ListItem event) {
		Logger.debug("PK扣杀", "event.type=" + event.type);
		byte [] data = null;
		if(event.type == 15) {
			switch(event.code) {
			case 1:
				data = event.imageBytes;
				if(canStart && pkStarted) {
					canStart = false;
					pkStarted = false;
					//发速度
					sendSpeed(data);
				}
				break;
			}
		}
	}
	
	@Override
	protected void onStop() {
	    EventBus.getDefault().unregister(this);
		super.onStop();
	}
	
	/**
	 * Size, animation and centering are applied before super.show(), so the dialog first appears
	 * with them.
	 */
	@Override
	public void show() {
		Window window = getWindow();
		View v = window.getDecorView();
		v.setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.WRAP_CONTENT;// 设置宽度
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
		super.show();
	}

}
