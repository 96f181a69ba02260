/*
 * Draws a hexagon figure in one status color held on the shared paint, which also carries alpha
 * and the color filter. Each bounds change rebuilds a cached path of two concentric hexagons and
 * rotates it, and draw only fills that path. Until bounds are first set the path is empty, so
 * nothing is drawn.
 */
package com.qualcomm.msdc_ui.uihelper;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class FDStatusDrawable extends Drawable {
	private Path hexagonPath = new Path();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int NO_OF_SIDES = 6;

	public FDStatusDrawable(int fdStatusColor) {
		mPaint.setColor(fdStatusColor);
		hexagonPath.setFillType(Path.FillType.WINDING);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawPath(hexagonPath, mPaint);

	}

	@Override
	public void setAlpha(int alphaValue) {
		mPaint.setAlpha(alphaValue);
	}

	protected void onBoundsChange(Rect boundsValues) {
		super.onBoundsChange(boundsValues);

		computeHexagon(boundsValues);
		invalidateSelf();
	}

	private void computeHexagon(Rect boundsValues) {
		hexagonPath.reset();
		Matrix matrix = new Matrix();
		RectF newBounds = new RectF();

		int height = boundsValues.height();
		int width = boundsValues.width();
		int cenY = boundsValues.top + height / 2;
		int cenX = boundsValues.left + width / 2;
		int sz = Math.min(width, height);

		hexagonPath.addPath(createHexagonPath(sz, cenX, cenY));
		// The inner hexagon is 80% of the outer size. With bounds of 100x60, sz is 60, so the
		// outer radius is 30; the inner size of 48 gives a radius of 24.
		hexagonPath.addPath(createHexagonPath((int) (sz * 0.8F), cenX, cenY));

		hexagonPath.computeBounds(newBounds, true);
		// Rotating 90 degrees about the path center moves the vertex that createHexagonPath places
		// at angle zero, right of center, to point downward, so the hexagon ends with vertices at
		// top and bottom.
		matrix.postRotate(90, newBounds.centerX(), newBounds.centerY());
		hexagonPath.transform(matrix); // applies the rotation operation

	}
	
	public void setColor(int color) {
		mPaint.setColor(color);
		invalidateSelf();
	}

	private Path createHexagonPath(int size, int cenX, int cenY) {
		// Integer division truncates the radius, so an odd size such as 49 gives a radius of 24.
		int rad = size / 2;
		Path tempHexPath = new Path();

		tempHexPath.reset();
		tempHexPath.moveTo((cenX + rad * (float) Math.cos(0)),
				(cenY + rad * (float) Math.sin(0)));

		// remaining five corners, 60 degrees apart
		for (int i = 1; i < 6; i++) {
			tempHexPath.lineTo(
					(cenX + rad * (float) Math.cos(i * 1.0471976F)),
					(cenY + rad * (float) Math.sin(i * 1.0471976F)));

		}
		tempHexPath.close();

		return tempHexPath;
	}


}
