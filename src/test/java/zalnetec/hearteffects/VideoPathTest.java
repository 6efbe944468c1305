/*
 * Checks the video end of the app. It covers EditingActivity's Done encoding the photo into a
 * numbered MP4, the save/share screen and its share intent, the overlay grid, and the creations
 * list with its play, share and delete actions. encode is also used by AudioPathTest: it waits
 * until Done has started an activity before taking SaveShareActivity, because that activity starts
 * some time after the click. menu opens row 0's settings popup and fires one item. delete adds the
 * confirm dialog's answer on top of menu. Videos are read back with probe and made with ffmpeg.
 */
package zalnetec.hearteffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import zalnetec.hearteffects.activity.CreationsActivity;
import zalnetec.hearteffects.activity.EditingActivity;
import zalnetec.hearteffects.activity.SaveShareActivity;
import zalnetec.hearteffects.media.BitmapUtils;
import zalnetec.hearteffects.videomaker.R;

import java.io.File;

public class VideoPathTest extends AppTestBase {

	/** Done on the editing screen, up to the save/share screen; returns that screen. */
	static SaveShareActivity encode(final EditingActivity editing) throws Exception {
		editing.findViewById(R.id.btn_done).performClick();
		// Without this wait, next could look before the save screen has been started. await keeps
		// checking until Done has started one.
		await(() -> shadowOf(editing).peekNextStartedActivity() != null);
		return next(editing, SaveShareActivity.class);
	}

	@Test
	public void doneEncodesThePictureUnderTheOverlayAndSaveShareSharesIt() throws Exception {
		app().selectedBitmap = photo(320, 320);
		SaveShareActivity save = encode(launch(EditingActivity.class));
		File video = new File(save.getIntent().getStringExtra("path"));
		// With no video in the folder yet, the first name is Video_1.mp4 in
		// BitmapUtils.getVideoDirectory.
		assertEquals(new File(BitmapUtils.getVideoDirectory(save), "Video_1.mp4"), video);
		assertEquals("320,320", probe(video, "v:0", "stream=width,height"));
		assertEquals("12", probe(video, "v:0", "stream=nb_read_frames"));
		assertEquals("Video_1.mp4", text(save.getWindow().getDecorView(), R.id.txt_video_name));
		save.findViewById(R.id.btn_share).performClick();
		// The started intent is a chooser that wraps the ACTION_SEND intent under EXTRA_INTENT, so
		// the share details are read from that inner intent.
		Intent share = shadowOf(save).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("video/mp4", share.getType());
		assertEquals(Uri.fromFile(video), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aNewVideoTakesANumberThatNoVideoHasAfterADelete() throws Exception {
		app().selectedBitmap = photo(320, 320);
		EditingActivity editing = launch(EditingActivity.class);
		File kept = new File(BitmapUtils.getVideoDirectory(editing), "Video_2.mp4");
		// Only Video_2 exists before Done: a one-second 64×48 red clip made directly by ffmpeg.
		ffmpeg("-f", "lavfi", "-i", "color=c=red:s=64x48:d=1", "-pix_fmt", "yuv420p", kept.getPath());
		long size = kept.length();
		File video = new File(encode(editing).getIntent().getStringExtra("path"));
		// Video_1 is free, yet the new file must be Video_3, the number after Video_2. Video_2
		// must keep its byte size, so it is not overwritten.
		assertEquals("Video_3.mp4", video.getName());
		assertEquals("320,320", probe(video, "v:0", "stream=width,height"));
		assertEquals(size, kept.length());
	}

	@Test
	public void theGifGridListsEveryOverlayAndAPickChangesThePreview() {
		app().selectedBitmap = photo(320, 320);
		EditingActivity editing = launch(EditingActivity.class);
		GridView gifs = grid(editing, R.id.btn_gifs);
		assertEquals(2, gifs.getAdapter().getCount());
		View cell = gifs.getAdapter().getView(1, null, gifs);
		assertTrue(((ImageView) cell.findViewById(R.id.gifView)).getDrawable().getIntrinsicWidth() > 0);
		// Picking cell 1 must set the overlay view's background to an AnimationDrawable of six
		// frames.
		gifs.performItemClick(null, 1, 1);
		View overlay = editing.findViewById(R.id.img_overlay);
		assertEquals(6, ((AnimationDrawable) overlay.getBackground()).getNumberOfFrames());
	}

	static void menu(ListView list, int item) {
		// Only row 0's settings button is clicked. The popup's item listener is then called
		// directly with the item found by id, instead of clicking inside the shown menu.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_video_setting).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
	}

	static void delete(ListView list, int button) {
		menu(list, R.id.delete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	@Test
	public void myCreationsListsTheVideosAndDeletesOnlyOnYes() throws Exception {
		CreationsActivity empty = launch(CreationsActivity.class);
		// Launched before any video exists, the screen shows its no-video text.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.txt_no_video).getVisibility());
		File video = new File(BitmapUtils.getVideoDirectory(empty), "Video_1.mp4");
		// The three-second 64×48 clip must show in its row as 00:03 and 64*48.
		ffmpeg("-f", "lavfi", "-i", "color=c=red:s=64x48:d=3", "-pix_fmt", "yuv420p", video.getPath());

		// A new launch is needed to see the file made after the first screen opened.
		CreationsActivity creations = launch(CreationsActivity.class);
		assertEquals(View.GONE, creations.findViewById(R.id.txt_no_video).getVisibility());
		ListView list = (ListView) creations.findViewById(R.id.list_all_videos);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Video_1.mp4", text(row, R.id.txt_video_name));
		assertEquals("00:03", text(row, R.id.txt_video_duration));
		assertEquals("64*48", text(row, R.id.txt_resolution));
		// The thumbnail bitmap is 106 pixels wide although the clip is 64 wide, so it is scaled.
		assertEquals(106, shown((ImageView) row.findViewById(R.id.img_video_thumb)).getWidth());
		row.findViewById(R.id.ll_video_item).performClick();
		Intent play = shadowOf(creations).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		assertEquals(Uri.fromFile(video), play.getData());
		menu(list, R.id.share);
		Intent share = shadowOf(creations).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(video), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// No must keep both the file and the row.
		delete(list, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(video.exists());
		assertEquals(1, list.getAdapter().getCount());
		// Yes must delete the file, empty the list and show the toast, matched exactly as written.
		delete(list, DialogInterface.BUTTON_POSITIVE);
		assertFalse(video.exists());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("File deleted Sucessfully.", ShadowToast.getTextOfLatestToast());
	}
}
