// Replacement for the xUtils 2.x library (com.lidroid.xutils), which no registry serves: only what this app calls.
package com.lidroid.xutils.http;

/** The outcome of a request handed to RequestCallBack.onSuccess: the body as a String, or the downloaded File. */
public final class ResponseInfo<T> {
    /**
     * Only the result and a status; xUtils' ResponseInfo also tells whether the result came from
     * its cache.
     */
    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", result=" + result + "}";
    }
}
