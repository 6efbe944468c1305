/*
 * Lists audio files from the device's external media store, sorted by lowercase title, and returns
 * the chosen file's path to the caller as the "result" extra. The list uses single-choice mode,
 * but the chosen index is read from AppState.selectedIndex rather than from the ListView. Any
 * MediaPlayer in the shared AudioPlayerHolder is stopped and released on back press, on the back
 * button and on done. A banner ad is added only when StoreHelper reports a Play Store install and
 * AdPrefs enables revenue ads.
 */
package zalnetec.hearteffects.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import zalnetec.hearteffects.adapter.AudioFileAdapter;
import zalnetec.hearteffects.media.AdPrefs;
import zalnetec.hearteffects.media.AppState;
import zalnetec.hearteffects.media.StoreHelper;
import zalnetec.hearteffects.videomaker.R;

public class SelectAudioActivity extends Activity implements View.OnClickListener {

	ListView audioList;
	AudioFileAdapter audioAdapter;

	private String[] audioPaths;
	
  /**
   * Returns one DATA string per row, in the query's title order; the array is sized from getCount
   * so each row fills one slot.
   */
  private String[] queryAudioPaths() {
		// run query
		Cursor cursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.MediaColumns.DATA },
				null,
				null, "LOWER(title) ASC");

		// read cursor
		String[] audioPaths = new String[cursor.getCount()];

		int i = 0;
		// moveToFirst is false for an empty result, which leaves a zero-length array.
		if (cursor.moveToFirst()) {
			do {
				audioPaths[i++] = cursor.getString(0);
			} while (cursor.moveToNext());
		}

		cursor.close();
		
		return audioPaths;
	}	
  
  /**
   * Nulls the shared field after release so a later stop does not touch a released player and
   * other screens see no player.
   */
  private void stopPlayback() {
  	AudioPlayerHolder holder = AudioPlayerHolder.getInstance();
    if (holder.player != null) {
      holder.player.stop();
      holder.player.release();
      holder.player = null;
    }
  }
  
  private void loadAdBanner() {
		// Show ads
		AdPrefs adPrefs = AdPrefs.getInstance(this);
		
		if (StoreHelper.isInstalledFromPlayStore(this) && adPrefs.isRevenueAdEnabled()) {
			RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
                AdView fbAdView = new AdView(this, getResources().getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
	          adViewContainer.addView(fbAdView);
	          fbAdView.loadAd();
		}
	}
  
  @Override
  public void onBackPressed() {
  	super.onBackPressed();
  	// super.onBackPressed finishes the activity, but playback is still stopped here afterwards.
  	stopPlayback();
  }
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_audio_back:
			stopPlayback();
			finish();
			break;

		case R.id.btn_audio_done:
			stopPlayback();
			// The checked row: the tapped one, or the first (-1) when none was tapped. DATA is
			// already an absolute path.
			String path = audioPaths[Math.max(AppState.selectedIndex, 0)];
			Intent intent = new Intent();
			intent.putExtra("result", path);
			setResult(RESULT_OK, intent);
			finish();

			break;

		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_audio);
		
		audioList = (ListView) findViewById(R.id.list_audio);
		
		findViewById(R.id.btn_audio_back).setOnClickListener(this);
		findViewById(R.id.btn_audio_done).setOnClickListener(this);
    
		audioPaths = queryAudioPaths();

		audioAdapter = new AudioFileAdapter(this,
				audioPaths);
		audioList.setAdapter(audioAdapter);
		audioList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		loadAdBanner();
	}
}
