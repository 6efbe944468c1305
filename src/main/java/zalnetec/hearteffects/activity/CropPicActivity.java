/*
 * Lets the user rotate and crop the picture held in the application's selectedBitmap, then hands
 * the result on through that same shared field. On creation the picture is passed through
 * BitmapUtils.scaleToScreenWidth, and each rotation replaces it with a rotated copy. Done stores
 * the cropped bitmap and opens PhotoEditingActivity, while Skip hands the uncropped bitmap to
 * EditingActivity. Every second counted click is routed through the ad manager instead of being
 * run here, and onAction does the work in both cases.
 */
package zalnetec.hearteffects.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalnetec.hearteffects.CropClasses.CropperView;
import zalnetec.hearteffects.ads.AdManager;
import zalnetec.hearteffects.media.BitmapUtils;
import zalnetec.hearteffects.videomaker.R;

public class CropPicActivity extends Activity implements View.OnClickListener,
		AdManager.AdActionListener {
	CropperView cropper;
	AdManager adManager;
	private Bitmap bitmap;
	/**
	 * These action codes go to adManager.triggerAction and are switched on in onAction, so they
	 * must stay distinct.
	 */
	public final int ACTION_ROTATE_LEFT = 1;
	public final int ACTION_ROTATE_RIGHT = 2;
	public final int ACTION_DONE = 3;
	/**
	 * Counts back, rotate and Done clicks together, and its parity decides whether an action runs
	 * directly or through the ad manager.
	 */
	int clickCount = 0;

	// methods for interstitial ad
	private void setupAds() {
		adManager = new AdManager(this, this);
        adManager.load();
		RelativeLayout adContainerView = (RelativeLayout) findViewById(R.id.adViewContainer);
		adManager.showBanner(null, adContainerView);
	}
	

	// method to rotate
	private void rotate(float rotation) {
		// Rotations build up on the stored bitmap, so two left turns leave it at -180 degrees from
		// the loaded picture. When no picture was selected, bitmap is null and nothing happens.
		if (bitmap != null) {
			bitmap = BitmapUtils.rotateBitmap(bitmap, rotation);
			cropper.setImageBitmap(bitmap);
		}
	}

	// method to crop the picture
	private void finishCrop() {
		Bitmap cropped = cropper.getCroppedBitmap();
		// A null crop leaves the user on this screen and stores nothing.
		if (cropped != null) {
			((MyApp) getApplication()).selectedBitmap = cropped;
			((MyApp) getApplication()).croppedBitmap = cropped;
			Intent intent = new Intent(this, PhotoEditingActivity.class);
			startActivity(intent);
		}
	}
	
	public void onAction(int id) {
		switch (id) {
		case ACTION_ROTATE_LEFT:
			rotate(-90);
			break;
		case ACTION_ROTATE_RIGHT:
			rotate(90);
			break;
		case ACTION_DONE:
			finishCrop();
			break;
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			clickCount++;
			finish();
			break;
		case R.id.btn_skip:
			((MyApp) getApplication()).selectedBitmap = bitmap;
			Intent intent = new Intent(this, EditingActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_rotate_right:
			clickCount++;
			// Example: the first counted click makes 1 and rotates at once, and the second makes 2
			// and goes to adManager; the count is shared by all buttons.
			if (clickCount % 2 == 0) {
				adManager.triggerAction(ACTION_ROTATE_RIGHT);
			} else {
				onAction(ACTION_ROTATE_RIGHT);
			}
			break;
		case R.id.btn_rotate_left:
			clickCount++;
			if (clickCount % 2 == 0) {
				adManager.triggerAction(ACTION_ROTATE_LEFT);
			} else {
				onAction(ACTION_ROTATE_LEFT);
			}
			break;
		case R.id.btn_done:
			clickCount++;
			if (clickCount % 2 == 0) {
				adManager.triggerAction(ACTION_DONE);
			} else {
				onAction(ACTION_DONE);
			}
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_crop_pic);
		cropper = (CropperView) findViewById(R.id.img);
		if (((MyApp) getApplication()).selectedBitmap != null) {
			bitmap = ((MyApp) getApplication()).selectedBitmap;
			bitmap = BitmapUtils.scaleToScreenWidth(bitmap, this, this, true);
			cropper.setImageBitmap(bitmap);
		}
		// registering on click listeners
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_done).setOnClickListener(this);
		findViewById(R.id.btn_rotate_left).setOnClickListener(this);
		findViewById(R.id.btn_rotate_right).setOnClickListener(this);
		TextView skip = (TextView) findViewById(R.id.btn_skip);
		skip.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		skip.setOnClickListener(this);

		setupAds();
		BitmapUtils.clearVideoDirectory(this);
	}

}
