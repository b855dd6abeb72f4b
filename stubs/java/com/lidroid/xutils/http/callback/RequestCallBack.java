// Replacement for the xUtils 2.x library (com.lidroid.xutils), which no registry serves: only what this app calls.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Receives the steps of a request made by HttpUtils; every method runs on the main thread. */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /** Progress of a download: bytes received so far out of total (-1 when the server gives no length). */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
