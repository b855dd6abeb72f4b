// Stand-in for ShareSDK's OnekeyShare (the share sheet): show() shares what was set to the chosen platform, or first asks for one in a list when none was set, and toasts the answer.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

    private static final String[] PLATFORMS = { Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, Facebook.NAME, Twitter.NAME };

    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private View viewToShare;
    private boolean silent;
    private boolean dialogMode;
    private boolean ssoDisabled;
    private String siteUrl;

    public void setTitle(String title) { params.title = title; }
    /**
     * Writes the same field as setUrl, so whichever is called last wins, unlike ShareSDK, which
     * keeps the title url apart from the url.
     */
    public void setTitleUrl(String titleUrl) { params.url = titleUrl; }
    public void setText(String text) { params.text = text; }
    public void setUrl(String url) { params.url = url; }
    public void setImageUrl(String imageUrl) { params.imageUrl = imageUrl; }
    public void setImagePath(String imagePath) { params.imagePath = imagePath; }
    /**
     * The site url, dialog mode and SSO switch are only stored and nothing here reads them, unlike
     * OnekeyShare, where they change the share sheet and sign-in.
     */
    public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
    public void setPlatform(String platform) { this.platform = platform; }
    public void setViewToShare(View view) { this.viewToShare = view; }
    /**
     * Here silent only mutes the result toasts, unlike OnekeyShare, where it shares straight away
     * without showing the edit page.
     */
    public void setSilent(boolean silent) { this.silent = silent; }
    public void setDialogMode() { dialogMode = true; }
    public void disableSSOWhenAuthorize() { ssoDisabled = true; }

    public void show(final Context context) {
        if (platform != null) {
            share(context, platform);
            return;
        }
        new AlertDialog.Builder(context).setItems(PLATFORMS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                share(context, PLATFORMS[which]);
            }
        }).show();
    }

    private void share(final Context context, String name) {
        Platform target = ShareSDK.getPlatform(context, name);
        if (target == null) {
            Toast.makeText(context, "Unknown platform " + name, Toast.LENGTH_SHORT).show();
            return;
        }
        if (viewToShare != null && viewToShare.getWidth() > 0 && viewToShare.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(viewToShare.getWidth(), viewToShare.getHeight(), Bitmap.Config.ARGB_8888);
            viewToShare.draw(new Canvas(bitmap));
            params.imageData = bitmap;
        }
        target.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> result) {
                if (!silent) Toast.makeText(context, "Shared to " + p.getName(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform p, int action, Throwable error) {
                if (!silent) Toast.makeText(context, "Share failed: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform p, int action) {
            }
        });
        target.share(params);
    }
}
