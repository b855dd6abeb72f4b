/*
 * Blurs a shrunken copy of the image. blurBitmap scales it down by SCALE, then runs boxBlur along
 * rows and then columns three times between two pixel arrays. It returns the blurred image at the
 * reduced size.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 背景模糊：先把图片缩小，再做三次横竖方向的均值模糊（接近高斯模糊），返回新的 Bitmap，原图不变。
 * view 只是结果要显示到的控件，由调用方在主线程设置。
 */
public class BitmapBlurHelper {

	private static final int SCALE = 8;

	public Bitmap blurBitmap(Bitmap source, int radius, ImageView view) {
		// An 800 by 600 source becomes 100 by 75; the max keeps tiny images at least one pixel
		// wide and high.
		int width = Math.max(1, source.getWidth() / SCALE);
		int height = Math.max(1, source.getHeight() / SCALE);
		Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
		// The radius is scaled down too, so a radius of 25 becomes 3, a window of 7 pixels; it is
		// never below 1.
		int r = Math.max(1, radius / SCALE);
		int[] pixels = new int[width * height];
		small.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] temp = new int[pixels.length];
		for (int pass = 0; pass < 3; pass++) {
			// Each pass reads pixels into temp along rows and back along columns, so the result
			// always ends in pixels.
			boxBlur(pixels, temp, width, height, r, true);
			boxBlur(temp, pixels, width, height, r, false);
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	/** 一行（或一列）内取 2r+1 个像素的平均值，边缘像素重复使用 */
	private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
		int lines = horizontal ? height : width;
		int length = horizontal ? width : height;
		int window = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int a = 0, red = 0, green = 0, blue = 0;
			for (int i = -r; i <= r; i++) {
				int p = in[index(line, clamp(i, length), width, horizontal)];
				a += p >>> 24; red += (p >> 16) & 0xff; green += (p >> 8) & 0xff; blue += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				out[index(line, i, width, horizontal)] = ((a / window) << 24) | ((red / window) << 16)
						| ((green / window) << 8) | (blue / window);
				// The window sum slides: after pixel i is written, the pixel entering at i + r + 1
				// is added and the one leaving at i - r is subtracted, so each line takes one pass
				// whatever r is.
				int p1 = in[index(line, clamp(i + r + 1, length), width, horizontal)];
				int p0 = in[index(line, clamp(i - r, length), width, horizontal)];
				a += (p1 >>> 24) - (p0 >>> 24);
				red += ((p1 >> 16) & 0xff) - ((p0 >> 16) & 0xff);
				green += ((p1 >> 8) & 0xff) - ((p0 >> 8) & 0xff);
				blue += (p1 & 0xff) - (p0 & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}

	private static int index(int line, int i, int width, boolean horizontal) {
		return horizontal ? line * width + i : i * width + line;
	}
}
