package zalnetec.hearteffects.activity;

import android.app.Application;
import android.graphics.Bitmap;

/**
 * Holds the pictures handed from one screen to the next.
 */
public class MyApp extends Application {
	public Bitmap selectedBitmap;
	public Bitmap croppedBitmap;
	public Bitmap sourceBitmap;
}
