/*
 * Shows a delivery-address form for redeeming a prize, then submits the redemption. onCreate reads
 * the prize details from the launching Intent and binds the views, and loadAddress then fetches
 * the saved addresses. fillAddress splits the first address into province, city and street at the
 * R.string.sheng and R.string.shi separators, and onClick's save branch joins the fields back with
 * the same separators before calling addAddress or updateAddress. Submitting goes through a
 * confirm dialog and then exchangePrize with prizeId and addressId. Both values are held in fields
 * that the network handlers write and that onClick and submitExchange read.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.AddressBean;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import unnamed.ExchangeConfirmDialog;
import unnamed.ExchangeSuccessDialog;
import unnamed.KeyboardUtils;
import unnamed.ResourceUtils;
import unnamed.UserApiImpl;

/**
 * Every network call's Handler is created on the UI thread, so each handleMessage runs there and
 * can touch views directly; the codes handled are -1 (network error), 0 (failure) and 1 (success).
 */
public class SecondExchangeActivity extends Activity implements OnClickListener {
	private ImageButton backArrow;
	private TextView headTitle;
	private ImageButton rightButton;
	private EditText nameEdit;
	private EditText numberEdit;
	private EditText provinceEdit;
	private EditText cityEdit;
	private EditText addressEdit;
	private View nameLine;
	private View numberLine;
	private View provinceLine;
	private View cityLine;
	private View addressLine;
	private Button saveButton;
	private LinearLayout submitLayout;
	private Button editButton;
	private Button submitButton;
	private Gson gson;
	// 上一个页面传递过来的数据
	private String mySweat;
	/**
	 * Prize details copied from the launching Intent in onCreate; mySweat and priceSweat are
	 * numeric strings that are parsed when the exchange succeeds.
	 */
	private String imageUrl;
	private String productName;
	private String priceSweat;
	private String prizeId;
	/**
	 * Last parsed getAddress response; its errDesc list becomes addresses.
	 */
	private AddressBean addressBean;
	/**
	 * Saved addresses from the server; null or empty means the form is in first-save mode, and
	 * onClick uses this to pick between adding and updating.
	 */
	private List<AddressBean.Address> addresses;
	/**
	 * Id sent with exchangePrize; set from an add response or from the first loaded address, and
	 * null until either arrives.
	 */
	private String addressId;

	private void initViews() {
		// 绑定控件
		backArrow = (ImageButton) findViewById(R.id.ib_backarrow);
		headTitle = (TextView) findViewById(R.id.tv_head);
		rightButton = (ImageButton) findViewById(R.id.ib_right);

		// 设置初始状态
		backArrow.setOnClickListener(this);
		headTitle.setText(getResources().getString(R.string.exchange));
		rightButton.setVisibility(View.GONE);

		// 绑定控件
		nameEdit = (EditText) findViewById(R.id.activity_first_exchange_et_name);
		numberEdit = (EditText) findViewById(R.id.activity_first_exchange_et_number);
		provinceEdit = (EditText) findViewById(R.id.activity_first_exchange_et_province);
		cityEdit = (EditText) findViewById(R.id.activity_first_exchange_et_city);
		addressEdit = (EditText) findViewById(R.id.activity_first_exchange_et_address);
		nameLine = (View) findViewById(R.id.line_name);
		numberLine = (View) findViewById(R.id.line_number);
		provinceLine = (View) findViewById(R.id.line_province);
		cityLine = (View) findViewById(R.id.line_city);
		addressLine = (View) findViewById(R.id.line_address);
		saveButton = (Button) findViewById(R.id.activity_first_exchange_btn_save);
		submitLayout = (LinearLayout) findViewById(R.id.activity_first_exchange_ll_submit);
		editButton = (Button) findViewById(R.id.activity_first_exchange_btn_edit);
		submitButton = (Button) findViewById(R.id.activity_first_exchange_btn_submit);

		// 设置监听
		saveButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		bindTextWatchers();
	}

