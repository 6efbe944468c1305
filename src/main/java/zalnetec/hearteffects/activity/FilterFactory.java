package zalnetec.hearteffects.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The photo effects: each effectN() returns a new colour filter of its own look, and applyFilter
 * draws a picture through one.
 */
public class FilterFactory {

	private static ColorMatrixColorFilter filter(float... m) {
		return new ColorMatrixColorFilter(new ColorMatrix(m));
	}

	/** Scales each channel, then adds the offset to all three. */
	private static ColorMatrixColorFilter scale(float r, float g, float b, float offset) {
		return filter(r, 0, 0, 0, offset, 0, g, 0, 0, offset, 0, 0, b, 0, offset, 0, 0, 0, 1, 0);
	}

	private static ColorMatrixColorFilter saturation(float sat) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(sat);
		return new ColorMatrixColorFilter(matrix);
	}

	/** Contrast c around mid grey. */
	private static ColorMatrixColorFilter contrast(float c) {
		return scale(c, c, c, 128 * (1 - c));
	}

	/** Grey, then each channel scaled: a tinted monochrome. */
	private static ColorMatrixColorFilter toned(float r, float g, float b) {
		return filter(0.3f * r, 0.59f * r, 0.11f * r, 0, 0, 0.3f * g, 0.59f * g, 0.11f * g, 0, 0,
				0.3f * b, 0.59f * b, 0.11f * b, 0, 0, 0, 0, 0, 1, 0);
	}

	/** Original colours. */
	public static ColorMatrixColorFilter effect0() {
		return new ColorMatrixColorFilter(new ColorMatrix());
	}

	/** Grey. */
	public static ColorMatrixColorFilter effect1() {
		return saturation(0);
	}

	/** Sepia. */
	public static ColorMatrixColorFilter effect2() {
		return toned(1.07f, 0.74f, 0.43f);
	}

	/** Negative. */
	public static ColorMatrixColorFilter effect3() {
		return filter(-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0);
	}

	/** Warm. */
	public static ColorMatrixColorFilter effect4() {
		return scale(1.2f, 1.05f, 0.8f, 0);
	}

	/** Cool. */
	public static ColorMatrixColorFilter effect5() {
		return scale(0.8f, 1.0f, 1.25f, 0);
	}

	/** Faded. */
	public static ColorMatrixColorFilter effect6() {
		return scale(0.7f, 0.7f, 0.7f, 60);
	}

	/** High contrast. */
	public static ColorMatrixColorFilter effect7() {
		return contrast(1.8f);
	}

	/** Bright. */
	public static ColorMatrixColorFilter effect8() {
		return scale(1, 1, 1, 50);
	}

	/** Dark. */
	public static ColorMatrixColorFilter effect9() {
		return scale(0.6f, 0.6f, 0.6f, 0);
	}

	/** Vivid. */
	public static ColorMatrixColorFilter effect10() {
		return saturation(2);
	}

	/** Red tone. */
	public static ColorMatrixColorFilter effect11() {
		return toned(1.2f, 0.4f, 0.4f);
	}

	/** Green tone. */
	public static ColorMatrixColorFilter effect12() {
		return toned(0.4f, 1.2f, 0.4f);
	}

	/** Blue tone. */
	public static ColorMatrixColorFilter effect13() {
		return toned(0.4f, 0.5f, 1.3f);
	}

	/** Vintage: faded warm. */
	public static ColorMatrixColorFilter effect14() {
		return scale(0.9f, 0.8f, 0.6f, 30);
	}

	/** Low contrast. */
	public static ColorMatrixColorFilter effect15() {
		return contrast(0.5f);
	}

	/** Purple tone. */
	public static ColorMatrixColorFilter effect16() {
		return toned(1.0f, 0.5f, 1.2f);
	}

	/** Red and blue swapped. */
	public static ColorMatrixColorFilter effect17() {
		return filter(0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0);
	}

	/** Stark black and white. */
	public static ColorMatrixColorFilter effect18() {
		return filter(2.55f, 5, 1, 0, -600, 2.55f, 5, 1, 0, -600, 2.55f, 5, 1, 0, -600, 0, 0, 0, 1, 0);
	}

	/** Muted. */
	public static ColorMatrixColorFilter effect19() {
		return saturation(0.4f);
	}

	/** Cyan: no red. */
	public static ColorMatrixColorFilter effect20() {
		return scale(0, 1, 1, 0);
	}

	/** Yellow: no blue. */
	public static ColorMatrixColorFilter effect21() {
		return scale(1, 1, 0, 0);
	}

	/** Magenta: no green. */
	public static ColorMatrixColorFilter effect22() {
		return scale(1, 0, 1, 0);
	}

	/**
	 * Returns a new bitmap of the source's size, drawn through the filter.
	 */
	public static Bitmap applyFilter(Bitmap source, ColorMatrixColorFilter filter) {
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
				Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(filter);
		new Canvas(result).drawBitmap(source, 0, 0, paint);
		return result;
	}
}
