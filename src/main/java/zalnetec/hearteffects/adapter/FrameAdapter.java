/*
 * Backs a grid of frame images given as drawable resource ids. Each row decodes its resource and
 * scales it with BitmapUtils to a quarter of the screen width. When the adapter is built with
 * showSample, every row shows an extra sample image. The context must be an Activity because of
 * the cast in getView.
 */
package zalnetec.hearteffects.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import zalnetec.hearteffects.media.BitmapUtils;
import zalnetec.hearteffects.videomaker.R;

public class FrameAdapter extends BaseAdapter {

	private Context context;
	private int[] frameResIds;
	/**
	 * Applies to every row alike and is fixed at construction.
	 */
	boolean showSample = false;

	public FrameAdapter(Context context, int[] frameResIds, boolean showSample) {
		this.context = context;
		this.frameResIds = frameResIds;
		this.showSample = showSample;
	}

	@Override
	public int getCount() {
		// A null id array is treated as an empty grid.
		return frameResIds != null ? frameResIds.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return frameResIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class FrameViewHolder {
		ImageView thumbnail;
		ImageView sampleView;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		FrameViewHolder holder;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.frame_layout_items, null);
			holder = new FrameViewHolder();
			holder.thumbnail = (ImageView) view.findViewById(R.id.img_frame_thumb);
			holder.sampleView = (ImageView) view.findViewById(R.id.img_sample);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (FrameViewHolder) view.getTag();
		}
		int resId = frameResIds[position];
		// Decodes the full-size resource on every bind, then scales it to a quarter of the screen
		// width.
		Bitmap bp = BitmapFactory.decodeResource(context.getResources(),
				resId);
		// The cast means this adapter fails with ClassCastException unless built with an Activity
		// context.
		holder.thumbnail.setImageBitmap(BitmapUtils.scaleToQuarterScreenWidth(bp,
				(Activity) context));
		// Visibility is set on both branches because recycled views keep the last value.
		if (showSample) {
			holder.sampleView.setVisibility(View.VISIBLE);
		} else {
			holder.sampleView.setVisibility(View.GONE);
		}
		return view;
	}
}
