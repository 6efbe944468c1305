/*
 * Stand-in for android-gif-drawable, whose decoder is a native Android library that cannot load
 * on this machine's JVM. It decodes the GIF resource with the platform's BitmapFactory, which
 * gives its first frame, and shows that frame.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/**
 * Unlike the library's GifDrawable, which extends Drawable directly, this stub is a
 * BitmapDrawable, so a BitmapDrawable instanceof check passes.
 */
public class GifDrawable extends BitmapDrawable {

	public GifDrawable(Resources res, int id) throws IOException {
		super(res, decode(res, id));
	}

	private static Bitmap decode(Resources res, int id) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeResource(res, id);
		if (bitmap == null) {
			throw new IOException("Cannot decode GIF resource " + id);
		}
		return bitmap;
	}

	/** The first frame stays: this stand-in does not animate. */
	public void start() {
	}
}
