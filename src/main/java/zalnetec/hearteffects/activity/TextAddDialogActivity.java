/*
 * Lets the user type text and pick a font, color, opacity and size, then saves the styled EditText
 * as a PNG and returns its path to the caller. Fields hold the current style, and applyTextStyle
 * pushes all of them onto the preview at once, so each control updates its field and then
 * reapplies. Three tabs (keyboard, color, style) switch which panel is visible, and selectedTab
 * tracks which tab is highlighted. The result always uses RESULT_OK; the isSave extra tells the
 * caller whether ImagePath is present.
 */
package zalnetec.hearteffects.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import zalnetec.hearteffects.adapter.FontColorAdapter;
import zalnetec.hearteffects.media.BitmapUtils;
import zalnetec.hearteffects.media.FileStorage;
import zalnetec.hearteffects.media.GifAssets;
import zalnetec.hearteffects.model.ItemHolder;
import zalnetec.hearteffects.videomaker.R;

import java.util.ArrayList;
import java.util.List;

public class TextAddDialogActivity extends Activity implements View.OnClickListener {

	EditText previewText;
	GridView styleGrid;
	GridView colorGrid;
	FontColorAdapter colorAdapter;
	InputMethodManager inputManager;

	SeekBar opacityBar;
	SeekBar sizeBar;

	/* Current property holders */
	float alpha = 1.0f;
	int textColor = Color.BLACK;
	/**
	 * Index into GifAssets.fonts, set from the tag of the tapped style cell.
	 */
	int styleIndex = 0;
	String text = "";
	/**
	 * In sp, since setTextSize(float) uses scaled pixels.
	 */
	int textSize = 18;
	/**
	 * Recomputed on every size bar change.
	 */
	float baseSize;

	/**
	 * Null until the first tab tap; until then the keyboard tab is the highlighted one, set in
	 * onCreate.
	 */
	View selectedTab = null;

	private void saveTextResult(String font, String enteredText) {

		// Captures the preview view as drawn, so the chosen color, font and size are part of the
		// saved PNG.
		String path = FileStorage.savePng(BitmapUtils.captureView(previewText), "text", this);

		Intent intent = new Intent();
		intent.putExtra("ImagePath", path);
		intent.putExtra("isSave", true);
		setResult(RESULT_OK, intent);
		finish();

	}

	/**
	 * Wraps a label and a color into a grid item.
	 */
	public ItemHolder createColorItem(String title, int color,
			String selectedId) {
		ItemHolder item = new ItemHolder();
		item.setLabel(title);
		item.setColor(color);
		return item;
	}

