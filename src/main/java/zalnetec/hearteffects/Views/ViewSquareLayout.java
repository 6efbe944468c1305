/*
 * A RelativeLayout that measures as a square whose side is the width its parent offers, whatever
 * height is allowed.
 */
package zalnetec.hearteffects.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ViewSquareLayout extends RelativeLayout {

	public ViewSquareLayout(Context context) {
		super(context);
	}

	public ViewSquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewSquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sets default sizes first only so getMeasuredWidth can be read below. Under an
		// UNSPECIFIED width spec, getDefaultSize returns the 0 passed in, so the square collapses
		// to zero.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));

		int childWidthSize = getMeasuredWidth();
		// Square: the measured width is used for both dimensions
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
				MeasureSpec.EXACTLY);
		// Passing the same EXACTLY spec as height lets super measure the children and overwrite
		// the measured size with width by width.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

}
