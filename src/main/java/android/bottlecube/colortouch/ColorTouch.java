/*
 * Runs a color-word panel game as an Android activity. While the activity is resumed, a handler
 * loop calls frameProc, waiting 1000 / nValFPS ms after each frame. Each frame either prepares a
 * newly entered mode or runs that mode's handler, then calls view.drawProc. flMode picks the
 * screen: 1 image load, 2 logo, 3 title (sub-mode 301 main or 302 difficulty choice), 4 and 11
 * help, 5 ranking, 6 info, 10 game. In the game, flSubMode walks through sign, play, answer,
 * result and pause stages. All handlers share the touch state and nCnt, and they switch screens
 * only through changeMode. Sound settings, unlocked difficulties and the top three records per
 * difficulty are kept in SharedPreferences.
 */
package android.bottlecube.colortouch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.garbevan.Config;
import com.garbevan.GarbevanActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

//ゲームのアクティビティ(画面はColorTouchView)
public class ColorTouch extends GarbevanActivity {
	//----------------------------------------------------▼定数宣言
	//ゲームのバージョン(サービス側の最新版と比べる)
	static final String GAME_VERSION = "1.0";
	//BottleCubeのWebページ(アドレスは仮)
	static final String WEB_URL = "http://www.example.com/";
	//記録の保存先
	static final String PREF_NAME = "ColorTouch";
	//bmpDataの添字順の画像
	static final int[] IMAGE_TBL = {
			R.drawable.button_help_off, R.drawable.button_help_on, R.drawable.button_info_off, R.drawable.button_info_on,
			R.drawable.button_back_off, R.drawable.button_back_on, R.drawable.button_webto_bc_off, R.drawable.button_webto_bc_on,
			R.drawable.button_wr_help_off, R.drawable.button_wr_help_on, R.drawable.arrow_up, R.drawable.arrow_down,
			R.drawable.arrow_left, R.drawable.arrow_right, R.drawable.help_window_up, R.drawable.help,
			R.drawable.wr_help, R.drawable.info_window_up, R.drawable.info_window_down, R.drawable.info,
			R.drawable.rank_window_up, R.drawable.game_back, R.drawable.word_01, R.drawable.word_02,
			R.drawable.word_03, R.drawable.word_04, R.drawable.word_05, R.drawable.word_06,
			R.drawable.word_07, R.drawable.word_08, R.drawable.word_09, R.drawable.time_gauge_frame,
			R.drawable.time_gauge, R.drawable.exp_gauge, R.drawable.exp_gauge2, R.drawable.lifeup_s,
			R.drawable.lifeup_l, R.drawable.scorebouns_s, R.drawable.scorebouns_l, R.drawable.panel_black_00,
			R.drawable.panel_blue_00, R.drawable.panel_brown_00, R.drawable.panel_gray_00, R.drawable.panel_green_00,
			R.drawable.panel_orange_00, R.drawable.panel_purple_00, R.drawable.panel_red_00, R.drawable.panel_yellow_00,
			R.drawable.button_stop_l, R.drawable.button_stop_r, R.drawable.life_icon, R.drawable.count_window,
			R.drawable.effect_shuffle, R.drawable.mode_rankuup, R.drawable.combo_num_n, R.drawable.combo_num_h,
			R.drawable.score_num, R.drawable.lv_num, R.drawable.count_num, R.drawable.answer_excellent,
			R.drawable.answer_good, R.drawable.answer_miss, R.drawable.answer_levelup, R.drawable.answer_lifeup,
			R.drawable.answer_scorebouns, R.drawable.effect_lvup01, R.drawable.effect_lvup02, R.drawable.effect_lifeup01,
			R.drawable.effect_lifeup02, R.drawable.effect_scorebouns01, R.drawable.effect_scorebouns02, R.drawable.effect_anger01,
			R.drawable.effect_anger02, R.drawable.hakobo_excellent, R.drawable.hakobo_good, R.drawable.hakobo_miss,
			R.drawable.hakobo_lifeup, R.drawable.hakobo_timeup, R.drawable.bg_title, R.drawable.hakobo_title,
			R.drawable.hakobo_8color, R.drawable.title_logo, R.drawable.copyright, R.drawable.start_off,
			R.drawable.start_on, R.drawable.help_off, R.drawable.help_on, R.drawable.ranking_off,
			R.drawable.ranking_on, R.drawable.button_bgm_off_off, R.drawable.button_bgm_off_on, R.drawable.button_bgm_on_off,
			R.drawable.button_bgm_on_on, R.drawable.button_se_off_off, R.drawable.button_se_off_on, R.drawable.button_se_on_off,
			R.drawable.button_se_on_on, R.drawable.garbevan_01, R.drawable.garbevan_02, R.drawable.game_back_02,
			R.drawable.window_result, R.drawable.window_result_title, R.drawable.result_score, R.drawable.result_maxcombo,
			R.drawable.result_level, R.drawable.result_num, R.drawable.result_1st, R.drawable.result_2nd,
			R.drawable.result_3rd, R.drawable.result_rankin, R.drawable.gotitle, R.drawable.bg_stop_01,
			R.drawable.bg_stop_02, R.drawable.bg_stop_03, R.drawable.font_start, R.drawable.font_finish,
			R.drawable.ranking_easy, R.drawable.ranking_normal, R.drawable.ranking_hard, R.drawable.ranking_expert,
			R.drawable.ranking_window, R.drawable.select_window_up, R.drawable.easy_off, R.drawable.easy_on,
			R.drawable.normal_select_off, R.drawable.normal_off, R.drawable.normal_on, R.drawable.hard_select_off,
			R.drawable.hard_off, R.drawable.hard_on, R.drawable.expert_off, R.drawable.expert_on,
			R.drawable.rankingmode02, R.drawable.rankingmode01, R.drawable.normal_mode, R.drawable.hard_mode,
			R.drawable.expert_mode, R.drawable.mode_release_01, R.drawable.mode_release_02, R.drawable.footer_com,
			R.drawable.footer_title,
	};
	//効果音(SE_の順)
	static final int[] SE_TBL = {
			R.raw.se002, R.raw.se003, R.raw.se004, R.raw.se017,
			R.raw.se021, R.raw.se033, R.raw.se042, R.raw.se044,
	};
	/**
	 * Indices into SE_TBL and nSEId that playSE takes, so their order must match SE_TBL.
	 */
	static final int SE_TAP = 0;
	static final int SE_OK = 1;
	static final int SE_MISS = 2;
	static final int SE_TIME_UP = 3;
	static final int SE_LEVEL_UP = 4;
	static final int SE_LIFE_UP = 5;
	static final int SE_START = 6;
	static final int SE_FINISH = 7;
	//色の数(0黒 1青 2茶 3灰 4緑 5橙 6紫 7赤 8黄)
	static final int COLOR_NUM = 9;
	//難易度(EASY, NORMAL, HARD, HARDER)とランキングの順位の数
	static final int DIFF_NUM = 4;
	/**
	 * Saved record keys append the difficulty digit and then the slot digit, so they stay distinct
	 * while both counts are below 10.
	 */
	static final int RANK_NUM = 3;
	//ロゴを表示するカウント
	static final int LOGO_COUNT = 90;
	//開始・終了の文字が入ってくるカウントと止まっているカウント
	static final int SIGN_MOVE_COUNT = 30;
	/**
	 * setSignHold starts nCnt at minus this value, so a sign's hold and exit together last
	 * SIGN_HOLD_COUNT + SIGN_MOVE_COUNT frames, 45 at these values.
	 */
	static final int SIGN_HOLD_COUNT = 15;
	//答えを表示するカウント
	static final int ANSWER_COUNT = 20;
	//結果を表示してからクリア演出までのカウントと、クリア演出のカウント
	static final int RESULT_HOLD_COUNT = 30;
	/**
	 * Frames spent in stage 1010 before the result waits again in 1020.
	 */
	static final int CLEAR_EFFECT_COUNT = 120;
	//ライフ
	static final int LIFE_START = 3;
	/**
	 * The life-up mark never raises lives above this cap; a game starts with LIFE_START.
	 */
	static final int LIFE_MAX = 5;
	//タイムゲージ
	static final int TIME_GAUGE_MAX = 240;
	/**
	 * A right answer is EXCELLENT while the gauge still holds at least this much, half of
	 * TIME_GAUGE_MAX, and GOOD below it.
	 */
	static final int TIME_GAUGE_EXCELLENT = 120;
	//1フレームに減るゲージ(nDiffModeごと)と、速くなるレベルの間隔
	static final int[] TIME_GAUGE_SPEED_TBL = {1, 2, 3, 4};
	/**
	 * Every ten internal levels add one more unit of drain per frame on top of the difficulty's
	 * speed.
	 */
	static final int TIME_GAUGE_LEVEL_STEP = 10;
	//ライフアップマークが出る割合(1/n)
	static final int LIFE_UP_RATE = 5;
	//スコア(EXCELLENT, GOOD)とコンボ1つの加点、MASTERのスコアボーナス
	static final int[] SCORE_TBL = {100, 50};
	/**
	 * Added per right answer, multiplied by the current combo count.
	 */
	static final int COMBO_SCORE = 10;
	/**
	 * In MASTER, hitting the life-up mark adds this score instead of a life.
	 */
	static final int SCORE_BONUS = 1000;
	//経験値
	static final int EXP_MAX = 100;
	/**
	 * Four right answers fill the bar, so every level below the top takes four answers.
	 */
	static final int EXP_ANSWER = 25;
	//最大レベル(0始まり、表示は20)
	static final int LEVEL_MAX = 19;
	//シャッフルするレベルの間隔と最大レベルでのコンボの間隔
	static final int SHUFFLE_LEVEL = 5;
	/**
	 * At the top level, right answers count in nMaxLevelComboNum, which a miss resets. Every tenth
	 * one triggers a shuffle.
	 */
	static final int SHUFFLE_COMBO = 10;
	//MASTERの持ち時間(ms)と難易度が上がる表示レベル
	static final int MASTER_TIME = 60000;
	/**
	 * Display levels at which MASTER moves to difficulty index 1, 2 and 3. Entry 0 is skipped by
	 * levelUp because MASTER starts at difficulty 0.
	 */
	static final int[] CHANGE_DIFF_TBL = {1, 5, 10, 15};
	//ポーズ画面のボタン{x, y, 幅, 高さ}、0ページはRESUME RETRY TITLE、1・2ページはYES NO
	static final int[][][] PAUSE_BUTTON_TBL = {
			{{60, 140, 200, 60}, {60, 220, 200, 60}, {60, 300, 200, 60}},
			{{60, 220, 200, 60}, {60, 300, 200, 60}},
			{{60, 220, 200, 60}, {60, 300, 200, 60}},
	};
	//----------------------------------------------------▲定数宣言

