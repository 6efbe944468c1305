package zalnetec.hearteffects.media;

import android.content.Context;

/**
 * The display width in pixels, which is also the side of the square previews.
 */
public class ScreenUtils {

  public static int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  public static int getScreenSize(Context context) {
    return getScreenWidth(context);
  }
}
