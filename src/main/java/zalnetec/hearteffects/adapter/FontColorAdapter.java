/*
 * Backs a grid of color swatches held in the adapter's own list. setItems and setSelectedIndex
 * each refresh the grid. getView reuses row views through a tag holder and draws each swatch as an
 * oval GradientDrawable with a 1dp border darker than its fill.
 */
package zalnetec.hearteffects.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import zalnetec.hearteffects.model.ItemHolder;
import zalnetec.hearteffects.videomaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of color swatches; each item's getColor() is used as the swatch color, and the selected
 * index gets a highlighted background.
 */
public class FontColorAdapter extends BaseAdapter {
	private Context context;
	private List<ItemHolder> items;
	/**
	 * -1 matches no position, so no swatch is highlighted until setSelectedIndex is called.
	 */
	private int selectedIndex = -1;

	public FontColorAdapter(Context context) {
		this.context = context;
		items = new ArrayList<ItemHolder>();
	}

	public ItemHolder getItemAt(int position) {
		// Returns null for a position at or past the end instead of throwing.
		return items != null && position < items.size() ? items.get(position) : null;
	}

	/**
	 * Copies the elements into the adapter's own list, so later changes to the caller's list are
	 * not seen until setItems is called again.
	 */
	public void setItems(List<ItemHolder> items_) {
		items.clear();
		items.addAll(items_);
		notifyDataSetChanged();
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ColorViewHolder holder;
		ItemHolder item = items.get(position);
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.adapter_font_item_color, null);
			holder = new ColorViewHolder();
			holder.container = (FrameLayout) view.findViewById(R.id.item_container);
			holder.colorImage = (ImageView) view.findViewById(R.id.small_item_image);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ColorViewHolder) view.getTag();
		}
		// A recycled view already holds a GradientDrawable, which is recolored in place; otherwise
		// a new oval is created.
		GradientDrawable shapeDrawable;
		Drawable drawable = holder.colorImage.getDrawable();
		if (drawable instanceof GradientDrawable) {
			shapeDrawable = (GradientDrawable) drawable;
		} else {
			shapeDrawable = new GradientDrawable();
			shapeDrawable.setShape(GradientDrawable.OVAL);
		}
		final int colorValue = item.getColor();
		// Border is a darker shade of the fill color
		final int reductionRate = 192;
		// Each channel is scaled by 192/256 = 0.75. For example, (200, 100, 40) gives a (150, 75,
		// 30) border. Color.rgb makes the border opaque regardless of the fill's alpha.
		final int border = Color.rgb(
				Color.red(colorValue) * reductionRate / 256,
				Color.green(colorValue) * reductionRate / 256,
				Color.blue(colorValue) * reductionRate / 256);
		shapeDrawable.setColor(colorValue);
		// Converts 1dp to pixels and truncates, for example 3 px at density 3.0.
		final int borderThick = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
		shapeDrawable.setStroke(borderThick, border);
		holder.colorImage.setImageDrawable(shapeDrawable);
		// Both branches set a background, so a recycled view does not keep a previous row's
		// highlight.
		if (selectedIndex == position)
			holder.container.setBackgroundResource(R.drawable.font_bg_color_select);
		else
			holder.container.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

		return view;
	}

	private class ColorViewHolder {
		FrameLayout container;
		ImageView colorImage;
	}
}
