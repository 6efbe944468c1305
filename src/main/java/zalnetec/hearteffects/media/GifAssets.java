package zalnetec.hearteffects.media;

import zalnetec.hearteffects.videomaker.R;

/**
 * Tables of the app's art. Entry i of gifItems, gifResIds, framePaths and frameCounts describe one
 * animated overlay; its frames are the assets framePaths[i]/img_001.png and on.
 */
public class GifAssets {

  public static String[] gifItems = { "Hearts", "Stars" };
  public static int[] gifResIds = { R.raw.gif_hearts, R.raw.gif_stars };
  public static String[] framePaths = { "gifs/hearts", "gifs/stars" };
  public static int[] frameCounts = { 12, 6 };

  public static int[] stickers = { R.drawable.sticker_heart, R.drawable.sticker_sun,
      R.drawable.sticker_box };

  /** frames[0] is the "no frame" cell. */
  public static int[] frames = { R.drawable.frame_none, R.drawable.frame_pink,
      R.drawable.frame_gold };

  /** One thumbnail per FilterFactory effect, in the same order. */
  public static int[] effectThumbs = { R.drawable.effect_0, R.drawable.effect_1,
      R.drawable.effect_2, R.drawable.effect_3, R.drawable.effect_4, R.drawable.effect_5,
      R.drawable.effect_6, R.drawable.effect_7, R.drawable.effect_8, R.drawable.effect_9,
      R.drawable.effect_10, R.drawable.effect_11, R.drawable.effect_12, R.drawable.effect_13,
      R.drawable.effect_14, R.drawable.effect_15, R.drawable.effect_16, R.drawable.effect_17,
      R.drawable.effect_18, R.drawable.effect_19, R.drawable.effect_20, R.drawable.effect_21,
      R.drawable.effect_22 };

  public static String[] fonts = { "fonts/DejaVuSans.ttf", "fonts/DejaVuSerif.ttf",
      "fonts/DejaVuSansMono.ttf" };

  public static String[] colors = { "#000000", "#FFFFFF", "#E53935", "#FDD835", "#43A047",
      "#1E88E5", "#8E24AA", "#FB8C00" };
}
