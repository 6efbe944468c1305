/*
 * Previews the square photo from the application's selectedBitmap under an animated overlay. The
 * user can pick another overlay, a music track, or a return to photo editing, and can encode an
 * MP4 with a bundled ffmpeg binary. On creation the binary is copied into the app data directory
 * on a background task, and the preview is built from the overlay's numbered PNG frames. Encoding
 * draws each frame onto the photo, saves it as a JPEG, runs ffmpeg with or without audio and then
 * opens SaveShareActivity. The chosen track travels through AppState from onActivityResult into
 * path in onResume.
 */
package zalnetec.hearteffects.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import zalnetec.hearteffects.adapter.GifAdapter;
import zalnetec.hearteffects.ads.AdManager;
import zalnetec.hearteffects.media.AppState;
import zalnetec.hearteffects.media.BitmapUtils;
import zalnetec.hearteffects.media.FileStorage;
import zalnetec.hearteffects.media.GifAssets;
import zalnetec.hearteffects.media.ScreenUtils;
import zalnetec.hearteffects.videomaker.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class EditingActivity extends Activity implements View.OnClickListener,
		AdManager.AdActionListener {
	/**
	 * Each name is both an asset to copy and the file name it gets in the app data directory; the
	 * ffmpeg commands expect the entry ffmpeg.
	 */
	String assetNames[] = { "ffmpeg" };
	BitmapFactory.Options bitmapOptions;
	File outputDir;
	boolean playing = false;
	/**
	 * Index into GifAssets.frameCounts and framePaths, shared by the preview and the encoder so
	 * the video uses the overlay being previewed.
	 */
	public int selectedGif = 0;
	ImageView image_crop, image_overlay, btn_play_pause;
	/**
	 * Created with the activity and executed once in onCreate, since an AsyncTask instance cannot
	 * be executed twice.
	 */
	InstallFfmpegTask installTask = new InstallFfmpegTask();
	public Bitmap image;
	FrameLayout fl_main;
	ViewGroup.LayoutParams layoutParams;
	ProgressDialog dialog;
	ProgressBar progressBar;
	/**
	 * These action codes go through adManager.triggerAction and back into onAction; ACTION_MUSIC
	 * is also the request code matched in onActivityResult.
	 */
	public final int ACTION_GIFS = 1;
	public final int ACTION_DONE = 3;
	public final int ACTION_MUSIC = 7;
	public final int ACTION_EDIT = 4;
	/**
	 * Shared by the Done, GIF, edit and music buttons, and on every even count the action goes
	 * through the ad manager.
	 */
	int clickCount = 0;
	AdManager adManager;
	private AudioPlayerHolder playerHolder;
	/**
	 * Playback position in milliseconds, saved when the pause button is used; zero makes the next
	 * play reload the track from the start.
	 */
	int currentPosition;
	/**
	 * Audio file to mix into the video; null or empty selects the frame-only ffmpeg command.
	 */
	String path = "";
	Dialog dialog_gifs;
	/*
	 * methods for installing ffmpeg in the app's data directory
	 */
	private void installFfmpeg() {
		// An IOException on one asset is logged and the loop moves on, so later assets are still
		// copied.
		for (int i = 0; i < assetNames.length; i++) {
			try {
				InputStream in = getAssets().open(assetNames[i]);

				AssetCopier copier = new AssetCopier(in,
						"/data/data/" + getPackageName() + "/" + assetNames[i]);

				copier.copy();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		// Marks the copied binary 755 so ProcessBuilder can start it later, and waitFor blocks
		// this background thread until chmod exits.
		try {
			String[] command = new String[] { "/system/bin/chmod", "755",
					"/data/data/" + getPackageName() + "/ffmpeg" };
			ProcessBuilder pb = new ProcessBuilder(command);
			Process shell = pb.start();
			try {
				shell.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			shell.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * code to run ffmpeg for generating the final video
	 */
	private void encodeVideo() {
		BitmapUtils.clearVideoDirectory(this);

		// i is first frame and count amount of frames
		for (int i = 1; i <= GifAssets.frameCounts[selectedGif]; i++) {

			// Frame i is read from framePaths[selectedGif] plus "/img_" plus i padded to three
			// digits. So frame 7 loads img_007.png and is saved under the name 007.
			Bitmap overlayBitmap = BitmapUtils.loadAssetBitmap(
					EditingActivity.this, GifAssets.framePaths[selectedGif]
							+ "/img_" + String.format("%03d", i) + ".png");
			// Scaled to the same square screen size as the photo from onCreate, so both layers
			// line up when combined.
			overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap,
					ScreenUtils.getScreenSize(EditingActivity.this),
					ScreenUtils.getScreenSize(EditingActivity.this), true);

			FileStorage.saveJpeg(
					BitmapUtils.overlayBitmaps(image, overlayBitmap, null, null),
					String.format("%03d", i), this);

		}

		Process shell = null;

		try {

			// ffmpeg reads the saved frames through this printf-style numbered pattern in the
			// external temp directory.
			String videoInputPath = FileStorage
					.getExternalTempDirectory(EditingActivity.this)
					+ "/IMG_%3d.jpg";

			// after a delete, count + 1 may still name a video that is kept
			File videoDir = BitmapUtils.getVideoDirectory(this);
			int number = BitmapUtils.countVideoFiles(this) + 1;
			// Example: with two videos counted, the first try is Video_3.mp4; if that exists,
			// Video_4.mp4 is tried, and so on.
			while (new File(videoDir, "Video_" + number + ".mp4").exists()) {
				number++;
			}
			String outputPath = videoDir + "/Video_" + number + ".mp4";

			// options for ffmpeg to run
			String[] command;

			// The audio command is chosen only when onResume has copied a track path in.
			if (path != null && !path.isEmpty()) {

				command = buildAudioCommand(videoInputPath, outputPath);

			} else {

				command = buildFrameCommand(videoInputPath, outputPath);

			}

			ProcessBuilder pb = new ProcessBuilder(command);

			// Merging stderr into stdout lets the one reader below drain all of ffmpeg's output,
			// because an undrained pipe can stall the process.
			pb.redirectErrorStream(true);

			shell = pb.start();

			InputStream stdout = shell.getInputStream();

			BufferedReader bufferedreader = new BufferedReader(
					new InputStreamReader(stdout));

			String line;

			Log.e("Photo to video", "***Starting FFMPEG***");

			// Each output line is logged until ffmpeg closes its output, so this thread stays here
			// for nearly the whole encode.
			while ((line = bufferedreader.readLine()) != null) {

				Log.e("Photo to video", "***" + line + "***");

			}

			Log.e("Photo to video", "***Ending FFMPEG***");
			// clear the external directory
			BitmapUtils.clearVideoDirectory(this);
			// a failed encode opens no save/share screen
			if (shell.waitFor() != 0) {
				return;
			}
			// opening the save/share screen
			Intent intent = new Intent(this, SaveShareActivity.class);
			intent.putExtra("path", outputPath);
			startActivity(intent);
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
		// Reached after the share screen was started or after a caught exception.
		if (shell != null) {
			shell.destroy();
		}
	}

	/*
	 * task to generate the video as final output
	 */
	private class EncodeVideoTask extends
			AsyncTask<Void, Integer, Integer> {
		ProgressDialog dialog;



		/**
		 * The whole encode runs on the background thread, including frame compositing and waiting
		 * for ffmpeg.
		 */
		protected Integer doInBackground(Void... params) {
			encodeVideo();
			return null;
		}

		public void setDialog(ProgressDialog dialog) {
			this.dialog = dialog;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		/**
		 * Shows again the dialog that the install task dismissed, so it covers the encode until
		 * onPostExecute.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null) {
				dialog.show();
			}
		}

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			if (dialog != null) {
				dialog.setProgress(progress[0]);
			}
		}
	}

	/*
	 * task to copy/install ffmpeg binaries
	 */
	private class InstallFfmpegTask extends
			AsyncTask<Void, Integer, Integer> {
		ProgressDialog dialog;


	

		/**
		 * By default AsyncTask.execute runs tasks one at a time in order, so an encode started
		 * before this copy ends waits behind it.
		 */
		protected Integer doInBackground(Void... params) {
			installFfmpeg();
			return null;
		}

		public void setDialog(ProgressDialog dialog) {
			this.dialog = dialog;
		}

		/**
		 * There is no onPreExecute here: the dialog was already shown by ProgressDialog.show in
		 * onCreate and is only dismissed here.
		 */
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			if (dialog != null) {
				dialog.setProgress(progress[0]);
			}
		}
	}

	/*
	 * dialog to change gif of the video to be generated
	 */
	private void showGifPicker() {
		dialog_gifs = new Dialog(this);
		// The feature must be requested before setContentView on the dialog's window.
		dialog_gifs.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Touches outside the dialog do not close the picker.
		dialog_gifs.setCanceledOnTouchOutside(false);
		dialog_gifs.setContentView(R.layout.dialog_gridview);
		dialog_gifs.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		Window window = dialog_gifs.getWindow();

		TextView title = (TextView) window.findViewById(R.id.dialog_grid_title);
		GridView gridView = (GridView) window.findViewById(R.id.grid_arrays);
		title.setText("Select GIF");
		GifAdapter adapter = new GifAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long arg3) {
				dialog_gifs.dismiss();
				// The tapped position is used directly as the GifAssets index, so the grid's item
				// order must match those arrays.
				selectedGif = pos;
				updatePreview();
			}
		});
		dialog_gifs.show();
	}

	// method for interstitial ad
	private void setupAds() {
		adManager = new AdManager(this, this);
		adManager.load();
		
	}

	/*
	 * method to preview the video cropped image with selected gif
	 */
	public void updatePreview() {
		// A new AnimationDrawable is built on each call from every frame of the selected overlay.
		AnimationDrawable overlayAnimation = new AnimationDrawable();
		for (int i = 1; i <= GifAssets.frameCounts[selectedGif]; i++) {
			Bitmap overlayBitmap = BitmapUtils.loadAssetBitmap(
					EditingActivity.this, GifAssets.framePaths[selectedGif]
							+ "/img_" + String.format("%03d", i) + ".png");
			overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap,
					ScreenUtils.getScreenSize(EditingActivity.this),
					ScreenUtils.getScreenSize(EditingActivity.this), true);
			// Each frame shows for 100 ms, which is ten per second, the same as the -framerate 10
			// given to ffmpeg, so the preview runs at the video's pace.
			overlayAnimation.addFrame(
					new BitmapDrawable(getResources(), overlayBitmap), 100);
			System.gc();
		}
		// Setting the new background replaces the previous animation, so picking another overlay
		// swaps the preview at once.
		image_overlay.setBackground(overlayAnimation);
		overlayAnimation.start();
	}

	public void onAction(int id) {
		switch (id) {
		case ACTION_GIFS:
			showGifPicker();
			break;
		case ACTION_DONE:
			// A new task is made each time because an AsyncTask instance runs only once.
			EncodeVideoTask encodeVideoTask = new EncodeVideoTask();
			encodeVideoTask.setDialog(dialog);
			encodeVideoTask.execute();
			break;
		case ACTION_EDIT:
			Intent intent_edit = new Intent(this, PhotoEditingActivity.class);
			startActivity(intent_edit);
			// This editor closes, so leaving PhotoEditingActivity does not come back here.
			finish();
			break;
		case ACTION_MUSIC:
			Intent intent = new Intent(this, SelectAudioActivity.class);
			// The result comes back in onActivityResult under request code ACTION_MUSIC.
			startActivityForResult(intent, ACTION_MUSIC);
			break;
		}
	}


	/*
	 * command to be used if we need to include audio
	 */
	public String[] buildAudioCommand(String videoInputPath, String outputPath) {
		String[] command;
		// Frames are read at 10 per second and written at 30 fps in H.264 with yuv420p pixels,
		// scaled to the square screen size. -shortest ends the file with the shorter stream, so 20
		// frames give about two seconds even with a longer track.
		command = new String[] { "/data/data/" + getPackageName() + "/ffmpeg",
				"-framerate", "10", "-i", videoInputPath, "-i", path, "-c:v",
				"libx264", "-pix_fmt", "yuv420p", "-r", "30", "-vf",
				"scale=" + " " + ScreenUtils.getScreenSize(this) + ":" + " "
						+ ScreenUtils.getScreenSize(this), "-strict", "-2",
				"-shortest", outputPath };
		return command;
	}

	/*
	 * command to be used if we dont need audio
	 */
	public String[] buildFrameCommand(String videoInputPath, String outputPath) {
		String[] command;
		// Only the input frame rate is set, so codec and format are left to ffmpeg's defaults for
		// the .mp4 output name.
		command = new String[] { "/data/data/" + getPackageName() + "/ffmpeg",
				"-framerate", "10", "-i", videoInputPath, outputPath };
		return command;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_done:
			clickCount++;
			// Example: GIFs then Done gives counts 1 and 2, so the picker opens directly and the
			// encode goes through the ad manager.
			if (clickCount % 2 == 0) {
				adManager.triggerAction(ACTION_DONE);
			} else {
				onAction(ACTION_DONE);
			}
			break;
		case R.id.btn_gifs:
			clickCount++;
			if (clickCount % 2 == 0) {
				adManager.triggerAction(ACTION_GIFS);
			} else {
				onAction(ACTION_GIFS);
			}
			break;
		case R.id.btn_edit:
			clickCount++;
			if (clickCount % 2 == 0) {
				adManager.triggerAction(ACTION_EDIT);
			} else {
				onAction(ACTION_EDIT);
			}
			break;
		case R.id.btn_music:
			clickCount++;
			if (clickCount % 2 == 0) {
				adManager.triggerAction(ACTION_MUSIC);
			} else {
				onAction(ACTION_MUSIC);
			}
			break;
		case R.id.btn_play_pause:
			// Pausing keeps the player and remembers its position so the next play can seek back
			// to it.
			if (playing) {
				if (path != null && AppState.audioChosen
						&& playerHolder.player != null) {
					if (playerHolder.player.isPlaying()) {
						playerHolder.player.pause();
						currentPosition = playerHolder.player
								.getCurrentPosition();
					}
				}
				playing = false;
				btn_play_pause.setImageResource(R.drawable.play);
			} else {
				if (path != null && AppState.audioChosen) {
					try {
						// With no player yet, one is created and started. A saved position resumes
						// there, and zero reloads path, which picks up a track newly chosen in
						// onResume.
						if (playerHolder.player == null)
						{
							playerHolder.player = new MediaPlayer();
							playerHolder.player.reset();
							playerHolder.player.setDataSource(path);
							playerHolder.player.prepare();
							playerHolder.player.start();
						} else if (currentPosition != 0) {
							playerHolder.player.seekTo(currentPosition);
							playerHolder.player.start();
						} else {
							playerHolder.player.reset();
							playerHolder.player.setDataSource(path);
							playerHolder.player.prepare();
							playerHolder.player.start();
						}
					} catch (IOException e) {
						// On a load failure the player is released and the method returns before
						// playing flips, so the button keeps its play icon.
						e.printStackTrace();
						playerHolder.player.release();
						playerHolder.player = null;
						return;
					}
				}
				playing = true;
				btn_play_pause.setImageResource(R.drawable.pause);
			}
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_editing);
		// Clears any track picked on an earlier visit, so a new editor starts without audio.
		AppState.audioChosen = false;
		AppState.path = "";
		path="";
		outputDir = new File(Environment.getExternalStorageDirectory(),
				getString(R.string.app_name));
		// creating directory if not existing
		if (!outputDir.exists()) {
			outputDir.mkdirs();
		}

		// The player inside this holder is released and cleared in onDestroy.
		playerHolder = AudioPlayerHolder.getInstance();

		bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inPurgeable = true;
		bitmapOptions.inSampleSize = 2;
		fl_main = (FrameLayout) findViewById(R.id.fl_main);
		layoutParams = fl_main.getLayoutParams();
		layoutParams.width = ScreenUtils.getScreenSize(this);
		layoutParams.height = ScreenUtils.getScreenSize(this);
		fl_main.setLayoutParams(layoutParams);
		fl_main.setOnClickListener(this);

		// setting dialog for processing
		dialog = ProgressDialog.show(this, "", "Please wait...", true);
		// Already showing from ProgressDialog.show and not cancelable, it covers the ffmpeg copy
		// until InstallFfmpegTask dismisses it.
		dialog.setCancelable(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		image_crop = (ImageView) findViewById(R.id.img_preview);
		image_overlay = (ImageView) findViewById(R.id.img_overlay);
		btn_play_pause = (ImageView) findViewById(R.id.btn_play_pause);
		btn_play_pause.setOnClickListener(this);
		findViewById(R.id.btn_edit).setOnClickListener(this);

		// scaling down the bitmap to screen
		((MyApp) getApplication()).selectedBitmap = Bitmap.createScaledBitmap(
				((MyApp) getApplication()).selectedBitmap,
				ScreenUtils.getScreenSize(EditingActivity.this),
				ScreenUtils.getScreenSize(EditingActivity.this), true);
		// image is the scaled square copy that was just stored back in the shared field, so later
		// screens see that copy too; a selected bitmap must exist before this screen opens.
		image = ((MyApp) getApplication()).selectedBitmap;
		image_crop.setImageBitmap(image);

		// installing ffmpeg binaries in the app's data directory
		installTask.setDialog(dialog);
		// The task gets the dialog so it can dismiss it when the copy ends.
		installTask.execute();

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_gifs).setOnClickListener(this);
		findViewById(R.id.btn_done).setOnClickListener(this);
		findViewById(R.id.btn_music).setOnClickListener(this);
		setupAds();
		// Builds the first preview from selectedGif 0, the first overlay.
		updatePreview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (playerHolder != null) {
			if (playerHolder.player != null) {
				playerHolder.player.stop();
				playerHolder.player.release();
				playerHolder.player = null;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// currentPosition is not updated here, so the next play resumes from the last pause-button
		// position or reloads from the start.
		playing = false;
		if (playerHolder != null && playerHolder.player != null
				&& playerHolder.player.isPlaying()) {
			playerHolder.player.pause();
		}
		btn_play_pause.setImageResource(R.drawable.play);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// onActivityResult runs before onResume, so storing the track in AppState lets onResume
		// copy it into path.
		if (requestCode == ACTION_MUSIC && resultCode == RESULT_OK && data != null) {
			AppState.path = data.getStringExtra("result");
			AppState.audioChosen = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only once a track has been chosen; otherwise the play button keeps the visibility
		// the layout gives it.
		if (!AppState.audioChosen || AppState.path == null) {
			return;
		}
		path = AppState.path;
		// Zero makes the next play reload the new track instead of seeking in the old one.
		currentPosition = 0;

		findViewById(R.id.btn_play_pause).setVisibility(View.VISIBLE);
	}
}
