package zalnetec.hearteffects.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws one sticker bitmap through a matrix. In edit mode it shows a border, a delete handle
 * (red, top-left) and a scale/rotate handle (blue, bottom-right); the body can be dragged.
 */
public class StickerView extends View {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int SCALE_ROTATE = 2;

	/** Callbacks for the editing screen. */
	public interface OperationListener {
		void onOverlayRemoved();

		void onOverlayEdited(StickerView view);

		void onOverlayIndexed(StickerView view);
	}

	private final Matrix matrix = new Matrix();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint resizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float handleRadius;
	private Bitmap bitmap;
	private boolean placed;
	private boolean inEdit;
	private int mode = NONE;
	private float lastX, lastY;
	private OperationListener listener;

	public StickerView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		handleRadius = 12 * density;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
		borderPaint.setColor(Color.WHITE);
		deletePaint.setColor(Color.RED);
		resizePaint.setColor(Color.BLUE);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		placed = false;
		place();
		invalidate();
	}

	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
		invalidate();
	}

	public void setOperationListener(OperationListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		place();
	}

	/** Centres the bitmap once both it and the view size are known. */
	private void place() {
		if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f,
				(getHeight() - bitmap.getHeight()) / 2f);
		placed = true;
	}

	/** Corners of the transformed bitmap: top-left, top-right, bottom-right, bottom-left. */
	private float[] corners() {
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		float[] pts = { 0, 0, w, 0, w, h, 0, h };
		matrix.mapPoints(pts);
		return pts;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		place();
		canvas.drawBitmap(bitmap, matrix, null);
		if (inEdit) {
			float[] c = corners();
			Path border = new Path();
			border.moveTo(c[0], c[1]);
			border.lineTo(c[2], c[3]);
			border.lineTo(c[4], c[5]);
			border.lineTo(c[6], c[7]);
			border.close();
			canvas.drawPath(border, borderPaint);
			canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
			canvas.drawCircle(c[4], c[5], handleRadius, resizePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			float[] c = corners();
			if (inEdit && near(x, y, c[0], c[1])) {
				if (listener != null) listener.onOverlayRemoved();
				return true;
			}
			if (inEdit && near(x, y, c[4], c[5])) {
				mode = SCALE_ROTATE;
			} else if (onBitmap(x, y)) {
				if (listener != null) {
					if (!inEdit) {
						listener.onOverlayEdited(this);
					}
					listener.onOverlayIndexed(this);
				}
				mode = DRAG;
			} else {
				return false;
			}
			lastX = x;
			lastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.postTranslate(x - lastX, y - lastY);
			} else if (mode == SCALE_ROTATE) {
				float[] centre = { bitmap.getWidth() / 2f, bitmap.getHeight() / 2f };
				matrix.mapPoints(centre);
				float cx = centre[0];
				float cy = centre[1];
				float oldDist = (float) Math.hypot(lastX - cx, lastY - cy);
				float newDist = (float) Math.hypot(x - cx, y - cy);
				if (oldDist > 0 && newDist > 0) {
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, cx, cy);
				}
				float angle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx)
						- Math.atan2(lastY - cy, lastX - cx));
				matrix.postRotate(angle, cx, cy);
			}
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			return true;
		}
		return true;
	}

	private boolean near(float x, float y, float hx, float hy) {
		return Math.hypot(x - hx, y - hy) <= handleRadius;
	}

	/** Inverse-maps the point and tests it against the bitmap bounds. */
	private boolean onBitmap(float x, float y) {
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		float[] p = { x, y };
		inverse.mapPoints(p);
		return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
	}
}
