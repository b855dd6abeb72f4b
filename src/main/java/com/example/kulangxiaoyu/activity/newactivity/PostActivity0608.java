/*
 * Composes a post from text, a place and up to nine pictures, and uploads it. Pictures pass
 * between this screen and the chooser and zoom screens through three application-wide slots:
 * app.imageList, app.selectedImages and app.currentImage. onResume rebuilds the grid's list from
 * these slots each time the screen returns. Sending decodes and compresses each picture on a
 * background thread, then adds the text fields on the main thread and sends one multipart POST. A
 * successful post sets the result, empties the shared slots, posts two EventBus events and
 * finishes; a failure shows a toast and enables the send button again.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.ImageChooseActivity;
import com.example.kulangxiaoyu.activity.ImageZoomActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.PostBean0608;
import com.example.kulangxiaoyu.model.ImageItem;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import unnamed.DensityUtils;
import unnamed.ListItem;
import unnamed.ProtocolUtils;
import unnamed.PublishImageAdapter;
import unnamed.ResourceUtils;
import unnamed.StoragePaths;

/**
 * 发布帖子: text, place and up to nine photos, sent to addPostMultiPhotoForAndroid as PostActivity
 * sends them. Extras: "title" (the topic), "can_add_image_size" (absent: the app-wide selection is
 * cleared first), "url" (path of a picture to attach, from the share screens) and "CANSHARE"
 * (false hides the share choice). A post made with a share target chosen returns URL, TITLE,
 * PICURL and SHAREID (1 QZone, 2 WeChat, 3 Moments, 4 QQ; 100 none) for the caller's ShareDialog.
 */
