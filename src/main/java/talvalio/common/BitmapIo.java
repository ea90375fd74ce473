/*
 * Two small file helpers for cached pictures: one decodes a file into a Bitmap, the other copies a
 * stream through a 1 KB buffer.
 */
package talvalio.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapIo {
	
	/**
	 * Decodes a cached file. A missing file, or one that is not an image, gives null.
	 */
	public static Bitmap loadBitmap(File file) {
		// Checking first skips the decode for a file that was never cached.
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}
	
	/**
	 * Copies the whole stream; the caller closes both ends.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int length;
		// The loop ends when read returns -1 at the end of the stream, and each pass writes only
		// the bytes actually read.
		while ((length = in.read(buffer)) > 0) {
			out.write(buffer, 0, length);
		}
	}
}
