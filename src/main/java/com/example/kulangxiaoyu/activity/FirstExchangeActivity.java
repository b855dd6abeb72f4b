/*
 * Drives a prize-redemption screen. onCreate reads the prize details from the launch Intent, then
 * loadAddress fetches saved addresses and showAddress fills the form. Saving goes through
 * saveAddress or modifyAddress and swaps the save button for an edit/submit pair; submit opens a
 * confirmation dialog whose confirm calls submitExchange. Every server call goes through
 * UserApiImpl and reports back on a Handler by msg.what. Confirming the success dialog sets
 * exchanged, hides the form and shows FailLoadViewNew as a success panel, from which the back
 * arrow and header text lead to ExchangeRecordActivity.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.AddressBean;
import com.example.kulangxiaoyu.views.FailLoadViewNew;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import unnamed.ExchangeConfirmDialog;
import unnamed.ExchangeSuccessDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.KeyboardUtils;
import unnamed.ResourceUtils;
import unnamed.UserApiImpl;

public class FirstExchangeActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rootLayout;
	private ImageButton backButton;
	private LinearLayout exchangeLayout;
	private TextView titleView;
	private ImageButton rightButton;
	private TextView rightText;
	private ImageView prizeImage;
	private TextView prizeNameView;
	private TextView prizeSweatView;
	private EditText nameInput;
	private EditText numberInput;
	private EditText provinceInput;
	private EditText cityInput;
	private EditText addressInput;
	private View nameLine;
	private View numberLine;
	private View provinceLine;
	private View cityLine;
	private View addressLine;
	private Button saveButton;
	private LinearLayout submitLayout;
	private Button editButton;
	private Button submitButton;
	/**
	 * Parsed with Integer.parseInt together with prizeSweat after a successful exchange, so both
	 * extras must be plain decimal integer strings.
	 */
	private String userSweat;
	private String imageUrl;
	private String prizeName;
	private String prizeSweat;
	private String prizeId;
	private Gson gson;
	private AddressBean addressBean;
	/**
	 * Null until loadAddress succeeds; null or empty means there is no saved address, which makes
	 * the save button add instead of update.
	 */
	private List<AddressBean.Address> addresses;
	/**
	 * Taken by showAddress from the first loaded address or by saveAddress from the server reply,
	 * and sent with prizeId by submitExchange.
	 */
	private String addressId;
	private FailLoadViewNew failLoadView;
	/**
	 * Set only when the success dialog is confirmed; it switches the back arrow from plain finish
	 * to opening the exchange record.
	 */
	private boolean exchanged = false;

	/**
	 * Must run after initViews, because it puts a listener on rightText, which initViews looks up.
	 */
	private void initFailLoadView() {
		failLoadView = (FailLoadViewNew) findViewById(R.id.failloadviewnew);
		// The panel stays hidden until the success dialog's confirm callback shows it.
		failLoadView.setVisible(false);
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openExchangeRecord();
			}
		});
		failLoadView.setTopImageResoure(R.drawable.exchange_success);
		failLoadView.setLineOneText(getString(R.string.exchange_success1));
		failLoadView.setLineTwoTextVis(false);
		failLoadView.setOnReloadClickListner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openExchangeRecord();
			}
		});
	}

	/**
	 * The extra keys here must match the ones onCreate reads, including the "priseID" spelling; s1
	 * to s5 land in userSweat, imageUrl, prizeName, prizeSweat and prizeId in that order.
	 */
	public static void start(Context context, String s1, String s2, String s3,
			String s4, String s5) {
		Intent starter = new Intent(context, FirstExchangeActivity.class);
		starter.putExtra("mySweat", s1);
		starter.putExtra("imgUrl", s2);
		starter.putExtra("name", s3);
		starter.putExtra("sweat", s4);
		starter.putExtra("priseID", s5);
		context.startActivity(starter);
	}

	private void saveAddress(String name, String phone, String address) {
		UserApiImpl userApiImpl = new UserApiImpl();
		// The Handler is built on the thread that calls this, the UI thread from onClick, so its
		// callbacks can touch views directly.
		userApiImpl.addAddress(address, name, phone, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -1:
					Toast.makeText(FirstExchangeActivity.this,
							ResourceUtils.getString2(getApplicationContext(),
									R.string.nonet1), Toast.LENGTH_SHORT).show();
					break;
				case 0:
					Toast.makeText(FirstExchangeActivity.this,
							ResourceUtils.getString2(getApplicationContext(),
									R.string.dialog_fail), Toast.LENGTH_SHORT)
							.show();
					break;
				// On success the form switches to the edit/submit pair and msg.obj's string
				// becomes the addressId a later submit sends.
				case 1:
					saveButton.setVisibility(View.GONE);
					submitLayout.setVisibility(View.VISIBLE);
					addressId = msg.obj.toString();
					Toast.makeText(FirstExchangeActivity.this,
							ResourceUtils.getString2(getApplicationContext(),
									R.string.dialog_save), Toast.LENGTH_SHORT)
							.show();
					break;

				default:
					break;
				}
			}
		});
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		exchangeLayout = (LinearLayout) findViewById(R.id.ll_exchange);
		titleView = (TextView) findViewById(R.id.tv_head);
		rightButton = (ImageButton) findViewById(R.id.ib_right);
		rightText = (TextView) findViewById(R.id.tv_right);
		backButton.setOnClickListener(this);

		titleView.setText(getResources().getString(R.string.exchange));
		rightButton.setVisibility(View.GONE);
		rootLayout = (RelativeLayout) findViewById(R.id.activity_first_exchange_rl);
		rootLayout.setOnClickListener(this);
		prizeImage = (ImageView) findViewById(R.id.activity_first_exchange_iv_change);
		prizeNameView = (TextView) findViewById(R.id.activity_first_exchange_tv_name);
		prizeSweatView = (TextView) findViewById(R.id.activity_first_exchange_tv_sweat);

		// Relies on onCreate having read the Intent extras before calling initViews.
		ImageLoader.getInstance().displayImage(imageUrl, prizeImage);
		prizeNameView.setText(prizeName);
		prizeSweatView.setText(prizeSweat);

		nameInput = (EditText) findViewById(R.id.activity_first_exchange_et_name);
		numberInput = (EditText) findViewById(R.id.activity_first_exchange_et_number);
		provinceInput = (EditText) findViewById(R.id.activity_first_exchange_et_province);
		cityInput = (EditText) findViewById(R.id.activity_first_exchange_et_city);
		addressInput = (EditText) findViewById(R.id.activity_first_exchange_et_address);

		nameLine = findViewById(R.id.line_name);
		numberLine = findViewById(R.id.line_number);
		provinceLine = findViewById(R.id.line_province);
		cityLine = findViewById(R.id.line_city);
		addressLine = findViewById(R.id.line_address);

		saveButton = (Button) findViewById(R.id.activity_first_exchange_btn_save);
		submitLayout = (LinearLayout) findViewById(R.id.activity_first_exchange_ll_submit);
		editButton = (Button) findViewById(R.id.activity_first_exchange_btn_edit);
		submitButton = (Button) findViewById(R.id.activity_first_exchange_btn_submit);

		saveButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		addTextWatchers();
	}

	private void modifyAddress(String name, String phone, String address) {
		UserApiImpl userApiImpl = new UserApiImpl();
		// Unlike saveAddress, success here leaves addressId unchanged, keeping the ID showAddress
		// took from the loaded address.
		userApiImpl.updateAddress(address, name, phone, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -1:
					Toast.makeText(
							FirstExchangeActivity.this,
							ResourceUtils.getString2(getApplicationContext(),
									R.string.nonet1), Toast.LENGTH_SHORT)
							.show();
					break;

				case 0:
					Toast.makeText(
							FirstExchangeActivity.this,
							ResourceUtils.getString2(getApplicationContext(),
									R.string.modifyfail), Toast.LENGTH_SHORT)
							.show();
					break;

				case 1:
					saveButton.setVisibility(View.GONE);
					submitLayout.setVisibility(View.VISIBLE);
					Toast.makeText(
							FirstExchangeActivity.this,
							ResourceUtils.getString2(getApplicationContext(),
									R.string.modifyok), Toast.LENGTH_SHORT)
							.show();
					break;

				default:
					break;
				}
			}
		});
	}

	private void showAddress() {
		// The keyboard opens on the name field in both branches, so an empty form is ready for
		// typing.
		KeyboardUtils.showKeyboard(this, nameInput);
		if (addresses == null || addresses.size() <= 0) {
			saveButton.setVisibility(View.VISIBLE);
			submitLayout.setVisibility(View.GONE);
		} else {
			saveButton.setVisibility(View.GONE);
			submitLayout.setVisibility(View.VISIBLE);
			// Only the first saved address is used.
			AddressBean.Address address = addresses.get(0);
			nameInput.setText(address.Name);
			numberInput.setText(address.Phone);
			// stored address is province + sheng + city + shi + detail
			String[] splittedStrings = splitAtSeparator(address.Address, ResourceUtils
					.getString2(getApplicationContext(), R.string.sheng));
			// If the sheng text is absent, splittedStrings[1] is "" and this split gives {"", ""},
			// so the whole stored text lands in the province field and city and detail stay empty.
			String[] splittedStrings2 = splitAtSeparator(splittedStrings[1],
					ResourceUtils.getString2(getApplicationContext(),
							R.string.shi));
			provinceInput.setText(splittedStrings[0]);
			cityInput.setText(splittedStrings2[0]);
			addressInput.setText(splittedStrings2[1]);
			addressId = address.ID;
			// Puts the cursor after the filled-in name instead of at its start.
			Editable etext = nameInput.getText();
			if (etext instanceof Spannable) {
				Selection.setSelection((Spannable) etext, etext.length());
			}
		}

	}

	/**
	 * Splits at the first separator and returns the parts before and after it; no match gives
	 * {text, ""}. When the separator appears twice in a row, the first copy stays in the left
	 * part: with separator "X", "abXXcd" finds index 2, moves to 3 and returns {"abX", "cd"}.
	 */
	private String[] splitAtSeparator(String text, String separator) {
		int index = text.indexOf(separator);
		if (index < 0) {
			return new String[] { text, "" };
		}
		if (text.startsWith(separator, index + separator.length())) {
			index += separator.length();
		}
		return new String[] { text.substring(0, index),
				text.substring(index + separator.length()) };
	}

	private void loadAddress() {
		// Only this method's handler uses gson, so it is created here.
		gson = new Gson();
		UserApiImpl userApiImpl = new UserApiImpl();
		userApiImpl.getAddress(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -1:
					Toast.makeText(
							FirstExchangeActivity.this,
							ResourceUtils.getString2(getApplicationContext(),
									R.string.nonet1), Toast.LENGTH_SHORT)
							.show();
					break;
				case 0:
					Toast.makeText(
							FirstExchangeActivity.this,
							ResourceUtils.getString2(getApplicationContext(),
									R.string.nonet), Toast.LENGTH_SHORT)
							.show();
					break;
				case 1:
					addressBean = gson.fromJson(msg.obj.toString(),
							AddressBean.class);
					// The old list object is emptied before the field is pointed at the new one.
					if (addresses != null) {
						addresses.clear();
					}
					// errDesc carries the address list; showAddress treats null here the same as
					// an empty list.
					addresses = addressBean.errDesc;
					showAddress();
					break;
				default:
					break;
				}
			}
		});
	}

	private void submitExchange() {
		UserApiImpl userApiImpl = new UserApiImpl();
		userApiImpl.exchangePrize(prizeId, addressId, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -1:
					Toast.makeText(
							FirstExchangeActivity.this,
							ResourceUtils.getString2(getApplicationContext(),
									R.string.nonet1), Toast.LENGTH_SHORT)
							.show();
					break;
				case 0:
					Toast.makeText(
							FirstExchangeActivity.this,
							ResourceUtils.getString2(getApplicationContext(),
									R.string.tijiaook), Toast.LENGTH_SHORT)
							.show();
					break;
				case 1:
					// Example: userSweat "500" and prizeSweat "120" give sum 380, shown as the
					// remain text + "380" + the sweat text in the dialog's second line.
					int sum = Integer.parseInt(userSweat)
							- Integer.parseInt(prizeSweat);
					String msg1 = getResources().getString(
							R.string.exchange_succeed);
					String msg2 = getResources().getString(R.string.remain)
							+ String.valueOf(sum)
							+ getResources().getString(R.string.sweat);
					ExchangeSuccessDialog d = new ExchangeSuccessDialog(
							FirstExchangeActivity.this, msg1, msg2,
							new ExchangeSuccessDialog.MessageDialogCallback() {
								@Override
								public void onConfirm() {
									// The screen changes state only through this confirm callback,
									// not when the exchange request itself returns.
									exchanged = true;
									exchangeLayout.setVisibility(View.GONE);
									failLoadView.setVisible(true);
									rightText.setVisibility(View.VISIBLE);
									// rightText, made visible here, opens the exchange record
									// through the listener set in initFailLoadView.
									rightText.setText(getString(R.string.save));
									titleView
											.setText(getResources()
													.getString(
															R.string.exchange_success));
								}
							});
					d.show();
					break;
				// Codes 18001 to 18005 each get their own toast; any other code is ignored.
				case 18001:
					Toast.makeText(
							FirstExchangeActivity.this,
							ResourceUtils.getString2(getApplicationContext(),
									R.string.tijiaook1), Toast.LENGTH_SHORT)
							.show();
					break;
				case 18002:
					Toast.makeText(
							FirstExchangeActivity.this,
							ResourceUtils.getString2(getApplicationContext(),
									R.string.tijiaook2), Toast.LENGTH_SHORT)
							.show();
					break;
				case 18003:
					Toast.makeText(
							FirstExchangeActivity.this,
							ResourceUtils.getString2(getApplicationContext(),
									R.string.tijiaook3), Toast.LENGTH_SHORT)
							.show();
					break;
				case 18004:
					Toast.makeText(
							FirstExchangeActivity.this,
							ResourceUtils.getString2(getApplicationContext(),
									R.string.tijiaook4), Toast.LENGTH_SHORT)
							.show();
					break;
				case 18005:
					Toast.makeText(
							FirstExchangeActivity.this,
							ResourceUtils.getString2(getApplicationContext(),
									R.string.tijiaook5), Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
				}
			}
		});
	}

	private void openExchangeRecord() {
		// finish only marks this activity to close, so the startActivity after it still runs and
		// the record screen takes this one's place.
		finish();
		startActivity(new Intent(getApplicationContext(),
				ExchangeRecordActivity.class));
		// Logs an "ExchangeRecord" analytics event each time the record screen is opened from
		// here.
		MobclickAgent.onEvent(getApplicationContext(), "ExchangeRecord");
	}

	private void addTextWatchers() {
		// Each watcher shows its field's underline while the field is empty and makes it
		// INVISIBLE, which keeps its layout space, once text is present; the same pattern repeats
		// for all five fields.
		nameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1,
					int i2) {
				if (TextUtils.isEmpty(charSequence)) {
					nameLine.setVisibility(View.VISIBLE);
				} else {
					nameLine.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i,
					int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		numberInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1,
					int i2) {
				if (TextUtils.isEmpty(charSequence)) {
					numberLine.setVisibility(View.VISIBLE);
				} else {
					numberLine.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i,
					int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		provinceInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1,
					int i2) {
				if (TextUtils.isEmpty(charSequence)) {
					provinceLine.setVisibility(View.VISIBLE);
				} else {
					provinceLine.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i,
					int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		cityInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1,
					int i2) {
				if (TextUtils.isEmpty(charSequence)) {
					cityLine.setVisibility(View.VISIBLE);
				} else {
					cityLine.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i,
					int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		addressInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1,
					int i2) {
				if (TextUtils.isEmpty(charSequence)) {
					addressLine.setVisibility(View.VISIBLE);
				} else {
					addressLine.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i,
					int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_backarrow:
			if (exchanged) {
				openExchangeRecord();
			} else {
				finish();
			}
			break;
		case R.id.activity_first_exchange_rl:
			// Tapping the background outside the fields hides the keyboard.
			KeyboardUtils.hideKeyboard(this);
			break;
		case R.id.activity_first_exchange_btn_save:
			// All five trimmed fields are required before any address request is sent.
			String name = nameInput.getText().toString().trim();
			String num = numberInput.getText().toString().trim();
			String province = provinceInput.getText().toString().trim();
			String city = cityInput.getText().toString().trim();
			String area = addressInput.getText().toString().trim();
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(num)
					|| TextUtils.isEmpty(province) || TextUtils.isEmpty(city)
					|| TextUtils.isEmpty(area)) {
				Toast.makeText(
						FirstExchangeActivity.this,
						ResourceUtils.getString2(getApplicationContext(),
								R.string.xinxi), Toast.LENGTH_SHORT).show();
			} else {
				// Builds the stored string in the layout that showAddress later splits back apart.
				String addr = province
						+ ResourceUtils.getString2(getApplicationContext(),
								R.string.sheng) + city
						+ ResourceUtils.getString2(getApplicationContext(),
								R.string.shi) + area;
				// Add or update depends only on the list that loadAddress left.
				if (addresses == null || addresses.size() <= 0) {
					saveAddress(name, num, addr);
				} else {
					modifyAddress(name, num, addr);
				}
			}
			break;
		case R.id.activity_first_exchange_btn_edit:
			// Editing brings back the save button, so changed fields are saved again before the
			// next submit.
			saveButton.setVisibility(View.VISIBLE);
			submitLayout.setVisibility(View.GONE);
			break;
		case R.id.activity_first_exchange_btn_submit:
			// This check covers only the name, number and address fields, untrimmed.
			if (nameInput.getText().toString().isEmpty()
					|| numberInput.getText().toString().isEmpty()
					|| addressInput.getText().toString().isEmpty()) {
				Toast.makeText(getApplicationContext(), "信息不可为空", Toast.LENGTH_SHORT).show();
			} else {
				// The dialog gets the balance, image, name and cost to display; the exchange
				// request goes out only from its confirm callback.
				ExchangeConfirmDialog dialog = new ExchangeConfirmDialog(this,
						userSweat, imageUrl, prizeName, prizeSweat,
						new ExchangeConfirmDialog.ExchangeConfirmCallback() {
							@Override
							public void onConfirm() {
								submitExchange();
							}
						});
				dialog.show();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_exchange);
		// The extras are read before initViews because initViews shows imageUrl, prizeName and
		// prizeSweat.
		Intent intent = getIntent();
		userSweat = intent.getStringExtra("mySweat");
		imageUrl = intent.getStringExtra("imgUrl");
		prizeName = intent.getStringExtra("name");
		prizeSweat = intent.getStringExtra("sweat");
		prizeId = intent.getStringExtra("priseID");
		initViews();
		initFailLoadView();
		// The address fetch starts last, after every view that showAddress touches exists.
		loadAddress();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onResume so the analytics session covers only the time the screen is in
		// front.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
