/*
 * Renders a ScrollView's full content into a bitmap and writes bitmaps as PNG files to a fixed
 * folder on external storage. captureScrollView adds up the children's heights so that the bitmap
 * also covers the part scrolled out of view. saveBitmap returns the absolute path of the written
 * file.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenCapture {

    /**
     * 截图scollview
     *
     * @param scrollView 需要截图的区域
     * @return bitmap 截图后的bitmap
     */
    public static Bitmap captureScrollView(ScrollView scrollView) {
        int h = 0;

        // Each child's background is set to a fixed colour before drawing, and the views keep that
        // colour afterward.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(
                    Color.parseColor("#2E5D65"));
        }
        Logger.debug("ContuineToTrainActivity", "" + scrollView.getChildCount());
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);

        return bitmap;
    }


    /**
     * 保存bitmap
     *
     * @param bitName 图片名称
     * @param mBtp    bitmap图片资源
     * @return 返回绝对路径
     */
    public static String saveBitmap(String bitName, Bitmap mBtp) {
        String fileName;
        File file;
        // The path is the external storage root plus a fixed app folder, and bitName gets .png
        // appended. A file with the same name is overwritten.
        String path = Environment.getExternalStorageDirectory() + File.separator + "kulangxiaoyu" + File.separator;
        fileName = path + bitName + ".png";

        file = new File(fileName);
        File dir = new File(path);

        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A failure here is only logged. Whether null is returned depends on whether the
            // stream below can be opened.
            file.createNewFile();

        } catch (IOException e1) {
            e1.printStackTrace();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        if (null != fos) {
            // The quality value 100 has no effect for PNG, because PNG is lossless.
            mBtp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The path is returned once the file could be opened for writing; otherwise null is returned.
        return file.getAbsolutePath();
    }
}
