// Stand-in for the old WeChat SDK's WXAPIFactory: the WeChat app is not installed here, so the link it makes refuses registration and every request.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    /**
     * The context, appId and checkSignature are ignored here; the SDK's link keeps the app id and
     * checks the WeChat app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.d("WXAPI", "WeChat is not installed: not registered");
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.d("WXAPI", "WeChat is not installed: request not sent");
                return false;
            }
        };
    }
}
