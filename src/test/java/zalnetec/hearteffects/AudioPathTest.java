/*
 * Drives the music part of the app under Robolectric, from the editing screen's music button
 * through the audio list and its Cut / Save / Cancel dialog to the audio cutter, and ends by
 * checking the encoded video's first audio stream with probe. Every path that picks a row goes
 * through tap, which builds a row from the list's adapter, clicks it, answers the newest dialog
 * and then calls idle(). In the first test the choice reaches EditingActivity with no result
 * intent, only through a pause and resume of that screen. In the second test the choice goes back
 * as a result handed to receiveResult. VideoPathTest.encode does the encoding in both.
 */
package zalnetec.hearteffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zalnetec.hearteffects.activity.AudioPlayerHolder;
import zalnetec.hearteffects.activity.EditingActivity;
import zalnetec.hearteffects.activity.SaveShareActivity;
import zalnetec.hearteffects.activity.SelectAudioActivity;
import zalnetec.hearteffects.audiocutter.AudioCutterEditActivity;
import zalnetec.hearteffects.media.AppState;
import zalnetec.hearteffects.videomaker.R;

import java.io.File;

public class AudioPathTest extends AppTestBase {

	/** Taps a row of the audio list, then a button of the Cut / Save / Cancel dialog. */
	static void tap(SelectAudioActivity select, int row, int button) {
		// getView with a null convertView builds a fresh row rather than reusing one on screen.
		// The click on ll_audio must open the dialog that the next line reads as the latest.
		ListView list = (ListView) select.findViewById(R.id.list_audio);
		list.getAdapter().getView(row, null, list).findViewById(R.id.ll_audio).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// idle() comes last so that it follows the button click and runs before the caller's next
		// assertion.
		idle();
	}

