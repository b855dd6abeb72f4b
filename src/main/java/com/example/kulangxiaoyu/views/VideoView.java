/*
 * Adds only play(), which starts playback through the platform VideoView's start(); everything
 * else is inherited unchanged.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The training video player: Android's VideoView (MediaPlayer underneath) with play().
 */
public class VideoView extends android.widget.VideoView {

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void play() {
		start();
	}
}
