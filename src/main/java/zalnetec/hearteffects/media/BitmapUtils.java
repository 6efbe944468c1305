/*
 * Static helpers that load, rotate, pad, scale, layer and capture bitmaps, and that find, list,
 * count and clear folders on external storage. The scalers read the display width and apply one
 * factor to both sides, which keeps the aspect ratio.
 */
package zalnetec.hearteffects.media;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import zalnetec.hearteffects.videomaker.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BitmapUtils {
  /**
   * Returns null when the asset can't be opened, since the IOException is swallowed; decodeStream
   * also yields null for undecodable data.
   */
  public static Bitmap loadAssetBitmap(Context context, String name) {
    AssetManager assets = context.getAssets();
    Bitmap bitmap = null;
    try {
      InputStream stream = assets.open(name);
      bitmap = BitmapFactory.decodeStream(stream);
      stream.close();
    } catch (IOException exc) {
    }
    return bitmap;
  }


  /**
   * Rotates about the origin; createBitmap sizes the result to the rotated bounds, so a 90-degree
   * turn of 100x50 gives 50x100, with filtering on.
   */
  public static Bitmap rotateBitmap(Bitmap source, float angle) {
    Matrix matrix = new Matrix();
    matrix.postRotate(angle);
    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
  }

  public static Bitmap padToSquare(Bitmap source, int bkgColor) {
    if (source == null) {
      return null;
    }

    int width = source.getWidth();
    int height = source.getHeight();
    int padding = Math.abs(width - height);

    int squareSize = Math.max(width, height);
    Bitmap squareBitmap = Bitmap.createBitmap(squareSize, squareSize, source.getConfig());

    Canvas canvas = new Canvas(squareBitmap);
    canvas.drawColor(bkgColor);

    // Example: 400x300 gives padding 100 and a 400x400 square filled with bkgColor, with the
    // source at left 0 and top 50, so bands of that colour show above and below.
    int left = height <= width ? 0 : padding / 2;
    int top = width <= height ? 0 : padding / 2;
    canvas.drawBitmap(source, left, top, null);
    return squareBitmap;
  }

  public static Bitmap scaleToQuarterScreenWidth(Bitmap source, Activity activity) {
    DisplayMetrics displaymetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    int width = displaymetrics.widthPixels;

    // width / 4 is integer division before the cast: on a 1080-pixel screen it is 270, so a
    // 540-wide source gets scale 0.5 and becomes 270 wide.
    float scale = (float) (width / 4) / source.getWidth();
    int newWidth = (int) (source.getWidth() * scale);
    int newHeight = (int) (source.getHeight() * scale);
    return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
  }

  public static Bitmap scaleToScreenWidth(Bitmap source, Activity activity, Context mContext, boolean fullWidth) {
    WindowManager wm = activity.getWindowManager();
    Display display = wm.getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    int screenWidth = size.x;
    float scale;
    // When fullWidth is true the bitmap fills the screen width; otherwise it fills half of it. The
    // aspect ratio is kept either way.
    if (fullWidth) {
      scale = (float) screenWidth / source.getWidth();
    } else {
      scale = (float) (screenWidth / 2) / source.getWidth();
    }

    int newWidth = (int) (source.getWidth() * scale);
    int newHeight = (int) (source.getHeight() * scale);
    return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);

  }

  public static Bitmap scaleToScreenFraction(Bitmap source, Context mContext, int divider) {
    // The context must be an Activity, otherwise the cast throws ClassCastException.
    WindowManager wm = ((Activity) mContext).getWindowManager();
    Display display = wm.getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    int screenWidth = size.x;
    // Sizes come from a BitmapDrawable, so they are scaled to the resources' display density and
    // can differ from source.getWidth().
    Drawable d = new BitmapDrawable(mContext.getResources(), source);
    int w = d.getIntrinsicWidth();
    int h = d.getIntrinsicHeight();
    int newWidth;
    int newHeight;
    // Width is the drawable width times screen width over divider, e.g. w 100, screen 1080,
    // divider 200 gives 540; height then keeps the ratio, so h 50 gives 270.
    newWidth = w * screenWidth / divider;
    newHeight = h * newWidth / w;

    return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
  }

  /**
   * Layers are drawn in order: frame, mask, smiley, filter. Each later layer covers the earlier
   * ones. Overlays are drawn unscaled at the origin and null ones are skipped. The result takes
   * the frame's size and config.
   */
  public static Bitmap overlayBitmaps(Bitmap frame, Bitmap mask, Bitmap smiley, Bitmap filter) {
    Bitmap result = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), frame.getConfig());
    Canvas canvas = new Canvas(result);
    Matrix matrix = new Matrix();
    canvas.drawBitmap(frame, matrix, null);
    if (mask != null) {
      canvas.drawBitmap(mask, 0, 0, null);
    }
    if (smiley != null) {
      canvas.drawBitmap(smiley, 0, 0, null);

    }
    if (filter != null) {
      canvas.drawBitmap(filter, 0, 0, null);
    }
    return result;
  }

  public static Bitmap captureView(View widget) {
      Bitmap bm = null;
    // Saves the caching flag and background colour so they can be restored after the capture.
    boolean willNotCache = widget.willNotCacheDrawing();
    widget.clearFocus();
    widget.setPressed(false);
    widget.setWillNotCacheDrawing(false);
    int tempCache = widget.getDrawingCacheBackgroundColor();
    // A zero background colour gives a transparent cache; an older cache built with a colour is
    // dropped so it gets rebuilt.
    widget.setDrawingCacheBackgroundColor(0);
    if(tempCache != 0)
    {
        widget.destroyDrawingCache();
    }
    widget.buildDrawingCache();
    Bitmap cacheBmp = widget.getDrawingCache();
    if(cacheBmp == null)
    {
         bm = null;
    } else
    {
        // Copies the cache because destroyDrawingCache recycles the cache bitmap, which would
        // leave the caller a recycled bitmap.
        bm = Bitmap.createBitmap(cacheBmp);
        widget.destroyDrawingCache();
    }
    // Restores the saved settings in both branches; null comes back when no cache was built.
    widget.setWillNotCacheDrawing(willNotCache);
    widget.setDrawingCacheBackgroundColor(tempCache);

    return bm;
  }

  public static void clearVideoDirectory(Context context) {
    // Clears FileStorage's external temp folder, not the Videos folder; File.delete fails on
    // non-empty subfolders, so only files and empty folders go.
    File dir = FileStorage.getExternalTempDirectory(context);
    if (dir.isDirectory()) {
      String[] children = dir.list();
      for (int i = 0; i < children.length; i++) {
        new File(dir, children[i]).delete();
      }
    }
  }

  public static File getVideoDirectory(Context context) {
    String root = Environment.getExternalStorageDirectory().toString();
    String appName = context.getString(R.string.app_name);
    File folder = new File(root + "/" + appName + "/Videos/");
    folder.mkdirs();
    return folder;
  }

  public static List<String> listVideoFiles(Context context) {
    String[] strings = new String[0];
    File dir = getVideoDirectory(context);
    if (dir.isDirectory()) {
      strings = dir.list();
    }
    // Returns a new mutable list, empty when the path isn't a directory.
    return new ArrayList<String>(Arrays.asList(strings));
  }

  public static int countVideoFiles(Context context) {
    File dir = getVideoDirectory(context);
    if (dir.isDirectory()) {
      return dir.list().length;
    } else {
      return 0;
    }
  }

}
