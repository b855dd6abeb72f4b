/*
 * Shows one exchange order or prize. Its image, name and order id come in with the intent, while
 * price, receiver, address and state are fetched by order id. UserApiImpl.getOrderDetail reports
 * back through a Handler whose message code either selects a toast for one of two failure codes
 * or, on success, carries JSON. That JSON is parsed into OrderDetailBean and bound to the views.
 * The list-type extra decides the title and whether the price is shown.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.OrderDetailBean;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.Logger;
import unnamed.ResourceUtils;
import unnamed.UserApiImpl;

public class ExchangeDetailActivity extends Activity implements View.OnClickListener{

	
	private ImageButton backButton;
	private TextView titleView;
	private ImageButton rightButton;
	private ImageView goodsImage;
	private TextView goodsNameView;
	private TextView sweatView;
	private TextView sweatUnitView;
	private TextView receiverNameView;
	private TextView receiverPhoneView;
	private TextView provinceView;
	private TextView cityView;
	private TextView addressView;
	private TextView stateView;
	private Gson gson;
	private String orderId;
	private String imgUrl;
	private String goodsName;
	/**
	 * 1 shows the prize title and hides the price, and 2 shows the order title and the price. The
	 * default 0, used when the extra is missing, changes neither.
	 */
	private int listType;
	private OrderDetailBean orderDetail;
	
	/**
	 * 绑定界面视图
	 */
	private void initViews() {
		
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		titleView = (TextView) findViewById(R.id.tv_head);
		rightButton = (ImageButton) findViewById(R.id.ib_right);
		backButton.setOnClickListener(this);
		rightButton.setVisibility(View.GONE);
		
		goodsImage = (ImageView) findViewById(R.id.activity_exchange_detail_iv_change);
		goodsNameView = (TextView) findViewById(R.id.activity_exchange_detail_tv_goods_name);
		sweatView = (TextView) findViewById(R.id.activity_exchange_detail_tv_sweat);
		sweatUnitView = (TextView) findViewById(R.id.activity_exchange_detail_tv_sweat_unit);
		
		receiverNameView = (TextView) findViewById(R.id.activity_exchange_detail_tv_name);
		receiverPhoneView = (TextView) findViewById(R.id.activity_exchange_detail_tv_number);
		provinceView = (TextView) findViewById(R.id.activity_exchange_detail_tv_province);
		cityView = (TextView) findViewById(R.id.activity_exchange_detail_tv_city);
		addressView = (TextView) findViewById(R.id.activity_exchange_detail_tv_address);
		
		stateView = (TextView) findViewById(R.id.activity_exchange_detail_tv_state);
		
	}
	/**
	 * Must run only after orderDetail is set; the message handler calls it right after parsing.
	 */
	private void bindOrderDetail() {
		// Image and name come from the intent, not from the response.
		ImageLoader.getInstance().displayImage(imgUrl, goodsImage);
		goodsNameView.setText(goodsName);
		sweatView.setText(orderDetail.errDesc.Price);
		receiverNameView.setText(orderDetail.errDesc.Name);
		receiverPhoneView.setText(orderDetail.errDesc.Phone);
		String ad = orderDetail.errDesc.Address;
		// The address must look like A + sheng + B + shi + C. That gives province A, city B and
		// address C. Both separators are resource strings used as regular expressions. Without
		// either one, the whole address is shown as the address. A second shi cuts the address short.
		if(ad!=null){
			String[] split = ad.split(ResourceUtils.getString2(getApplicationContext(), R.string.sheng));
			// An address without the province separator gives an empty array here, so the whole
			// address goes into the address field.
			String[] split1 = split.length > 1 ? split[1].split(ResourceUtils.getString2(getApplicationContext(), R.string.shi)) : new String[0];
			if(split1.length > 1){
				provinceView.setText(split[0]);
				cityView.setText(split1[0]);
				addressView.setText(split1[1]);
			}else{
				addressView.setText(ad);
			}
		}
		switch (listType) {
		case 1:
			titleView.setText(getResources().getString(R.string.privce_detail));
			sweatView.setVisibility(View.GONE);
			sweatUnitView.setVisibility(View.GONE);
			break;
		case 2:
			titleView.setText(getResources().getString(R.string.order_detail));
			sweatView.setVisibility(View.VISIBLE);
			sweatUnitView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// State codes "0" to "4" pick the state0 to state4 strings; null or any other code leaves
		// the state label as it was.
		String state = orderDetail.errDesc.State;
		if("0".equals(state)){
			stateView.setText(getResources().getString(R.string.state0));
		}else if("1".equals(state)){
			stateView.setText(getResources().getString(R.string.state1));
		}else if("2".equals(state)){
			stateView.setText(getResources().getString(R.string.state2));
		}else if("3".equals(state)){
			stateView.setText(getResources().getString(R.string.state3));
		}else if("4".equals(state)){
			stateView.setText(getResources().getString(R.string.state4));
		}
	}
	private void loadOrderDetail() {
		// gson is created before the request because the handler's success branch uses it.
		gson = new Gson();
		UserApiImpl userApi = new UserApiImpl();
		// The Handler is created on the thread running onCreate, so its messages are handled on
		// that thread and may update views.
		userApi.getOrderDetail(orderId,new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// -1 and 0 show the nonet1 and nonet toasts, 1 carries the JSON text in msg.obj,
				// and other codes are ignored.
				switch (msg.what) {
				case -1:
					Toast.makeText(ExchangeDetailActivity.this,
							ResourceUtils.getString2(getApplicationContext(), R.string.nonet1), 0).show();
					break;
				case 0:
					Toast.makeText(ExchangeDetailActivity.this,
							ResourceUtils.getString2(getApplicationContext(), R.string.nonet), 0).show();
					break;
				case 1:
					Logger.log("======================", "收货信息=" + msg.obj.toString());
					orderDetail = gson.fromJson(msg.obj.toString(), OrderDetailBean.class);
					bindOrderDetail();
					break;
				}
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_backarrow:
				finish();
				break;
	
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_detail);
		// The list-type extra key is "whitchone" exactly as spelled, and senders must use the same
		// key.
		orderId = getIntent().getStringExtra("orderID");
		imgUrl = getIntent().getStringExtra("imgUrl");
		goodsName = getIntent().getStringExtra("name");
		listType = getIntent().getIntExtra("whitchone", 0);
		// Views are bound before the request starts, since the response is written straight into
		// them.
		initViews();
		loadOrderDetail();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Analytics pause is reported here and paired with the resume report in onResume.
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
