/*
 * Provides three file helpers. resetBreakPoint clears a stored counter in preferences and removes
 * the day's data file. copyFileInto copies a file into a directory under its own name. saveBitmap
 * writes a bitmap as a PNG under the app directory. copyFileInto and saveBitmap print I/O errors
 * instead of throwing them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.example.kulangxiaoyu.app.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Resets the upload break point for userId to 0, then deletes today's data file if
     * present. The result of the delete is not checked.
     */
    public static void resetBreakPoint(Context context) {
        String date = TimeUtils.getDateString();
        // The file name is today's date string plus ".coollang", inside StoragePaths.dataDir.
        File deleteFile = new File(StoragePaths.dataDir + date + ".coollang");
        //将上传断点清零
        PrefsUtil.putInt(context, MyApplication.getInstance().userId + "_BREAK_POINT_NUM", 0);
        if (deleteFile.exists()) {
            deleteFile.delete();
        }
    }

    public static void copyFileInto(File sourceFile, File targetPath) {
        try {
            FileInputStream fileInputStream = new FileInputStream(sourceFile);
            // The target path is targetPath plus "/" plus the source's name, so any existing file
            // with that name is overwritten.
            FileOutputStream fileOutputStream = new FileOutputStream(targetPath + "/" + sourceFile.getName());

            byte[] bytes = new byte[1024];
            int n;
            while ((n = fileInputStream.read(bytes)) != -1) {
                fileOutputStream.write(bytes, 0, n);
            }
            fileInputStream.close();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 保存图片到本地
     *
     * @param picName image name
     */
    public static void saveBitmap(String picName, Bitmap bitmap) {
        File file = new File(StoragePaths.appDir, picName);
        // An existing file is deleted first. Otherwise its parent directories are created so the
        // output stream can open.
        if (file.exists()) {
            file.delete();
        } else {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            AppLog.error("photo", "=====存储成功");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
