package zalnetec.hearteffects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import device.Device;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import zalnetec.hearteffects.activity.AudioPlayerHolder;
import zalnetec.hearteffects.activity.CropPicActivity;
import zalnetec.hearteffects.activity.MyApp;
import zalnetec.hearteffects.activity.StartActivity;
import zalnetec.hearteffects.media.AdPrefs;
import zalnetec.hearteffects.videomaker.R;

import zalnetec.hearteffects.media.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Boots the device stand-in and drives screens as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void bootDevice() throws Exception {
		Device.boot();
		AppState.selectedIndex = -1;
		AppState.path = null;
		AppState.audioChosen = false;
		ReflectionHelpers.setStaticField(AdPrefs.class, "instance", null);
		AudioPlayerHolder.getInstance().player = null;
	}

	/** From the launcher: Start, the photo handed back as a file, then the crop screen. */
	static CropPicActivity startWithPhoto(Bitmap photo) throws Exception {
		StartActivity start = launch(StartActivity.class);
		start.findViewById(R.id.btn_start).performClick();
		Intent pick = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		File file = new File(start.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(start).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
		return next(start, CropPicActivity.class);
	}

	static MyApp app() {
		return (MyApp) RuntimeEnvironment.getApplication();
	}

	static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** The grid of the dialog shown last, after a click on the given button. */
	static GridView grid(Activity activity, int button) {
		activity.findViewById(button).performClick();
		return (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_arrays);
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

	static void ffmpeg(String... args) throws Exception {
		String[] command = new String[args.length + 4];
		command[0] = "ffmpeg";
		command[1] = "-v";
		command[2] = "error";
		command[3] = "-y";
		System.arraycopy(args, 0, command, 4, args.length);
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	/** A sine tone of the given length, made by ffmpeg on external storage. */
	static File audio(String name, int seconds) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		ffmpeg("-f", "lavfi", "-i", "sine=duration=" + seconds, file.getPath());
		return file;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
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
