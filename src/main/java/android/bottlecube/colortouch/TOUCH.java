/*
 * Records the latest touch event in static fields that onTouchEvent updates and the query methods
 * read. States are bit flags, so checkTouch can test a mask of them against a rectangle. A flag
 * set on DOWN and cleared on UP or CANCEL tracks whether a finger is down.
 */
package android.bottlecube.colortouch;

import android.view.MotionEvent;
import android.view.View;

public class TOUCH
{
	public static final int		TOUCH_STATE_NONE	= 0;
	public static final int		TOUCH_STATE_DOWN	= 1;
	public static final int		TOUCH_STATE_UP		= 2;
	public static final int		TOUCH_STATE_MOVE	= 4;
	public static final int		TOUCH_STATE_CANCEL	= 8;
	public static final int[]	TOUCH_STATE_TBL	={TOUCH_STATE_DOWN,	TOUCH_STATE_UP,	TOUCH_STATE_MOVE,	TOUCH_STATE_CANCEL,	TOUCH_STATE_NONE,	};

	private View				vTouchView;

	/**
	 * These fields are static, so every TOUCH instance reads and writes one shared state.
	 */
	private static int			nTouchStatus;
	private static float		fTouchPosX;
	private static float		fTouchPosY;
	private static boolean		bTouchFlg;

	public TOUCH()
	{
		initTouchState();

	}


	public boolean onTouchEvent(MotionEvent event)
	{
		boolean bRet;

		// getAction keeps the pointer-index bits, so multi-pointer actions match no case; they
		// return false and leave the state unchanged.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_CANCEL:
			setTouchStatus(event);
			bRet = true;
			break;
		default:
			bRet = false;
			break;
		}

		return bRet;
	}


	public void initTouchState()
	{
		nTouchStatus = TOUCH_STATE_NONE;
		bTouchFlg = false;
		fTouchPosX = 0;
		fTouchPosY = 0;
		vTouchView = null;

	}


	private void setTouchStatus(MotionEvent aEvent)
	{
		// Maps getAction 0 to 3 (down, up, move, cancel) to the bit flags; onTouchEvent passes no
		// other action here.
		nTouchStatus = TOUCH_STATE_TBL[aEvent.getAction()];

		// MOVE leaves the flag as it was.
		if (nTouchStatus == TOUCH_STATE_UP || nTouchStatus == TOUCH_STATE_CANCEL)
		{
			bTouchFlg = false;
		} else if (nTouchStatus == TOUCH_STATE_DOWN)
		{
			bTouchFlg = true;
		}

		// A negative coordinate keeps the previous position, but the status still changes.
		if (aEvent.getX() >= 0 && aEvent.getY() >= 0)
		{

			fTouchPosX = aEvent.getX();
			fTouchPosY = aEvent.getY();
		}

	}


	public int getTouchStatus()
	{
		return nTouchStatus;

	}


	public boolean checkTouch()
	{
		return bTouchFlg;

	}


	public boolean checkTouch(int aPosX, int aPosY, int aWidth, int aHeight, int aTouchStatus)
	{
		boolean bRet;

		// A mask with UP is checked even with no finger down, since UP clears the flag. aTouchStatus
		// may combine several states, and the bounds are inclusive at both ends.
		if (checkTouch() || (aTouchStatus & TOUCH_STATE_UP) != 0)
		{
			if ((getTouchStatus() & aTouchStatus) == 0)
			{
				bRet = false;
			} else
			{

				int iTouchPosX = (int) getTouchPosX();

				int iTouchPosY = (int) getTouchPosY();

				// With aPosX 10 and aWidth 20, touch x from 10 to 30 is accepted; the float
				// position is truncated first, so 30.9 counts.
				if (iTouchPosX < aPosX || iTouchPosX > aPosX + aWidth)
				{
					bRet = false;
				} else
				{
					if (iTouchPosY < aPosY || iTouchPosY > aPosY + aHeight)
					{
						bRet = false;
					} else
					{
						bRet = true;
					}
				}
			}
		} else
		{
			bRet = false;
		}

		return bRet;

	}


	public View getTouchView()
	{
		return vTouchView;

	}


	public float getTouchPosX()
	{
		return fTouchPosX;

	}


	public float getTouchPosY()
	{
		return fTouchPosY;

	}
}
