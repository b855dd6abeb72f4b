/*
 * Inflates one of four slide layouts chosen by the "position" argument. Only the page at position
 * 0 also looks up its image and texts. For that page it then records the image's Y coordinate in
 * imageYs, keyed by that ImageView, once a runnable posted to the root view has run.
 */
package com.example.kulangxiaoyu.splash;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;

import java.util.HashMap;

public class ScreenSlideFragment extends Fragment {
	private ImageView image;
	private TextView title, description;
	/**
	 * Filled only from the posted runnable in setupViews, so it stays empty until the first page's
	 * root view has processed that post.
	 */
	private HashMap<ImageView, Float> imageYs = new HashMap<>();

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		int position = getArguments().getInt("position");
		int LayoutId = getLayoutForPosition(position);
		final ViewGroup rootView = (ViewGroup) inflater.inflate(LayoutId,
				container, false);
		if (position == 0) {
			setupViews(rootView, savedInstanceState);
		}
		return rootView;
	}

	/**
	 * Positions outside 0 to 3 leave res at 0, so the caller gets no layout id for them.
	 */
	private int getLayoutForPosition(int position) {
		int res = 0;
		if (position == 0) {
			res = R.layout.first_screen;
		} else if (position == 1) {
			res = R.layout.second_screen;
		} else if (position == 2) {
			res = R.layout.third_screen;
		} else if (position == 3) {
			res = R.layout.fouth_screen;
		}
		return res;
	}

	@SuppressLint("NewApi")
	private void saveImageY(Bundle savedInstanceState) {
		imageYs.put(image, image.getY());
	}

	@SuppressLint("NewApi")
	private void setupViews(ViewGroup rootView, final Bundle savedInstanceState) {
		image = (ImageView) rootView.findViewById(R.id.img);
		title = (TextView) rootView.findViewById(R.id.text);
		description = (TextView) rootView.findViewById(R.id.desc);
		// Posting defers the getY read until the root view has been attached and laid out; reading
		// it directly during onCreateView would come before layout.
		rootView.post(new Runnable() {
			@Override
			public void run() {
				saveImageY(savedInstanceState);
			}
		});
		if (savedInstanceState == null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
				}
			}, 700);
		}
	}
}
