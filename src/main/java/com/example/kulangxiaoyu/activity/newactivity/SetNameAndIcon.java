/*
 * Last step of the profile set-up: the user picks an avatar and a name, and save uploads the
 * avatar. The profile is saved only after that upload succeeds. Picking runs through two activity
 * results: request 0 returns a picture path that is copied to a fixed DCIM file and sent to the
 * crop screen as request 2, whose image is read from MyApplication.avatarBitmap. Server replies
 * come over EventBus: a column 25 success calls saveUserInfo with the name and the values stored
 * by earlier screens, and a column 26 success opens the main activity through AvatarUploader.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.CropImageActivity;
import com.example.kulangxiaoyu.activity.ImageChooseActivity_new;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.CircleImageView;

import java.io.File;
import java.util.regex.Pattern;

import unnamed.ApiRequests;
import unnamed.AvatarUploader;
import unnamed.FileCopier;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.ProtocolUtils;
import unnamed.PrefsUtil;
import unnamed.ResourceUtils;
import de.greenrobot.event.EventBus;

public class SetNameAndIcon extends Activity implements View.OnClickListener {
	private CircleImageView avatarView;
	private EditText nameEdit;
	private Button saveButton;
	/**
	 * Null until a crop finishes with RESULT_OK; save will not upload while it is null.
	 */
	private Bitmap avatarBitmap;
	/**
	 * Copied from preferences by loadProfile just before saveUserInfo sends them.
	 */
	private int hand, sex;
	private String height, weight;
	private AvatarUploader avatarUploader;

	private void initViews() {
		avatarView = (CircleImageView) findViewById(R.id.usericon);
		saveButton = (Button) findViewById(R.id.save);
		nameEdit = (EditText) findViewById(R.id.username);
		avatarView.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	private boolean isValidName(String name) {
		Pattern pattern = Pattern.compile("^[a-zA-Z0-9_\u4e00-\u9fa5]+$");
		if (pattern.matcher(name.replaceAll(" ", "")).matches()) {
			return true;
		}
		return false;
	}

	private void loadProfile() {
		// Defaults apply to keys never written: hand 1, sex 1, height "170", weight "60".
		hand = PrefsUtil.getIntWithDefault(getApplicationContext(), "MyUesdHand", 1);
		sex = PrefsUtil.getIntWithDefault(getApplicationContext(), "MySex", 1);
		height = PrefsUtil.getStringWithDefault(getApplicationContext(), "MyHeight", "170");
		weight = PrefsUtil.getStringWithDefault(getApplicationContext(), "MyWeight", "60");
		// Weight is stored as text such as "62.5". The cast truncates it to 62 for the int
		// "weight" key, and text that is not a number throws NumberFormatException here.
		int temp = (int) Double.parseDouble(weight);
		PrefsUtil.putInt(getApplicationContext(), "sex", sex);
		Logger.log("devtag0101", "MyWeight=" + temp);
		PrefsUtil.putInt(getApplicationContext(), "weight", temp);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen returns here before data is read.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case 0:
			// For request 0, only result code 88 is handled; other non-cancel codes do nothing.
			if (resultCode == 88) {
				String imageUri = data.getStringExtra("pictureURI");
				File source = new File(imageUri);
				File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
						"appavatar.jpg");
				// copyFile's return value replaces dest, and null counts as a failed copy, which
				// is reported by toast instead of starting the crop.
				dest = FileCopier.copyFile(source, dest);
				if (dest != null) {
					// Request code 0x2 is handled by case 2 below.
					CropImageActivity.startCrop(this, dest.getPath(), 0x2);
				} else {
					Toast.makeText(getApplicationContext(),
							ResourceUtils.getString2(getApplicationContext(), R.string.personaldate_text3),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		// result of the crop activity
		case 2:
			if (resultCode == RESULT_OK) {
				// The cropped image comes back through the application's avatarBitmap field, not
				// through the result intent.
				avatarBitmap = ((MyApplication) getApplication()).avatarBitmap;
				avatarView.setImageBitmap(avatarBitmap);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usericon:
			Intent intent = new Intent(this, ImageChooseActivity_new.class);
			intent.putExtra("classtype", "SetNameAndIcon");
			// Request code 0x000 is 0, handled by case 0 in onActivityResult; the "classtype"
			// extra names this screen to the chooser.
			startActivityForResult(intent, 0x000);
			break;
		case R.id.save:
			// Checks run in order: network, then a chosen avatar with a non-blank name, then the
			// name pattern. The avatar is uploaded only if all of them pass, and the name is sent
			// later, after the upload succeeds.
			if (!ProtocolUtils.isNetworkAvailable(this)) {
				// There is no network available
				Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT)
						.show();
			} else
			// There is a network available
			{
				// Head icon selected and name edittext not blank
				if (avatarBitmap != null && !nameEdit.getText().toString().trim().isEmpty()) {
					// The name is valid
					if (isValidName(nameEdit.getText().toString().trim())) {
						ApiRequests.uploadHeadIcon(avatarBitmap);

					}
					// The name is invalid
					else {
						Toast.makeText(getApplicationContext(), getString(R.string.set_name_icon_toast2),
								Toast.LENGTH_SHORT).show();
					}
				}
				// No head icon selected or set name edittext is blank
				else {
					Toast.makeText(getApplicationContext(), getString(R.string.set_name_icon_toast1), Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setnameandicon);
		this.avatarUploader = new AvatarUploader(getApplicationContext(), this, getApplication());
		initViews();
		ActivityCollector.AddActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Columns 25 and 26 are checked independently, and rows other than 1 are ignored, so a failed
	 * upload or save shows nothing here.
	 */
	public void onEventMainThread(ListItem item) {
		// 25: head icon uploaded
		if (item.column == 25) {
			switch (item.row) {
			// request succeeded
			case 1:
				Logger.log("devtag0101", item.text);
				loadProfile();
				// The name is read from the field again at reply time, so any edit made while the
				// upload was running is what gets saved.
				PrefsUtil.putString(getApplicationContext(), "currentUsername", nameEdit.getText().toString().trim());
				ApiRequests.saveUserInfo(nameEdit.getText().toString().trim(), hand, sex, height, weight);
				break;
			}
		}
		// 26: user info saved
		if (item.column == 26) {
			switch (item.row) {
			// request succeeded
			case 1:
				avatarUploader.openMainActivity();
				break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Balances the register in onResume, so upload and save replies are not handled while the
		// screen is paused.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		EventBus.getDefault().register(this);
		super.onResume();

	}

}