	/**
	 * Reapplies every style field and reloads the typeface from assets on each call.
	 */
	private void applyTextStyle() {

		previewText.setTextColor(textColor);
		previewText.setAlpha(alpha);

		Typeface typeface = Typeface.createFromAsset(getAssets(),
				GifAssets.fonts[styleIndex]);
		previewText.setTypeface(typeface);
		previewText.setTextSize(textSize);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("isSave", false);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.text_color:
			// With no tab tapped yet, the keyboard tab is still highlighted from onCreate and must
			// be cleared.
			if (selectedTab != null) {
				selectedTab.setSelected(false);
			} else {
				findViewById(R.id.text_keyboard).setSelected(false);
			}
			v.setSelected(true);
			// Hides the soft keyboard so the color panel is not covered.
			View view = TextAddDialogActivity.this.getCurrentFocus();
			if (view != null) {
				inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			findViewById(R.id.rl_text_color).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_text_style).setVisibility(View.GONE);
			findViewById(R.id.img_keyboard).setVisibility(View.GONE);
			selectedTab = v;
			break;

		case R.id.text_style:

			if (selectedTab != null) {
				selectedTab.setSelected(false);
			} else {
				findViewById(R.id.text_keyboard).setSelected(false);
			}
			v.setSelected(true);
			View view2 = TextAddDialogActivity.this.getCurrentFocus();
			if (view2 != null) {
				inputManager.hideSoftInputFromWindow(view2.getWindowToken(), 0);
			}
			findViewById(R.id.rl_text_color).setVisibility(View.GONE);
			findViewById(R.id.rl_text_style).setVisibility(View.VISIBLE);
			findViewById(R.id.img_keyboard).setVisibility(View.GONE);
			selectedTab = v;
			break;

		case R.id.text_keyboard:
			if (selectedTab != null) {
				selectedTab.setSelected(false);
			} else {
				findViewById(R.id.text_keyboard).setSelected(false);
			}
			v.setSelected(true);
			findViewById(R.id.rl_text_color).setVisibility(View.GONE);
			findViewById(R.id.rl_text_style).setVisibility(View.GONE);
			findViewById(R.id.img_keyboard).setVisibility(View.VISIBLE);
			// toggleSoftInput flips the keyboard, so it opens when it was hidden.
			inputManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
			selectedTab = v;
			break;

		case R.id.text_done:
			View view3 = TextAddDialogActivity.this.getCurrentFocus();
			if (view3 != null) {
				inputManager.hideSoftInputFromWindow(view3.getWindowToken(), 0);
			}
			// Trimmed, so text of only spaces counts as empty and shows the toast.
			String enteredText = previewText.getText().toString().trim();
			if (!enteredText.equals("")) {
				saveTextResult(GifAssets.fonts[styleIndex], enteredText);
			} else {
				Toast.makeText(TextAddDialogActivity.this,
						"Please, enter the text", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_text_add_dialog);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		colorGrid = (GridView) findViewById(R.id.grid_colors);

		findViewById(R.id.text_color).setOnClickListener(this);
		findViewById(R.id.text_done).setOnClickListener(this);
		findViewById(R.id.text_keyboard).setOnClickListener(this);
		// The keyboard tab starts highlighted, matching the keyboard opened below.
		findViewById(R.id.text_keyboard).setSelected(true);
		findViewById(R.id.text_style).setOnClickListener(this);

		previewText = (EditText) findViewById(R.id.text_preview);
		styleGrid = (GridView) findViewById(R.id.text_grid);
		opacityBar = (SeekBar) findViewById(R.id.seekbar_opacity);
		sizeBar = (SeekBar) findViewById(R.id.seekbar_size);

		previewText.setText(text);

		styleGrid.setAdapter(new StyleAdapter(this));

		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Opens the keyboard when the screen starts.
		inputManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);

		// Applies the defaults: black, fully opaque, font 0 and 18 sp.
		applyTextStyle();

		List<ItemHolder> colorList = new ArrayList<ItemHolder>();

		for (int i = 0; i < GifAssets.colors.length; i++) {
			// Strips the first "#", parses the rest as hex and makes it opaque. "#FF0000" gives
			// 0xFFFF0000. An eight-digit value above 7FFFFFFF throws NumberFormatException.
			colorList.add(createColorItem("" + i, 0xFF000000 | Integer.parseInt(
					GifAssets.colors[i].replaceFirst("#", ""), 16), ""));
		}

		colorAdapter = new FontColorAdapter(this);
		colorAdapter.setItems(colorList);

		colorGrid.setAdapter(colorAdapter);

		colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Updates the grid's checked item and the stored color, so a later applyTextStyle
				// keeps this color.
				ItemHolder item = colorAdapter.getItemAt(position);
				colorAdapter.setSelectedIndex(position);
				previewText.setTextColor(item.getColor());
				textColor = item.getColor();
			}
		});

		opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Progress is divided by 10, so progress 7 gives alpha 0.7.
				alpha = progress / 10f;
				applyTextStyle();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Converts the _11sdp dimension from pixels to dp and truncates it; at density 3,
				// a 33 px dimension gives 11, and progress 4 then sets 15 sp.
				baseSize = (int) (getResources().getDimension(R.dimen._11sdp) / getResources()
						.getDisplayMetrics().density);
				float size = baseSize + progress;
				textSize = (int) size;
				applyTextStyle();
			}
		});
	}

	public class StyleAdapter extends BaseAdapter {

		Context ctx;

		public StyleAdapter(Context context) {
			ctx = context;
		}

		@Override
		public int getCount() {
			// One cell per font asset.
			return GifAssets.fonts.length;
		}

		@Override
		public Object getItem(int position) {
			return GifAssets.fonts[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A fresh view is inflated for each position.
			View view = inflater.inflate(R.layout.adapter_text_layout, null);

			TextView textView = (TextView) view.findViewById(R.id.grid_text);
			Typeface typeface = Typeface.createFromAsset(ctx.getAssets(),
					GifAssets.fonts[position]);
			textView.setTypeface(typeface);
			textView.setText("Style");
			// The tag carries the position so the click handler knows which font index to store.
			textView.setTag(position);

			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					styleIndex = Integer.parseInt(v.getTag().toString());
					applyTextStyle();
				}
			});

			return view;
		}
	}

}
