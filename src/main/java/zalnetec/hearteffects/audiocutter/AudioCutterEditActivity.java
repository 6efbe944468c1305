package zalnetec.hearteffects.audiocutter;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import zalnetec.hearteffects.adapter.AudioFileAdapter;
import zalnetec.hearteffects.media.AppState;
import zalnetec.hearteffects.videomaker.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Cuts the audio file of the "path" extra between two chosen seconds with the installed ffmpeg,
 * and makes the cut the music of the video.
 */
public class AudioCutterEditActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	String path;
	SeekBar startBar, endBar;
	TextView startText, endText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_cutter);
		path = getIntent().getStringExtra("path");
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(path);
		int duration = Integer.parseInt(retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		try {
			retriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.txt_audio_name)).setText(new File(path).getName());
		((TextView) findViewById(R.id.txt_audio_duration)).setText(AudioFileAdapter
				.formatDuration(duration));
		startText = (TextView) findViewById(R.id.txt_start);
		endText = (TextView) findViewById(R.id.txt_end);
		startBar = (SeekBar) findViewById(R.id.seekbar_start);
		endBar = (SeekBar) findViewById(R.id.seekbar_end);
		// The bars count whole seconds; the end starts at the end of the file.
		startBar.setMax(duration / 1000);
		endBar.setMax(duration / 1000);
		endBar.setProgress(duration / 1000);
		startBar.setOnSeekBarChangeListener(this);
		endBar.setOnSeekBarChangeListener(this);
		onProgressChanged(startBar, 0, false);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		startText.setText("Start " + AudioFileAdapter.formatDuration(startBar.getProgress() * 1000));
		endText.setText("End " + AudioFileAdapter.formatDuration(endBar.getProgress() * 1000));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Writes Cut_<time>.<same extension> to <external storage>/<app_name>/; true when ffmpeg
	 * succeeded.
	 */
	private boolean cut(int start, int end, File output) throws IOException,
			InterruptedException {
		output.getParentFile().mkdirs();
		String[] command = { "/data/data/" + getPackageName() + "/ffmpeg", "-v", "error",
				"-ss", "" + start, "-t", "" + (end - start), "-i", path, output.getPath() };
		Process shell = new ProcessBuilder(command).redirectErrorStream(true).start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(shell.getInputStream()));
		while (reader.readLine() != null) {
		}
		return shell.waitFor() == 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:
			int start = startBar.getProgress();
			int end = endBar.getProgress();
			if (end <= start) {
				Toast.makeText(this, "The end must come after the start", Toast.LENGTH_SHORT).show();
				break;
			}
			String name = new File(path).getName();
			File output = new File(Environment.getExternalStorageDirectory() + "/"
					+ getString(R.string.app_name), "Cut_" + System.currentTimeMillis()
					+ name.substring(name.lastIndexOf('.')));
			try {
				if (cut(start, end, output)) {
					// The same hand-over as the list's Save.
					AppState.path = output.getPath();
					AppState.audioChosen = true;
					finish();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
