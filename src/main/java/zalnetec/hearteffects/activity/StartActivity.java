package zalnetec.hearteffects.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import zalnetec.hearteffects.videomaker.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher: Start picks a photo and opens the crop screen; My creations lists the videos.
 */
public class StartActivity extends Activity implements View.OnClickListener {
	static final int PICK_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		findViewById(R.id.btn_start).setOnClickListener(this);
		findViewById(R.id.btn_creations).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_PHOTO);
			break;
		case R.id.btn_creations:
			startActivity(new Intent(this, CreationsActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				((MyApp) getApplication()).selectedBitmap = BitmapFactory.decodeStream(in);
				in.close();
				startActivity(new Intent(this, CropPicActivity.class));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
