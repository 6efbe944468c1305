package zalnetec.hearteffects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import device.Device;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalnetec.hearteffects.media.AppState;

import java.io.File;
import java.util.concurrent.Callable;

/** Boots the device stand-in and drives screens as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void bootDevice() throws Exception {
		Device.boot();
		AppState.selectedIndex = -1;
		AppState.path = null;
		AppState.flag = false;
	}

	/** A photo whose four quadrants are red, green, blue and yellow. */
	static Bitmap photo(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				bitmap.setPixel(x, y, colors[(y * 2 / height) * 2 + x * 2 / width]);
			}
		}
		return bitmap;
	}

	static <T extends Activity> T launch(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Opens the screen that from started last, which must be of the given type. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for up to a minute. */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
			idle();
		}
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void drag(View view, float x0, float y0, float x1, float y1) {
		touch(view, MotionEvent.ACTION_DOWN, x0, y0);
		touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		touch(view, MotionEvent.ACTION_MOVE, x1, y1);
		touch(view, MotionEvent.ACTION_UP, x1, y1);
	}

	/** A sine tone of the given length, made by ffmpeg on external storage. */
	static File audio(String name, int seconds) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
				"sine=duration=" + seconds, file.getPath()).inheritIO().start();
		assertEquals(0, process.waitFor());
		return file;
	}

	/** ffprobe's answer for one entry, e.g. "stream=width" of the video stream "v:0". */
	static String probe(File file, String stream, String entry) throws Exception {
		Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", stream,
				"-count_frames", "-show_entries", entry, "-of", "csv=p=0", file.getPath()).start();
		String out = new String(process.getInputStream().readAllBytes()).trim();
		process.waitFor();
		return out;
	}
}
