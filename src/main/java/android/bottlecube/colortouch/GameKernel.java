/*
 * Base SurfaceView for a game that registers itself as its own surface callback, loads resources,
 * passes touch events to a TOUCH and draws onto the protected canvas. Each draw helper turns its
 * anchor flags into a top-left point through ANCHOR and draws there, and the short forms use
 * LEFT|TOP. canvas must hold the drawing target before any draw call; the text and plain image
 * helpers swallow exceptions, but fillRect, drawRect and the rotated drawImage throw.
 */
package android.bottlecube.colortouch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class GameKernel extends SurfaceView implements SurfaceHolder.Callback
{

	Context							ct;
	protected SurfaceHolder			holder;
	private Resources				res;

	protected Canvas				canvas;
	// Reused drawing buffers
	private Rect	rcImgSrc	= new Rect();
	private RectF	rcfImgDst	= new RectF();
	private Matrix	mtrImg		= new Matrix();
	private Matrix	mtrImg2		= new Matrix();

	protected TOUCH touch;

	public GameKernel(Context aContext)
	{
		super(aContext);

		ct = aContext;
		holder = getHolder();
		holder.addCallback(this);
		holder.setFixedSize(getWidth(), getHeight());

		res = getResources();

		touch = new TOUCH();
		touch.initTouchState();

	}


	// Implementation of SurfaceHolder.Callback interfaces
	// ------------------------------------------
	public void surfaceCreated(SurfaceHolder aHolder)
	{

	}


	public void surfaceChanged(SurfaceHolder aHolder, int aFormat, int aWidth, int aHeight)
	{

	}


	public void surfaceDestroyed(SurfaceHolder aHolder)
	{

	}


	public void exit()
	{
		// Calls the surfaceDestroyed hook directly; it is empty here, so exit does only what a
		// subclass puts there.
		surfaceDestroyed(holder);

	}


	public String loadString(int aResId)
	{
		return res.getString(aResId);

	}


	public Bitmap loadBitmap(int aResId)
	{
		return BitmapFactory.decodeResource(res, aResId);

	}


	public boolean onTouchEvent(MotionEvent event)
	{
		boolean bRet = touch.onTouchEvent(event);
		try
		{
			// Sleeps 32 ms on the thread that delivers the event before returning, which slows how
			// fast touch events are taken in; an interrupt is ignored.
			Thread.sleep(32L);
		} catch (InterruptedException e)
		{
		}
		return bRet;
	}


	// Draws a single line of text
	public void drawString(String aStr, float aX, float aY, Paint aPaint, int aAnchor)
	{
		try
		{
			// Canvas.drawText takes a baseline, so adding the ascent makes aY the top of the text:
			// with ascent -20 and aY 100, the baseline is at 120.
			float y = aY + (int) Math.abs(aPaint.ascent());

			float anchorX = ANCHOR.getAnchorPointX(aX, aPaint.measureText(aStr), aAnchor);
			// The anchor height is ascent plus descent; with descent 5, VCENTER moves that
			// baseline up 12.5 to 107.5.
			float anchorY = ANCHOR.getAnchorPointY(y, Math.abs(aPaint.ascent()) + Math.abs(aPaint.descent()), aAnchor);

			canvas.drawText(aStr, anchorX, anchorY, aPaint);

		} catch (Exception e)
		{
		}

	}


	public void drawString(String aStr, float aX, float aY, Paint aPaint)
	{
		drawString(aStr, aX, aY, aPaint, ANCHOR.LEFT | ANCHOR.TOP);

	}


	// Draws text wrapped at aWidth, one line every aLineHeight
	public void drawTextArea(String aStr, float aX, float aY, float aWidth, float aLineHeight, Paint aPaint, int aAnchor)
	{
		try
		{
			float y = aY;
			int totalLen = aStr.length();
			int fr = 0, to = 0;

			while (totalLen > to)
			{
				// breakText counts how many characters from fr fit in aWidth, so to moves to the
				// end of this line; if 6 of 11 characters fit, the lines are 0 to 6 and 6 to 11.
				to += aPaint.breakText(aStr.toCharArray(), fr, totalLen - fr, aWidth, null);
				drawString(aStr.substring(fr, to), aX, y, aPaint, aAnchor);
				fr = to;
				y += aLineHeight;

			}

		} catch (Exception e)
		{
		}

	}


	public void drawTextArea(String str, float aX, float aY, float aWidth, float aLineHeight, Paint aPaint)
	{
		drawTextArea(str, aX, aY, aWidth, aLineHeight, aPaint, ANCHOR.LEFT | ANCHOR.TOP);

	}


	// Draws a whole image
	public void drawImage(Bitmap aImg, float aX, float aY, Paint aPaint, int aAnchor)
	{
		try
		{

			float anchorX = ANCHOR.getAnchorPointX(aX, aImg.getWidth(), aAnchor);
			float anchorY = ANCHOR.getAnchorPointY(aY, aImg.getHeight(), aAnchor);

			canvas.drawBitmap(aImg, anchorX, anchorY, aPaint);

		} catch (Exception e)
		{
		}

	}


	public void drawImage(Bitmap aImg, float aX, float aY, Paint aPaint)
	{
		drawImage(aImg, aX, aY, aPaint, ANCHOR.LEFT | ANCHOR.TOP);
	}


	public void drawImageFlipX(Bitmap aImg, float aX, float aY, Paint aPaint, int aAnchor)
	{
		try
		{
			float anchorX = ANCHOR.getAnchorPointX(aX, aImg.getWidth(), aAnchor);
			float anchorY = ANCHOR.getAnchorPointY(aY, aImg.getHeight(), aAnchor);

			Matrix mtx = new Matrix();
			Matrix mtx2 = new Matrix();
			// setConcat multiplies the translate by the scale, so the mirror runs first and maps x
			// 0..w to -w..0. The shift by w plus anchorX then moves it back to anchorX..anchorX+w;
			// with w 50 and anchorX 10, source x 0 draws at 60.
			mtx.setTranslate(aImg.getWidth() + anchorX, anchorY);
			mtx2.setScale(-1, 1);
			mtx.setConcat(mtx, mtx2);

			canvas.drawBitmap(aImg, mtx, aPaint);
		} catch (Exception e)
		{
		}

	}


	// Draws a region of an image
	public void drawImage(Bitmap aImg, int aSrcX, int aSrcY, int aWidth, int aHeight, float aDstX, float aDstY, Paint aPaint, int aAnchor)
	{
		try
		{

			float anchorX = ANCHOR.getAnchorPointX(aDstX, aWidth, aAnchor);
			float anchorY = ANCHOR.getAnchorPointY(aDstY, aHeight, aAnchor);

			// The source and destination rectangles have the same size, so the region is copied
			// without scaling; both are shared fields that each call overwrites.
			rcImgSrc.set(aSrcX, aSrcY, aSrcX + aWidth, aSrcY + aHeight);
			rcfImgDst.set(anchorX, anchorY, anchorX + aWidth, anchorY + aHeight);
			canvas.drawBitmap(aImg, rcImgSrc, rcfImgDst, aPaint);
		} catch (Exception e)
		{
		}

	}


	public void drawImage(Bitmap aImg, int aSrcX, int aSrcY, int aWidth, int aHeight, float aDstX, float aDstY, Paint aPaint)
	{
		drawImage(aImg, aSrcX, aSrcY, aWidth, aHeight, aDstX, aDstY, aPaint, ANCHOR.LEFT | ANCHOR.TOP);
	}


	// Filled rectangle
	public void fillRect(float aX, float aY, float aWidth, float aHeight, Paint aPaint, int aAnchor)
	{
		float anchorX = ANCHOR.getAnchorPointX(aX, aWidth, aAnchor);
		float anchorY = ANCHOR.getAnchorPointY(aY, aHeight, aAnchor);

		// Sets the style on the caller's Paint, and it stays FILL after the call.
		aPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(anchorX, anchorY, anchorX + aWidth, anchorY + aHeight, aPaint);

	}


	// Outlined rectangle
	public void drawRect(float aX, float aY, float aWidth, float aHeight, Paint aPaint, int aAnchor)
	{
		float anchorX = ANCHOR.getAnchorPointX(aX, aWidth, aAnchor);
		float anchorY = ANCHOR.getAnchorPointY(aY, aHeight, aAnchor);

		aPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(anchorX, anchorY, anchorX + aWidth, anchorY + aHeight, aPaint);

	}


	// Draws an image rotated about its center
	public void drawImage(Bitmap aImg, float aX, float aY, float aAngle, Paint aPaint, int aAnchor)
	{
		int cx = aImg.getWidth() / 2;
		int cy = aImg.getHeight() / 2;

		Matrix m= new Matrix();
		float anchorX = ANCHOR.getAnchorPointX(aX, aImg.getWidth(), aAnchor);
		float anchorY = ANCHOR.getAnchorPointY(aY, aImg.getHeight(), aAnchor);

		mtrImg.setTranslate(anchorX, anchorY);
		// The rotation turns about the image centre in bitmap coordinates and runs before the
		// translate, so the centre ends at anchorX+cx, anchorY+cy; a 100x60 image turns about (50,
		// 30).
		mtrImg2.setRotate(aAngle,cx,cy);
		m.setConcat(mtrImg,mtrImg2);

		canvas.drawBitmap(aImg, m, aPaint);
	}
}
