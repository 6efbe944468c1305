/*
 * Checks the start of the app: a 40×30 picked photo must reach selectedBitmap at its own width
 * with blue at 5,25, and the creations button must open CreationsActivity.
 */
package zalnetec.hearteffects;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

import zalnetec.hearteffects.activity.CreationsActivity;
import zalnetec.hearteffects.activity.StartActivity;
import zalnetec.hearteffects.videomaker.R;

public class StartTest extends AppTestBase {

	@Test
	public void startHandsThePickedPhotoToCropAndMyCreationsOpens() throws Exception {
		startWithPhoto(photo(40, 30));
		Bitmap picked = app().selectedBitmap;
		assertEquals(40, picked.getWidth());
		assertEquals(Color.BLUE, picked.getPixel(5, 25));

		StartActivity start = launch(StartActivity.class);
		start.findViewById(R.id.btn_creations).performClick();
		next(start, CreationsActivity.class);
	}
}
