package zalnetec.hearteffects.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import zalnetec.hearteffects.media.AdPrefs;
import zalnetec.hearteffects.media.StoreHelper;
import zalnetec.hearteffects.videomaker.R;

/**
 * Shows the banner and interstitial ads of a screen. An action sent through triggerAction runs
 * after the interstitial is closed, or at once when none is loaded.
 */
public class AdManager implements InterstitialAdListener {

	public interface AdActionListener {
		void onAction(int id);
	}

	private final Activity activity;
	private final AdActionListener listener;
	private InterstitialAd interstitial;
	private int pendingAction;

	public AdManager(Activity activity, AdActionListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void load() {
		interstitial = new InterstitialAd(activity,
				activity.getString(R.string.fb_interstitial_id));
		interstitial.setAdListener(this);
		interstitial.loadAd();
	}

	/**
	 * Adds the banner, a new one when none is given, only for Play Store installs with revenue
	 * ads enabled.
	 */
	public void showBanner(AdView banner, RelativeLayout container) {
		if (StoreHelper.isInstalledFromPlayStore(activity)
				&& AdPrefs.getInstance(activity).isRevenueAdEnabled()) {
			if (banner == null) {
				banner = new AdView(activity, activity.getString(R.string.fb_banner_id),
						AdSize.BANNER_HEIGHT_50);
			}
			container.addView(banner);
			banner.loadAd();
		}
	}

	public void triggerAction(int id) {
		if (interstitial != null && interstitial.isAdLoaded()) {
			pendingAction = id;
			interstitial.show();
		} else {
			listener.onAction(id);
		}
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		listener.onAction(pendingAction);
	}

	@Override
	public void onError(Ad ad, AdError error) {
	}
}
