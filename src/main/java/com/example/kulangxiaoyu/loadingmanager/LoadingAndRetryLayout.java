/*
 * A FrameLayout that keeps four view references for the loading, retry, content and empty states,
 * plus a LayoutInflater. The shorter constructors chain into the three-argument one, so every
 * instance ends up with an inflater made from its own context. The getters hand back whatever view
 * each field currently holds, and return null for any state that has not been assigned.
 */
package com.example.kulangxiaoyu.loadingmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class LoadingAndRetryLayout extends FrameLayout{
    private static final String TAG = LoadingAndRetryLayout.class.getSimpleName();

    private LayoutInflater inflater;
    private View loadingView; //加载中的view
    private View retryView; //加载失败需要重新加载时的view
    private View contentView; //真正需要呈现的view
    private View emptyView; //空view

    public LoadingAndRetryLayout(Context context) {
        this(context,null);
    }

    public LoadingAndRetryLayout(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the three-argument constructor, which is the only place the
        // inflater gets created.
        this(context,attrs,-1);
    }

    public LoadingAndRetryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
    }

    public View getContentView() {
        return contentView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public View getRetryView() {
        return retryView;
    }


}
