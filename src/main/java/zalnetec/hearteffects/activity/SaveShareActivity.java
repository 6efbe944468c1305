package zalnetec.hearteffects.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import zalnetec.hearteffects.videomaker.R;

import java.io.File;

/**
 * Plays the video just made, from the "path" extra, and shares it.
 */
public class SaveShareActivity extends Activity implements View.OnClickListener {
	String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_share);
		path = getIntent().getStringExtra("path");
		((TextView) findViewById(R.id.txt_video_name)).setText(new File(path).getName());
		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setVideoPath(path);
		videoView.start();
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("video/mp4");
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			startActivity(Intent.createChooser(shareIntent, "send"));
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
