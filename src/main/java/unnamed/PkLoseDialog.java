/*
 * Result pop-up shown after a ranked PK that the user lost. onCreate inflates the layout and
 * creates the Gson used by both network callbacks, then initViews fills names, speeds and avatars
 * from the AddSpeedBean. fetchTask then requests the day's task to show the user's level,
 * remaining attempts and score. A background thread replaces one avatar with a grayscale thumbnail
 * through the handler. Closing the dialog posts a level-change event on EventBus, and the again
 * button, once the task has arrived, fetches a new opponent and opens a PkStartDialog.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import de.greenrobot.event.EventBus;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.AddSpeedBean;
import com.example.kulangxiaoyu.beans.KillPkEveryDayTaskBean;
import com.example.kulangxiaoyu.beans.PkUserBean;
import com.example.kulangxiaoyu.beans.UserInfo;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.google.gson.Gson;

/**
 * pk排位赛输了弹框
 */
public class PkLoseDialog extends Dialog implements OnClickListener {
	private Context context;//上下文对象

	private Gson gson;//gson对象

	private UserInfo userInfo;//用户信息

	private AddSpeedBean addSpeed;//速度
	private PkUserBean pkUser;//对手信息
	/**
	 * Set only by the fetchTask response and null until then; the again button checks for this.
	 */
	private KillPkEveryDayTaskBean  killTask;
	private TextView  otherNameText,myselfNameText;
	private TextView myselfSpeedText,otherSpeedText,sweatText,chanceText;
	private CircleImageView myselfIcon,otherIcon;
	private Bitmap myselfBitmap,otherBitmap;
	private ImageButton closeButton;
	private Button againButton;

