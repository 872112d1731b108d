package android.bottlecube.colortouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startsAndReachesTitle() {
		ColorTouch act = Robolectric.buildActivity(ColorTouch.class).setup().get();
		// the first frame ran on resume and loaded the images
		assertEquals(2, act.flMode);
		System.out.println("VIEW " + act.view.getWidth() + "x" + act.view.getHeight());
		assertEquals(141, act.bmpData.length);
		assertEquals(320, act.bmpData[21].getWidth());
		assertEquals(200, act.bmpBCLogo.getWidth());
		assertEquals("Color Touch", act.getString(R.string.app_name));
		for (int i = 0; i < 100; i++) {
			act.frameProc();
		}
		assertEquals(3, act.flMode);
		assertEquals(301, act.flSubMode);
		assertTrue(act.bmpData[140] != null);
	}
}
