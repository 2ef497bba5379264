/*
 * Draws a compass from two bitmaps centered in the view, turning one of them opposite to the
 * latest heading. The bitmap pair is picked once, in the constructor, from the style index stored
 * in shared preferences. setValue stores the sensor values, and the caller invalidates to redraw.
 */
package com.cylelia.anzhuotegong.compass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.cylelia.anzhuotegong.R;

import java.io.IOException;
import java.io.InputStream;

public class CompassView extends View {
	 
	/**
	 * Slots 0 and 1 hold the two images of the chosen style, and setBitMapArray fills slots 2 and
	 * 3 with second decodes of the same resources.
	 */
	private Bitmap mBitmapArray[] = new Bitmap[4];
	private int mBitmapHeight[] = new int[4];
	private int mBitmapWidth[] = new int[4];
	private InputStream is;
	private static final String SETTING_INFOS = "SETTING_Infos";
	private static final String Compass_style = "compass";
	private float[] mValues;
	
	public CompassView(Context context) {
		this(context,null);
	}
	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		// Styles 0 to 3 match the rows of the style dialog in CompassActivity.
		int style = context.getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE).getInt(Compass_style, 0);
		switch(style){
		case 0:
			setBitMapArray(context, 0, opts, R.drawable.panel);
			setBitMapArray(context, 1, opts, R.drawable.compass_digree);
			break;
		case 1:
			setBitMapArray(context, 0, opts, R.drawable.panel_sinan);
			setBitMapArray(context, 1, opts, R.drawable.compass_sinan);
			break;
		case 2:
			setBitMapArray(context, 0, opts, R.drawable.panel_songsailor);
			setBitMapArray(context, 1, opts, R.drawable.compass_songsailor);
			break;
		case 3:
			setBitMapArray(context, 0, opts, R.drawable.panel_wg_night);
			setBitMapArray(context, 1, opts, R.drawable.compass_wg_night);
			break;
		}
	}
	
	/**
	 * Decodes the resource twice, plainly into slot index and with opts into slot index + 2, and
	 * records each size for centering.
	 */
	private void setBitMapArray(Context context, int index,
			BitmapFactory.Options opts, int id) {
		is = context.getResources().openRawResource(id);
		mBitmapArray[index] = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mBitmapWidth[index] = mBitmapArray[index].getWidth();
		mBitmapHeight[index] = mBitmapArray[index].getHeight();
		is = context.getResources().openRawResource(id);
		mBitmapArray[index+2] = BitmapFactory.decodeStream(is, null, opts);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mBitmapHeight[index+2] = mBitmapArray[index+2].getHeight();
		mBitmapWidth[index+2] = mBitmapArray[index+2].getWidth();		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		final int w = canvas.getWidth();
		final int h = canvas.getHeight();
		final int cx = w / 2;
		final int cy = h / 2;
		
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		
		// With the origin moved to the center, drawing at minus half the bitmap size centers the
		// bitmap, so a 200 by 100 bitmap is drawn at (-100, -50).
		canvas.translate(cx, cy);
		drawPictures(canvas, 0);
	}

	/**
	 * idDelta picks the slot pair; with 0, only slots 0 and 1 are drawn.
	 */
	private void drawPictures(Canvas canvas, int idDelta) {
		if (mValues != null) {			
			canvas.drawBitmap(mBitmapArray[idDelta+1],
					-mBitmapWidth[idDelta+1] / 2,
					-mBitmapHeight[idDelta+1] / 2, null);
			// Slot 1 stays fixed while slot 0 is drawn over it under a rotation of minus the
			// heading, for example 90 degrees counterclockwise for a heading of 90.
			canvas.rotate(-mValues[0]);
			canvas.drawBitmap(mBitmapArray[idDelta+0],
					-mBitmapWidth[idDelta+0] / 2,
					-mBitmapHeight[idDelta+0] / 2, null);
			// Adds back the heading plus a full turn, which leaves a net rotation of 360, the same
			// as no rotation.
			canvas.rotate(360+mValues[0]);					
		} else {
			canvas.drawBitmap(mBitmapArray[idDelta+1],
					-mBitmapWidth[idDelta+1] / 2,
					-mBitmapHeight[idDelta+1] / 2, null);
			canvas.drawBitmap(mBitmapArray[idDelta+0],
					-mBitmapWidth[idDelta+0] / 2,
					-mBitmapHeight[idDelta+0] / 2, null);
		}
	}
	
	/**
	 * Keeps the array reference without copying it.
	 */
	public void setValue(float[] value){
		mValues = value;
	}
}
