// Stand-in for ShareSDK's Wechat platform (see cn.sharesdk.framework.Platform for what it answers).
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /** The WeChat app is not installed here. */
    @Override
    protected Throwable noAccountError() {
        // Given whenever no account property is set, while ShareSDK gives it only when WeChat is
        // not installed.
        return new cn.sharesdk.wechat.utils.WechatClientNotExistException();
    }
}
