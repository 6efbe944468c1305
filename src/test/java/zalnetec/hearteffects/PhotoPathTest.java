/*
 * Checks the photo path by reading pixels of what each screen shows or hands on: cropping a picked
 * photo, skipping the crop, and the effect, sticker, frame and text tools of PhotoEditingActivity.
 * count tallies exact matches of a colour in a bitmap. pixel renders a view into a new bitmap to
 * read one point. STICKER and FRAME are the exact colours those pixel reads are compared with.
 * photoEditing is the start most editor tests share: it puts a 320×320 photo in the app's
 * selectedBitmap and then launches the editor.
 */
package zalnetec.hearteffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import zalnetec.hearteffects.CropClasses.CropperView;
import zalnetec.hearteffects.activity.CropPicActivity;
import zalnetec.hearteffects.activity.EditingActivity;
import zalnetec.hearteffects.activity.PhotoEditingActivity;
import zalnetec.hearteffects.activity.TextAddDialogActivity;
import zalnetec.hearteffects.videomaker.R;

public class PhotoPathTest extends AppTestBase {
	static final int STICKER = Color.rgb(230, 30, 80);
	static final int FRAME = Color.rgb(240, 100, 170);

	/**
	 * Matches are exact, alpha included, so a blended edge pixel does not count. The cost is one
	 * getPixel call per pixel, width × height in all.
	 */
	static int count(Bitmap bitmap, int color) {
		int count = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				count += bitmap.getPixel(x, y) == color ? 1 : 0;
			}
		}
		return count;
	}

	/**
	 * The bitmap has the view's laid-out size, so x and y are in the view's own coordinates.
	 * createBitmap throws for a view of zero width or height, and getPixel throws for a point
	 * outside the bitmap.
	 */
	static int pixel(View view, int x, int y) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	static PhotoEditingActivity photoEditing() {
		// selectedBitmap is set before the launch because the test expects the editor to show this
		// picture.
		app().selectedBitmap = photo(320, 320);
		return launch(PhotoEditingActivity.class);
	}

	@Test
	public void aPanChangesTheCutPartAndDoneHandsItOn() throws Exception {
		// A 400×300 photo is wider than tall, so a square crop leaves part of it out and a pan can
		// bring more of it in.
		CropPicActivity crop = startWithPhoto(photo(400, 300));
		CropperView cropper = (CropperView) crop.findViewById(R.id.img);
		Bitmap before = cropper.getCroppedBitmap();
		assertEquals(before.getWidth(), before.getHeight());
		// The drag moves 100 pixels to the right at a fixed height of 160.
		drag(cropper, 100, 160, 200, 160);
		Bitmap after = cropper.getCroppedBitmap();
		assertEquals(after.getWidth(), after.getHeight());
		// The drag must add more than 1000 pure red pixels to the crop, not just any increase.
		assertTrue(count(after, Color.RED) > count(before, Color.RED) + 1000);
		crop.findViewById(R.id.btn_done).performClick();
		next(crop, PhotoEditingActivity.class);
		// sameAs compares size, config and pixels, so Done must hand on exactly the bitmap the
		// cropper gave.
		assertTrue(app().selectedBitmap.sameAs(after));
	}

	@Test
	public void skipThenEditReopensPhotoEditingWithThePicture() throws Exception {
		CropPicActivity crop = startWithPhoto(photo(400, 300));
		crop.findViewById(R.id.btn_skip).performClick();
		EditingActivity editing = next(crop, EditingActivity.class);
		editing.findViewById(R.id.btn_edit).performClick();
		PhotoEditingActivity edit = next(editing, PhotoEditingActivity.class);
		// A red preview pixel at 10,10 shows that the uncropped photo reached the editor through
		// Skip and the Edit button.
		assertEquals(Color.RED, shown((ImageView) edit.findViewById(R.id.img_preview)).getPixel(10, 10));
	}

	@Test
	public void aNewEffectReplacesTheLast() {
		PhotoEditingActivity edit = photoEditing();
		ImageView preview = (ImageView) edit.findViewById(R.id.img_preview);
		GridView effects = grid(edit, R.id.btn_effects);
		assertEquals(23, effects.getAdapter().getCount());
		// With a null view, performItemClick passes position 1 and id 1, and cell 1 must turn the
		// preview grey, with equal red, green and blue.
		effects.performItemClick(null, 1, 1);
		int grey = shown(preview).getPixel(10, 10);
		assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
		// After cell 1, cell 3 must give pure cyan rather than cyan on grey, so each effect starts
		// again from the unedited picture.
		grid(edit, R.id.btn_effects).performItemClick(null, 3, 3);
		assertEquals(Color.CYAN, shown(preview).getPixel(10, 10));
	}

	@Test
	public void aStickerIsAddedMovedAndDeleted() {
		PhotoEditingActivity edit = photoEditing();
		FrameLayout stickers = (FrameLayout) edit.findViewById(R.id.fl_stickerview);
		grid(edit, R.id.btn_stickers).performItemClick(null, 0, 0);
		idle();
		View sticker = stickers.getChildAt(0);
		assertEquals(STICKER, pixel(sticker, 160, 160));
		// Dragging from the sticker's centre at 160,160 to 100,100 moves it 60 pixels each way.
		// Its colour is then at 100,100, and 190,190 is transparent (0).
		drag(stickers, 160, 160, 100, 100);
		assertEquals(STICKER, pixel(sticker, 100, 100));
		assertEquals(0, pixel(sticker, 190, 190));
		// A touch down at 52,52, near the moved sticker's top-left, must remove it from the frame.
		touch(stickers, MotionEvent.ACTION_DOWN, 52, 52);
		assertEquals(0, stickers.getChildCount());
	}

	@Test
	public void aFrameAndAStickerAreHandedToEditingWithoutEditMarksAndCellZeroRemovesTheFrame() {
		PhotoEditingActivity edit = photoEditing();
		GridView frames = grid(edit, R.id.btn_frame);
		View cell = frames.getAdapter().getView(1, null, frames);
		// Cell 1 shows a sample image, while cell 0 is the no-frame choice used at the end.
		assertEquals(View.VISIBLE, cell.findViewById(R.id.img_sample).getVisibility());
		frames.performItemClick(null, 1, 1);
		grid(edit, R.id.btn_stickers).performItemClick(null, 0, 0);
		idle();
		edit.findViewById(R.id.btn_done).performClick();
		EditingActivity editing = next(edit, EditingActivity.class);
		Bitmap handed = shown((ImageView) editing.findViewById(R.id.img_preview));
		// Each point of the handed bitmap must hold a set layer's colour: the frame in the corner,
		// blue at 80,240, the sticker at the centre and yellow at 214,214.
		assertEquals(FRAME, handed.getPixel(2, 2));
		assertEquals(Color.BLUE, handed.getPixel(80, 240));
		assertEquals(STICKER, handed.getPixel(160, 160));
		assertEquals(Color.YELLOW, handed.getPixel(214, 214));
		// The editor is still alive after Done, so its frame cell 0 can be clicked to check that
		// the frame image is cleared.
		grid(edit, R.id.btn_frame).performItemClick(null, 0, 0);
		assertNull(((ImageView) edit.findViewById(R.id.img_frame)).getDrawable());
	}

	@Test
	public void typedTextIsSavedInThePickedColourAndAddedAsASticker() {
		PhotoEditingActivity edit = photoEditing();
		edit.findViewById(R.id.btn_texts).performClick();
		TextAddDialogActivity text = next(edit, TextAddDialogActivity.class);
		// Done with no text typed must only show the toast and keep the text screen open.
		text.findViewById(R.id.text_done).performClick();
		assertEquals("Please, enter the text", ShadowToast.getTextOfLatestToast());
		assertFalse(text.isFinishing());
		((EditText) text.findViewById(R.id.text_preview)).setText("Hello");
		text.findViewById(R.id.text_color).performClick();
		assertEquals(View.VISIBLE, text.findViewById(R.id.rl_text_color).getVisibility());
		((GridView) text.findViewById(R.id.grid_colors)).performItemClick(null, 2, 2);
		text.findViewById(R.id.text_done).performClick();
		Intent result = shadowOf(text).getResultIntent();
		assertTrue(result.getBooleanExtra("isSave", false));
		// The PNG is decoded from the path in ImagePath, so the text must have been written to
		// disk.
		Bitmap png = BitmapFactory.decodeFile(result.getStringExtra("ImagePath"));
		assertTrue(count(png, 0xFFE53935) > 0);
		// The text screen's own start intent serves as the request, so the editor gets RESULT_OK
		// with the result and must add one sticker child.
		shadowOf(edit).receiveResult(text.getIntent(), Activity.RESULT_OK, result);
		assertEquals(1, ((FrameLayout) edit.findViewById(R.id.fl_stickerview)).getChildCount());
	}
}
