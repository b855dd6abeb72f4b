// Stand-in for ShareSDK's WechatMoments platform (see cn.sharesdk.framework.Platform for what it answers).
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /** The WeChat app is not installed here. */
    @Override
    protected Throwable noAccountError() {
        // Given whenever no account property is set, while ShareSDK gives this only when the
        // WeChat app is missing.
        return new cn.sharesdk.wechat.utils.WechatClientNotExistException();
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
