/*
 * Keeps one lazily created instance over the default shared preferences and reports the revenue-ad
 * flag.
 */
package zalnetec.hearteffects.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the revenue-ad flag from the default shared preferences.
 */
public class AdPrefs {

  private String revenueKey = "is_revenew_ad";
  private SharedPreferences prefs;
  private static AdPrefs instance;

  private AdPrefs(Context context) {
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * Only the first call's context is kept; later ones are ignored.
   */
  public static AdPrefs getInstance(Context context) {
    if (instance == null) {
      instance = new AdPrefs(context);
    }
    return instance;
  }

  public boolean isRevenueAdEnabled() {
    // An unset key reads as true.
    return prefs.getBoolean(revenueKey, true);
  }
}
