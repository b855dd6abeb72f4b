/*
 * Backs a grid of chosen photo files plus a trailing add button. getCount and isAddButton agree
 * that the slot right after the last photo is the add button, and it disappears once nine photos
 * are present. Each getView inflates a fresh cell and, for photo slots, decodes the file through
 * loadBitmap, which reads the EXIF orientation and rotates the downsampled bitmap upright.
 * setPhotos swaps the path list and the cell size together and triggers a redraw.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.coollang.Russia.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PublishPhotoAdapter extends BaseAdapter {

	private List<String> photoPaths = new ArrayList<String>();
	private int imageSize;
	private Context context;

	public PublishPhotoAdapter(Context context, List<String> photoPaths, int imageSize) {
		this.imageSize = imageSize;
		this.context=context;
		this.photoPaths = photoPaths;
	}
	
	/**
	 * Maps the EXIF orientation tag to clockwise degrees; an unreadable file, a missing tag, a
	 * normal orientation or any other value yields 0, so the image is left unrotated.
	 */
	private int readExifRotation(String filePath) {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filePath);
		} catch (IOException e) {
			
		}
		if (exif == null) {
			return 0;
		}
		int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
		if (ori == -1) {
			return 0;
		}
		switch (ori) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		case ExifInterface.ORIENTATION_NORMAL:
		default:
			return 0;
		}
	}

	// The slot after the last photo holds the add button
	private boolean isAddButton(int position) {
		// With three photos the add button sits at position 3; with nine, getCount stops at 9, so
		// position 9 is never requested.
		return position == (photoPaths == null ? 0 : photoPaths.size());
	}
	
	
	public Bitmap loadBitmap(Uri uri) {
		Bitmap bitmap = null;
		int degree = 0;
		
		ContentResolver cr = context.getContentResolver();
		try {
			// The URI is built from a file, so its path is the file path the EXIF reader needs.
			degree = readExifRotation(uri.getPath());
			InputStream stream = cr.openInputStream(uri);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 uses two bytes per pixel, and a sample size of 2 halves each dimension, so a
			// 4000x3000 photo decodes to 2000x1500.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			opt.inJustDecodeBounds = false;
			opt.inSampleSize = 2;
			bitmap = BitmapFactory.decodeStream(stream, null, opt);
			
			if (degree != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(degree);
				// A 90 or 270 degree turn swaps width and height in the new bitmap; the filter
				// flag smooths the result.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Null when the file cannot be opened or decoded.
		return bitmap;
	}

	public void setPhotos(List<String> photoPaths, int imageSize) {
		this.imageSize = imageSize;
		this.photoPaths = photoPaths;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives 1 (add button only), nine photos give 9, and otherwise the count is
		// one more than the number of photos.
		return photoPaths == null ? 1 : (photoPaths.size() == 9 ? photoPaths.size() : photoPaths.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		return photoPaths != null && photoPaths.size() == 9 ? photoPaths.get(position) : photoPaths != null && position - 1 >= 0 && position <= photoPaths.size() ? photoPaths.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "NewApi", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No recycled view is reused, so each call inflates a new cell and decodes its photo
		// again.
		convertView = View.inflate(context, R.layout.item_publish, null);
		ImageView image = (ImageView) convertView.findViewById(R.id.item_grid_image);
		final ViewGroup.LayoutParams lp = image.getLayoutParams();
		lp.width = imageSize;
		lp.height = imageSize;
		if (isAddButton(position)) {
			Logger.log("devlog0608","position="+position);
			image.setImageResource(R.drawable.post_add_0608);
		} else {
			Bitmap bm=loadBitmap(Uri.fromFile(new File(photoPaths.get(position))));
			image.setImageBitmap(bm);
		}
		return convertView;
	}
}
