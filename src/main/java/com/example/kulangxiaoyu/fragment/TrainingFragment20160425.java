/*
 * Shows two touchable training entries under a header, with the back button hidden and English
 * entry images used outside the China locale. onTouch gives each entry a pressed look while a
 * finger is down. Releasing the first entry logs an analytics event, and releasing the second
 * opens ActionTrainingActivity unless the app's isCancelled flag is set.
 */
package com.example.kulangxiaoyu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.ActionTrainingActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.MyRelativeLayout;
import com.umeng.analytics.MobclickAgent;

public class TrainingFragment20160425 extends BaseFragment implements View.OnTouchListener {
	private View rootView;
	private MyRelativeLayout oLayout;
	private MyRelativeLayout tLayout;
	private ImageView oImage;
	private ImageView tImage;
	private ImageButton backButton;
	private TextView headText;
	

	
	
	
	//初始化布局
	@SuppressLint("NewApi")
	private void initViews() {
		// All lookups go through rootView, so this must run after onCreateView, which calling it
		// from onActivityCreated ensures.
		oLayout = (MyRelativeLayout) rootView.findViewById(R.id.rev_o);
		tLayout = (MyRelativeLayout) rootView.findViewById(R.id.rev_t);
		backButton = (ImageButton) rootView.findViewById(R.id.ib_backarrow);
		backButton.setVisibility(View.INVISIBLE);
		oImage = (ImageView) rootView.findViewById(R.id.img_o);
		tImage = (ImageView) rootView.findViewById(R.id.img_t);
		headText=(TextView) rootView.findViewById(R.id.tv_head);
		headText.setText(getString(R.string.TrainingFragment_text1));//标题
		// The English drawables replace the images' backgrounds; setBackground needs API 16, which
		// the NewApi suppression above covers.
		if(!MyApplication.getInstance().isChinaLocale){
			oImage.setBackground(getResources().getDrawable(R.drawable.xunlian_selector_o_en));
			tImage.setBackground(getResources().getDrawable(R.drawable.xunlian_selector_t_en));
		}
		oLayout.setOnTouchListener(this);
		tLayout.setOnTouchListener(this);
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_training_0425, null, false);
		return rootView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.rev_o:
			// Selected is set on DOWN and cleared on UP, so selector drawables show the press only
			// while the finger is down.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				oImage.setSelected(true);// 设置选中
				break;
			case MotionEvent.ACTION_UP:
				oImage.setSelected(false);// 设置非选中
				MobclickAgent.onEvent(getContext(),"TrainingVideo");
				break;
			default:
				break;
			}
			break;
		case R.id.rev_t:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tImage.setSelected(true);// 设置选中
				break;
			case MotionEvent.ACTION_UP:
				tImage.setSelected(false);// 设置未选中
				// While isCancelled is true, a release only clears the pressed look; neither the
				// activity nor the analytics event fires.
				if (!MyApplication.getInstance().isCancelled) {							
					startActivity(new Intent(getActivity(), ActionTrainingActivity.class));
					MobclickAgent.onEvent(getContext(),"MovementTraining");
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
