/*
 * A bottom-anchored share sheet. Checking a radio button shares the stored URL, title, text and
 * image to the matching platform through ShareSDK and then closes the sheet. The two WeChat
 * targets are shared directly through Platform.share with a ShareParams object, while QQ and QZone
 * go through OnekeyShare in dialog mode aimed at the named platform. Each checked choice posts one
 * share record through ShareUtil, and cancel only closes the sheet.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.coollang.Russia.R;

public class ShareDialog2 extends Dialog implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private Context context;

    private TextView cancelView;

    private RadioGroup shareRadioGroup;

    /**
     * These are set once in the constructor and passed to whichever share path is chosen.
     */
    private String shareUrl, shareTitle, shareText;

    public ShareDialog2(Context context, String url, String title, String text, String imgUrl2) {
        super(context);
        this.context = context;
        this.shareUrl = url;
        this.shareTitle = title;
        this.shareText = text;
        this.imageUrl = imgUrl2;
    }


    /* 弹出式分享 */
    private void shareOneKey(String platformName, String shareUrl, String title, String content) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(title);
        oks.setTitleUrl(shareUrl);
        oks.setUrl(shareUrl);
        oks.setSiteUrl(shareUrl);

        // text是分享文本
        oks.setText(content);
        oks.setImageUrl(imageUrl);
        // Dialog mode, together with setPlatform below, sends the share straight to the named
        // platform.
        oks.setDialogMode();

        oks.setPlatform(platformName);


        oks.show(context);
        // For the QQ and QZone choices, this is the only share record posted.
        ShareUtil.postShareRecord();
    }

    /**
     * Set from the constructor's image URL and used by both share paths.
     */
    String imageUrl;

    /**
     * Uses WechatMoments.ShareParams for both WeChat targets; the platform looked up by name
     * decides where the share goes. The context parameter shadows the field, but callers pass the
     * field anyway.
     */
    private void shareWithPlatform(String platformName, String shareUrl, String title, String content, Context context) {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.imageUrl = imageUrl;
        sp.shareType = 4;
        sp.text = content;
        sp.title = title;
        sp.url = shareUrl;
        Platform sharePlatform = ShareSDK.getPlatform(context, platformName);
        sharePlatform.share(sp);
    }


    @Override
    public void onCheckedChanged(RadioGroup rg, int id) {
        switch (id) {
            case R.id.rb_weixin://微信
                shareWithPlatform(Wechat.NAME, shareUrl, shareTitle, shareText, context);
                break;
            case R.id.rb_qq://QQ空间
                shareOneKey(QZone.NAME, shareUrl, shareTitle, shareText);
                break;
            case R.id.rb_pengyouquanshare://微信朋友圈
                // For Moments, the share text is passed as both the title and the body.
                shareWithPlatform(WechatMoments.NAME, shareUrl, shareText, shareText, context);
                break;
            case R.id.rb_kulangshare://QQ
                shareOneKey(QQ.NAME, shareUrl, shareTitle, shareText);
                break;
        }
        // Runs for any checked id except QQ and QZone (recorded in shareOneKey), including ids not listed above, followed by dismiss.
        if (id != R.id.rb_qq && id != R.id.rb_kulangshare) ShareUtil.postShareRecord();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel://取消
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        shareRadioGroup = (RadioGroup) findViewById(R.id.share_radio_web);
        cancelView = (TextView) findViewById(R.id.cancel);
        shareRadioGroup.setOnCheckedChangeListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Full width, wrapped height and bottom gravity make the dialog sit as a sheet along the
     * bottom edge; these are applied before super.show() so that it first appears in place.
     */
    @Override
    public void show() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);
        super.show();
    }
}
