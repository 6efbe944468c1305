/*
 * Scales a bitmap against the display width and checks which package installed the app.
 */
package zalnetec.hearteffects.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class StoreHelper {
    public static Bitmap scaleToDisplayFraction(Bitmap source, Activity activity, int divider) {
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        // Sizes come from the drawable, so density scaling applies.
        Drawable d = new BitmapDrawable(activity.getResources(), source);
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        int newWidth;
        int newHeight;
        // Same math as the Activity-based scaler in BitmapUtils: w 100, screen 720, divider 100
        // gives width 720 and, for h 200, height 1440.
        newWidth = w * screenWidth / divider;
        newHeight = h * newWidth / w;
        return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
    }
    public static boolean isInstalledFromPlayStore(Context context) {
        boolean installFromPlayStore = false;
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            // A null installer logs as the text null and fails the isEmpty check, giving false.
            Log.e("installer: ", installer + "");
            if (!TextUtils.isEmpty(installer) && installer.contains("com.android.vending")) {
                installFromPlayStore = true;
            }

        } catch (Throwable e) {
        }
        return installFromPlayStore;
    }
}
