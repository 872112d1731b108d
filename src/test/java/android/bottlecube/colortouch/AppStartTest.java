/*
 * Launches ColorTouch under Robolectric and checks the first frame's work: every image and the
 * logo bitmap are loaded, and a few images have known sizes. It also checks that several string
 * resources exist and that the logo screen gives way to the title.
 */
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
	public void startsLoadsTheResourcesAndReachesTheTitle() {
		ColorTouch act = Robolectric.buildActivity(ColorTouch.class).setup().get();
		// the first frame ran on resume and loaded the images
		assertEquals(2, act.flMode);
		// 141 is the length of IMAGE_TBL.
		assertEquals(141, act.bmpData.length);
		for (int i = 0; i < act.bmpData.length; i++) {
			assertTrue("bmpData[" + i + "]", act.bmpData[i] != null);
		}
		int[][] nSizeTbl = {{21, 320, 480}, {22, 220, 522}, {39, 88, 80}, {56, 80, 12}, {105, 160, 24}, {140, 320, 60}};
		for (int[] s : nSizeTbl) {
			assertEquals(s[1], act.bmpData[s[0]].getWidth());
			assertEquals(s[2], act.bmpData[s[0]].getHeight());
		}
		assertEquals(200, act.bmpBCLogo.getWidth());
		assertEquals("Color Touch", act.getString(R.string.app_name));
		assertEquals("Version 2.0 is out.", act.getString(R.string.PN_UI_New_version_available, "2.0"));
		for (int id : new int[] {R.string.PN_UI_Connection_Fail, R.string.PN_UI_SERVERERROR_invalid_api_method_message,
				R.string.PN_UI_Click_here_to_get_new_version}) {
			assertTrue(act.getString(id).length() > 0);
		}
		// One frame prepares the logo, LOGO_COUNT frames count to the switch, and one more
		// prepares the title.
		Driver.frames(act, ColorTouch.LOGO_COUNT + 2);
		assertEquals(3, act.flMode);
		assertEquals(301, act.flSubMode);
	}
}
