/*
 * Single-picture variant of the post screen: text, a place and at most one picture, uploaded as
 * one multipart request. onResume reads the picture from app.avatarBitmap and switches between the
 * add button and the preview. The add button captures the root layout into the application object
 * before opening the picture selector. Submitting runs an AsyncTask that compresses the picture
 * into a fixed cache file off the UI thread, then adds the text fields and posts with xUtils on
 * the UI thread, with a loading popup covering the wait.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import unnamed.Logger;
import unnamed.ProtocolUtils;
import unnamed.ResourceUtils;
import unnamed.StoragePaths;

public class PostActivity_new extends Activity implements View.OnClickListener{
	private ImageView imageView,addImageView,pictureView;
	private TextView titleView,actionView;
	
	private TextView placeView;
	
	private String subject = "";
	private MyApplication app ;
	/**
	 * Mirror of app.avatarBitmap, refreshed in each onResume; submitPost uploads whatever it
	 * holds, or no file when it is null.
	 */
	private Bitmap bitmap;
	/**
	 * Fixed path reused on every submission; the previous file is deleted first.
	 */
	private static final String cachePath = StoragePaths.appDir+"MyImgcacheimg.jpg";
	private HttpUtils httpUtils ;
	private Gson gson;
	private RequestParams requestParams ;
	private LoadingView loadingView;///动画控件
	private PopupWindow loadingPopup;///包含动画控件的popup
	private LinearLayout rootLayout;
	private EditText contentEdit;
	
	//初始化布局控件
	private void initViews(){
		rootLayout = (LinearLayout) findViewById(R.id.ll_root);
		imageView = (ImageView) findViewById(R.id.iv_return);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		actionView = (TextView) findViewById(R.id.action);
		
		placeView = (TextView)findViewById(R.id.tv_place);
		placeView.setText(app.city);
		
		titleView.setText(ResourceUtils.getString2(this, R.string.activity_post_et_content1));
		actionView.setText(ResourceUtils.getString2(this, R.string.activity_post));
		actionView.setOnClickListener(this);
		
		contentEdit  = (EditText)findViewById(R.id.et_content);
		// A topic passed as the "title" extra is shown as #topic# hint text.
		if(subject!=null&&!"".equalsIgnoreCase(subject))
			contentEdit.setHint("#"+subject+"#");
		addImageView=(ImageView)findViewById(R.id.activity_post_new_iv_add);
		addImageView.setOnClickListener(this);
		addImageView.setVisibility(View.VISIBLE);
		pictureView=(ImageView)findViewById(R.id.activity_post_new_iv_picture);
		pictureView.setOnClickListener(this);
		// The preview stays hidden until onResume finds a picture.
		pictureView.setVisibility(View.GONE);
	}
	
	/**
	 * 显示动画控件
	 */
	private void showLoading(){
		int width;
		int height;
		View loadingPopupView = View.inflate(getApplicationContext(), R.layout.layout_loading_popu, null);
		loadingView = (LoadingView) loadingPopupView.findViewById(R.id.loadView);
			width = LinearLayout.LayoutParams.MATCH_PARENT;
				height = LinearLayout.LayoutParams.MATCH_PARENT;
		
		// Touching the popup content dismisses it and hides the loader without cancelling the
		// request already sent.
		loadingPopupView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				loadingPopup.dismiss();
				loadingView.setVisibility(View.GONE);
				return false;
			}
		});
		// The final true makes the popup focusable; it fills the window below the title view.
		loadingPopup = new PopupWindow(loadingPopupView, width, height,true);
		loadingPopup.setTouchable(true);
		loadingPopup.setTouchInterceptor(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});
		loadingPopup.setBackgroundDrawable(new BitmapDrawable());
		loadingPopup.showAsDropDown(titleView);
		loadingView.setVisibility(View.VISIBLE);
	}
	/**
	 * 提交帖子
	 */
	private void submitPost(){
		// A fresh params object per submission, so an earlier attempt's parts are not reused.
		requestParams = new RequestParams();
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
					// Runs off the UI thread. Any earlier cache file is removed, and the picture,
					// if set, is compressed into it and attached as the single part userfile.
					File file = new File(cachePath);
					if(file.exists()){
						file.delete();
					}
					if(bitmap!=null){
						File fileMy = compressBitmapToFile(bitmap, file);
						requestParams.addBodyParameter("userfile",fileMy);
					}
					
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				String content = contentEdit.getText().toString().trim();
				if(subject==null)
					subject="";

				// Fields are added on the UI thread after the file; an empty place falls back to
				// app.city.
				requestParams.addBodyParameter("subject",subject);
				requestParams.addBodyParameter("content",content);
				if(!TextUtils.isEmpty(placeView.getText().toString().trim()))
					requestParams.addBodyParameter("position",placeView.getText().toString().trim());
				else
					requestParams.addBodyParameter("position",app.city);
				httpUtils.configCookieStore(ProtocolUtils.cookieStore);

				httpUtils.configSoTimeout(30*1000);
				httpUtils.send(HttpRequest.HttpMethod.POST,
							"https://appserv.example/SnsController/addPostMultiPhotoForAndroid",
							requestParams, new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException arg0, String arg1) {
									if(loadingPopup != null){
										loadingPopup.dismiss();
										loadingView.setVisibility(View.GONE);
									}
								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									LogUtils.i(ProtocolUtils.unescapeUnicode(responseInfo.result));
									if(loadingPopup != null){
										loadingPopup.dismiss();
										loadingView.setVisibility(View.GONE);
									}
									// Success is the raw body containing "ret":"0"; result 1 then
									// replaces the 100 set by onClick.
									if(responseInfo.result.contains("\"ret\":\"0\"")){
										setResult(1);
										PostActivity_new.this.finish();
									}else
										Logger.log("Alex--onSuccess", "发送失败,"+ProtocolUtils.unescapeUnicode(responseInfo.result));
								}
								
							});
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoading();
			}
		}.execute();
	}
	
	 public File compressBitmapToFile( Bitmap bmp, File file){  
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			// PNG ignores the quality value, so this first pass is lossless; if the result is 500
			// KB or less, those PNG bytes are written as they are.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos); // 质量压缩方法，把压缩后的数据存放到baos中
			// loop if compressed picture size is bigger than your expected
			int zhiliang = 100;//瞬时值
			// Over 500 KB the loop switches to JPEG at quality 100, then 90 and down to 10,
			// stopping once a pass fits or quality reaches 0. E.g. a 2 MB PNG whose JPEG is 700 KB
			// at 100 and 400 KB at 90 ends after the second pass.
			while (baos.toByteArray().length / 1024 > 500&& zhiliang > 0) {
				// 循环判断如果压缩后图片是否大于500kb
				baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
				bmp.compress(Bitmap.CompressFormat.JPEG, zhiliang, baos);// 将图片按照不同的options的值，压缩到不同大小
				zhiliang -= 10;// 每次都减少10
			}
			
			try {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(baos.toByteArray());
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return file;
	 }
	 
@Override
public void onClick(View v) {
	switch(v.getId()){
	case R.id.iv_return:
		finish();
		break;
	case R.id.action:
		submitPost();
		// Set as soon as the upload starts; a successful response overwrites it with 1.
		setResult(100);
		break;
	case R.id.activity_post_new_iv_add:
		// The root layout is captured into the application object's bitmap field before the
		// selector opens; onResume later reads app.avatarBitmap for the picture.
		MyApplication.getInstance().bitmap=ProtocolUtils.captureView(rootLayout);
		Intent intent=new Intent(this,SelectPictureActivity.class);
		startActivity(intent);
		break;
	default : break;
	}
}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_post_new);
		//获取应用实例
		app = (MyApplication)getApplication();
		subject = getIntent().getStringExtra("title");
		
		httpUtils = new HttpUtils();
		gson = new Gson();
		requestParams = new RequestParams();
		initViews();
	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the shared picture makes the next instance start with the add button shown.
		app.avatarBitmap=null;
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Picks up the picture stored on the application object, then shows either the preview or
		// the add button.
		bitmap=app.avatarBitmap;
		if(bitmap!=null){
			pictureView.setVisibility(View.VISIBLE);
			pictureView.setImageBitmap(bitmap);
			addImageView.setVisibility(View.GONE);
		}
		else{
			pictureView.setVisibility(View.GONE);
			addImageView.setVisibility(View.VISIBLE);
		}
	}
	
}
