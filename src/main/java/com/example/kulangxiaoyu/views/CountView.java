/*
 * A TextView that counts up from 0 to a target value, either float or int, over one second with an
 * accelerate-then-decelerate curve. ObjectAnimator finds setNumber through the property name
 * "number" and calls the matching overload on each frame to rewrite the text.
 */
package com.example.kulangxiaoyu.views;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

public class CountView extends TextView {
	int durationMillis = 1000;
	float scaleStep = 5;

	public CountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public void animateToFloat(float beginValue) {
		// Despite its name, beginValue is the end value; ofFloat resolves setNumber(float) by
		// reflection.
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, "number", 0,
				beginValue);
		animator.setDuration(durationMillis);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.start();
	}

	@SuppressLint("NewApi")
	public void animateToInt(int beginValue) {
		// ofInt resolves the setNumber(int) overload, so integer frames show no decimal point.
		ObjectAnimator animator = ObjectAnimator.ofInt(this, "number", 0,
				beginValue);
		animator.setDuration(durationMillis); // 动画的持续时间
		animator.setInterpolator(new AccelerateDecelerateInterpolator());  //动画的播放速度
		animator.start(); 
		//"number"是setNumber时的Key值；从0开始动画到目标值
	}
	public void setNumber(float number) {
		// Shows one decimal place in the default locale, so 12.34 becomes "12.3".
		this.setText(String.format("%1$03.1f", number));
	}
	public void setNumber(int number) {
		this.setText(Integer.toString(number));
	}
}
