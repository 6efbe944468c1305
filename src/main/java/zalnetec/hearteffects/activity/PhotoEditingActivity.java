/*
 * Edits a screen-width square copy of the app-wide selected image by layering a color effect, one
 * frame and movable sticker or text overlays, then captures the composed layout and opens
 * EditingActivity. Toolbar clicks bump one shared counter and either run onAction directly or hand
 * the action to adManager, which was given this activity as its AdActionListener. onAction sets
 * mode before opening a grid dialog, and the dialog's item click reads mode in applySelection to
 * decide whether the tapped position names a sticker, a frame or an effect. Text overlays come
 * back from TextAddDialogActivity as a saved image path in onActivityResult.
 */
package zalnetec.hearteffects.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import zalnetec.hearteffects.adapter.FrameAdapter;
import zalnetec.hearteffects.widget.StickerView;
import zalnetec.hearteffects.ads.AdManager;
import zalnetec.hearteffects.media.BitmapUtils;
import zalnetec.hearteffects.media.GifAssets;
import zalnetec.hearteffects.media.ScreenUtils;
import zalnetec.hearteffects.videomaker.R;

import java.util.ArrayList;

public class PhotoEditingActivity extends Activity implements View.OnClickListener,
		AdManager.AdActionListener {

	ImageView imagePreview;
	
	/**
	 * Frame image drawn over the preview; frame position 0 clears it.
	 */
	ImageView frameView;
	
	FrameLayout mainLayout;

	FrameLayout stickerLayout;

	/**
	 * The same params object sized for mainLayout, reused for every overlay added to
	 * stickerLayout, so each overlay spans the full square.
	 */
	ViewGroup.LayoutParams layoutParams;

	AdManager adManager;

	Dialog dialog;

	ProgressBar progressBar;

	/**
	 * Used only for decoding returned text images; inSampleSize 2 halves each dimension.
	 */
	BitmapFactory.Options decodeOptions;

	/**
	 * Latest effect result; starts as the scaled sourceBitmap.
	 */
	public Bitmap currentBitmap;
	
	/**
	 * Position of the chosen frame, where 0 means no frame.
	 */
	int selectedFrame;

	/**
	 * Filter list whose indexes must line up with the effect grid positions.
	 */
	ArrayList<ColorMatrixColorFilter> filters;

	/**
	 * Action codes passed to onAction and to adManager.triggerAction.
	 */
	public final int ACTION_DONE = 3;
	public final int ACTION_EFFECTS = 2;
	public final int ACTION_STICKERS = 4;
	public final int ACTION_TEXTS = 5;
	public final int ACTION_FRAME = 6;

	/**
	 * Counts taps on every toolbar button and on the preview; every multiple of 3 goes to
	 * adManager.
	 */
	int clickCount = 0;

	/**
	 * Grid mode: 0 stickers, 1 frames, 2 effects; set by onAction before showGridDialog and read
	 * by applySelection.
	 */
	int mode = 0;

	/**
	 * True while a frame other than position 0 is shown.
	 */
	boolean frameApplied = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Request code 2 is the text dialog started by onAction(ACTION_TEXTS).
		case 2:
			if (resultCode == RESULT_OK) {

				// The text dialog also returns RESULT_OK on back press, with isSave false, so this
				// flag, not the result code, says whether an image path exists.
				if (data.getBooleanExtra("isSave", false)) {
					String path = data.getStringExtra("ImagePath");
					// Decoded at half size by decodeOptions, so a 1000x200 capture becomes a
					// 500x100 overlay.
					addOverlay(BitmapFactory.decodeFile(path, decodeOptions));
				}
			}
			break;
		}

	}

	/* Overlay Related Code */
	private ArrayList<StickerView> overlays;
	private StickerView selectedOverlay;

	/**
	 * Creates the overlay, registers a listener bound to it, adds it to both the layout and the
	 * list, then selects it so only the new overlay is in edit mode.
	 */
	private void addOverlay(Bitmap bmp) {
		StickerView overlay = new StickerView(PhotoEditingActivity.this);
		overlay.setBitmap(bmp);

		overlay.setOperationListener(new OverlayListener(overlay));
		stickerLayout.addView(overlay, layoutParams);

		overlays.add(overlay);

		selectOverlay(overlay);
	}

	/**
	 * Bound to one overlay so the removal callback knows which view to drop.
	 */
	class OverlayListener implements StickerView.OperationListener {
		private final StickerView overlay;

		OverlayListener(StickerView overlay) {
			this.overlay = overlay;
		}

		@Override
		public void onOverlayRemoved() {
			// Removing from both the list and the layout keeps the two in step.
			overlays.remove(overlay);
			stickerLayout.removeView(overlay);
		}

		@Override
		public void onOverlayEdited(StickerView view) {
			// Moves edit mode from the current overlay to the touched one, so at most one overlay
			// shows edit handles.
			selectedOverlay.setInEdit(false);
			selectedOverlay = view;
			selectedOverlay.setInEdit(true);
		}

		@Override
		public void onOverlayIndexed(StickerView view) {
			overlays.indexOf(view);
		}
	}

	private void selectOverlay(StickerView overlay) {
		// No overlay is selected before the first one is added.
		if (selectedOverlay != null) {
			selectedOverlay.setInEdit(false);
		}
		selectedOverlay = overlay;
		selectedOverlay.setInEdit(true);
	}

	/**
	 * Builds 23 filters; indexed adds on the empty list simply append, and applySelection reads
	 * them by effect grid position, so index 5 must be the effect shown in grid cell 5.
	 */
	public void loadFilters() {
		filters.add(0, FilterFactory.effect0());
		filters.add(1, FilterFactory.effect1());
		filters.add(2, FilterFactory.effect2());
		filters.add(3, FilterFactory.effect3());
		filters.add(4, FilterFactory.effect4());
		filters.add(5, FilterFactory.effect5());
		filters.add(6, FilterFactory.effect6());
		filters.add(7, FilterFactory.effect7());
		filters.add(8, FilterFactory.effect8());
		filters.add(9, FilterFactory.effect9());
		filters.add(10, FilterFactory.effect10());
		filters.add(11, FilterFactory.effect11());
		filters.add(12, FilterFactory.effect12());
		filters.add(13, FilterFactory.effect13());
		filters.add(14, FilterFactory.effect14());
		filters.add(15, FilterFactory.effect15());
		filters.add(16, FilterFactory.effect16());
		filters.add(17, FilterFactory.effect17());
		filters.add(18, FilterFactory.effect18());
		filters.add(19, FilterFactory.effect19());
		filters.add(20, FilterFactory.effect20());
		filters.add(21, FilterFactory.effect21());
		filters.add(22, FilterFactory.effect22());
	}

	/**
	 * Builds a fresh dialog on each call and keeps it in a field so the item-click listener can
	 * dismiss it.
	 */
	private void showGridDialog(int[] resIds, String title) {

		dialog = new Dialog(this);
		// Window features must be requested before setContentView, or Android throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.dialog_gridview);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		Window window = dialog.getWindow();

		TextView editTitle = (TextView) window
				.findViewById(R.id.dialog_grid_title);
		GridView gridView = (GridView) window.findViewById(R.id.grid_arrays);

		editTitle.setText(title);

		// The title text itself sets the adapter's sample flag, so renaming the frame title
		// changes how frames are shown.
		boolean showSample = title.equals("Select Frame");

		gridView.setAdapter(new FrameAdapter(this, resIds, showSample));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The dialog closes before the selection is applied.
				dialog.dismiss();
				applySelection(position);
			}
		});
		
		dialog.show();
	}

	private void setupAds() {
		// This activity is passed as both the context and the action listener.
		adManager = new AdManager(this, this);
		adManager.load();
	}
	
	/**
	 * The position indexes the array that matches the current mode: stickers, frames or filters.
	 */
	private void applySelection(int position) {
		switch (mode) {
		case 0:
			Bitmap sticker = BitmapFactory.decodeResource(getResources(),
					GifAssets.stickers[position]);
			addOverlay(sticker);

			break;
			
		case 1:

			// Frame position 0 means no frame, so the image is cleared and nothing is decoded.
			if (position == 0) {
				frameApplied = false;
				selectedFrame = 0;
				frameView.setImageDrawable(null);
				return;
			} else {
				frameApplied = true;
				selectedFrame = position;
			}

			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					GifAssets.frames[position]);
			// Scaled to the same square as mainLayout; on a 1080-wide screen every frame becomes
			// 1080x1080.
			bmp = Bitmap.createScaledBitmap(bmp, ScreenUtils.getScreenWidth(this),
					ScreenUtils.getScreenWidth(this), true);
			frameView.setImageBitmap(bmp);

			break;
		case 2:

			// Each effect starts from sourceBitmap, not currentBitmap, so picking a new effect
			// replaces the old one instead of stacking on it.
			currentBitmap = FilterFactory.applyFilter(
					((MyApp) getApplication()).sourceBitmap, filters.get(position));

			imagePreview.setImageBitmap(currentBitmap);
			break;

		default:
			break;
		}
	}

	/**
	 * Action values are the ACTION_ constants. onClick calls this directly; every third click
	 * sends the same code to triggerAction instead.
	 */
	@Override
	public void onAction(int action) {
		switch (action) {

		case ACTION_DONE:

			// The capture takes mainLayout with no overlay in edit mode and replaces
			// MyApp.selectedBitmap, which EditingActivity reads, with the result.
			if (selectedOverlay != null) {
				selectedOverlay.setInEdit(false);
			}
			Bitmap bmp = BitmapUtils.captureView(mainLayout);
			((MyApp) getApplication()).selectedBitmap = bmp;

			startActivity(new Intent(PhotoEditingActivity.this,
					EditingActivity.class));

			break;

		case ACTION_EFFECTS:
			mode = 2;
			showGridDialog(GifAssets.effectThumbs, "Select Effect");
			break;

		case ACTION_FRAME:
			mode = 1;
			showGridDialog(GifAssets.frames, "Select Frame");
			break;

		case ACTION_TEXTS:
			// The saved text image comes back through onActivityResult with request code 2.
			Intent intentText = new Intent(PhotoEditingActivity.this,
					TextAddDialogActivity.class);
			startActivityForResult(intentText, 2);
			break;

		case ACTION_STICKERS:
			mode = 0;
			showGridDialog(GifAssets.stickers, "Select Sticker");
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.btn_back:
			finish();
			break;
			
		case R.id.btn_effects:
			// One clickCount is shared by all buttons and by taps on the preview. Clicks 1 and 2
			// act directly, click 3 goes to triggerAction, and so on.
			clickCount++;

			if (clickCount % 3 == 0) {
				// For example, effects (1) and stickers (2) run directly, and the next click,
				// frame (3), goes to adManager.
				adManager.triggerAction(ACTION_EFFECTS);
			} else {
				onAction(ACTION_EFFECTS);
			}
			break;

		case R.id.btn_stickers:
			clickCount++;
			if (clickCount % 3 == 0) {
				adManager.triggerAction(ACTION_STICKERS);
			} else {
				onAction(ACTION_STICKERS);
			}

			break;

		case R.id.btn_frame:
			clickCount++;
			if (clickCount % 3 == 0) {
				adManager.triggerAction(ACTION_FRAME);
			} else {
				onAction(ACTION_FRAME);
			}
			break;

		case R.id.btn_done:
			clickCount++;
			if (clickCount % 3 == 0) {
				adManager.triggerAction(ACTION_DONE);
			} else {
				onAction(ACTION_DONE);
			}

			break;

		case R.id.btn_texts:
			clickCount++;
			if (clickCount % 3 == 0) {
				adManager.triggerAction(ACTION_TEXTS);
			} else {
				onAction(ACTION_TEXTS);
			}

			break;

		case R.id.fl_main:
			// A preview tap also counts, which shifts which later button click reaches adManager,
			// and it takes the selected overlay out of edit mode.
			clickCount++;

			if (selectedOverlay != null) {
				selectedOverlay.setInEdit(false);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_edit);

		imagePreview = (ImageView) findViewById(R.id.img_preview);
		frameView = (ImageView) findViewById(R.id.img_frame);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPurgeable = true;
		// Must be set before any text image is decoded in onActivityResult.
		decodeOptions.inSampleSize = 2;

		// Handle main preview layout
		mainLayout = (FrameLayout) findViewById(R.id.fl_main);
		// mainLayout and stickerLayout are both forced to a screen-width square so overlays, frame
		// and preview line up.
		layoutParams = mainLayout.getLayoutParams();
		layoutParams.width = ScreenUtils.getScreenWidth(this);
		layoutParams.height = ScreenUtils.getScreenWidth(this);

		mainLayout.setLayoutParams(layoutParams);
		mainLayout.setOnClickListener(this);

		// Handle overlay layout
		stickerLayout = (FrameLayout) findViewById(R.id.fl_stickerview);

		ViewGroup.LayoutParams lp = stickerLayout.getLayoutParams();

		lp.width = ScreenUtils.getScreenWidth(this);
		lp.height = ScreenUtils.getScreenWidth(this);

		stickerLayout.setLayoutParams(lp);
		// Must exist before any addOverlay call.
		overlays = new ArrayList<StickerView>();

		// The image is scaled to that square without keeping its aspect ratio. A 1080x1920 image
		// on a 1080-wide screen becomes 1080x1080, and MyApp.sourceBitmap, which effects start
		// from, is replaced by it.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(
				((MyApp) getApplication()).selectedBitmap, ScreenUtils.getScreenWidth(this),
				ScreenUtils.getScreenWidth(this), true);

		((MyApp) getApplication()).sourceBitmap = scaledBitmap;
		currentBitmap = ((MyApp) getApplication()).sourceBitmap;

		imagePreview.setImageBitmap(currentBitmap);

		findViewById(R.id.btn_effects).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_done).setOnClickListener(this);
		findViewById(R.id.btn_stickers).setOnClickListener(this);
		findViewById(R.id.btn_frame).setOnClickListener(this);
		findViewById(R.id.btn_texts).setOnClickListener(this);

		// The list must exist before loadFilters fills it.
		filters = new ArrayList<ColorMatrixColorFilter>();

		loadFilters();

		setupAds();
	}
}