	public PkLoseDialog(Context context, int style,UserInfo userInfo,AddSpeedBean addSpeed) {
		super(context, style);
		this.context = context;
		this.userInfo=userInfo;
		this.addSpeed=addSpeed;
	}
	/**
	 * Handler() binds to the looper of the thread that builds the dialog, so setImageBitmap runs
	 * there and not on the download thread. A what value of 1 means the opponent's bitmap is
	 * ready; any other value means the user's own bitmap is ready.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){ 
				otherIcon.setImageBitmap(otherBitmap);
			}else{
				myselfIcon.setImageBitmap(myselfBitmap);
			}

		}

	};
	Runnable iconLoader = new Runnable() {
		@Override
		public void run() {
			Message msg=new Message();
			// Only one avatar is grayed: the opponent's when the result field equals "1",
			// otherwise the user's.
			if(addSpeed.getErrDesc().getResult().contentEquals("1")){


				otherBitmap = ProtocolUtils
						.downloadBitmap(addSpeed.getErrDesc().getPKUser().getIcon());

				otherBitmap=ProtocolUtils.toGrayscaleThumbnail(otherBitmap);


				msg.what=1;
			}else{

				myselfBitmap = ProtocolUtils
						.downloadBitmap(userInfo.errDesc.Icon);

				myselfBitmap=ProtocolUtils.toGrayscaleThumbnail(myselfBitmap);

				msg.what=0;
			}
			handler.sendMessage(msg);	

		}

	};
	/**
	 * Must run after setContentView, since every lookup here reads the inflated layout. The nested
	 * addSpeed getters used below must all return non-null values.
	 */
	private void initViews() {
		otherSpeedText=(TextView)findViewById(R.id.pk_other_speed);
		againButton=(Button)findViewById(R.id.aginepk);
		chanceText=(TextView) findViewById(R.id.chance);
		otherIcon=(CircleImageView)findViewById(R.id.person_icon);
		myselfIcon=(CircleImageView)findViewById(R.id.person_icon_myself);
		myselfSpeedText=(TextView)findViewById(R.id.pk_myself_speed);
		myselfNameText=(TextView) findViewById(R.id.pk_myself_name);
		otherNameText=(TextView) findViewById(R.id.pk_other_name);
		sweatText=(TextView)findViewById(R.id.sweate);
		closeButton=(ImageButton) findViewById(R.id.close_dialog);
		closeButton.setOnClickListener(this);
		againButton.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(userInfo.errDesc.Icon, myselfIcon);
		ImageLoader.getInstance().displayImage(addSpeed.getErrDesc().getPKUser().getIcon(), otherIcon);
		otherNameText.setText("Lv "+addSpeed.getErrDesc().getPKUser().getLevel()+" "+addSpeed.getErrDesc().getPKUser().getUserName());
		myselfSpeedText.setText(addSpeed.getErrDesc().getMySpeed()+"Km/h");
		otherSpeedText.setText(addSpeed.getErrDesc().getPKUser().getSpeed()+"Km/h");
		new Thread(iconLoader).start();
	}
	//PK
	private void startPkDialog(UserInfo userINfo, PkUserBean pkUser, KillPkEveryDayTaskBean killTask){
		// The new PK dialog is built on this dialog's context, so it can open after this dialog
		// has been dismissed.
		PkStartDialog requestDialog = new PkStartDialog(context,R.style.dialog_pk_start,userINfo,pkUser,killTask);
		requestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		requestDialog.setCanceledOnTouchOutside(false);
		requestDialog.show();
	}
	private void fetchTask(){
		HttpHelper.post("https://appserv.example/SmashRankController/getTask", new HttpCallback() {
			@Override
			public void onResult(String result) {
				killTask=gson.fromJson(result, KillPkEveryDayTaskBean.class);
				myselfNameText.setText("Lv "+ killTask.getErrDesc().getLevel()+" "+userInfo.errDesc.UserName);
				Logger.log("PK扣杀", "addSpeedBean.getErrDesc().getDateSmashTimes()"+"result="+ killTask.getErrDesc().getDateSmashTimes());
				// With fewer than one attempt left, the again button is disabled. A count that is
				// not an integer makes parseInt throw inside the callback.
				if(Integer.parseInt( killTask.getErrDesc().getDateSmashTimes())<1){
					againButton.setEnabled(false);
				} 
				// For example, a count of "2" shows the first resource string, then "2", then the
				// second string.
				String chance=context.getString(R.string.pk_dialog_pkNum1) +  killTask.getErrDesc().getDateSmashTimes()+context.getString(R.string.pk_dialog_pkNum2);
				chanceText.setText(chance);  
				sweatText.setText( killTask.getErrDesc().getScore());
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_dialog://关闭
			this.dismiss();
			String levelfalg = "";
			// Encodes the event text as flag-level-number. A levelUp of "1" with level "4" and
			// levelUpNo "20" gives "1-4-20"; any other levelUp value gives a leading "0".
			if(addSpeed.getErrDesc().getLevelUp().contentEquals("1")){
				levelfalg = "1";
			}else{
				levelfalg = "0";
			}

			EventBus.getDefault().post(new ListItem(levelfalg+"-"+addSpeed.getErrDesc().getLevel()+"-"+addSpeed.getErrDesc().getLevelUpNo(), 1,
					9));
			break;
		case R.id.aginepk://再来一PK次
			// Without the task response there is nothing to pass to PkStartDialog, so the tap is
			// ignored and the dialog stays open.
			if(killTask==null){
				break;
			}
			this.dismiss();

			// The opponent request is sent after dismissal. Its callback parses the reply with the
			// Gson built in onCreate and opens the next dialog.
			HttpHelper.post("https://appserv.example/SmashRankController/getPKUser", new HttpCallback() {
				@Override
				public void onResult(String result) {
					Logger.log("PK扣杀", "获取PK人员信息"+"result="+result);
					pkUser=gson.fromJson(result, PkUserBean.class);
					startPkDialog(userInfo, pkUser,killTask);	
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pk_lose);
		// Created before initViews and fetchTask because the fetchTask callback and the
		// again-button callback both parse replies with it.
		gson = new Gson();
		initViews();
		fetchTask();
	}

	@Override
	public void show() {
		Window win = this.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		win.setWindowAnimations(R.style.mystyle);
		win.setGravity(Gravity.CENTER);
		super.show();
	}

}
