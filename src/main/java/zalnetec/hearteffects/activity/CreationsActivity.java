/*
 * Lists the videos returned by BitmapUtils.listVideoFiles in a ListView, or shows a text view
 * instead when there are none. A back button closes the screen, and a banner ad fills the
 * container at the bottom.
 */
package zalnetec.hearteffects.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalnetec.hearteffects.adapter.CreatedVideoAdapter;
import zalnetec.hearteffects.ads.AdManager;
import zalnetec.hearteffects.media.BitmapUtils;
import zalnetec.hearteffects.videomaker.R;

import java.util.List;

public class CreationsActivity extends Activity implements View.OnClickListener {
	ListView videoList;
	CreatedVideoAdapter videoAdapter;
	TextView emptyView;
	AdManager adManager;


	// methods for banner ad
	private void setupAds() {
		// The listener is null because this screen only shows a banner and never routes actions
		// through the ad manager.
		adManager = new AdManager(this, null);
		RelativeLayout adContainerView = (RelativeLayout) findViewById(R.id.adViewContainer);
		adManager.showBanner(null, adContainerView);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back button is registered with this listener, so no other id reaches this
		// switch.
		case R.id.btn_mywork_back:
			finish();
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creations);
		videoList = (ListView) findViewById(R.id.list_all_videos);
		emptyView=(TextView)findViewById(R.id.txt_no_video);
		// registering onclick listeners
		findViewById(R.id.btn_mywork_back).setOnClickListener(this); // listener
																		// to
																		// go
																		// back
		List<String> videos = BitmapUtils.listVideoFiles(this); // listing all
																// videos from
																// storage
		if(videos.size()==0)
		{
			// With no videos the adapter is never created, so videoAdapter stays null and the list
			// stays empty.
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
			videoAdapter = new CreatedVideoAdapter(this, this, videos); // setting
																		// listview
																		// videos
			videoList.setAdapter(videoAdapter);
		}

		setupAds(); // setup banner ad
	}
}
