/*
 * Extends the platform MediaController with an image button whose clicks go to a
 * ClickIsFullScreenListener. A click with no listener set does nothing.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * Android's MediaController with a full-screen button in its top right corner.
 */
public class MediaController extends android.widget.MediaController {
	private ClickIsFullScreenListener listener;

	public interface ClickIsFullScreenListener {
		void onClickIsFullScreen();
	}

	public MediaController(Context context) {
		super(context);
	}

	public void setClickIsFullScreenListener(ClickIsFullScreenListener listener) {
		this.listener = listener;
	}

	@Override
	public void setAnchorView(View view) {
		// The superclass rebuilds its controls here, so the button is added after it.
		super.setAnchorView(view);
		ImageButton fullScreenButton = new ImageButton(getContext());
		fullScreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
		fullScreenButton.setBackgroundColor(Color.TRANSPARENT);
		fullScreenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickIsFullScreen();
				}
			}
		});
		// FrameLayout parameters apply because the platform MediaController is a FrameLayout.
		// Top-right gravity places the button over the corner of the controls.
		addView(fullScreenButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}
}
