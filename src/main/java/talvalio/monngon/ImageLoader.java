/*
 * Decodes cached pictures on a background thread pool and then posts each bitmap to its ImageView
 * on the UI thread. AppUtils.loadCachedBitmap looks the url up in the cache dir, which is taken
 * from the context when the loader is built.
 */
package talvalio.monngon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import talvalio.common.AppUtils;

/**
 * Loads dish pictures through the app's cache dir off the UI thread. ListAdapter recycles rows and
 * tags each image view with the url it wants, so a picture that arrives for a row that has moved
 * on is dropped.
 */
public class ImageLoader {
	private final File cacheDir;
	/**
	 * Static, so every loader shares the same three worker threads, and extra requests wait in a
	 * queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	
	public ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
	}
	
	public void displayImage(final String url, final Activity activity, final ImageView imageView) {
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = AppUtils.loadCachedBitmap(cacheDir, url);
				// A missing or undecodable picture leaves the view untouched, still showing its
				// previous image.
				if (bitmap == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// An untagged view always takes the bitmap; a tagged view takes it only
						// while its tag still equals this url.
						if (imageView.getTag() == null || url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