public class PostActivity0608 extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private TextView titleView, rightButton;
	private ImageButton backButton;
	private EditText contentEdit, placeEdit;
	private GridView gridView;
	private RadioGroup shareGroup;
	private ProgressBar progressBar;
	private PublishImageAdapter adapter;
	/**
	 * The adapter holds this same list instance, so changing it in place and calling
	 * notifyDataSetChanged is enough to redraw the grid.
	 */
	private List<ImageItem> imageList = new ArrayList<ImageItem>();
	private String subject = "";
	/**
	 * 100 means no share target; only onCheckedChanged changes it, and a chosen target is never
	 * reset to 100.
	 */
	private int shareId = 100;
	private MyApplication app;
	private Context context;

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_head);
		titleView.setText(ResourceUtils.getString2(context, R.string.activity_post_et_content1));
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		rightButton = (TextView) findViewById(R.id.ib_right);
		rightButton.setText(ResourceUtils.getString2(context, R.string.activity_post));
		contentEdit = (EditText) findViewById(R.id.et_content);
		// getStringExtra gives null when "title" is absent, so the hint is set only for a
		// non-empty subject.
		if (subject != null && !"".equalsIgnoreCase(subject)) {
			contentEdit.setHint("#" + subject + "#");
		}
		placeEdit = (EditText) findViewById(R.id.tv_place);
		placeEdit.setText(MyApplication.city);
		progressBar = (ProgressBar) findViewById(R.id.pb_post);
		shareGroup = (RadioGroup) findViewById(R.id.rg_share_post);
		// Sharing goes through the Chinese platforms only.
		if (getIntent().getBooleanExtra("CANSHARE", true) && app.isChinaLocale) {
			shareGroup.setVisibility(View.VISIBLE);
		} else {
			shareGroup.setVisibility(View.GONE);
		}
		shareGroup.setOnCheckedChangeListener(this);

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(0));
		int screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		// Four columns share the width left after 40 dp of margins; if dip2px gives 120 px for 40
		// dp on a 1080 px screen, each column is (1080 - 120) / 4 = 240 px, and the picture size
		// passed on is 240 minus the 5 dp value.
		int columnWidth = (screenWidth - DensityUtils.dip2px(this, 40)) / 4;
		adapter = new PublishImageAdapter(this, imageList, columnWidth - DensityUtils.dip2px(this, 5));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position equal to the list size is the cell after the last picture, so it
				// opens the chooser instead of the zoom view.
				if (position == imageList.size()) {
					// The last cell adds pictures.
					app.imageList.clear();
					app.imageList.addAll(imageList);
					app.currentImage = null;
					Intent intent = new Intent(PostActivity0608.this, ImageChooseActivity.class);
					// Gives the number of free slots out of nine; Math.max stops it going below
					// zero.
					intent.putExtra("can_add_image_size", Math.max(0, 9 - imageList.size()));
					intent.putExtra("classtype", "PostActivity0608");
					startActivity(intent);
				} else {
					Intent intent = new Intent(PostActivity0608.this, ImageZoomActivity.class);
					intent.putExtra("image_list", (Serializable) imageList);
					intent.putExtra("current_img_position", position);
					startActivity(intent);
					// app.imageList is emptied here, so when the zoom screen returns, onResume
					// rebuilds only from app.selectedImages and app.currentImage.
					app.imageList.clear();
					app.currentImage = null;
				}
			}
		});
		rightButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids that match none of these branches leave shareId unchanged.
		if (checkedId == R.id.rb_qzone) {
			shareId = 1;
		} else if (checkedId == R.id.rb_weixin) {
			shareId = 2;
		} else if (checkedId == R.id.rb_pengyouquanshare) {
			shareId = 3;
		} else if (checkedId == R.id.rb_qq) {
			shareId = 4;
		}
	}

	/**
	 * Each picture is decoded at half size and written, recompressed, to its own cache file, as
	 * userfile1..userfile9.
	 */
	private void submitPost() {
		// The background thread adds the file fields to this one params object, and onPostExecute
		// adds the text fields later on the main thread.
		final RequestParams requestParams = new RequestParams();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected Void doInBackground(Void... params) {
				// The index i sets both the cache file name and the field number, so a picture
				// that fails to decode leaves a gap; for example, if the second fails, the fields
				// are userfile1 and userfile3.
				for (int i = 0; i < imageList.size(); i++) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					// A sample size of 2 halves each side, so a 4000×3000 photo decodes at
					// 2000×1500, and RGB_565 uses two bytes per pixel.
					opts.inSampleSize = 2;
					Bitmap bitmap = BitmapFactory.decodeFile(imageList.get(i).sourcePath, opts);
					if (bitmap != null) {
						// The same index gives the same cache file name on every post, so each
						// send overwrites the files from the one before.
						File cacheFile = new File(StoragePaths.appDir + "MyImgcache" + i + ".jpg");
						requestParams.addBodyParameter("userfile" + (i + 1), compressBitmapToFile(bitmap, cacheFile));
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				final String content = contentEdit.getText().toString().trim();
				requestParams.addBodyParameter("subject", subject == null ? "" : subject);
				requestParams.addBodyParameter("content", content);
				// A blank place field falls back to MyApplication.city.
				if (!TextUtils.isEmpty(placeEdit.getText().toString().trim())) {
					requestParams.addBodyParameter("position", placeEdit.getText().toString().trim());
				} else {
					requestParams.addBodyParameter("position", MyApplication.city);
				}
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.configCookieStore(ProtocolUtils.cookieStore);
				httpUtils.configSoTimeout(30 * 1000);
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"https://appserv.example/SnsController/addPostMultiPhotoForAndroid",
						requestParams, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								progressBar.setVisibility(View.GONE);
								rightButton.setClickable(true);
								Toast.makeText(context, ResourceUtils.getString2(context, R.string.activity_post_et_content2), Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								progressBar.setVisibility(View.GONE);
								// Success is judged by the substring "ret":"0" in the raw reply,
								// before Gson parses it.
								if (responseInfo.result.contains("\"ret\":\"0\"")) {
									MobclickAgent.onEvent(context, "PostCount");
									PostBean0608 post = new Gson().fromJson(responseInfo.result, PostBean0608.class);
									Intent data = new Intent();
									// The share extras are added only when a target was chosen and
									// the reply has errDesc; otherwise the caller still gets
									// RESULT_OK, with an empty intent.
									if (shareId != 100 && post.getErrDesc() != null) {
										data.putExtra("URL", "http://appserv.example/Share/post/" + post.getErrDesc().getID() + "?share=1");
										data.putExtra("TITLE", content);
										data.putExtra("PICURL", "");
										data.putExtra("SHAREID", shareId);
									}
									// setResult comes before finish so that the caller receives
									// the data.
									setResult(RESULT_OK, data);
									clearSelection();
									EventBus.getDefault().post(new ListItem("1", 1, 17));
									EventBus.getDefault().post("PostActivity");
									finish();
								} else {
									// The send button was disabled in onClick; it is enabled again
									// only on the failure paths, so the user can retry.
									rightButton.setClickable(true);
									Toast.makeText(context, ResourceUtils.getString2(context, R.string.activity_post_et_content2), Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		}.execute();
	}

	private File compressBitmapToFile(Bitmap bmp, File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 90;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Lowers the quality until the picture is 500 KB or less.
		while (baos.toByteArray().length / 1024 > 500 && quality > 0) {
			baos.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			quality -= 10;
		}
		try {
			// Creates the cache directory if needed. Any write error is only printed, and the file
			// is returned either way.
			file.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Empties all three shared slots so that the next post starts with no pictures.
	 */
	private void clearSelection() {
		app.selectedImages.clear();
		app.imageList.clear();
		app.currentImage = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_backarrow:
			// 0 has the same value as RESULT_CANCELED.
			setResult(0);
			clearSelection();
			finish();
			break;
		case R.id.ib_right:
			// A post needs at least one picture or non-blank text.
			if (imageList.size() > 0 || contentEdit.getText().toString().trim().length() > 0) {
				// Disabling the button stops a second tap from sending the post twice.
				rightButton.setClickable(false);
				submitPost();
			} else {
				Toast.makeText(context, getString(R.string.post_img_not_null), Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_0608);
		context = this;
		app = (MyApplication) getApplication();
		subject = getIntent().getStringExtra("title");
		// -1 means the extra was absent, which clears the shared selection; when the extra is
		// present, app.selectedImages is kept.
		if (getIntent().getIntExtra("can_add_image_size", -1) == -1) {
			app.selectedImages.clear();
		}
		// A picture handed over by path (a share screen's capture) is attached as selected.
		String picturePath = getIntent().getStringExtra("url");
		if (picturePath != null) {
			ImageItem image = new ImageItem();
			image.sourcePath = picturePath;
			image.isSelected = true;
			// Adding to app.selectedImages lets onResume put the picture in the grid.
			app.selectedImages.add(image);
		}
		// initViews runs after subject is read because it uses subject for the content hint.
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Rebuild order: app.imageList first, then app.selectedImages, then app.currentImage if
		// set.
		imageList.clear();
		imageList.addAll(app.imageList);
		imageList.addAll(app.selectedImages);
		if (app.currentImage != null) {
			imageList.add(app.currentImage);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
