/*
 * Bottom sheet that shares a link, title, text and image to one platform chosen by shareType.
 * onCreate labels the share button for that platform, and onClick either dismisses or runs the
 * matching share before dismissing. QQ and Qzone go through the OnekeyShare dialog in
 * shareToPlatform, and the two WeChat targets go through a direct ShareSDK call in shareViaSdk.
 * onCheckedChanged offers the same four targets, keyed by radio button id.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.coollang.Russia.R;

/**
 * 分享界面
 */
public class ShareDialog extends Dialog implements OnClickListener,OnCheckedChangeListener {
	private TextView cancelText;
	private TextView shareText;


	private String url,title,text;
	String imageUrl;

	/**
	 * Values 1 to 4 map to Qzone, WeChat, WeChat Moments and QQ. The constructor always overwrites
	 * the 100; any other value keeps the layout's text on the share button and makes it only
	 * dismiss.
	 */
	private int shareType=100;

	private Context context;
	public ShareDialog(Context context,String url,String title,String text,String imageUrl,int shareType) {
		super(context);
		this.context = context;
		this.url=url;
		this.title=title;
		this.text=text;
		this.imageUrl=imageUrl;
		this.shareType=shareType;
	}

	/**
	 * Opens ShareSDK's one-key share UI in dialog mode, fixed to platName, using the same url as
	 * the title link, content link and site link, then records the share once.
	 */
	private void shareToPlatform(String platName,String url,String title,String text){

		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setUrl(url);
		oks.setSiteUrl(url);

		oks.setText(text);
		oks.setImageUrl(imageUrl);
		oks.setDialogMode();
		oks.setPlatform(platName);
		// 启动分享GUI
		oks.show(context);
		ShareUtil.postShareRecord();	
	}

	/**
	 * Shares straight through the named platform with no UI, as a webpage;
	 * WechatMoments.ShareParams carries the fields for both WeChat targets.
	 */
	private void shareViaSdk(String SdkName,String url,String title,String text,Context context){
		Platform platform = ShareSDK.getPlatform(context, SdkName);
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.imageUrl=imageUrl;
		sp.shareType = Platform.SHARE_WEBPAGE;
		sp.text = text;
		sp.title = title;
		sp.url = url;
		platform.share(sp);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_weixin://微信分享
			shareViaSdk(Wechat.NAME,url, title, text, context);
			break;
		case R.id.rb_qq://QQ空间
			shareToPlatform(QZone.NAME,url, title, text);
			break;
		case R.id.rb_pengyouquanshare://微信圈
			shareViaSdk(WechatMoments.NAME,url, text, text, context);
			break;
		case R.id.rb_kulangshare://QQ好友
			shareToPlatform(QQ.NAME,url, title, text);
			break;

		default:
			break;
		}
		// The two branches that call shareToPlatform already record the share, so they are skipped
		// here to count each share once. Every other id, including ids that match no case, records
		// here.
		if (checkedId != R.id.rb_qq && checkedId != R.id.rb_kulangshare) ShareUtil.postShareRecord();	
		this.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			this.dismiss();
			break;
		case R.id.share:
			switch (shareType) {
			case 1:
				shareToPlatform(QZone.NAME,url, title, text);
				break;
			case 2:
				shareViaSdk(Wechat.NAME,url, title, text, context);
				break;
			case 3:		
				shareViaSdk(WechatMoments.NAME,url, text, text, context);
				break;
			case 4:
				shareToPlatform(QQ.NAME,url, title, text);
				break;

			default:
				break;
			}

			this.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_post);
		//初始化控件
		cancelText=(TextView)findViewById(R.id.cancel);
		shareText=(TextView)findViewById(R.id.share);
		//添加事件监听
		cancelText.setOnClickListener(this);
		shareText.setOnClickListener(this);
		// For example, shareType 3 labels the button with the post_share string, a space and the
		// activity_share_weixin string.
		switch (shareType) {
		case 1:
			shareText.setText(context.getString(R.string.post_share)+" "+context.getString(R.string.activity_share_qkongjian));
			break;
		case 2:
			shareText.setText(context.getString(R.string.post_share)+" "+context.getString(R.string.set_accounts_controller_text5));
			break;
		case 3:		
			shareText.setText(context.getString(R.string.post_share)+" "+context.getString(R.string.activity_share_weixin));
			break;
		case 4:
			shareText.setText(context.getString(R.string.post_share)+" "+context.getString(R.string.set_accounts_controller_text6));
			break;

		default:
			break;
		}
	}

	@Override
	public void show() {
		Window win = this.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;

		win.setAttributes(lp);
		win.setWindowAnimations(R.style.mystyle);
		win.setGravity(Gravity.BOTTOM);
		super.show();
	}


}