	@Test
	public void savedMusicIsListedPlaysAndGoesIntoTheVideo() throws Exception {
		// b_tone is made first and A_tone second, yet A_tone is row 0, so the list is not in
		// creation order, and the uppercase A still comes before b.
		audio("b_tone.wav", 3);
		audio("A_tone.wav", 2);
		app().selectedBitmap = photo(320, 320);
		ActivityController<EditingActivity> controller = Robolectric.buildActivity(EditingActivity.class).setup();
		EditingActivity editing = controller.get();
		editing.findViewById(R.id.btn_music).performClick();
		SelectAudioActivity select = next(editing, SelectAudioActivity.class);
		ListView list = (ListView) select.findViewById(R.id.list_audio);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("A_tone.wav", text(first, R.id.text_audio_name));
		// Durations read as hours:minutes:seconds, so the 2 passed for A_tone shows as 00:00:02.
		assertEquals("00:00:02", text(first, R.id.audio_size));
		assertEquals("00:00:03", text(list.getAdapter().getView(1, null, list), R.id.audio_size));

		// Row 1 is b_tone. BUTTON_NEUTRAL is Save, which must finish the list at once.
		tap(select, 1, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(select.isFinishing());
		// No result intent is delivered here, so this pause and resume is what lets the editing
		// screen pick up the saved tone and show the play button.
		controller.pause().resume();
		View play = editing.findViewById(R.id.btn_play_pause);
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		assertTrue(AudioPlayerHolder.getInstance().player.isPlaying());
		// A second click on the same button must stop playback, so the button toggles.
		play.performClick();
		assertFalse(AudioPlayerHolder.getInstance().player.isPlaying());

		SaveShareActivity save = VideoPathTest.encode(editing);
		File video = new File(save.getIntent().getStringExtra("path"));
		// a:0 selects the first audio stream, and an answer of audio means the picked tone went
		// into the video.
		assertEquals("audio", probe(video, "a:0", "stream=codec_type"));
	}

	@Test
	public void doneReturnsThePathOfTheCheckedRowAndItGoesIntoTheVideo() throws Exception {
		File a = audio("a.wav", 1);
		File b = audio("b.wav", 1);
		SelectAudioActivity select = launch(SelectAudioActivity.class);
		// Done with no row touched returns a's path, so row 0 starts out checked.
		select.findViewById(R.id.btn_audio_done).performClick();
		assertEquals(a.getPath(), shadowOf(select).getResultIntent().getStringExtra("result"));

		app().selectedBitmap = photo(320, 320);
		ActivityController<EditingActivity> controller = Robolectric.buildActivity(EditingActivity.class).setup();
		EditingActivity editing = controller.get();
		editing.findViewById(R.id.btn_music).performClick();
		// The intent is peeked, not taken, so the same request can be passed to receiveResult
		// below.
		Intent request = shadowOf(editing).peekNextStartedActivity();
		select = next(editing, SelectAudioActivity.class);
		// Android pauses the caller while another activity is on top and delivers onActivityResult
		// before onResume. The pause here, receiveResult, then resume keeps that order.
		controller.pause();
		// BUTTON_NEGATIVE is Cancel: the list stays open and row 1 stays checked, as the radio
		// button assertion shows.
		tap(select, 1, DialogInterface.BUTTON_NEGATIVE);
		ListView list = (ListView) select.findViewById(R.id.list_audio);
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(((RadioButton) row.findViewById(R.id.radiobutton)).isChecked());
		select.findViewById(R.id.btn_audio_done).performClick();
		Intent result = shadowOf(select).getResultIntent();
		assertEquals(b.getPath(), result.getStringExtra("result"));
		// receiveResult runs EditingActivity's onActivityResult with the original request, the
		// list's result code and its result intent.
		shadowOf(editing).receiveResult(request, shadowOf(select).getResultCode(), result);
		controller.resume();
		assertEquals(View.VISIBLE, editing.findViewById(R.id.btn_play_pause).getVisibility());
		File video = new File(VideoPathTest.encode(editing).getIntent().getStringExtra("path"));
		assertEquals("audio", probe(video, "a:0", "stream=codec_type"));
	}

	@Test
	public void theCutterCutsTheChosenRangeAndRefusesAnEmptyOne() throws Exception {
		audio("tone.wav", 5);
		app().selectedBitmap = photo(320, 320);
		final EditingActivity editing = launch(EditingActivity.class);
		// The test waits until an executable ffmpeg exists in the app's own data folder before it
		// goes on to the cutter.
		await(() -> new File("/data/data/" + editing.getPackageName() + "/ffmpeg").canExecute());
		editing.findViewById(R.id.btn_music).performClick();
		SelectAudioActivity select = next(editing, SelectAudioActivity.class);
		// BUTTON_POSITIVE is Cut, which opens AudioCutterEditActivity for row 0.
		tap(select, 0, DialogInterface.BUTTON_POSITIVE);
		AudioCutterEditActivity cutter = next(select, AudioCutterEditActivity.class);
		assertEquals("00:00:05", text(cutter.getWindow().getDecorView(), R.id.txt_audio_duration));
		SeekBar start = (SeekBar) cutter.findViewById(R.id.seekbar_start);
		SeekBar end = (SeekBar) cutter.findViewById(R.id.seekbar_end);
		// With both bars at 3 the range is empty, so Save must only show the toast and leave
		// AppState.audioChosen false.
		start.setProgress(3);
		end.setProgress(3);
		cutter.findViewById(R.id.btn_save).performClick();
		assertEquals("The end must come after the start", ShadowToast.getTextOfLatestToast());
		assertFalse(AppState.audioChosen);

		// Start 1 with end still 3 gives a cut of 3 − 1 = 2 seconds, which the probe below checks
		// to within 0.05 s.
		start.setProgress(1);
		cutter.findViewById(R.id.btn_save).performClick();
		assertTrue(AppState.audioChosen && cutter.isFinishing());
		// AppState.path names the cut file, which must lie in a folder named after the app_name
		// string.
		File cut = new File(AppState.path);
		assertEquals(app().getString(R.string.app_name), cut.getParentFile().getName());
		assertEquals(2.0, Double.parseDouble(probe(cut, "a:0", "format=duration")), 0.05);
	}
}
