package zalnetec.hearteffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import zalnetec.hearteffects.activity.CreationsActivity;
import zalnetec.hearteffects.activity.CropPicActivity;
import zalnetec.hearteffects.activity.EditingActivity;
import zalnetec.hearteffects.activity.PhotoEditingActivity;
import zalnetec.hearteffects.activity.SelectAudioActivity;
import zalnetec.hearteffects.videomaker.R;

public class AdsTest extends AppTestBase {

	@Test
	public void theClickSentThroughTriggerActionStillActs() throws Exception {
		CropPicActivity crop = startWithPhoto(photo(40, 30));
		crop.findViewById(R.id.btn_rotate_right).performClick();
		crop.findViewById(R.id.btn_rotate_right).performClick();
		assertEquals(Color.YELLOW, shown((ImageView) crop.findViewById(R.id.img)).getPixel(0, 0));

		app().selectedBitmap = photo(320, 320);
		PhotoEditingActivity edit = launch(PhotoEditingActivity.class);
		edit.findViewById(R.id.btn_effects).performClick();
		edit.findViewById(R.id.btn_stickers).performClick();
		edit.findViewById(R.id.btn_frame).performClick();
		assertEquals("Select Frame", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				R.id.dialog_grid_title));

		EditingActivity editing = launch(EditingActivity.class);
		editing.findViewById(R.id.btn_gifs).performClick();
		editing.findViewById(R.id.btn_music).performClick();
		next(editing, SelectAudioActivity.class);
	}

	static int banners(Class<? extends Activity> screen) {
		return ((RelativeLayout) launch(screen).findViewById(R.id.adViewContainer)).getChildCount();
	}

	@Test
	public void aBannerIsAddedOnlyForAPlayStoreInstallWithRevenueAdsOn() {
		assertEquals(0, banners(SelectAudioActivity.class));
		assertEquals(0, banners(CreationsActivity.class));
		app().getPackageManager().setInstallerPackageName(app().getPackageName(),
				"com.android.vending");
		RelativeLayout container = (RelativeLayout) launch(SelectAudioActivity.class)
				.findViewById(R.id.adViewContainer);
		assertTrue(container.getChildAt(0) instanceof AdView);
		assertEquals(1, banners(CreationsActivity.class));
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putBoolean("is_revenew_ad", false).commit();
		assertEquals(0, banners(SelectAudioActivity.class));
		assertEquals(0, banners(CreationsActivity.class));
	}
}
