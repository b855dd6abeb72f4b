/*
 * Screen for composing a post with text, a place and up to nine pictures, uploaded as one
 * multipart request. The picture list in imageList is bound to the grid adapter. It is rebuilt in
 * every onResume from lists held on the application object, so the list is copied there before the
 * chooser opens, and those shared lists are cleared on back, on any key press and after a
 * successful post. Submitting runs an AsyncTask. Its background step decodes, rotates by EXIF and
 * compresses each picture into a numbered cache file. Its UI-thread step adds the text fields and
 * posts with xUtils, with a loading popup shown until the callback.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.model.ImageItem;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import de.greenrobot.event.EventBus;
import unnamed.ListItem;
import unnamed.PublishImageAdapter;
import unnamed.ProtocolUtils;
import unnamed.ResourceUtils;
import unnamed.Logger;
import unnamed.StoragePaths;

/**
 * 发布帖子
 * 
 */
@SuppressWarnings("deprecation")
public class PostActivity extends Activity implements View.OnClickListener{
	private TextView titleView,rightButton;
	private ImageButton backButton;
	private RelativeLayout headLayout;
    /**
     * The same list instance is handed to the grid adapter in initViews, so it is changed in place
     * with clear and add; notifyDataSetChanged only redraws this instance.
     */
    public List<ImageItem> imageList;
	private EditText contentEdit,placeEdit;
	private GridView gridView;			
	private PublishImageAdapter adapter;
	private String subject = "";
	private MyApplication app ;
	private String[] dialogItems;
	/**
	 * Scratch slot written by loadBitmapFromUri and loadBitmapFromIntent and read by the caller
	 * right afterwards; submitPost's loop uploads whatever it holds after each decode.
	 */
	private Bitmap bitmap;
	private static final String cachePath = StoragePaths.appDir+"MyImgcache.jpg";
	private HttpUtils httpUtils ;
	private Gson gson;
	private RequestParams requestParams ;
	private LoadingView loadingView;///动画控件
	private PopupWindow loadingPopup;///包含动画控件的popup
	/**
	 * Set to this activity in onCreate; toasts and analytics events use it.
	 */
	private Context context;
	/**
	 * 解析图片被旋转的角度
	 */
	private int getExifRotation(String filepath) {
		ExifInterface exif = null;
		try {
			// An unreadable file throws here and leaves exif null, which falls through to 0
			// degrees.
			exif = new ExifInterface(filepath);
		} catch (IOException e) {
		}

		if (exif != null) {
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, -1);
			// -1 means the tag is absent; flipped and transposed orientations also fall through
			// and are treated as upright (0).
			if (orientation != -1) {
				// We only recognize a subset of orientation tag values.
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;

				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;

				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;

				}
			}
		}

		return 0;
	}

	//初始化布局控件
	private void initViews(){
		headLayout = (RelativeLayout) findViewById(R.id.ll_personalhead);
		headLayout.setBackgroundColor(getResources().getColor(
				R.color.text_color_new_gray));// 标题栏背景色
		titleView = (TextView) findViewById(R.id.tv_head);
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		backButton.setImageResource(R.drawable.btn_back);
		rightButton = (TextView) findViewById(R.id.ib_right);
		contentEdit  = (EditText)findViewById(R.id.et_content);
		if(subject!=null&&!"".equalsIgnoreCase(subject)){
			contentEdit.setHint("#"+subject+"#");
		}
		placeEdit = (EditText)findViewById(R.id.tv_place);
		placeEdit.setText(app.city);
		gridView = (GridView)findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(0));
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// Four columns share the width left after 40 dp of padding; e.g. on a 1080 px screen where
		// 40 dp is 120 px, each column is (1080-120)/4 = 240 px, and the adapter gets 5 dp less
		// per cell.
		int columnWidth = (screenWidth - DensityUtils.dip2px(this,40)) / 4;
		
		adapter = new PublishImageAdapter(this,imageList,columnWidth - DensityUtils.dip2px(this,5));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position equal to the image count is the cell after the last image and opens
				// the chooser; any lower position opens that image in the zoom screen.
				if(position == getImageCount()){//如果点了最后一个按钮
					//显示选择图片页面
					app.imageList.clear();
					app.imageList.addAll(imageList);
					app.currentImage = null;
					openImageChooser();
				}else{
					//显示图片浏览页面
					Intent intent = new Intent(PostActivity.this, ImageZoomActivity.class);
					intent.putExtra("image_list", (Serializable)imageList);
					intent.putExtra("current_img_position", position);
					startActivity(intent);
					app.imageList.clear();
					app.currentImage = null;
				}
			}
		});
		
		rightButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		httpUtils = new HttpUtils();
		gson = new Gson();
		requestParams = new RequestParams();
	}

	//加载图片
	private void loadBitmapFromIntent(Intent data) {
		// Same decode as loadBitmapFromUri, but the URI comes from a returned Intent; the result
		// lands in the bitmap field.
		Uri uri = data.getData();

		final ContentResolver cr = getContentResolver();

		try {
			String imagePath = uri.getPath();
			final int rotation = getExifRotation(imagePath);
			InputStream is = cr.openInputStream(uri);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig  = Bitmap.Config.RGB_565;  //设置图片编码
			opts.inPurgeable = true;  //实例化bitmap系统会回收
			opts.inInputShareable = true;  //多个imageView可以共用bitmap
			opts.inJustDecodeBounds = false;  //是否仅仅获得图片大小
            // Each side is halved, so a 4000x3000 photo decodes to 2000x1500, a quarter of the
            // pixels.
            opts.inSampleSize = 2; //压缩比例，1/2
			bitmap = BitmapFactory.decodeStream(is, null, opts);
			if (rotation != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(rotation);
				// The rotation matrix yields an upright copy; a 2000x1500 image turned 90 degrees
				// becomes 1500x2000.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			}
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private int getImageCount(){
		// Null-safe count that the grid click handler compares positions against.
		return imageList == null?0:imageList.size();
	}
	
	private void refreshAdapter(){
		adapter.notifyDataSetChanged();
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
		
		
		// The final true makes the popup focusable; it fills the window below the title view while
		// the upload runs.
		loadingPopup = new PopupWindow(loadingPopupView, width, height,true);
		loadingPopup.setTouchable(true);
		loadingPopup.setTouchInterceptor(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning false leaves touches to the popup's normal handling.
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
		// A fresh params object per submission, so files and fields from an earlier attempt are
		// not sent again.
		requestParams = new RequestParams();
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				// Runs off the UI thread. Image i is decoded into the bitmap field, written
				// compressed to MyImgcache<i>.jpg and attached as userfile<i+1>; e.g. the first
				// image becomes MyImgcache0.jpg, sent as userfile1.
				for(int i=0;i<imageList.size();i++){
					
					File file = new File(imageList.get(i).sourcePath);
					loadBitmapFromUri(Uri.fromFile(file));
					File cacheFilePre = new File(StoragePaths.appDir+"MyImgcache"+String.valueOf(i)+".jpg");
					// A cache file left by an earlier submission is removed before it is
					// rewritten.
					if(cacheFilePre.exists()){
						cacheFilePre.delete();
					}
					if(bitmap!=null){
						Logger.log("Alex--doInBackground", "photo=="+bitmap.getHeight());
						// 压缩后的图片写入缓存文件，不覆盖原图
						File fileMy = compressBitmapToFile(bitmap, cacheFilePre);
						requestParams.addBodyParameter("userfile"+String.valueOf(i+1),fileMy);
					}
				}
					
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Text fields are added on the UI thread after every image part, because they read
				// the EditTexts.
				String content = contentEdit.getText().toString().trim();
				if(subject==null)
					subject="";

				requestParams.addBodyParameter("subject",subject);
				requestParams.addBodyParameter("content",content);
				// An empty place field falls back to the city stored on the application object.
				if(!TextUtils.isEmpty(placeEdit.getText().toString().trim()))
					requestParams.addBodyParameter("position",placeEdit.getText().toString().trim());
				else
					requestParams.addBodyParameter("position",app.city);
				// The request carries the cookies held in ProtocolUtils' shared store.
				httpUtils.configCookieStore(ProtocolUtils.cookieStore);

				// Socket timeout of 30 s (30*1000 ms) for the upload response.
				httpUtils.configSoTimeout(30*1000);
				httpUtils.send(HttpRequest.HttpMethod.POST,
							"https://appserv.example/SnsController/addPostMultiPhotoForAndroid",
							requestParams, new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException arg0, String arg1) {
									if(loadingPopup != null){
										loadingPopup.dismiss();
										loadingView.stopAnimation();
									}
									// Re-enables the post button that onClick disabled, so the
									// user can retry.
									rightButton.setClickable(true);
									Logger.log("Alex--doInBackground", "onFailure=="+arg1);
								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									MobclickAgent.onEvent(getApplicationContext() , "ReleaseMoment");
									Logger.log("Alex--doInBackground", "onSuccess=="+responseInfo.result);
									if(loadingPopup != null){
										loadingPopup.dismiss();
										loadingView.stopAnimation();
									}
									// Success is judged by the raw body containing "ret":"0",
									// without parsing the JSON.
									if(responseInfo.result.contains("\"ret\":\"0\"")){
										// Replaces the 100 set by onClick, so the caller receives
										// 1 after a published post.
										setResult(1);
										MobclickAgent.onEvent(context,"PostCount");
										// Shared picture state is cleared so the next compose
										// screen starts empty.
										app.imageList.clear();
										app.currentImage = null;
										EventBus.getDefault().post(new ListItem("1", 1,17));
										EventBus.getDefault().post("PostActivity");
										PostActivity.this.finish();
									}else{
										Toast.makeText(PostActivity.this, ResourceUtils.getString2(context, R.string.activity_post_et_content2), 0).show();
										Logger.log("Alex--onSuccess", "发送失败,"+ProtocolUtils.unescapeUnicode(responseInfo.result));
									}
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
	
	private int getRemainingImageCount(){
		// At most nine pictures: with 7 already chosen the chooser may add 2, and a list over nine
		// yields 0 rather than a negative count.
		int remainingCount = 9 - imageList.size();//最多可以选择九张图片
		if(remainingCount < 0)
			remainingCount = 0;
		return remainingCount;
	}
	
	/**
	 * 打开图片选择页面
	 */
	private void openImageChooser(){
		Intent intent = new Intent(PostActivity.this, ImageChooseActivity.class);
		// The chooser receives how many more pictures it may add.
		intent.putExtra("can_add_image_size", getRemainingImageCount());
		startActivity(intent);
	}
	
	 public File compressBitmapToFile( Bitmap bmp, File file){  
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			// First pass at JPEG quality 90.
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos); // 质量压缩方法，把压缩后的数据存放到baos中
			// loop if compressed picture size is bigger than your expected
			int zhiliang = 90;//瞬时值
			// Sizes are in whole KB: a 513,024-byte result (501 KB) keeps looping, and 512,999
			// bytes (500 KB) stops. The first loop pass encodes at 90 again, then at 80 and so on
			// down to 10. Once quality reaches 0 the loop ends and the last result is kept, even
			// if it is still over 500 KB.
			while (baos.toByteArray().length / 1024 > 500 && zhiliang > 0) {
				LogUtils.e("Alex--compressBmpToFile   baos.toByteArray().length="+ baos.toByteArray().length / 1024);
				// 循环判断如果压缩后图片是否大于500kb
				baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
				bmp.compress(Bitmap.CompressFormat.JPEG, zhiliang, baos);// 将图片按照不同的options的值，压缩到不同大小
				zhiliang -= 10;// 每次都减少10
				LogUtils.e("Alex--compressBmpToFile   :"+baos.toByteArray().length / 1024);
			}
			
			try {
				// Creates the app directory if needed; a write failure is only printed, and the
				// file object is still returned.
				file.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(baos.toByteArray());
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return file;
	 }
    
    /**
     * Decodes the image at uri into the bitmap field at half size in RGB_565 and turns it upright
     * per its EXIF orientation; callers read the field afterwards instead of a return value.
     */
    public void loadBitmapFromUri(Uri uri) {
		Logger.log("Alex--startPhotoZoom","uri="+uri);
		ContentResolver cr = getContentResolver();

		try {
			// The URI path is passed to ExifInterface as a file path, which fits file URIs such as
			// those submitPost builds with Uri.fromFile.
			String imagePath = uri.getPath();
			final int rotation = getExifRotation(imagePath);
			InputStream is = cr.openInputStream(uri);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig  = Bitmap.Config.RGB_565;  //设置图片编码
			opts.inPurgeable = true;  //实例化bitmap系统会回收
			opts.inInputShareable = true;  //多个imageView可以共用bitmap
			opts.inJustDecodeBounds = false;  //是否仅仅获得图片大小
            opts.inSampleSize = 2; //压缩比例，1/2

			bitmap = BitmapFactory.decodeStream(is, null, opts);
			   
			if (rotation != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(rotation);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			}
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
    	// Result code 0 (RESULT_CANCELED) is ignored. Request 0 decodes the returned URI, and
    	// request 2 goes through loadBitmapFromIntent; neither result is added to imageList here.
    	if(resultCode!=0){
	    	switch (requestCode) {
            case 0:
                Uri uri = data.getData();
                loadBitmapFromUri(uri);
                break;
            case 2:
                if (data != null) {
					loadBitmapFromIntent(data);
				}
                break;
                }
    	}
		super.onActivityResult(requestCode, resultCode, data);
	}
    

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ib_backarrow:
			// Result 0 and clearing every shared picture list mean that backing out discards the
			// chosen pictures.
			setResult(0);
			//返回时清空所有选中的图片
			if(app.selectedImages!=null)
				app.selectedImages.clear();
			if(app.imageList!=null)
				app.imageList.clear();
			app.currentImage = null;
			finish();
			break;
		case R.id.ib_right:
			// Posting needs at least one picture; the button stays disabled until the upload fails
			// or the screen finishes.
			if(imageList.size()>0){
				rightButton.setClickable(false);
				submitPost();
				// Set before the upload completes; a successful response overwrites it with 1.
				setResult(100);
			}else{
				Toast.makeText(context, getString(R.string.post_img_not_null), Toast.LENGTH_LONG).show();
			}
			break;
		default : break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_post);
		context=this;
		dialogItems = new String[]{ResourceUtils.getString2(context, R.string.dialog_set_head_tv_local),ResourceUtils.getString2(context, R.string.dialog_set_head_tv_camera)};
		
		// The value is -1 when the extra is absent, and that case clears leftover selections on
		// the application object.
		int limit = getIntent().getIntExtra("can_add_image_size", -1);
		
		subject = getIntent().getStringExtra("title");
		//获取应用实例
		app = (MyApplication)getApplication();
		//清空应用实例中的图片列表
		if(limit==-1&&app.selectedImages!=null)
			app.selectedImages.clear();
		//构建图片列表
		imageList = new ArrayList<ImageItem>();
		// app and imageList must be set first, because initViews reads app.city and binds the
		// adapter to imageList.
		initViews();
	
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		Logger.log("photo","onDestroy+application.selectImgList.size="+app.selectedImages.size());
		if(app.selectedImages!=null)
			app.selectedImages.clear();
		
	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key, not only back, setting result 0 and clearing the shared picture
		// lists before default handling.
		setResult(0);
		//返回时清空所有选中的图片
		if(app.selectedImages!=null)
			app.selectedImages.clear();
		if(app.imageList!=null)
			app.imageList.clear();
		app.currentImage = null;
		return super.onKeyDown(keyCode, event);
    } 
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Rebuilds the list each time the screen returns. The copy in app.imageList replaces the
		// local contents, then app.selectedImages and app.currentImage are appended. If
		// app.imageList is null, the local list is not cleared first.
		if(app.imageList!=null){
			imageList.clear();
			imageList.addAll(app.imageList);
		}
		if(app.selectedImages!=null)
			imageList.addAll(app.selectedImages);
		if(app.currentImage!=null)
			imageList.add(app.currentImage);
		// The adapter holds this same list, so a refresh is enough to redraw the grid.
		refreshAdapter();
	}
}