	// 保存收货地址
	private void saveAddress(String name, String number, String address) {
		new UserApiImpl().addAddress(address, name, number, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 网络出错
				case -1:
					Toast.makeText(SecondExchangeActivity.this,ResourceUtils.getString2(getApplicationContext(), R.string.nonet1), Toast.LENGTH_SHORT).show();
					break;
				// 保存失败
				case 0:
					Toast.makeText(SecondExchangeActivity.this,ResourceUtils.getString2(getApplicationContext(), R.string.dialog_fail), Toast.LENGTH_SHORT).show();
					break;
				// 保存成功
				case 1:
					// The new id is stored at once from the response, and the reload below sets it
					// again from the first address returned.
					addressId = msg.obj.toString();
					Toast.makeText(SecondExchangeActivity.this,ResourceUtils.getString2(getApplicationContext(), R.string.dialog_save), Toast.LENGTH_SHORT)
							.show();
					// Reloading switches the form into edit/submit mode, because addresses is then
					// non-empty.
					loadAddress();
					break;
				default:
					break;
				}
			}
		});
	}

	// 填充地址数据
	private void fillAddress() {
		// The keyboard is shown for the name field in both branches.
		KeyboardUtils.showKeyboard(this, nameEdit);
		if (addresses != null && addresses.size() > 0) {
			saveButton.setVisibility(View.GONE);
			submitLayout.setVisibility(View.VISIBLE);
			AddressBean.Address address = addresses.get(0);

			nameEdit.setText(address.Name);
			numberEdit.setText(address.Phone);

			// Limit 2 keeps later separators inside the remainder. For example,
			// "A"+sheng+"B"+shi+"C" gives ["A", "B"+shi+"C"], and the second split gives ["B",
			// "C"]. split treats the separator string as a regular expression. This expects the
			// format written by onClick's save branch.
			String[] provincestrings = address.Address.split(ResourceUtils.getString2(getApplicationContext(), R.string.sheng), 2);
			String[] citystrings = provincestrings[1].split(ResourceUtils.getString2(getApplicationContext(), R.string.shi), 2);

			provinceEdit.setText(provincestrings[0]);
			cityEdit.setText(citystrings[0]);
			addressEdit.setText(citystrings[1]);
			// The first address's id overwrites any id kept from an earlier add.
			addressId = address.ID;

			// setText leaves the cursor where the EditText places it, so the selection is moved to
			// the end of the filled name.
			Editable text = nameEdit.getText();
			if (text instanceof Spannable) {// 将nameEdit的光标移到最后
				Spannable sp = (Spannable) text;
				Selection.setSelection(sp, text.length());
			}
		} else {
			// With no saved address, only the save button is offered and submitting is not
			// possible.
			saveButton.setVisibility(View.VISIBLE);
			submitLayout.setVisibility(View.GONE);
		}

	}

	// 修改收货地址
	private void modifyAddress(String name, String number, String address) {
		// An update neither reloads the list nor changes addressId, so the id from the last load
		// stays in use.
		new UserApiImpl().updateAddress(address, name, number, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 网络出错
				case -1:
					Toast.makeText(SecondExchangeActivity.this,ResourceUtils.getString2(getApplicationContext(), R.string.nonet1), Toast.LENGTH_SHORT).show();
					break;
				// 修改失败
				case 0:
					Toast.makeText(SecondExchangeActivity.this,ResourceUtils.getString2(getApplicationContext(), R.string.modifyfail), Toast.LENGTH_SHORT)
							.show();
					break;
				// 修改成功
				case 1:
					Toast.makeText(SecondExchangeActivity.this, ResourceUtils.getString2(getApplicationContext(), R.string.modifyok),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});
	}

	private void loadAddress() {
		// Gson is recreated on each load and is captured by the handler below.
		gson = new Gson();
		new UserApiImpl().getAddress(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 网络出错
				case -1:
					Toast.makeText(SecondExchangeActivity.this,ResourceUtils.getString2(getApplicationContext(), R.string.nonet1), Toast.LENGTH_SHORT).show();
					break;
				// 获取失败
				case 0:
					Toast.makeText(SecondExchangeActivity.this, ResourceUtils.getString2(getApplicationContext(), R.string.nonet),
							Toast.LENGTH_SHORT).show();
					break;
				// 获取成功
				case 1:
					addressBean = gson.fromJson(msg.obj.toString(), AddressBean.class);
					// The old list is emptied before the field is pointed at the newly parsed
					// errDesc list.
					if (addresses != null) {
						addresses.clear();
					}
					addresses = addressBean.errDesc;
					fillAddress();
					break;
				default:
					break;
				}
			}
		});
	}

	// 提交兑换
	private void submitExchange() {
		// Uses whatever addressId holds when the user confirms.
		new UserApiImpl().exchangePrize(prizeId, addressId, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 提交出错
				case -1:
					Toast.makeText(SecondExchangeActivity.this,ResourceUtils.getString2(getApplicationContext(), R.string.nonet1), Toast.LENGTH_SHORT).show();
					break;
				// 提交失败
				case 0:
					Toast.makeText(SecondExchangeActivity.this, ResourceUtils.getString2(getApplicationContext(), R.string.tijiaook),
							Toast.LENGTH_SHORT).show();
					break;
				// 提交成功
				case 1:
					// Remaining balance = mySweat − priceSweat; for example, "500" and "120" give
					// "380". Both values come from Intent extras.
					String remain = String.valueOf(Integer.parseInt(mySweat) - Integer.parseInt(priceSweat));
					String remainSweat = getResources().getString(R.string.exchange_succeed);
					// The second dialog line is R.string.remain + remaining number +
					// R.string.sweat.
					String remainSweat2 = getResources().getString(R.string.remain) + remain + getResources().getString(R.string.sweat);
					ExchangeSuccessDialog dialog = new ExchangeSuccessDialog(SecondExchangeActivity.this, remainSweat, remainSweat2,
							new ExchangeSuccessDialog.MessageDialogCallback() {

								@Override
								public void onConfirm() {
									// Confirming the success dialog closes this screen.
									finish();
								}
							});
					dialog.show();
					break;
				default:
					break;
				}
			}
		});
	}

	// 输入框为空时显示下划线，否则隐藏
	private void bindTextWatchers() {
		// INVISIBLE rather than GONE keeps each field's layout height. These watchers also fire on
		// fillAddress's setText calls, so the underlines match loaded data.
		nameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					nameLine.setVisibility(View.VISIBLE);
				} else {
					nameLine.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		numberEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					numberLine.setVisibility(View.VISIBLE);
				} else {
					numberLine.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		provinceEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					provinceLine.setVisibility(View.VISIBLE);
				} else {
					provinceLine.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		cityEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					cityLine.setVisibility(View.VISIBLE);
				} else {
					cityLine.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		addressEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					addressLine.setVisibility(View.VISIBLE);
				} else {
					addressLine.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ib_backarrow:
			this.finish();
			break;
		case R.id.activity_first_exchange_btn_save:
			// All five inputs are trimmed, so whitespace-only input counts as empty and triggers
			// the R.string.xinxi toast.
			String name = nameEdit.getText().toString().trim();
			String number = numberEdit.getText().toString().trim();
			String province = provinceEdit.getText().toString().trim();
			String city = cityEdit.getText().toString().trim();
			String address = addressEdit.getText().toString().trim();
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number) || TextUtils.isEmpty(province) || TextUtils.isEmpty(city)
					|| TextUtils.isEmpty(address)) {
				Toast.makeText(this, ResourceUtils.getString2(getApplicationContext(), R.string.xinxi), Toast.LENGTH_SHORT).show();
			} else {
				// Builds province + sheng + city + shi + street, the exact form that fillAddress
				// splits back apart.
				String addressPattern=province + ResourceUtils.getString2(getApplicationContext(), R.string.sheng)+ city + ResourceUtils.getString2(getApplicationContext(), R.string.shi)+ address;
				// Whether any address was loaded decides between updating the existing one and
				// adding a new one.
				if (addresses != null && addresses.size() > 0) {
					modifyAddress(name, number,addressPattern);
				} else {
					saveAddress(name, number, addressPattern);
				}
			}
			break;
		case R.id.activity_first_exchange_btn_edit:
			// Switches back to save mode without clearing the fields, so the user edits the loaded
			// values.
			saveButton.setVisibility(View.VISIBLE);
			submitLayout.setVisibility(View.GONE);
			break;
		case R.id.activity_first_exchange_btn_submit:
			// The dialog shows the balance, image, name and price; submitExchange runs only from
			// its confirm callback.
			ExchangeConfirmDialog dialog = new ExchangeConfirmDialog(this, mySweat, imageUrl, productName, priceSweat,
					new ExchangeConfirmDialog.ExchangeConfirmCallback() {

						@Override
						public void onConfirm() {
							submitExchange();
						}
					});
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_exchange);
		// 获取上一个页面传递过来的数据
		Intent intent = getIntent();
		// Extra keys must match the ones the launching screen puts, including "imgUrl" and
		// "priseID".
		mySweat = intent.getStringExtra("mySweat");
		imageUrl = intent.getStringExtra("imgUrl");
		productName = intent.getStringExtra("name");
		priceSweat = intent.getStringExtra("sweat");
		prizeId = intent.getStringExtra("priseID");

		initViews();
		// Runs after initViews because fillAddress writes into the bound views.
		loadAddress();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Reports the page pause and resume to the Umeng analytics agent, paired with onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
