/*
 * TextView that counts its integer text from the last target to a new one over one second, with
 * the animator calling the number setters on each frame.
 */
package com.example.kulangxiaoyu.views;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

public class TextViewAnim extends TextView {
	int duration = 1000;
	float step = 5.f;
	int currentNumber = 0;

	public TextViewAnim(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public void animateNumber(int jifen) {
		// ObjectAnimator finds setNumber(int) through the property name "number", so renaming that
		// setter stops the text from changing.
		ObjectAnimator ivAnimator = ObjectAnimator.ofInt(this, "number", currentNumber, jifen);
		ivAnimator.setDuration(duration);
		ivAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		ivAnimator.start();
		// Stored at once, so the next call starts from this target even if the current run has not
		// finished.
		this.currentNumber = jifen;
	}

	public void setNumber(float number) {
			setText(String.format("%1$03.1f", number));
	}
	public void setNumber(int number) {
			setText(Integer.toString(number));
	}

}
