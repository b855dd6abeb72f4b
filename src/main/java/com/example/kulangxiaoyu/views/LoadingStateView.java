/*
 * Inflates a layout holding empty, loading and retry panels, and shows one of them or hides the
 * whole view, depending on an integer state. showLoading, showRetry and hide set state and call
 * applyState. state starts at 1, so a new view shows the loading panel. Clicking the retry panel
 * forwards to the registered OnRetryClickListener, if there is one. The remaining setters adjust
 * the two message lines and the top image without changing the state.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;

import unnamed.DensityUtils;
import unnamed.OnRetryClickListener;

/**
 * 自定义的加载状态View
 */
public class LoadingStateView extends RelativeLayout {
    /**
     * 空页面显示
     */
    private FrameLayout emptyLayout;
    private FrameLayout loadingLayout;
    private RelativeLayout retryLayout;
    private LoadingView loadingView;
    private ImageView errorImage;
    private TextView lineOneText;
    private TextView lineTwoText;
    /**
     * Stays null until setOnRetryClickListener is called, and retry clicks are ignored while it is
     * null.
     */
    private OnRetryClickListener onRetryClickListener;

    public LoadingStateView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public LoadingStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);

    }

    public LoadingStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // attachToRoot true adds the inflated children to this RelativeLayout. That has to happen
        // before the findViewById lookups below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_loading_state,
                this, true);
        emptyLayout = (FrameLayout) findViewById(R.id.empty);
        loadingLayout = (FrameLayout) findViewById(R.id.loading);
        loadingView = (LoadingView) findViewById(R.id.loadView);
        errorImage = (ImageView) findViewById(R.id.iv_erro);
        lineOneText = (TextView) findViewById(R.id.tv_erro_one);
        lineTwoText = (TextView) findViewById(R.id.tv_erro_two);
        retryLayout = (RelativeLayout) findViewById(R.id.retry);
        // The listener is read at click time, so it can be registered after construction.
        retryLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onRetryClickListener != null) {
                    onRetryClickListener.onRetryClick();
                }

            }
        });
        // Applies the initial state, 1, so the view opens showing the loading panel.
        applyState();
    }

    /**
     * State codes: 0 is the empty panel, 1 is loading, 2 is retry, 3 is hidden. Any other value is
     * treated like 1.
     */
    private int state = 1;

    private void applyState() {
        switch (state) {
            case 0:
                setVisibility(VISIBLE);
                emptyLayout.setVisibility(VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                // The loading animation is stopped whenever its panel is hidden.
                loadingView.stopAnimation();
                retryLayout.setVisibility(View.GONE);

                break;
            case 1:
                setVisibility(VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(VISIBLE);
                loadingView.setVisibility(VISIBLE);
                retryLayout.setVisibility(View.GONE);

                break;
            case 2:
                setVisibility(VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                loadingView.stopAnimation();
                retryLayout.setVisibility(VISIBLE);

                break;
            case 3:
                emptyLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                loadingView.stopAnimation();
                retryLayout.setVisibility(View.GONE);
                // Hides the inner panels first, then the whole view.
                setVisibility(GONE);
                break;
            default:
                setVisibility(VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(VISIBLE);
                loadingView.setVisibility(VISIBLE);
                retryLayout.setVisibility(View.GONE);
                break;
        }
    }

    public void showLoading() {
        state = 1;
        applyState();
    }

    public void showRetry() {
        state = 2;
        applyState();
    }

    public void hide() {
        state = 3;
        applyState();
    }

    /**
     * 隐藏显示内容
     */
    public void hideContent() {
        // Hides every panel but leaves state and this view's own visibility unchanged. A later
        // show method or hide restores a consistent state.
        emptyLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadingView.stopAnimation();
        retryLayout.setVisibility(View.GONE);
    }

    /**
     * 设置第一行提示文字
     *
     * @param value
     */
    public void setLineOneText(String value) {
        lineOneText.setText(value);
    }

    /**
     * 设置第一行提示文字的颜色和大小
     *
     * @param color
     * @param dpSize
     */
    public void setLineOneTextColorAndSize(int color, int dpSize) {
        // color must be a color resource id that is resolved through the resources; a raw ARGB
        // value would not be found. dpSize is converted to pixels and applied as PX, so the
        // conversion happens only once.
        lineOneText.setTextColor(getResources().getColor(color));
        lineOneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(getContext(), dpSize));
    }

    /**
     * 设置第一行文字是否可见
     *
     * @param isVis
     */
    public void setLineOneTextVis(boolean isVis) {
        if (isVis) {
            lineOneText.setVisibility(View.VISIBLE);
        } else {
            lineOneText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置第二行提示文字
     *
     * @param value
     */
    public void setLineTwoText(String value) {
        // Sets only the text. Visibility is controlled separately through setLineTwoTextVis.
        lineTwoText.setText(value);
    }

    /**
     * 设置第二行提示文字的颜色和大小
     *
     * @param color
     * @param dpSize
     */
    public void setLineTwoTextColorAndSize(int color, int dpSize) {
        // Same contract as the first-line version: a resource id for color and a dp value that is
        // applied as pixels.
        lineTwoText.setTextColor(getResources().getColor(color));
        lineTwoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(getContext(), dpSize));
    }

    /**
     * 设置第二行文字是否可见
     *
     * @param isVis
     */
    public void setLineTwoTextVis(boolean isVis) {
        if (isVis) {
            lineTwoText.setVisibility(View.VISIBLE);
        } else {
            lineTwoText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置点击重试的回调
     *
     * @param onRetryClickListener
     */
    public void setOnRetryClickListener(OnRetryClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
    }

    public void setTopImageResoure(int resourceId) {
        // Sets the image view's background, not its image source.
        errorImage.setBackgroundResource(resourceId);
    }

}
