/*
 * Captures a view into an image file on external storage and opens a share dialog for one platform
 * with that image. After the dialog is shown, postShareRecord reports the share to the server
 * using the session cookies held in ProtocolUtils. If the image file is missing after the capture,
 * a failure toast is shown instead and nothing is posted.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.coollang.Russia.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtil {
    /**
     * A fire-and-forget POST with no body. Both callbacks are empty, so the result and any failure
     * are ignored.
     */
    public static void postShareRecord() {
        String uri = "https://appserv.example/SnsController/share";
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        httpUtils.send(HttpRequest.HttpMethod.POST, uri, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    public static void shareViewImage(Context mContext, String platform, OnekeyShare share, View view) {
        String imagePath = Environment.getExternalStorageDirectory().toString();
        File firstPath = new File(imagePath + "/coollang/image");
        if (!firstPath.exists()) {
            firstPath.mkdirs();
        }
        File file = new File(firstPath.getAbsolutePath(), "tmp.png");
        // An existing file is deleted first; the FileOutputStream below creates it again.
        if (file.exists()) {
            Logger.a("ShareUtil","file存在");
            file.delete();
        } else {
            Logger.a("ShareUtil","file不存在");
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Logger.a("ShareUtil","file创建失败"+e.toString());
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Write errors are only printed. The exists check below then decides between sharing
            // and showing the failure toast.
            Bitmap bitmap = ProtocolUtils.captureView(view);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (file.exists()) {
            share.setImagePath(file.getAbsolutePath());// 确保SDcard下面存在此张图片
            share.setDialogMode();
            share.setPlatform(platform);
            share.show(mContext.getApplicationContext());
            postShareRecord();
        } else {
            ToastUtils.b(mContext, R.string.share_fail,Toast.LENGTH_SHORT);
        }
    }
}