	//----------------------------------------------------▼各種メンバフィールド宣言
	ColorTouchView view;
	/**
	 * Filled on the first frame by loadImages in IMAGE_TBL order. An index here is an index into
	 * that table; for example, 39 to 47 are the nine panels in color order.
	 */
	Bitmap[] bmpData;
	Bitmap bmpBCLogo;
	//モード
	int flMode;
	/**
	 * For the title, 301 or 302; for the game, the stage number that gameProc switches on.
	 */
	int flSubMode;
	/**
	 * Set by changeMode. The next frame then runs initMode instead of the mode handler, so that
	 * frame reads no input for the new mode.
	 */
	boolean bInitMode;
	/**
	 * Frame counter, reset on every mode or stage change. The ranking screen reuses it as the
	 * shown difficulty and the pause stage as its page.
	 */
	int nCnt;
	/**
	 * Pressed state per button index from the latest checkButtons call; its size caps any button
	 * table at 16 entries.
	 */
	boolean[] bTouchFlg = new boolean[16];
	/**
	 * Finger Y from the previous frame, so scrollProc can move the page by the difference.
	 */
	int nTouchLastY;
	//フレーム
	long lFrame;
	/**
	 * Uptime of the previous frame. onResume resets it so time spent in the background is not
	 * counted.
	 */
	long lTime;
	long lFPSTime;
	int nFPSCnt;
	int nFPSDraw;
	/**
	 * frameLoop waits 1000 / nValFPS ms after each frame, 33 ms at 30.
	 */
	int nValFPS = 30;
	//設定と記録
	boolean bBGMSoundFlg = true;
	boolean bSESoundFlg = true;
	/**
	 * Number of difficulties above EASY that are unlocked, 0 to 3. Only levelUp raises it, and it
	 * never falls.
	 */
	int nClearFlg;
	/**
	 * Indexed [difficulty][slot] with slot 0 highest. entryRanking shifts all three tables
	 * together, so one slot's score, combo and level always come from the same game.
	 */
	int[][] nHiScore = new int[DIFF_NUM][RANK_NUM];
	int[][] nHiMaxCombo = new int[DIFF_NUM][RANK_NUM];
	int[][] nHiLevel = new int[DIFF_NUM][RANK_NUM];
	/**
	 * Scroll offset of the help and info pages, kept between a negative limit and 0.
	 */
	int nDispPosY;
	//ゲーム(m_nGameMode 0は通常、1はMASTER)
	static int m_nGameMode;
	/**
	 * Difficulty index 0 to 3. It picks the gauge speed and the panel count, and MASTER changes it
	 * mid-game.
	 */
	int nDiffMode;
	int nPanelNum;
	/**
	 * Shuffled colors for all nine places. Only the first nPanelNum are shown and touchable, and
	 * no color repeats.
	 */
	int[] nPanelTBL = new int[COLOR_NUM];
	/**
	 * Place whose panel color equals nQuestionColorKind.
	 */
	int nPanelOKPlace;
	/**
	 * Set for both right and wrong touches.
	 */
	int nTouchPanelPlace;
	/**
	 * Color index the question word names; in EASY it equals the ink color.
	 */
	int nQuestionWordKind;
	int nQuestionColorKind;
	/**
	 * Remaining answer time, counting down from TIME_GAUGE_MAX to 0.
	 */
	int nTimeGaugeValue;
	/**
	 * Life-up mark for the current question: whether it appears, its size (0 small image, 1
	 * large), and its offset along the gauge.
	 */
	boolean bLifeUpGaugeFlg;
	int nLifeUpGauge;
	int nLifeUpGaugeSize;
	/**
	 * Results of the current answer; newQuestion clears both.
	 */
	boolean bLifeUpFlg;
	boolean bLevelUpFlg;
	/**
	 * Set once nLevel reaches LEVEL_MAX; after that, right answers add no experience.
	 */
	boolean bMaxLevel;
	boolean bPauseFlg;
	/**
	 * True only when this game unlocked a difficulty; it sends the result stage on to the clear
	 * effect.
	 */
	boolean bGameClearFlg;
	int nScore;
	int nComboNum;
	int nMaxComboNum;
	/**
	 * Right answers since reaching the top level or since the last miss.
	 */
	int nMaxLevelComboNum;
	int nLevel;
	int nExp;
	int nLifeNum;
	/**
	 * Milliseconds left in MASTER. startGame sets it in both modes, but only MASTER counts it
	 * down.
	 */
	int fTime;
	/**
	 * Ranking slot this game entered, or -1.
	 */
	int nHiScoreRank = -1;
	//表示用の値
	int nDispScore;
	/**
	 * Shown values that move toward the real ones a step each frame.
	 */
	int nDispExp;
	int nDispCombo;
	int nDispLevel;
	//音
	MediaPlayer mpBGM;
	/**
	 * Resource of the requested background music. It is kept even while music is off, so the track
	 * can be restarted later.
	 */
	int nBGMId;
	SoundPool spSE;
	/**
	 * Sound ids from SoundPool.load, in SE_TBL order.
	 */
	int[] nSEId = new int[SE_TBL.length];

