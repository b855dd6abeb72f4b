/*
 * Result pop-up shown after a ranked PK that the user won, built the same way as the loss dialog
 * but on dialog_pk_victor. onCreate creates the Gson, and initViews fills both players' names,
 * speeds and avatars from the AddSpeedBean and starts the grayscale-avatar thread. fetchTask then
 * loads the daily task for the user's level, attempts and score. Closing dismisses the dialog and
 * posts a level-change event; the again button fetches an opponent and opens a PkStartDialog.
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
 * pk排位赛赢了弹框
 */
public class PkVictorDialog extends Dialog implements OnClickListener {
	private Context context;//上下文对象

	private Gson gson;//gson对象


	private UserInfo userInfo;//用户信息
	private PkUserBean pkUser;//对手信息

	private TextView  otherNameText,myselfNameText;
	private TextView myselfSpeedText,otherSpeedText,sweatText,chanceText;
	private Button againButton;
	private CircleImageView myselfIcon,otherIcon;
	private ImageButton closeButton;
	/**
	 * Null until the getTask reply is parsed; onClick treats it being set as the signal that a new
	 * PK may start.
	 */
	private KillPkEveryDayTaskBean killTask;
	private AddSpeedBean addSpeed;//速度
	private Bitmap myselfBitmap,otherBitmap;

	public PkVictorDialog(Context context, int style,UserInfo userInfo,AddSpeedBean addSpeed) {
		super(context, style);
		this.context = context;
		this.userInfo=userInfo;
		this.addSpeed=addSpeed;
	}

	/**
	 * Its callback writes to myselfNameText, againButton, chanceText and sweatText, so it relies
	 * on initViews having run first, as onCreate arranges.
	 */
	private void fetchTask(){
		HttpHelper.post("https://appserv.example/SmashRankController/getTask", new HttpCallback() {
			@Override
			public void onResult(String result) {
				killTask=gson.fromJson(result, KillPkEveryDayTaskBean.class);
				myselfNameText.setText("Lv "+ killTask.getErrDesc().getLevel()+" "+userInfo.errDesc.UserName);
				Logger.log("PK扣杀", "addSpeedBean.getErrDesc().getDateSmashTimes()"+"result="+ killTask.getErrDesc().getDateSmashTimes());
				if(Integer.parseInt( killTask.getErrDesc().getDateSmashTimes())<1){
					againButton.setEnabled(false);
				}
				// For example, a remaining count of "0" disables the again button above and still
				// prints the chance line with "0" between the two strings.
				String chance=context.getString(R.string.pk_dialog_pkNum1) +  killTask.getErrDesc().getDateSmashTimes()+context.getString(R.string.pk_dialog_pkNum2);
				chanceText.setText(chance);  
				sweatText.setText( killTask.getErrDesc().getScore());
			}
		});
	}

	/**
	 * Delivers the finished thumbnail to its view on the thread that built the handler; the what
	 * value chooses which avatar receives it.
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
			// A result of "1" selects the opponent's icon URL; anything else selects the user's.
			// The bitmap field is written here on the worker thread before the message is sent, so
			// the handler reads the finished value.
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
	 * Opens the next round without a title bar and without closing on outside touch, passing on
	 * the task that was already fetched.
	 */
	private void startPkDialog(UserInfo userINfo, PkUserBean pkUser, KillPkEveryDayTaskBean killTask){
		PkStartDialog requestDialog = new PkStartDialog(context,R.style.dialog_pk_start,userINfo,pkUser,killTask);
		requestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		requestDialog.setCanceledOnTouchOutside(false);
		requestDialog.show();
	}
	private void initViews() {
		sweatText=(TextView)findViewById(R.id.sweate);
		againButton=(Button)findViewById(R.id.aginepk);
		chanceText=(TextView) findViewById(R.id.chance);
		otherSpeedText=(TextView)findViewById(R.id.pk_other_speed);
		myselfSpeedText=(TextView)findViewById(R.id.pk_myself_speed);
		myselfNameText=(TextView) findViewById(R.id.pk_myself_name);
		otherNameText=(TextView) findViewById(R.id.pk_other_name);
		closeButton=(ImageButton) findViewById(R.id.close_dialog);
		otherIcon=(CircleImageView)findViewById(R.id.person_icon);
		myselfIcon=(CircleImageView)findViewById(R.id.person_icon_myself);
		closeButton.setOnClickListener(this);
		againButton.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(userInfo.errDesc.Icon, myselfIcon);
		ImageLoader.getInstance().displayImage(addSpeed.getErrDesc().getPKUser().getIcon(), otherIcon);
		otherNameText.setText("Lv "+addSpeed.getErrDesc().getPKUser().getLevel()+" "+addSpeed.getErrDesc().getPKUser().getUserName());
		myselfSpeedText.setText(addSpeed.getErrDesc().getMySpeed()+"Km/h");
		otherSpeedText.setText(addSpeed.getErrDesc().getPKUser().getSpeed()+"Km/h");
		// The download runs off the main thread, and its result comes back through the handler.
		new Thread(iconLoader).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_dialog://关闭
			this.dismiss();
			String levelfalg = "";
			// Any levelUp value other than "1" maps to flag "0". The event text then reads, for
			// example, "0-4-20" for level "4" and levelUpNo "20".
			if(addSpeed.getErrDesc().getLevelUp().contentEquals("1")){
				levelfalg = "1";
			}else{
				levelfalg = "0";
			}

			EventBus.getDefault().post(new ListItem(levelfalg+"-"+addSpeed.getErrDesc().getLevel()+"-"+addSpeed.getErrDesc().getLevelUpNo(), 1,
					9));
			break;
		case R.id.aginepk://再来一PK次
			if(killTask==null){
				break;
			}
			// Dismissed before the opponent request is sent, so only the new PkStartDialog appears
			// when the reply arrives.
			this.dismiss();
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
		setContentView(R.layout.dialog_pk_victor);
		gson = new Gson();
		initViews();
		// fetchTask runs after initViews because its callback writes to views that initViews looks
		// up.
		fetchTask();
	}

	/**
	 * Centers a wrap-content window with no decor padding and the mystyle animation; these are set
	 * before super.show() creates the content.
	 */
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
