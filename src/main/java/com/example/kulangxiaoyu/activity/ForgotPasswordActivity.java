/*
 * Lets a user request a password email by typing an address and tapping the button; the address is
 * checked locally and, if it passes, posted to a remote endpoint. onCreate creates the HttpUtils
 * client before initViews registers the listeners, so a tap cannot reach sendPasswordEmail with a
 * null client. The tap handler trims the input, then either sends it or shows one of two toasts,
 * for malformed text or for empty text. The server's answer is judged by a substring check on the
 * raw response. Every outcome ends in a toast while the screen stays open.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotPasswordActivity extends Activity{
	private ImageButton backButton;
	private TextView titleView;
	private EditText emailInput;
	private Button signUpButton;
	private HttpUtils httpUtils;
	private Gson gson;

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		titleView = (TextView) findViewById(R.id.tv_head);
		emailInput = (EditText) findViewById(R.id.edt_signup);
		signUpButton = (Button) findViewById(R.id.sign_up);

		titleView.setText("Forgot Password?");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		signUpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String email = emailInput.getText().toString().trim();
				if (isValidEmail(email)) {
					sendPasswordEmail(email);
				} else if (email != null
						&& !(email.contentEquals(""))) {
					// Reached when non-empty text fails the pattern, for example "abc".
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.En_forgot_toast2),
							Toast.LENGTH_LONG).show();
				} else {
					// Only input that was empty, or held nothing but whitespace before trimming,
					// lands here.
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.En_forgot_toast1),
							Toast.LENGTH_LONG).show();
				}
				
			}
		});
	}

	protected void sendPasswordEmail(String email) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", email);
        String url = "https://api.example/MemberController/GetPassword";

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException ex, String msg) {
                Log.d("===================", "onFailure" + ex.toString());
                Toast.makeText(
                        getApplicationContext(),
                        getString(R.string.En_forgot_toast4),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Log.d("===================", "onSuccess" + info.result);
                // The response is not parsed as JSON; success means the text contains "ret":"0"
                // exactly, so a numeric 0 or spaces around the colon count as failure and show the
                // same toast as a network error.
                if (info.result.contains("\"ret\":\"0\"")) {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.En_forgot_toast3),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.En_forgot_toast4),
                            Toast.LENGTH_LONG).show();
                }

            }
        });
    }

	public boolean isValidEmail(String email) {
		Pattern pattern = Pattern
				.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		// matches() requires the whole string to fit, so trailing text after a valid address
		// fails.
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_up);
		httpUtils = new HttpUtils();
		gson = new Gson();
		initViews();
	}
}
