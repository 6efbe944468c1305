/*
 * Lets the launch be run as a plain Java program: main runs the nested Launch test through
 * JUnitCore, prints the trace of each failure, and exits with 0 only when every test passed, so a
 * script can check the status.
 */
package zalnetec.hearteffects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import device.Device;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalnetec.hearteffects.activity.StartActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as a device would (MyApp, then the launcher), with the device
 * stand-in in place, and draws the launcher's screen to target/launcher.png.
 */
public class RunApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launch.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Launch {
		@Test
		public void start() throws Exception {
			// boot must run before the activity is built, since it prepares the data folder,
			// chmod, the audio provider and media info that the app then meets.
			Device.boot();
			StartActivity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
			View screen = launcher.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
					Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(shot));
			File png = new File("target/launcher.png").getAbsoluteFile();
			FileOutputStream out = new FileOutputStream(png);
			// Android ignores the quality value for PNG, which is lossless.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Launcher screen drawn to " + png);
		}
	}
}
