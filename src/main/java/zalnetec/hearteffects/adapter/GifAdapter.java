/*
 * Backs a grid of animated GIFs from the static GifAssets tables. The row count and items come
 * from gifItems, while the drawable for a row comes from gifResIds at the same position. Each bind
 * builds a new GifDrawable and starts it.
 */
package zalnetec.hearteffects.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import zalnetec.hearteffects.media.GifAssets;
import zalnetec.hearteffects.videomaker.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifAdapter extends BaseAdapter {

	private Context context;

	public GifAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Count follows gifItems while getView indexes gifResIds, so gifResIds must have at least
		// as many entries.
		return GifAssets.gifItems.length;
	}

	@Override
	public Object getItem(int position) {
		return GifAssets.gifItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class GifViewHolder {
		GifImageView gifView;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		GifViewHolder holder;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.adapter_gif_layout, null);
			holder = new GifViewHolder();
			holder.gifView = (GifImageView) view.findViewById(R.id.gifView);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GifViewHolder) view.getTag();
		}
		try {
			// A new drawable is decoded on every bind. If an IOException occurs, it is printed and
			// a recycled view keeps the drawable it already had.
			GifDrawable gifDrawable = new GifDrawable(context.getResources(), GifAssets.gifResIds[position]);
			holder.gifView.setImageDrawable(gifDrawable);
			gifDrawable.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return view;
	}
}
