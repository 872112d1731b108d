/*
 * Plays games through Driver in Robolectric and checks the question rules, scoring, the life-up
 * mark, misses and time-ups, finishing and ranking, unlocking, HARDER re-deals, MASTER's clock and
 * level steps, and the pause pages. Helpers start a game at the play stage and answer by tapping a
 * panel's center. Fields such as nLifeNum, nExp or nLevel are set directly to reach edge cases in
 * a few frames. Records saved by one activity are loaded by the next one in the same test.
 */
package android.bottlecube.colortouch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	//開始の文字が入って、止まって、出ていくフレーム(準備の1フレームを含む)
	private static final int START_FRAMES = 1 + ColorTouch.SIGN_MOVE_COUNT * 2 + ColorTouch.SIGN_HOLD_COUNT;

	//ゲームを始めてプレイ(1003)まで進める
	private static ColorTouch play(int nGameMode, int nDiff) {
		ColorTouch act = Driver.startToTitle();
		// Calls startGame directly, skipping the difficulty screen.
		act.startGame(nGameMode, nDiff);
		Driver.frames(act, START_FRAMES);
		return act;
	}

	//ライフアップマークなしで正解のパネルを押す
	private static void answerRight(ColorTouch act) {
		// Clearing the mark flag keeps lives and score free of the life-up effect.
		act.bLifeUpGaugeFlg = false;
		Driver.tapPanel(act, act.nPanelOKPlace);
	}

	private static void answerWrong(ColorTouch act) {
		// The next place modulo the panel count is always a different panel that is shown.
		Driver.tapPanel(act, (act.nPanelOKPlace + 1) % act.nPanelNum);
	}

	//不正解で最後のライフを失い、結果(1009)まで進める
	private static void finish(ColorTouch act) {
		// With one life left the miss ends the game: 20 frames of miss display, then 75 frames of
		// finish sign, then up to 30 frames of counting.
		act.nLifeNum = 1;
		answerWrong(act);
		Driver.frames(act, ColorTouch.ANSWER_COUNT);
		assertEquals(1007, act.flSubMode);
		Driver.frames(act, START_FRAMES - 1);
		assertEquals(1008, act.flSubMode);
		Driver.frames(act, 30);
		assertEquals(1009, act.flSubMode);
	}

	private static SharedPreferences prefs() {
		// Same store that ColorTouch saves to, read from outside the activity.
		return RuntimeEnvironment.getApplication().getSharedPreferences(ColorTouch.PREF_NAME, Context.MODE_PRIVATE);
	}

	@Test
	public void gameStartsWithTheSignThenAQuestionOnDifferentPanels() {
		ColorTouch act = Driver.startToTitle();
		// Jumps to the difficulty screen; the extra frame runs its init so the tap below is read.
		act.changeMode(3, 302);
		act.frameProc();
		// The release lands in the EASY box and calls startGame.
		Driver.tap(act, 160, 100);
		assertEquals(1002, act.flSubMode);
		// The start sign needs the init frame plus 30 moving frames before the hold.
		Driver.frames(act, 1 + ColorTouch.SIGN_MOVE_COUNT);
		assertEquals(1001, act.flSubMode);
		assertEquals(-ColorTouch.SIGN_HOLD_COUNT, act.nCnt);
		Driver.frames(act, ColorTouch.SIGN_HOLD_COUNT + ColorTouch.SIGN_MOVE_COUNT);
		assertEquals(1003, act.flSubMode);
		assertEquals(ColorTouch.TIME_GAUGE_MAX, act.nTimeGaugeValue);
		assertEquals(3, act.nLifeNum);
		assertEquals(0, act.nScore);
		act.frameProc();
		assertTrue(act.nTimeGaugeValue < ColorTouch.TIME_GAUGE_MAX);
		assertEquals(6, act.nPanelNum);
		Set<Integer> colors = new HashSet<Integer>();
		for (int i = 0; i < act.nPanelNum; i++) {
			colors.add(act.nPanelTBL[i]);
		}
		assertEquals(6, colors.size());
		assertEquals(act.nQuestionColorKind, act.nPanelTBL[act.nPanelOKPlace]);
		assertEquals(act.nQuestionColorKind, act.nQuestionWordKind);
	}

	@Test
	public void aboveEasyNinePanelsAndTheWordDiffersFromTheInk() {
		// At NORMAL the word never matches the ink, checked across ten questions.
		ColorTouch act = play(0, 1);
		for (int i = 0; i < 10; i++) {
			assertEquals(9, act.nPanelNum);
			assertNotEquals(act.nQuestionColorKind, act.nQuestionWordKind);
			assertEquals(act.nQuestionColorKind, act.nPanelTBL[act.nPanelOKPlace]);
			answerRight(act);
			Driver.frames(act, ColorTouch.ANSWER_COUNT);
		}
	}

	@Test
	public void rightAnswerScoresExcellentOrGoodAndAFullExpBarLevelsUp() {
		ColorTouch act = play(0, 0);
		// The gauge lost only 2 during the tap, so the answer is EXCELLENT: 100 + 1 × 10.
		answerRight(act);
		assertEquals(1004, act.flSubMode);
		assertTrue(act.nTimeGaugeValue >= ColorTouch.TIME_GAUGE_EXCELLENT);
		assertEquals(ColorTouch.SCORE_TBL[0] + ColorTouch.COMBO_SCORE, act.nScore);
		assertEquals(1, act.nComboNum);
		assertEquals(ColorTouch.EXP_ANSWER, act.nExp);
		Driver.frames(act, ColorTouch.ANSWER_COUNT);
		assertEquals(1003, act.flSubMode);
		assertEquals(ColorTouch.TIME_GAUGE_MAX, act.nTimeGaugeValue);

		// The two tap frames take it to 98, a GOOD answer worth 50 + 2 × 10, for 180 in total.
		act.nTimeGaugeValue = 100;
		answerRight(act);
		assertTrue(act.nTimeGaugeValue < ColorTouch.TIME_GAUGE_EXCELLENT);
		assertEquals(ColorTouch.SCORE_TBL[0] + ColorTouch.SCORE_TBL[1] + 3 * ColorTouch.COMBO_SCORE, act.nScore);
		assertEquals(2, act.nMaxComboNum);

		Driver.frames(act, ColorTouch.ANSWER_COUNT);
		// One answer short of a full bar, so this answer levels up.
		act.nExp = ColorTouch.EXP_MAX - ColorTouch.EXP_ANSWER;
		answerRight(act);
		assertTrue(act.bLevelUpFlg);
		assertEquals(1, act.nLevel);
		assertEquals(0, act.nExp);
		// The next question clears the level-up flag.
		Driver.frames(act, ColorTouch.ANSWER_COUNT);
		assertFalse(act.bLevelUpFlg);
	}

	@Test
	public void missAndTimeUpCostALifeAndATouchOutsideThePanelsDoesNothing() {
		ColorTouch act = play(0, 0);
		act.nComboNum = 3;
		int nWrong = (act.nPanelOKPlace + 1) % act.nPanelNum;
		answerWrong(act);
		assertEquals(1005, act.flSubMode);
		assertEquals(nWrong, act.nTouchPanelPlace);
		assertEquals(2, act.nLifeNum);
		assertEquals(0, act.nComboNum);
		Driver.frames(act, ColorTouch.ANSWER_COUNT);
		// (160, 470) hits no panel or button, so nothing changes.
		Driver.tap(act, 160, 470);
		assertEquals(1003, act.flSubMode);
		assertEquals(2, act.nLifeNum);
		// EASY drains 1 per frame: 2, then 1, then 0 and a timed-out miss.
		act.nTimeGaugeValue = 2;
		Driver.frames(act, 2);
		assertEquals(1005, act.flSubMode);
		assertEquals(0, act.nTimeGaugeValue);
		assertEquals(1, act.nLifeNum);
	}

	//ライフアップマークを置いて正解を押す(押す2フレームの後、ゲージの先は40 + 110)
	private static void answerWithMark(ColorTouch act, int nSize, int nGauge) {
		act.bLifeUpGaugeFlg = true;
		act.nLifeUpGaugeSize = nSize;
		act.nLifeUpGauge = nGauge;
		act.nTimeGaugeValue = 112;
		Driver.tapPanel(act, act.nPanelOKPlace);
	}

	@Test
	public void lifeUpMarkGivesALifeUpToFiveOrInMasterAScoreBonus() {
		ColorTouch act = play(0, 0);
		// the mark covers 137..177
		answerWithMark(act, 1, 100);
		assertTrue(act.bLifeUpFlg);
		assertEquals(4, act.nLifeNum);
		Driver.frames(act, ColorTouch.ANSWER_COUNT);
		act.nLifeNum = ColorTouch.LIFE_MAX;
		answerWithMark(act, 0, 100);
		assertTrue(act.bLifeUpFlg);
		// At the cap the mark still counts as hit, but lives stay at 5.
		assertEquals(ColorTouch.LIFE_MAX, act.nLifeNum);
		Driver.frames(act, ColorTouch.ANSWER_COUNT);
		// the mark covers 47..67: outside
		answerWithMark(act, 0, 10);
		assertFalse(act.bLifeUpFlg);

		ColorTouch master = play(1, 0);
		// In MASTER the mark adds SCORE_BONUS and no life; a gauge of 110 makes the answer GOOD.
		answerWithMark(master, 1, 100);
		assertTrue(master.bLifeUpFlg);
		assertEquals(3, master.nLifeNum);
		assertEquals(ColorTouch.SCORE_TBL[1] + ColorTouch.COMBO_SCORE + ColorTouch.SCORE_BONUS, master.nScore);
	}

	@Test
	public void finishCountsTheResultEntersTheRankingAndOkGoesToTheTitle() {
		ColorTouch act = play(0, 1);
		// Seeds difficulty 1's ranking so that 250 lands between 300 and 200.
		act.nHiScore[1] = new int[] {300, 200, 100};
		act.nHiMaxCombo[1] = new int[] {3, 2, 1};
		act.nScore = 250;
		act.nMaxComboNum = 7;
		finish(act);
		assertEquals(1, act.nHiScoreRank);
		assertEquals(250, act.nDispScore);
		assertEquals(7, act.nDispCombo);
		assertArrayEquals(new int[] {300, 250, 200}, act.nHiScore[1]);
		assertArrayEquals(new int[] {3, 7, 2}, act.nHiMaxCombo[1]);
		// Key for difficulty 1, slot 1, saved at once by entryRanking.
		assertEquals(250, prefs().getInt("nHiScore11", 0));
		// (160, 400) is inside the OK button.
		Driver.tap(act, 160, 400);
		assertEquals(3, act.flMode);
		assertEquals(301, act.flSubMode);

		// The new activity loads the records saved above, so its table already holds {300, 250,
		// 200}.
		ColorTouch low = play(0, 1);
		low.nScore = 50;
		finish(low);
		assertEquals(-1, low.nHiScoreRank);
		assertArrayEquals(new int[] {300, 250, 200}, low.nHiScore[1]);

		ColorTouch master = play(1, 0);
		master.nScore = 99999;
		// MASTER never ranks, however high the score.
		finish(master);
		assertEquals(-1, master.nHiScoreRank);
		assertEquals(0, master.nHiScore[0][0]);
	}

	@Test
	public void reachingMaxLevelInTheHighestUnlockedDifficultyClearsIt() {
		ColorTouch act = play(0, 0);
		// One answer away from LEVEL_MAX on EASY, which is the highest unlocked difficulty while
		// nothing is cleared.
		act.nLevel = ColorTouch.LEVEL_MAX - 1;
		act.nExp = ColorTouch.EXP_MAX - ColorTouch.EXP_ANSWER;
		answerRight(act);
		assertTrue(act.bMaxLevel);
		assertEquals(1, act.nClearFlg);
		assertEquals(1, prefs().getInt("nClearFlg", 0));
		Driver.frames(act, ColorTouch.ANSWER_COUNT);
		// At the top level the answer adds to nMaxLevelComboNum, not to experience.
		answerRight(act);
		assertEquals(1, act.nMaxLevelComboNum);
		Driver.frames(act, ColorTouch.ANSWER_COUNT);
		finish(act);
		// RESULT_HOLD_COUNT frames after counting ends, the clear effect starts.
		Driver.frames(act, ColorTouch.RESULT_HOLD_COUNT);
		assertEquals(1010, act.flSubMode);
		Driver.frames(act, ColorTouch.CLEAR_EFFECT_COUNT);
		assertEquals(1020, act.flSubMode);
		Driver.tap(act, 160, 400);
		assertEquals(3, act.flMode);

		// EASY again, already cleared: nothing more unlocks
		ColorTouch again = play(0, 0);
		// The saved nClearFlg of 1 is loaded, so EASY is no longer the highest unlocked
		// difficulty. Reaching the top unlocks nothing, and the result just waits in 1009.
		again.nLevel = ColorTouch.LEVEL_MAX - 1;
		again.nExp = ColorTouch.EXP_MAX - ColorTouch.EXP_ANSWER;
		answerRight(again);
		assertEquals(1, again.nClearFlg);
		Driver.frames(again, ColorTouch.ANSWER_COUNT);
		finish(again);
		Driver.frames(again, ColorTouch.RESULT_HOLD_COUNT + ColorTouch.CLEAR_EFFECT_COUNT);
		assertEquals(1009, again.flSubMode);
	}

	@Test
	public void harderDealsAgainAtTheShuffleAndMasterRunsOnTime() {
		ColorTouch act = play(0, 3);
		int[] nBefore = act.nPanelTBL.clone();
		// Level 1 to 2 is display level 3, which is no shuffle point, so the deal stays the same.
		act.nLevel = 1;
		act.nExp = ColorTouch.EXP_MAX - ColorTouch.EXP_ANSWER;
		answerRight(act);
		assertArrayEquals(nBefore, act.nPanelTBL);
		Driver.frames(act, ColorTouch.ANSWER_COUNT);
		// Level 3 to 4 reaches display level 5, so HARDER deals again.
		act.nLevel = ColorTouch.SHUFFLE_LEVEL - 2;
		act.nExp = ColorTouch.EXP_MAX - ColorTouch.EXP_ANSWER;
		answerRight(act);
		assertFalse(Arrays.equals(nBefore, act.nPanelTBL));

		// Supplies media info for any source so ShadowMediaPlayer can load the track the game asks
		// for.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ColorTouch master = play(1, 0);
		assertEquals(R.raw.mu23, shadowOf(master.mpBGM).getSourceResId());
		assertEquals(6, master.nPanelNum);
		// The clock advance reaches gameProc as nPassTime and takes 1500 ms off MASTER's time.
		ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
		master.frameProc();
		assertEquals(ColorTouch.MASTER_TIME - 1500, master.fTime);
		// only the left pause button in MASTER
		Driver.tap(master, 296, 46);
		assertEquals(1003, master.flSubMode);
		// Level 3 to 4 reaches display level 5, MASTER's first step, switching to difficulty 1
		// with nine panels.
		master.nLevel = ColorTouch.CHANGE_DIFF_TBL[1] - 2;
		master.nExp = ColorTouch.EXP_MAX - ColorTouch.EXP_ANSWER;
		answerRight(master);
		assertEquals(1, master.nDiffMode);
		assertEquals(9, master.nPanelNum);
		master.fTime = 10;
		// 20 ms against 10 left clamps to 0 and finishes the game.
		ShadowSystemClock.advanceBy(Duration.ofMillis(20));
		master.frameProc();
		assertEquals(0, master.fTime);
		assertEquals(1007, master.flSubMode);
	}

	@Test
	public void pauseResumesWhereItWasAndAsksBeforeRetryOrTitle() {
		ColorTouch act = play(0, 2);
		act.nTimeGaugeValue = 200;
		// (24, 46) is the left pause button. Each of the two tap frames drains HARD's 3 before the
		// pause.
		Driver.tap(act, 24, 46);
		assertEquals(1011, act.flSubMode);
		assertTrue(act.bPauseFlg);
		int nGauge = act.nTimeGaugeValue;
		// While paused, the gauge does not move.
		Driver.frames(act, 10);
		// (160, 170) is RESUME on page 0.
		Driver.tap(act, 160, 170);
		assertEquals(1003, act.flSubMode);
		assertFalse(act.bPauseFlg);
		assertEquals(nGauge, act.nTimeGaugeValue);

		act.nScore = 500;
		Driver.tap(act, 296, 46);
		// (160, 250) is RETRY on page 0 and YES on the confirm pages; (160, 330) is TITLE or NO.
		Driver.tap(act, 160, 250);
		assertEquals(1, act.nCnt);
		Driver.tap(act, 160, 330);
		assertEquals(0, act.nCnt);
		Driver.tap(act, 160, 250);
		// Page 1's YES restarts at the same difficulty with a zero score.
		Driver.tap(act, 160, 250);
		assertEquals(1002, act.flSubMode);
		assertEquals(0, act.nScore);
		assertEquals(2, act.nDiffMode);

		Driver.frames(act, START_FRAMES);
		Driver.tap(act, 24, 46);
		// TITLE opens page 2, whose YES returns to the title.
		Driver.tap(act, 160, 330);
		assertEquals(2, act.nCnt);
		Driver.tap(act, 160, 250);
		assertEquals(3, act.flMode);
		assertEquals(301, act.flSubMode);
	}
}
