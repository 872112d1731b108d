/*
 * Shifts a drawing point so the chosen anchor of a box lands on it, using flags that can be OR'd
 * together. LEFT and TOP are zero, and RIGHT or BOTTOM take priority over the centre flags.
 */
package android.bottlecube.colortouch;

public class ANCHOR
{
	public static final int	LEFT		= 0;
	public static final int	HCENTER		= 4;
	public static final int	RIGHT		= 0x01;

	public static final int	TOP			= 0x00;
	public static final int	VCENTER		= 0x08;
	public static final int	BOTTOM		= 0x02;


	// X
	public static float getAnchorPointX(float aX, float aWidth, int aAnchor)
	{
		float rX = aX;

		if (aAnchor == LEFT)
		{
			// Nothing to do.
		} else
		{
			if ((aAnchor & RIGHT) != 0)
			{
				rX -= aWidth;
			} else if ((aAnchor & HCENTER) != 0)
			{
				// With x 100 and width 40, HCENTER gives 80.
				rX -= aWidth / 2;
			} else
			{
				// Nothing to do.
			}
		}

		return rX;

	}


	// Y
	public static float getAnchorPointY(float aY, float aHeight, int aAnchor)
	{
		float rY = aY;

		if (aAnchor == TOP)
		{
			// Nothing to do.
		} else
		{
			if ((aAnchor & BOTTOM) != 0)
			{
				rY -= aHeight;
			} else if ((aAnchor & VCENTER) != 0)
			{
				rY -= aHeight / 2;
			}
		}

		return rY;
	}

}
