/*
 * Paints a bitmap through a BitmapShader, so filling a circle with the paint shows only the
 * circular part of the image. onBoundsChange rebuilds the shader's matrix whenever the bounds
 * change, and draw only fills the circle. The intrinsic width and height are both the bitmap's
 * smaller side, so a view sizing itself to it gets a square.
 */
package com.pelmerel.theatre.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap as a circle filling the smaller side of the bounds (the round avatar).
 */
public class CircleImageDrawable extends Drawable {

	private final Bitmap mBitmap;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final BitmapShader mShader;

	public CircleImageDrawable(Bitmap bitmap) {
		mBitmap = bitmap;
		// CLAMP repeats edge pixels outside the bitmap; the scaling below keeps the circle inside
		// the image anyway.
		mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		mPaint.setShader(mShader);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Scales the bitmap so its smaller side covers the circle, centred in the bounds.
		float diameter = Math.min(bounds.width(), bounds.height());
		// Example: a 200x100 bitmap in 50x50 bounds gives diameter 50 and scale 50/100 = 0.5, so
		// the image becomes 100x50 and its height spans the circle exactly.
		float scale = diameter / Math.min(mBitmap.getWidth(), mBitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// Centres the scaled image: for that 100x50 image in bounds at 0,0 the offset is 25-50 =
		// -25 across and 25-25 = 0 down, cropping equally on both sides.
		matrix.postTranslate(bounds.exactCenterX() - mBitmap.getWidth() * scale / 2f,
				bounds.exactCenterY() - mBitmap.getHeight() * scale / 2f);
		mShader.setLocalMatrix(matrix);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, mPaint);
	}

	@Override
	public int getIntrinsicWidth() {
		return Math.min(mBitmap.getWidth(), mBitmap.getHeight());
	}

	@Override
	public int getIntrinsicHeight() {
		return Math.min(mBitmap.getWidth(), mBitmap.getHeight());
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Translucent because the corners outside the circle stay clear.
		return PixelFormat.TRANSLUCENT;
	}
}
