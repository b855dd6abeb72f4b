/*
 * Lets the user choose an image by camera or through ImageChooseActivity, over a blurred copy of
 * the application's shared bitmap. Request codes tie onClick to onActivityResult. Code 1 adds the
 * captured file to MyApplication.selectedImages and opens PostActivity. Code 2 with result 88
 * copies the picked file into DCIM and starts cropping. Code 3 finishes once app.avatarBitmap is
 * set, and opens PostActivity only if a "fromClass" extra was passed. Both option panels start
 * hidden and slide in 500 ms after each onResume.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.model.ImageItem;

import java.io.File;

import unnamed.BitmapBlurHelper;
import unnamed.FileCopier;
import unnamed.ResourceUtils;

/**
 * 选择照片功能。选择方式：<br>
 * 一、拍照上传 <br>
 * 二、从相册选择<br>
 */

public class SelectPictureActivity extends Activity implements OnClickListener {
    private ImageView backgroundView;

    private LinearLayout rootLayout;
    /**
     * 拍照的布局
     */
    private RelativeLayout cameraLayout;
    /**
     * 从相册选的布局
     */
    private RelativeLayout pictureLayout;
    /**
     * 拍照之后，存临时文件用
     */
    private File cameraFile;
    private String pendingPath = "";
    /**
     * Written on the blur thread and read in its runOnUiThread callback.
     */
    private Bitmap sourceBitmap;
    private Bitmap blurredBitmap;
    private RelativeLayout firstPanel;
    private RelativeLayout secondPanel;
    /**
     * Optional extra from the caller; when non-empty, a finished crop also opens PostActivity.
     */
    private String fromClass;
    private MyApplication app;

    private void initViews() {
        backgroundView = (ImageView) findViewById(R.id.activity_select_picture_iv_bcg);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        firstPanel = (RelativeLayout) findViewById(R.id.activity_select_rl_1);
        secondPanel = (RelativeLayout) findViewById(R.id.activity_select_rl_2);
        pictureLayout = (RelativeLayout) findViewById(R.id.activity_select_rl_pictrue);
        cameraLayout = (RelativeLayout) findViewById(R.id.activity_select_rl_camera);
        rootLayout.setOnClickListener(this);

        pictureLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);

        // The panels start invisible so that animHandler can reveal and slide them in.
        firstPanel.setVisibility(View.INVISIBLE);
        secondPanel.setVisibility(View.INVISIBLE);
    }

    protected void openPostActivity() {
        Intent intent = new Intent(getApplicationContext(), PostActivity.class);
        // PostActivity is told that zero more images may be added.
        intent.putExtra("can_add_image_size", 0);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // 拍照之后并有图片存储
            if (resultCode == RESULT_OK && cameraFile != null && !TextUtils.isEmpty(cameraFile.getPath())) {
                String state = Environment.getExternalStorageState();
                // 检验是否有存储卡
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.sourcePath = cameraFile.getPath();
                    ((MyApplication) getApplication()).selectedImages.add(takePhoto);
                    openPostActivity();
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
            }
            // 从照片中选择回来
        } else if (requestCode == 2) {
            // 88 is the result code this screen accepts from ImageChooseActivity, which returns
            // the path in the "pictureURI" extra.
            if (resultCode == 88) {
                String pictureURI = data.getStringExtra("pictureURI");
                Log.e("SelectPictureActivity", "pictureURI=" + pictureURI);
                File changeFile = new File(pictureURI);
                // The copy target is a fixed name, kulangxiaoyu.jpg, in the public DCIM directory.
                File outputIcon = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "kulangxiaoyu.jpg");
                File outputFile = FileCopier.copyFile(changeFile, outputIcon);
                // A null return from copyFile is treated as failure and shown with
                // R.string.personaldate_text3.
                if (outputFile != null) {
                    // Request 3 routes the crop result to the final branch below.
                    CropImageActivity.startCrop(SelectPictureActivity.this, outputFile.getPath(), 3);
                } else {
                    Toast.makeText(getApplicationContext(), ResourceUtils.getString2(getApplicationContext(), R.string.personaldate_text3), Toast.LENGTH_SHORT).show();
                }
            }
            // 裁剪完成之后
        } else if (requestCode == 3) {
            // The cropped image is read from the application's avatarBitmap. The post page is opened
            // only when the caller passed "fromClass".
            if (resultCode == RESULT_OK && app.avatarBitmap != null) {
                finish();
                if (!TextUtils.isEmpty(fromClass)) {
                    startActivity(new Intent(SelectPictureActivity.this, PostActivity.class));
                }
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_root:
                this.finish();
                break;
            // 从照片中选择
            case R.id.activity_select_rl_pictrue:
                Intent intent = new Intent(this, ImageChooseActivity.class);

                startActivityForResult(intent, 2);

                finish();
                break;
            case R.id.activity_select_rl_camera:
                // 调用系统相机
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // 把文件地址转换成Uri格式
                Uri uri;
                String state = Environment.getExternalStorageState();
                // 检验是否有存储卡
                if (state.equals(Environment.MEDIA_MOUNTED)) {// 存储卡是否可以用，可用进行存储
                    // The file name comes from the current time in milliseconds, placed under
                    // "/myimage/" on external storage.
                    cameraFile = new File(Environment.getExternalStorageDirectory() + "/myimage/", String.valueOf(System.currentTimeMillis()) + ".jpg");
                    // A new path gets its parent directories created; an existing file is deleted
                    // so the camera writes it fresh.
                    if (!cameraFile.exists()) {
                        cameraFile.getParentFile().mkdirs();
                    } else if (cameraFile.exists()) {
                        cameraFile.delete();
                    }
                    uri = Uri.fromFile(cameraFile);
                    // 并以Extra方式传到下一个页面
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
                // The camera starts even without mounted storage; the intent then has no
                // EXTRA_OUTPUT and cameraFile keeps its earlier value.
                startActivityForResult(cameraIntent, 1);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pictrue);

        fromClass = getIntent().getStringExtra("fromClass");

        initViews();

        // 在后台线程中把背景图片做模糊处理
        app = (MyApplication) getApplication();
        // The blur runs off the UI thread with radius 40; if app.bitmap is null, the background is
        // left unchanged.
        sourceBitmap = app.bitmap;
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (sourceBitmap != null) {
                    blurredBitmap = new BitmapBlurHelper().blurBitmap(sourceBitmap, 40, backgroundView);
                }
                // The blurred result is applied on the UI thread, because views may only be
                // changed there.
                runOnUiThread(new Runnable() {
                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        if (blurredBitmap != null) {
                            backgroundView.setImageBitmap(blurredBitmap);
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Any message reveals both panels and slides them up 900 px over 500 ms with an overshoot;
     * both panels share one animation object, so they move together.
     */
    Handler animHandler = new Handler() {
        public void handleMessage(Message msg) {
            firstPanel.setVisibility(View.VISIBLE);
            secondPanel.setVisibility(View.VISIBLE);
            TranslateAnimation animation = new TranslateAnimation(0, 0, 900, 0);
            animation.setDuration(500);
            animation.setInterpolator(new OvershootInterpolator());
            firstPanel.startAnimation(animation);
            secondPanel.startAnimation(animation);

        }

        ;
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Queued on every resume, so returning from the camera or another screen replays the
        // slide-in.
        animHandler.sendEmptyMessageDelayed(0, 500);
    }
}
