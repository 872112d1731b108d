/*
 * Checks the game's title side through Robolectric activities and the Driver helper. The tests
 * cover the start-up from a blank screen through the logo to the title, the title buttons, the
 * sound switches, difficulty select, the help, ranking and information screens, records loaded
 * from shared preferences, and the number-digit helper. Most tests reach the title first and then
 * use toMode to jump straight to the screen under test, reading the activity's mode fields after
 * each touch.
 */
package android.bottlecube.colortouch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.garbevan.ui.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class TitleScreensTest {

	//タイトルへ戻して準備のフレームを進める
	private static void toMode(ColorTouch act, int nMode, int nSubMode) {
		// One frameProc after changeMode lets the new mode run its first frame before any touch is
		// sent to it.
		act.changeMode(nMode, nSubMode);
		act.frameProc();
	}

	@Test
	public void startupIsBlankThenTheLogoFadesInThenTheTitleAndATouchSkipsTheLogo() {
		ActivityController<ColorTouch> ac = Robolectric.buildActivity(ColorTouch.class).create();
		// Right after create the mode is 1, the blank screen; start, resume and visible move it to
		// 2, the logo.
		assertEquals(1, ac.get().flMode);
		ColorTouch act = ac.start().resume().visible().get();
		assertEquals(2, act.flMode);
		// 26 frames leave nCnt at 25, one less than the frames run.
		Driver.frames(act, 26);
		assertEquals(25, act.nCnt);
		Driver.frames(act, ColorTouch.LOGO_COUNT);
		assertEquals(3, act.flMode);
		assertEquals(301, act.flSubMode);

		// A fresh activity tapped three frames into the logo goes straight to the title instead of
		// waiting out LOGO_COUNT.
		ColorTouch skip = Robolectric.buildActivity(ColorTouch.class).setup().get();
		Driver.frames(skip, 3);
		Driver.tap(skip, 10, 10);
		assertEquals(3, skip.flMode);
	}

	@Test
	public void titleButtonsShowPressedAndActOnReleaseInside() {
		ColorTouch act = Driver.startToTitle();
		Driver.touch(act, MotionEvent.ACTION_DOWN, 160, 290);
		assertTrue(act.bTouchFlg[0]);
		// A release outside the button clears the pressed flag and does not act, so sub-mode 301
		// stays.
		Driver.touch(act, MotionEvent.ACTION_UP, 10, 200);
		assertFalse(act.bTouchFlg[0]);
		assertEquals(301, act.flSubMode);
		// a gesture that the system cancels leaves nothing pressed
		Driver.touch(act, MotionEvent.ACTION_DOWN, 160, 290);
		Driver.touch(act, MotionEvent.ACTION_CANCEL, 160, 290);
		assertFalse(act.bTouchFlg[0]);
		assertEquals(301, act.flSubMode);
		Driver.tap(act, 160, 290);
		assertEquals(302, act.flSubMode);
		// HELP, RANKING, INFO
		int[][] nTapTbl = {{160, 355, 4}, {160, 420, 5}, {280, 440, 6}};
		for (int[] t : nTapTbl) {
			// Each tap leaves the title, so the title is restored before the next row.
			toMode(act, 3, 301);
			Driver.tap(act, t[0], t[1]);
			assertEquals(t[2], act.flMode);
		}
		// The loop ends in mode 6; its first frame leaves nCnt at 0.
		act.frameProc();
		assertEquals(0, act.nCnt);
		toMode(act, 3, 301);
		// Drains the activities started so far, so the next read returns the one this tap starts.
		while (shadowOf(act).getNextStartedActivity() != null) { }
		Driver.tap(act, 40, 424);
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(DashboardActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void soundButtonsToggleAreSavedAndGateBgmAndEffects() {
		// Gives every media source a 2000 ms length and no preparation delay, so the shadow player
		// can prepare and play the BGM.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ColorTouch act = Driver.startToTitle();
		assertTrue(act.mpBGM.isPlaying());
		assertEquals(R.raw.mu20, shadowOf(act.mpBGM).getSourceResId());
		// Switching BGM off also lets go of the player, so mpBGM becomes null.
		Driver.tap(act, 284, 316);
		assertFalse(act.bBGMSoundFlg);
		assertNull(act.mpBGM);
		Driver.tap(act, 284, 380);
		assertFalse(act.bSESoundFlg);
		// Clears earlier sounds so only the start button's tap is checked; with SE off it plays no
		// se002.
		shadowOf(act.spSE).clearPlayed();
		Driver.tap(act, 160, 290);
		assertFalse(shadowOf(act.spSE).wasResourcePlayed(R.raw.se002));

		// A second activity starts with both flags off, so the switches outlive the first one;
		// turning them back on restarts the BGM and lets se002 play again.
		ColorTouch next = Driver.startToTitle();
		assertFalse(next.bBGMSoundFlg);
		assertFalse(next.bSESoundFlg);
		assertNull(next.mpBGM);
		Driver.tap(next, 284, 316);
		assertTrue(next.mpBGM.isPlaying());
		Driver.tap(next, 284, 380);
		Driver.tap(next, 160, 290);
		assertTrue(shadowOf(next.spSE).wasResourcePlayed(R.raw.se002));
	}

	@Test
	public void difficultySelectStartsOnlyUnlockedGames() {
		ColorTouch act = Driver.startToTitle();
		toMode(act, 3, 302);
		// With nClearFlg at 0 the taps at y 170 and 238 start nothing; only y 100 starts game mode
		// 0 at difficulty 0.
		Driver.tap(act, 160, 170);
		Driver.tap(act, 160, 238);
		assertEquals(302, act.flSubMode);
		Driver.tap(act, 160, 100);
		assertEquals(10, act.flMode);
		// m_nGameMode is static, so its value outlives this activity.
		assertEquals(0, ColorTouch.m_nGameMode);
		assertEquals(0, act.nDiffMode);

		// Raising nClearFlg to 3 unlocks the lower rows: y 306 picks difficulty 3 and y 386 picks
		// game mode 1.
		act.nClearFlg = 3;
		toMode(act, 3, 302);
		Driver.tap(act, 160, 306);
		assertEquals(3, act.nDiffMode);
		toMode(act, 3, 302);
		Driver.tap(act, 160, 386);
		assertEquals(1, ColorTouch.m_nGameMode);
		assertEquals(0, act.nDiffMode);
		assertEquals(10, act.flMode);
		toMode(act, 3, 302);
		Driver.tap(act, 32, 32);
		assertEquals(301, act.flSubMode);
	}

	@Test
	public void helpSwitchesPagesScrollsWithinTheArrowLimitAndGoesBack() {
		ColorTouch act = Driver.startToTitle();
		toMode(act, 4, 0);
		// The lowest scroll position for the page: with a 1000-pixel page and a 480-pixel view it
		// is -(1000 - 430 + 66) = -636.
		int nLimit = -(act.bmpData[15].getHeight() - (act.view.getHeight() - 50) + 66);
		// A 200-pixel upward drag moves the page by exactly 200.
		Driver.drag(act, 160, 300, 160, 100);
		assertEquals(-200, act.nDispPosY);
		// Five more 300-pixel drags make 1700 pixels in all, which the test expects to run past
		// the limit, so the position stops at nLimit.
		for (int i = 0; i < 5; i++) {
			Driver.drag(act, 160, 400, 160, 100);
		}
		assertEquals(nLimit, act.nDispPosY);
		// The same drags downward stop at 0, the top of the page.
		for (int i = 0; i < 5; i++) {
			Driver.drag(act, 160, 100, 160, 400);
		}
		assertEquals(0, act.nDispPosY);
		// The arrow at (288, 32) switches between help modes 4 and 11; the frame between taps lets
		// the new mode set itself up first.
		Driver.tap(act, 288, 32);
		assertEquals(11, act.flMode);
		act.frameProc();
		Driver.tap(act, 288, 32);
		assertEquals(4, act.flMode);
		act.frameProc();
		Driver.tap(act, 32, 32);
		assertEquals(3, act.flMode);
	}

	@Test
	public void rankingArrowsWrapOverTheFourTables() {
		ColorTouch act = Driver.startToTitle();
		toMode(act, 5, 0);
		// nCnt is the ranking table here: left from 0 wraps to 3, right from 3 wraps to 0, and
		// right again gives 1.
		Driver.tap(act, 18, 250);
		assertEquals(3, act.nCnt);
		Driver.tap(act, 302, 250);
		assertEquals(0, act.nCnt);
		Driver.tap(act, 302, 250);
		assertEquals(1, act.nCnt);
		Driver.tap(act, 32, 32);
		assertEquals(3, act.flMode);
	}

	@Test
	public void informationScrollsOpensTheWebPageAndGoesBack() {
		ColorTouch act = Driver.startToTitle();
		toMode(act, 6, 0);
		for (int i = 0; i < 5; i++) {
			Driver.drag(act, 160, 380, 160, 80);
		}
		// The information limit counts both bitmaps 19 and 18 and uses a fixed 480 for the screen
		// height, not the view's height.
		assertEquals(-(act.bmpData[19].getHeight() - 480 + 66 + act.bmpData[18].getHeight()), act.nDispPosY);
		while (shadowOf(act).getNextStartedActivity() != null) { }
		Driver.tap(act, 160, 436);
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(ColorTouch.WEB_URL, intent.getDataString());
		Driver.tap(act, 32, 32);
		assertEquals(3, act.flMode);
	}

	@Test
	public void recordsAreLoadedAtStart() {
		// With nothing saved, nClearFlg is 0 and table 3 holds RANK_NUM zeros.
		ColorTouch empty = Driver.startToTitle();
		assertEquals(0, empty.nClearFlg);
		assertArrayEquals(new int[ColorTouch.RANK_NUM], empty.nHiScore[3]);

		// Keys join the name, the table and the rank, so nHiScore21 fills nHiScore[2][1]; commit
		// writes at once, before the next activity reads.
		RuntimeEnvironment.getApplication().getSharedPreferences(ColorTouch.PREF_NAME, Context.MODE_PRIVATE).edit()
				.putInt("nClearFlg", 2).putInt("nHiScore21", 900).putInt("nHiMaxCombo21", 12)
				.putInt("nHiLevel21", 4).commit();
		ColorTouch act = Driver.startToTitle();
		assertEquals(2, act.nClearFlg);
		assertEquals(900, act.nHiScore[2][1]);
		assertEquals(12, act.nHiMaxCombo[2][1]);
		assertEquals(4, act.nHiLevel[2][1]);
	}

	@Test
	public void numberColumnIsTheDigitsOnesFirstPaddedToLenPlusOne() {
		// get() without setup runs no lifecycle, which getNumberColumn does not need.
		ColorTouch act = Robolectric.buildActivity(ColorTouch.class).get();
		// Digits come ones first and are padded with zeros to len + 1 entries: 7 with len 1 gives
		// 7, 0, and 1234 with len 3 gives all four digits.
		assertArrayEquals(new int[] {7, 0}, act.getNumberColumn(7, 1));
		assertArrayEquals(new int[] {4, 3, 2, 1}, act.getNumberColumn(1234, 3));
		assertArrayEquals(new int[] {0}, act.getNumberColumn(0, 0));
	}
}