	private final Random rnd = new Random();
	private final Handler handler = new Handler(Looper.getMainLooper());
	//フレームループ(再開中のみ)
	private final Runnable frameLoop = new Runnable() {
		public void run() {
			frameProc();
			// Reposts itself after each frame. onPause removes it, so frames run only while the
			// activity is resumed.
			handler.postDelayed(this, 1000 / nValFPS);
		}
	};
	//----------------------------------------------------▲各種メンバフィールド宣言

	@Override
	protected Config getGameConfig() {
		return new Config(GAME_VERSION, false, false, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadData();
		view = new ColorTouchView(this);
		setContentView(view);
		// One stream per effect on the music stream. The sounds are loaded once here and released
		// in onDestroy.
		spSE = new SoundPool(SE_TBL.length, AudioManager.STREAM_MUSIC, 0);
		for (int i = 0; i < SE_TBL.length; i++) {
			nSEId[i] = spSE.load(this, SE_TBL[i], 1);
		}
		//画像を読み込むまで白画面
		flMode = 1;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the frame clock, so time spent in the background does not reach gameProc as one
		// long frame that would use up MASTER time.
		lTime = SystemClock.uptimeMillis();
		// Resumes the remembered track. On the first resume nBGMId is still 0, so nothing plays.
		playBGM(nBGMId);
		handler.post(frameLoop);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the frame loop before releasing the player, so no frame runs while paused.
		handler.removeCallbacks(frameLoop);
		stopBGM();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		spSE.release();
	}

	//----------------------------------------------------▼フレーム処理
	//1フレーム進めて描画する
	public void frameProc() {
		lFrame++;
		// Milliseconds since the previous frame; only MASTER's clock uses it.
		long lNow = SystemClock.uptimeMillis();
		int nPassTime = (int) (lNow - lTime);
		lTime = lNow;
		// A mode change costs one frame: this frame only prepares the mode, and the handler starts
		// on the next one.
		if (bInitMode) {
			initMode();
			bInitMode = false;
		} else {
			switch (flMode) {
			case 1:
				loadImages();
				// All images load in this single frame, then the logo screen follows.
				changeMode(2, 0);
				break;
			case 2:
				nCnt++;
				//カウントかタッチでタイトルへ
				if (nCnt >= LOGO_COUNT || touch().getTouchStatus() != TOUCH.TOUCH_STATE_NONE) {
					changeMode(3, 301);
				}
				break;
			case 3:
				if (flSubMode == 301) {
					titleMainProc();
				} else {
					titleSelectDiffProc();
				}
				break;
			case 4:
			case 11:
				helpProc();
				break;
			case 5:
				rankingProc();
				break;
			case 6:
				infoProc();
				break;
			case 10:
				gameProc(nPassTime);
				break;
			default:
				break;
			}
		}
		// Drawing runs every frame, init frames included.
		view.drawProc();
	}

	//モードを切り替える(次のフレームで準備する)
	void changeMode(int nMode, int nSubMode) {
		// Only records the target. Code after a changeMode call in the same frame still sees the
		// old screen's state until initMode runs next frame.
		flMode = nMode;
		flSubMode = nSubMode;
		bInitMode = true;
	}

	//モードの準備
	private void initMode() {
		nCnt = 0;
		nDispPosY = 0;
		// Clears the pressed flags and the touch, so the touch that caused the switch does nothing
		// on the new screen.
		Arrays.fill(bTouchFlg, false);
		touch().initTouchState();
		if (flMode == 3) {
			// Entering the title asks for its track; playBGM keeps it running if it is already
			// playing.
			playBGM(R.raw.mu20);
		}
	}

	private void loadImages() {
		bmpData = new Bitmap[IMAGE_TBL.length];
		for (int i = 0; i < IMAGE_TBL.length; i++) {
			bmpData[i] = view.loadBitmap(IMAGE_TBL[i]);
		}
		bmpBCLogo = view.loadBitmap(R.drawable.bc_logo);
	}

	private TOUCH touch() {
		return view.touch;
	}

	//画像の範囲{x, y, 幅, 高さ}(ColorTouchViewが描く位置とアンカー)
	private int[] imageBox(int nImg, int nX, int nY, int nAnchor) {
		Bitmap bmp = bmpData[nImg];
		// The hit area is exactly the image's width and height, placed at the corner ANCHOR
		// derives from the given point and anchor.
		return new int[] {(int) ANCHOR.getAnchorPointX(nX, bmp.getWidth(), nAnchor),
				(int) ANCHOR.getAnchorPointY(nY, bmp.getHeight(), nAnchor), bmp.getWidth(), bmp.getHeight()};
	}

	//押している間はbTouchFlgを立て、中で離されたボタンの番号を返す(なければ-1、nullは押せない)
	private int checkButtons(int[][] nBtnTbl) {
		int nRet = -1;
		TOUCH t = touch();
		for (int i = 0; i < nBtnTbl.length; i++) {
			int[] b = nBtnTbl[i];
			// A null entry is never pressed or returned, so tables can leave gaps while the other
			// buttons keep fixed indices.
			bTouchFlg[i] = b != null
					&& t.checkTouch(b[0], b[1], b[2], b[3], TOUCH.TOUCH_STATE_DOWN | TOUCH.TOUCH_STATE_MOVE);
			// Where boxes overlap, the last matching index wins.
			if (b != null && t.checkTouch(b[0], b[1], b[2], b[3], TOUCH.TOUCH_STATE_UP)) {
				nRet = i;
			}
		}
		//離したタッチは一度だけ使う
		if (t.getTouchStatus() == TOUCH.TOUCH_STATE_UP) {
			// Without this reset, the same release would report the button again on the next
			// frame.
			t.initTouchState();
		}
		if (nRet >= 0) {
			playSE(SE_TAP);
		}
		return nRet;
	}

	//ドラッグでnDispPosYを0からnLimitまで動かす
	private void scrollProc(int nLimit) {
		int nY = (int) touch().getTouchPosY();
		if (touch().getTouchStatus() == TOUCH.TOUCH_STATE_MOVE) {
			// Adds the finger's movement since the last frame, clamped to [nLimit, 0]. For
			// example, from 0 with a last Y of 300 and a current Y of 260, the page moves to -40.
			nDispPosY = Math.max(nLimit, Math.min(0, nDispPosY + nY - nTouchLastY));
		}
		// Updated every frame, not only on move, so the first move is measured from where the
		// finger went down.
		nTouchLastY = nY;
	}

	//----------------------------------------------------▼タイトル
	private void titleMainProc() {
		// Button indices: 0 start (goes to the difficulty choice), 1 help, 2 ranking, 3 info, 4
		// music toggle, 5 effects toggle, 6 launchDashboard.
		int nBtn = checkButtons(new int[][] {
				imageBox(83, 160, 264, ANCHOR.HCENTER), imageBox(85, 160, 328, ANCHOR.HCENTER),
				imageBox(87, 160, 392, ANCHOR.HCENTER),
				imageBox(2, 256, 416, 0), imageBox(89, 256, 288, 0), imageBox(93, 256, 352, 0),
				imageBox(97, 0, 396, 0)});
		switch (nBtn) {
		case 0:
			changeMode(3, 302);
			break;
		case 1:
			changeMode(4, 0);
			break;
		case 2:
			changeMode(5, 0);
			break;
		case 3:
			changeMode(6, 0);
			break;
		case 4:
			bBGMSoundFlg = !bBGMSoundFlg;
			saveData();
			// Stops the track if music was just turned off, or starts the remembered one if it was
			// turned on.
			playBGM(nBGMId);
			break;
		case 5:
			bSESoundFlg = !bSESoundFlg;
			saveData();
			break;
		case 6:
			launchDashboard();
			break;
		default:
			break;
		}
	}

	//難易度選択(鍵のかかった難易度は押せない)
	private void titleSelectDiffProc() {
		// The MASTER button moves down one row once the fourth difficulty button is shown.
		int nMasterY = 276;
		if (nClearFlg >= 3) {
			nMasterY += 80;
		}
		// Locked difficulties get null entries, so they cannot be pressed and indices 0 to 3 still
		// equal the difficulty. Index 4 is MASTER and 5 is back.
		int nBtn = checkButtons(new int[][] {
				imageBox(122, 160, 72, ANCHOR.HCENTER),
				nClearFlg >= 1 ? imageBox(125, 160, 140, ANCHOR.HCENTER) : null,
				nClearFlg >= 2 ? imageBox(128, 160, 208, ANCHOR.HCENTER) : null,
				nClearFlg >= 3 ? imageBox(130, 160, 276, ANCHOR.HCENTER) : null,
				imageBox(133, 160, nMasterY, ANCHOR.HCENTER), imageBox(4, 8, 8, 0)});
		if (nBtn >= 0 && nBtn < DIFF_NUM) {
			startGame(0, nBtn);
		} else if (nBtn == 4) {
			// MASTER always begins at difficulty 0.
			startGame(1, 0);
		} else if (nBtn == 5) {
			changeMode(3, 301);
		}
	}

	//----------------------------------------------------▼ヘルプ・ランキング・インフォメーション
	private void helpProc() {
		//下矢印と同じ限界
		scrollProc(-(bmpData[15].getHeight() - (view.getHeight() - 50) + 66));
		// Modes 4 and 11 share this handler. The second button is image 8 on page 4 and image 0 on
		// page 11, and it swaps between the two pages; changeMode also resets the scroll.
		int nBtn = checkButtons(new int[][] {imageBox(4, 8, 8, 0), imageBox(flMode == 11 ? 0 : 8, 264, 8, 0)});
		if (nBtn == 0) {
			changeMode(3, 301);
		} else if (nBtn == 1) {
			changeMode(flMode == 4 ? 11 : 4, 0);
		}
	}

	private void rankingProc() {
		int nBtn = checkButtons(new int[][] {imageBox(4, 8, 8, 0), imageBox(12, 6, 250, ANCHOR.VCENTER),
				imageBox(13, view.getWidth() - 6, 250, ANCHOR.RIGHT | ANCHOR.VCENTER)});
		if (nBtn == 0) {
			changeMode(3, 301);
		} else if (nBtn == 1) {
			// Adding DIFF_NUM - 1 instead of subtracting 1 keeps the result non-negative, so page
			// 0 wraps to 3.
			nCnt = (nCnt + DIFF_NUM - 1) % DIFF_NUM;
		} else if (nBtn == 2) {
			nCnt = (nCnt + 1) % DIFF_NUM;
		}
	}

	private void infoProc() {
		scrollProc(-(bmpData[19].getHeight() - 480 + 66 + bmpData[18].getHeight()));
		// Entries 1 and 2 are null, so the link button keeps index 3.
		int nBtn = checkButtons(new int[][] {imageBox(4, 8, 8, 0), null, null, imageBox(6, 16, 408, 0)});
		if (nBtn == 0) {
			changeMode(3, 301);
		} else if (nBtn == 3) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_URL)));
		}
	}

	//----------------------------------------------------▼ゲーム
	//ゲームを始める(nGameMode 1はMASTER)
	void startGame(int nGameMode, int nDiff) {
		m_nGameMode = nGameMode;
		nDiffMode = nDiff;
		// Resets every per-game value; records, settings and nClearFlg are kept.
		nScore = 0;
		nDispScore = 0;
		nComboNum = 0;
		nMaxComboNum = 0;
		nMaxLevelComboNum = 0;
		nLevel = 0;
		nExp = 0;
		nDispExp = 0;
		nLifeNum = LIFE_START;
		fTime = MASTER_TIME;
		bMaxLevel = false;
		bPauseFlg = false;
		bGameClearFlg = false;
		nHiScoreRank = -1;
		// Deals before asking, because newQuestion picks the answer from nPanelTBL.
		dealPanels();
		newQuestion();
		// Enters stage 1002, the incoming start sign.
		changeMode(10, 1002);
		playBGM(R.raw.mu23);
		playSE(SE_START);
	}

	//パネルを配る(EASYは6枚、ほかは9枚、すべて違う色)
	private void dealPanels() {
		nPanelNum = 9;
		if (nDiffMode == 0) {
			nPanelNum = 6;
		}
		List<Integer> colors = new ArrayList<Integer>();
		for (int i = 0; i < COLOR_NUM; i++) {
			colors.add(i);
		}
		// All nine colors are shuffled and stored, so the first nPanelNum shown are always
		// distinct.
		Collections.shuffle(colors, rnd);
		for (int i = 0; i < COLOR_NUM; i++) {
			nPanelTBL[i] = colors.get(i);
		}
	}

	//次の問題(文字の色が答え、EASYは文字と色が同じ)
	private void newQuestion() {
		nPanelOKPlace = rnd.nextInt(nPanelNum);
		nQuestionColorKind = nPanelTBL[nPanelOKPlace];
		nQuestionWordKind = nQuestionColorKind;
		if (nDiffMode != 0) {
			// Adds 1 to 8 modulo 9, so the word never names the ink color. For example, ink 7 with
			// a draw of 3 gives (7 + 1 + 3) % 9 = 2. The named color may be one that is not on the
			// panels.
			nQuestionWordKind = (nQuestionColorKind + 1 + rnd.nextInt(COLOR_NUM - 1)) % COLOR_NUM;
		}
		nTimeGaugeValue = TIME_GAUGE_MAX;
		bLevelUpFlg = false;
		bLifeUpFlg = false;
		// One question in LIFE_UP_RATE, that is one in 5, shows the mark.
		bLifeUpGaugeFlg = rnd.nextInt(LIFE_UP_RATE) == 0;
		nLifeUpGaugeSize = rnd.nextInt(2);
		// The offset keeps the whole mark within the gauge length. Its width comes from the loaded
		// bitmap, so images must be loaded before any question is made.
		nLifeUpGauge = rnd.nextInt(TIME_GAUGE_MAX - bmpData[35 + nLifeUpGaugeSize].getWidth());
	}

	/**
	 * Switches the game stage immediately, unlike changeMode, and restarts the stage counter.
	 */
	private void setSubMode(int nSubMode) {
		flSubMode = nSubMode;
		nCnt = 0;
	}

	//文字が出ていく画面へ(ColorTouchViewはnCntが負の間、文字を中央に止めておく)
	private void setSignHold(int nSubMode) {
		flSubMode = nSubMode;
		// With SIGN_MOVE_COUNT 30, the counter climbs from -15: 15 still frames, then 30 moving
		// ones.
		nCnt = -SIGN_HOLD_COUNT;
	}

	private void gameProc(int nPassTime) {
		// Only play and the answer display (1003 to 1005) update the shown values and MASTER's
		// clock. The sign, result and pause stages leave the clock alone.
		if (flSubMode >= 1003 && flSubMode <= 1005) {
			//表示の値を本当の値に近づける
			nDispScore = countUp(nDispScore, nScore);
			int nExpTarget = bLevelUpFlg ? EXP_MAX : nExp;
			// The bar drops at once when the target falls, as after a level up resets nExp.
			// Otherwise it rises 5 per frame, and during a level up it first fills to EXP_MAX.
			nDispExp = nDispExp > nExpTarget ? nExpTarget : Math.min(nExpTarget, nDispExp + 5);
			//MASTERは時間切れで終了
			if (m_nGameMode == 1) {
				// Real milliseconds are subtracted, so MASTER time is wall time: a 1500 ms frame
				// takes 60000 to 58500.
				fTime = Math.max(0, fTime - nPassTime);
				if (fTime == 0) {
					finishGame();
					return;
				}
			}
		}
		// Stage order: 1002 start sign in, then 1001 hold and out, then 1003 play. From play, 1004
		// (right) or 1005 (miss) is shown and then play resumes. After the last life: 1007 finish
		// sign in, 1006 hold and out, 1008 counting, 1009 waiting for OK, and optionally 1010
		// clear effect then 1020 waiting. 1011 is pause.
		switch (flSubMode) {
		case 1002:
			if (++nCnt >= SIGN_MOVE_COUNT) {
				setSignHold(1001);
			}
			break;
		case 1001:
			if (++nCnt >= SIGN_MOVE_COUNT) {
				setSubMode(1003);
			}
			break;
		case 1003:
			gameMainProc();
			break;
		case 1004:
		case 1005:
			if (++nCnt >= ANSWER_COUNT) {
				// Lives are checked only after the miss has been shown for ANSWER_COUNT frames.
				if (nLifeNum <= 0) {
					finishGame();
				} else {
					newQuestion();
					setSubMode(1003);
				}
			}
			break;
		case 1007:
			if (++nCnt >= SIGN_MOVE_COUNT) {
				setSignHold(1006);
			}
			break;
		case 1006:
			if (++nCnt >= SIGN_MOVE_COUNT) {
				// Results count up from zero on their own screen.
				nDispScore = 0;
				nDispCombo = 0;
				nDispLevel = 0;
				setSubMode(1008);
				playBGM(R.raw.mu25);
			}
			break;
		case 1008:
			//結果を数え上げる
			nDispScore = countUp(nDispScore, nScore);
			nDispCombo = countUp(nDispCombo, nMaxComboNum);
			nDispLevel = countUp(nDispLevel, nLevel);
			// countUp always lands exactly on a higher target, so this stage always ends.
			if (nDispScore == nScore && nDispCombo == nMaxComboNum && nDispLevel == nLevel) {
				setSubMode(1009);
			}
			break;
		case 1009:
			nCnt++;
			// Once OK is pressed the screen is already switching, so the clear check is skipped.
			if (resultOKProc()) {
				break;
			}
			//この回で難易度が解放されたらクリア演出
			if (bGameClearFlg && nCnt >= RESULT_HOLD_COUNT) {
				setSubMode(1010);
			}
			break;
		case 1010:
			if (++nCnt >= CLEAR_EFFECT_COUNT) {
				setSubMode(1020);
			}
			break;
		case 1020:
			resultOKProc();
			break;
		case 1011:
			pauseProc();
			break;
		default:
			break;
		}
	}

	//表示の値を本当の値へ半分ずつ近づける
	private static int countUp(int nDisp, int nValue) {
		// Rounds the half-step up, so a rising value moves at least 1 each frame and lands
		// exactly. For example, 0 toward 250 goes 125, 188, 219, 235, 243, 247, 249, 250.
		return nDisp + (nValue - nDisp + 1) / 2;
	}

	//プレイ中(ゲージ、パネル、ポーズボタン)
	private void gameMainProc() {
		// Drain per frame is the difficulty's speed plus one per ten levels. For example, HARD (3)
		// at level 12 drains 4, emptying a full gauge of 240 in 60 frames.
		nTimeGaugeValue -= TIME_GAUGE_SPEED_TBL[nDiffMode] + nLevel / TIME_GAUGE_LEVEL_STEP;
		if (nTimeGaugeValue <= 0) {
			//時間切れ
			nTimeGaugeValue = 0;
			missAnswer();
			playSE(SE_TIME_UP);
			return;
		}
		// Panels come first, then the two pause buttons at nPanelNum and nPanelNum + 1. In MASTER
		// the second one stays null.
		int[][] nBtnTbl = new int[nPanelNum + 2][];
		for (int i = 0; i < nPanelNum; i++) {
			// Three columns 96 apart starting at x 28, and rows 88 apart starting at y 204; panel
			// 4 sits at (124, 292). Image 39 plus the color gives that color's panel.
			nBtnTbl[i] = imageBox(39 + nPanelTBL[i], (i % 3 * 96) + 28, (i / 3 * 88) + 204, 0);
		}
		nBtnTbl[nPanelNum] = imageBox(48, 2, 24, 0);
		if (m_nGameMode != 1) {
			nBtnTbl[nPanelNum + 1] = imageBox(49, 274, 24, 0);
		}
		int nBtn = checkButtons(nBtnTbl);
		// Either pause button opens the pause stage at page 0. The gauge stops there because
		// gameMainProc is not called.
		if (nBtn >= nPanelNum) {
			bPauseFlg = true;
			setSubMode(1011);
		} else if (nBtn >= 0) {
			nTouchPanelPlace = nBtn;
			if (nBtn == nPanelOKPlace) {
				rightAnswer();
			} else {
				missAnswer();
				playSE(SE_MISS);
			}
		}
	}

	//正解
	private void rightAnswer() {
		int nKind = 1;
		if (nTimeGaugeValue >= TIME_GAUGE_EXCELLENT) {
			nKind = 0;
		}
		nComboNum++;
		nMaxComboNum = Math.max(nMaxComboNum, nComboNum);
		// Base score times display level, plus 10 per combo. An EXCELLENT first answer at level 0
		// gives 100 × 1 + 1 × 10 = 110.
		nScore += SCORE_TBL[nKind] * (nLevel + 1) + nComboNum * COMBO_SCORE;
		//ゲージの先がライフアップマークの中ならライフアップ(MASTERはスコアボーナス)
		int nMarkX = nLifeUpGauge + 37;
		int nGaugeEnd = nTimeGaugeValue + 40;
		if (bLifeUpGaugeFlg && nGaugeEnd >= nMarkX
				&& nGaugeEnd <= nMarkX + bmpData[35 + nLifeUpGaugeSize].getWidth()) {
			bLifeUpFlg = true;
			if (m_nGameMode == 1) {
				nScore += SCORE_BONUS;
			} else {
				nLifeNum = Math.min(LIFE_MAX, nLifeNum + 1);
			}
			playSE(SE_LIFE_UP);
		}
		if (bMaxLevel) {
			nMaxLevelComboNum++;
		} else {
			nExp += EXP_ANSWER;
			if (nExp >= EXP_MAX) {
				levelUp();
			}
		}
		//HARDERはシャッフル演出のときに配り直す
		boolean bShuffle = bLevelUpFlg && nLevel > 0 && (nLevel + 1) % SHUFFLE_LEVEL == 0;
		if (bMaxLevel) {
			// At the top level it fires on the answer that reached it, whose count is 0, and on
			// every tenth right answer after that.
			bShuffle = nMaxLevelComboNum % SHUFFLE_COMBO == 0;
		}
		// Only HARDER re-deals; the other difficulties keep their layout.
		if (nDiffMode == 3 && bShuffle) {
			dealPanels();
		}
		setSubMode(1004);
		playSE(SE_OK);
	}

	private void levelUp() {
		nExp = 0;
		nLevel++;
		bLevelUpFlg = true;
		playSE(SE_LEVEL_UP);
		if (nLevel >= LEVEL_MAX) {
			bMaxLevel = true;
			nMaxLevelComboNum = 0;
			//一番上の解放された難易度をクリアしたら次を解放
			if (m_nGameMode == 0 && nDiffMode == nClearFlg && nClearFlg < 3) {
				nClearFlg++;
				bGameClearFlg = true;
				// Saved at once rather than when the game ends.
				saveData();
			}
		}
		//MASTERは表示レベルで難易度が上がる
		if (m_nGameMode == 1) {
			for (int i = 1; i < CHANGE_DIFF_TBL.length; i++) {
				// Display levels 5, 10 and 15 switch to difficulty 1, 2 and 3 and deal again; the
				// first step also raises the panel count to 9.
				if (nLevel + 1 == CHANGE_DIFF_TBL[i]) {
					nDiffMode = i;
					dealPanels();
				}
			}
		}
	}

	//不正解・時間切れ
	private void missAnswer() {
		// Lives may reach 0 here; the game ends only after the miss display.
		nLifeNum--;
		nComboNum = 0;
		nMaxLevelComboNum = 0;
		setSubMode(1005);
	}

	//ゲーム終了(ランキング入りを調べる)
	private void finishGame() {
		// MASTER results never enter the ranking.
		if (m_nGameMode == 0) {
			nHiScoreRank = entryRanking();
		}
		setSubMode(1007);
		playSE(SE_FINISH);
	}

	//スコアが順位を超えたら入れて、その順位を返す(入らなければ-1)
	private int entryRanking() {
		for (int k = 0; k < RANK_NUM; k++) {
			// Strictly greater, so a tie goes below the existing record. For {300, 200, 100}, a
			// score of 250 lands in slot 1 and the list becomes {300, 250, 200}.
			if (nScore > nHiScore[nDiffMode][k]) {
				// Shifts the lower slots down by one and drops the last, moving all three tables
				// together.
				for (int j = RANK_NUM - 1; j > k; j--) {
					nHiScore[nDiffMode][j] = nHiScore[nDiffMode][j - 1];
					nHiMaxCombo[nDiffMode][j] = nHiMaxCombo[nDiffMode][j - 1];
					nHiLevel[nDiffMode][j] = nHiLevel[nDiffMode][j - 1];
				}
				nHiScore[nDiffMode][k] = nScore;
				nHiMaxCombo[nDiffMode][k] = nMaxComboNum;
				nHiLevel[nDiffMode][k] = nLevel;
				saveData();
				return k;
			}
		}
		return -1;
	}

	//OKボタンでタイトルへ
	private boolean resultOKProc() {
		// Returns true only on the frame OK is released, so callers can stop their own handling.
		if (checkButtons(new int[][] {imageBox(110, 0, 374, 0)}) == 0) {
			changeMode(3, 301);
			return true;
		}
		return false;
	}

	//ポーズ(nCntがページ)
	private void pauseProc() {
		// Page 0 has three buttons (resume, retry, title); pages 1 and 2 have two (yes, no). nCnt
		// starts at 0 because setSubMode reset it.
		int nBtn = checkButtons(PAUSE_BUTTON_TBL[nCnt]);
		if (nCnt == 0) {
			if (nBtn == 0) {
				bPauseFlg = false;
				setSubMode(1003);
			} else if (nBtn > 0) {
				// Retry goes to page 1 and title to page 2, each asking for confirmation.
				nCnt = nBtn;
			}
		} else if (nBtn == 1) {
			nCnt = 0;
		} else if (nBtn == 0) {
			bPauseFlg = false;
			if (nCnt == 1) {
				// MASTER restarts from difficulty 0 because its nDiffMode was raised during play;
				// a normal retry keeps the chosen difficulty.
				startGame(m_nGameMode, m_nGameMode == 1 ? 0 : nDiffMode);
			} else {
				changeMode(3, 301);
			}
		}
	}

	//----------------------------------------------------▼音
	//BGMを鳴らす(BGMがオフなら止めておく)
	private void playBGM(int nResId) {
		// The current player is released when another track is asked for or music is off. Asking
		// for the playing track with music on keeps it running without a restart.
		if (mpBGM != null && (nResId != nBGMId || !bBGMSoundFlg)) {
			stopBGM();
		}
		// Remembered even when nothing plays, so turning music on or resuming starts this track.
		nBGMId = nResId;
		if (nResId != 0 && bBGMSoundFlg && mpBGM == null) {
			// MediaPlayer.create can return null, which is checked. The track then loops until
			// stopBGM.
			mpBGM = MediaPlayer.create(this, nResId);
			if (mpBGM != null) {
				mpBGM.setLooping(true);
				mpBGM.start();
			}
		}
	}

	private void stopBGM() {
		if (mpBGM != null) {
			// Clearing the reference lets playBGM create a fresh player next time.
			mpBGM.release();
			mpBGM = null;
		}
	}

	private void playSE(int nKind) {
		if (bSESoundFlg) {
			// Full volume on both channels, priority 0, no repeat, normal rate.
			spSE.play(nSEId[nKind], 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}

	//----------------------------------------------------▼記録
	private void loadData() {
		// Missing keys default to sound on, nothing unlocked and zero records.
		SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		bBGMSoundFlg = pref.getBoolean("bBGMSoundFlg", true);
		bSESoundFlg = pref.getBoolean("bSESoundFlg", true);
		nClearFlg = pref.getInt("nClearFlg", 0);
		for (int i = 0; i < DIFF_NUM; i++) {
			for (int k = 0; k < RANK_NUM; k++) {
				// Keys join the name with both indices; for example, difficulty 1 slot 1 gives
				// nHiScore11.
				nHiScore[i][k] = pref.getInt("nHiScore" + i + k, 0);
				nHiMaxCombo[i][k] = pref.getInt("nHiMaxCombo" + i + k, 0);
				nHiLevel[i][k] = pref.getInt("nHiLevel" + i + k, 0);
			}
		}
	}

	private void saveData() {
		SharedPreferences.Editor editor = getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit();
		editor.putBoolean("bBGMSoundFlg", bBGMSoundFlg);
		editor.putBoolean("bSESoundFlg", bSESoundFlg);
		editor.putInt("nClearFlg", nClearFlg);
		for (int i = 0; i < DIFF_NUM; i++) {
			for (int k = 0; k < RANK_NUM; k++) {
				editor.putInt("nHiScore" + i + k, nHiScore[i][k]);
				editor.putInt("nHiMaxCombo" + i + k, nHiMaxCombo[i][k]);
				editor.putInt("nHiLevel" + i + k, nHiLevel[i][k]);
			}
		}
		// apply writes to disk in the background, but the in-memory preferences change at once.
		editor.apply();
	}

	//数値の各桁(0番が1の位、len + 1桁まで0で埋める)
	public int[] getNumberColumn(int nValue, int nLen) {
		// Entry i holds the 10^i place. For example, 305 with nLen 3 gives {5, 0, 3, 0}; digits
		// beyond nLen + 1 places are dropped.
		int[] nRet = new int[nLen + 1];
		for (int i = 0; i <= nLen; i++) {
			nRet[i] = nValue % 10;
			nValue /= 10;
		}
		return nRet;
	}
}
