package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's name for Universal Image Loader's ImageLoader: hands out its one shared instance.
 */
public class ImageLoader2
{
	public static ImageLoader getInstance()
	{
		return ImageLoader.getInstance();
	}
}
