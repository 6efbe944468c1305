/*
 * Lists audio files by path, showing each file's name and its duration read with
 * MediaMetadataRetriever, and a radio button on the selected row. The selected row is mirrored in
 * the static AppState.selectedIndex, so the choice carries over when a new adapter is built.
 * Tapping a row records the selection, redraws the list and opens a dialog. From there the user
 * can open the path in AudioCutterEditActivity, or store it in AppState and close. The context
 * must be an Activity, because rows are inflated and the screen is finished through that cast.
 */
package zalnetec.hearteffects.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import zalnetec.hearteffects.audiocutter.AudioCutterEditActivity;
import zalnetec.hearteffects.media.AppState;
import zalnetec.hearteffects.videomaker.R;

import java.io.IOException;

public class AudioFileAdapter extends ArrayAdapter<String> {
	Context context;
	private String[] paths;
	/**
	 * The row drawn as checked. It is seeded from AppState, and -1 there means nothing chosen yet,
	 * which maps to the first row.
	 */
	int selectedPosition = 0;

	public AudioFileAdapter(Context context, String[] paths) {
		super(context, R.layout.item_rington_detail, paths);
		this.context = context;
		this.paths = paths;
		if (AppState.selectedIndex == -1)
			selectedPosition = 0;
		else
			selectedPosition = AppState.selectedIndex;
	}

	/**
	 * Turns milliseconds into HH:MM:SS with hours wrapped at 24. For example, 3725000 ms gives
	 * 01:02:05, and 90000000 ms (25 h) gives 01:00:00.
	 */
	public static String formatDuration(int intDuration) {
		int sec = (intDuration / 1000) % 60;
		int min = (intDuration / (60 * 1000)) % 60;
		int hour = (intDuration / (60 * 60 * 1000)) % 24;
		String seconds = String.format("%02d", sec);
		String minutes = String.format("%02d", min);
		String hours = String.format("%02d", hour);
		return hours + ":" + minutes + ":" + seconds;
	}

	/**
	 * The dialog is non-cancelable, so it closes only through Cancel, Cut or Save. Cut and Save
	 * both finish the hosting Activity after acting.
	 */
	private void showCutDialog(final String path) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Cut Audio File?")
				.setMessage("Do you want to cut Audio file?");
		builder.setCancelable(false);
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("Cut",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent cutterIntent = new Intent(context,
								AudioCutterEditActivity.class);
						cutterIntent.putExtra("path", path);
						// Starts the cutter with the path in the "path" extra, then finishes this
						// screen so going back skips the list.
						context.startActivity(cutterIntent);
						((Activity) context).finish();
					}
				});
		builder.setNeutralButton("Save",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The chosen path goes back through static AppState fields; audioChosen
						// marks that a path was set.
						AppState.path = path;
						AppState.audioChosen = true;
						((Activity) context).finish();
					}
				});
		builder.show();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View rowView = inflater.inflate(R.layout.item_rington_detail, parent,
				false);
		TextView txtAudioName = (TextView) rowView
				.findViewById(R.id.text_audio_name);
		TextView txtAudioDuration = (TextView) rowView
				.findViewById(R.id.audio_size);
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();

		retriever.setDataSource(paths[position]);
		// If the file has no duration metadata, extractMetadata returns null and parseInt throws
		// NumberFormatException.
		int duration = Integer.parseInt(retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		txtAudioDuration.setText(formatDuration(duration));
		try {
			retriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Shows only the text after the last "/". A path with no slash gives lastIndexOf -1, so
		// substring(0) keeps the whole string.
		txtAudioName.setText(paths[position].substring(
				paths[position].lastIndexOf("/") + 1));

		RadioButton rbtnMain = (RadioButton) rowView
				.findViewById(R.id.radiobutton);

		if (position == selectedPosition)
			rbtnMain.setChecked(true);
		else
			rbtnMain.setChecked(false);

		LinearLayout parentAudio = (LinearLayout) rowView
				.findViewById(R.id.ll_audio);
		// The tag carries the row position into the click listener, which parses it back into
		// selectedPosition.
		parentAudio.setTag(position);
		parentAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPosition = Integer.parseInt(v.getTag().toString());
				// Writing the index to AppState as well keeps the selection for the next adapter
				// built from AppState.
				AppState.selectedIndex = selectedPosition;
				// Redraws all rows so only the newly chosen one stays checked before the dialog
				// opens.
				notifyDataSetChanged();
				showCutDialog(paths[selectedPosition]);
			}
		});

		return rowView;
	}
}
