/*
 * Static fields hold selection, path and audio state shared process-wide.
 */
package zalnetec.hearteffects.media;

public class AppState {

  public static int selectedIndex = -1;
  public static String path;
  public static boolean audioChosen= false;
}
