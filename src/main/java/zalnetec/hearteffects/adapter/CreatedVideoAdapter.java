/*
 * Lists created videos by file name, each resolved against BitmapUtils.getVideoDirectory. Every
 * row shows a thumbnail, name, duration, resolution and file size read from the file on each bind.
 * Tapping a row opens the video in an external viewer. The settings button opens a popup with
 * Share, which sends the file, and Delete, which removes the file after confirmation. A successful
 * delete also removes the name from the list given to the constructor and refreshes the rows. Path
 * and position reach the listeners through view tags set in getView.
 */
package zalnetec.hearteffects.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import zalnetec.hearteffects.media.BitmapUtils;
import zalnetec.hearteffects.media.ScreenUtils;
import zalnetec.hearteffects.videomaker.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

public class CreatedVideoAdapter extends BaseAdapter {

	/**
	 * File names only, not full paths. This is the caller's own list object, so removals on delete
	 * change it for the caller too.
	 */
	List<String> files;
	Context context;
	Activity activity;

	public CreatedVideoAdapter(Context context, Activity activity,
			List<String> files) {
		this.context = context;
		this.activity = activity;
		this.files = files;
	}

	/**
	 * Picks the unit as floor(log base 1024 of size) and prints at most one decimal. For example,
	 * 1536 gives index 1 and 1536/1024 = "1.5 kB", while 500 gives "500 B". Zero or negative sizes
	 * return "0" with no unit.
	 */
	public static String formatFileSize(long size) {
		String hrSize = null;
		if (size <= 0)
			hrSize = "0";
		else {
			final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
			int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
			hrSize = new DecimalFormat("#,##0.#").format(size
					/ Math.pow(1024, digitGroups))
					+ " " + units[digitGroups];
		}
		return hrSize;
	}

	/**
	 * Position is the one stored on the settings button when the row was bound, so it indexes
	 * files as they were at that bind.
	 */
	private void showDeleteDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		builder.setTitle("Delete entry");
		builder.setMessage("Are you sure you want to delete?");

		// positive button
		builder.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Rebuilds the full path from the video directory and the stored name, the
						// same way getView does.
						File file = new File(BitmapUtils
								.getVideoDirectory(context)
								+ "/" + files.get(position));
						// The list entry is removed and rows refreshed only if the file was
						// actually deleted. On failure the dialog just closes with no message.
						if (file.delete()) {
							Toast.makeText(context,
									"File deleted Sucessfully.",
									Toast.LENGTH_SHORT).show();
							files.remove(position);
							notifyDataSetChanged();
						}
						dialog.dismiss();
					}
				});

		// negative button
		builder.setNegativeButton(android.R.string.no,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.show();
	}

	/**
	 * Shares the file as video/mp4 through a chooser, with a subject and a text line built from
	 * this app's package name.
	 */
	private void shareVideo(String path) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("video/mp4");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Video");
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		shareIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						"Created by : http://play.google.com/store/apps/details?id="
								+ context.getPackageName());
		context.startActivity(Intent.createChooser(shareIntent, "send"));
	}

	/**
	 * Same arithmetic as the HH:MM:SS formatter, but drops the hour field when it is zero. For
	 * example, 65000 ms gives "01:05", and 3725000 ms gives "01:02:05".
	 */
	private String formatDuration(int intDuration) {
		int sec = (intDuration / 1000) % 60;
		int min = (intDuration / (60 * 1000)) % 60;
		int hour = (intDuration / (60 * 60 * 1000)) % 24;
		String seconds = String.format("%02d", sec);
		String minutes = String.format("%02d", min);
		String hours = String.format("%02d", hour);
		if (hour == 0)
			return minutes + ":" + seconds;
		else
			return hours + ":" + minutes + ":" + seconds;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A local bundle of the row's views. getView builds a new one per call and never stores it as
	 * a view tag.
	 */
	class VideoViewHolder {
		ImageView thumbnail;
		TextView nameText;
		TextView durationText;
		ImageView settingButton;
		LinearLayout itemLayout;
		TextView resolutionText;
		TextView sizeText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates a new row on every call, so convertView is never reused.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.adapter_created_video, parent, false);
		final VideoViewHolder viewHolder = new VideoViewHolder();

		viewHolder.thumbnail = (ImageView) convertView
				.findViewById(R.id.img_video_thumb);
		viewHolder.nameText = (TextView) convertView
				.findViewById(R.id.txt_video_name);
		viewHolder.durationText = (TextView) convertView
				.findViewById(R.id.txt_video_duration);
		viewHolder.settingButton = (ImageView) convertView
				.findViewById(R.id.btn_video_setting);
		viewHolder.resolutionText = (TextView) convertView
				.findViewById(R.id.txt_resolution);
		viewHolder.sizeText = (TextView) convertView
				.findViewById(R.id.txt_size);

		viewHolder.itemLayout = (LinearLayout) convertView
				.findViewById(R.id.ll_video_item);
		viewHolder.nameText.setText(files.get(position));
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		String strPath = BitmapUtils.getVideoDirectory(context) + "/"
				+ files.get(position);
		// Scales the MINI_KIND frame into a square one third of the screen width. When no frame
		// can be decoded the result is null and the placeholder drawable is shown.
		Bitmap bp = ThumbnailUtils.extractThumbnail(
				ThumbnailUtils.createVideoThumbnail(strPath,
						MediaStore.Images.Thumbnails.MINI_KIND),
				ScreenUtils.getScreenWidth(context) / 3,
				ScreenUtils.getScreenWidth(context) / 3);
		if (bp != null) {
			viewHolder.thumbnail.setImageBitmap(bp);
		} else {
			viewHolder.thumbnail.setImageResource(R.drawable.video_bg);
		}
		retriever.setDataSource(strPath);
		int duration = Integer.parseInt(retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		viewHolder.durationText.setText(formatDuration(duration));
		String strHeight = retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		String strWidth = retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		// Shown as width*height, for example "1280*720". A missing key yields "null" in the text.
		viewHolder.resolutionText.setText(strWidth + "*" + strHeight);
		try {
			retriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		File f = new File(strPath);
		long lSize = f.length();
		String strSize = formatFileSize(lSize);
		viewHolder.sizeText.setText(strSize);
		// Keyed tags must use resource ids. Existing ids serve as keys so the button can carry
		// both the full path and the row position.
		viewHolder.settingButton.setTag(R.drawable.setting_created_video_selector, strPath);
		viewHolder.settingButton.setTag(R.id.btn_video_setting, position);
		// The row's plain tag holds the full path for the open-video click.
		viewHolder.itemLayout.setTag(strPath);
		viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strPath = v.getTag().toString();
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.fromFile(new File(strPath)));
				// setDataAndType replaces the data set in the constructor and adds the video/mp4
				// type, so a video player is offered.
				intent.setDataAndType(Uri.fromFile(new File(strPath)), "video/mp4");
				context.startActivity(intent);
			}
		});

		viewHolder.settingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String path = v.getTag(R.drawable.setting_created_video_selector).toString();
				// Reads back the position stored at bind time, which shadows the getView parameter
				// for the delete action.
				final int position = Integer.parseInt(v.getTag(R.id.btn_video_setting).toString());
				PopupMenu popup = new PopupMenu(context, v);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.pop_up_menu_video, popup.getMenu());
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						case R.id.share:
							shareVideo(path);
							break;
						case R.id.delete:
							showDeleteDialog(position);
							break;
						}
						return false;
					}
				});

				popup.show();
			}
		});

		return convertView;
	}
}
