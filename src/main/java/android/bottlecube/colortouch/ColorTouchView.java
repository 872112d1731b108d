/*
 * Renders every screen of the game, one frame per drawProc call, from the state held in the
 * ColorTouch activity. drawProc locks the holder's canvas, clears it, and uses flMode to pick a
 * screen: blank, fading logo, title, help, ranking, info or game. Title and game screens then
 * branch again on flSubMode. Every helper assumes the canvas is already locked and draws through
 * GameKernel's drawImage, reading myAct fields without changing them. Only drawProc writes back to
 * myAct, through its frame counter. bmpPaint is shared by the helpers and gets its alpha reset at
 * the start of each frame.
 */
package android.bottlecube.colortouch;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

//GameKernelを継承したクラス
public class ColorTouchView extends GameKernel {
	//手動宣言する定数値
	public static final int HAKO_EXCELLENT = 0;
	/**
	 * The HAKO_* values are offsets added to 73 to pick the box image, so HAKO_EXCELLENT through
	 * HAKO_TIME_UP select images 73 to 77. drawHakoNG also divides HAKO_MISS and HAKO_TIME_UP by 2
	 * to get the vertical offset of its mark.
	 */
	public static final int HAKO_GOOD = 1;
	public static final int HAKO_MISS = 2;
	public static final int HAKO_LIFE_UP = 3;
	public static final int HAKO_TIME_UP = 4;
	/**
	 * The ANSWER_* values are only the case keys of drawAnswer's switch, which maps each one to
	 * its own image index.
	 */
	public static final int ANSWER_EXCELLENT = 0;
	public static final int ANSWER_GOOD = 1;
	public static final int ANSWER_MISS = 2;
	public static final int ANSWER_LEVEL_UP = 3;
	public static final int ANSWER_LIFE_UP = 4;
	
	//タイトル画面の表示位置インデックス
	static final int TITLEPOS_BG = 0;
	/**
	 * Each TITLEPOS_* value indexes titlePos, so the order of entries in that array must match
	 * these numbers.
	 */
	static final int TITLEPOS_LOGO = 1;
	static final int TITLEPOS_RAINBOW = 2;
	static final int TITLEPOS_HAKO = 3;
	static final int TITLEPOS_START = 4;
	static final int TITLEPOS_HELP = 5;
	static final int TITLEPOS_RANKING = 6;
	static final int TITLEPOS_BGM = 7;
	static final int TITLEPOS_SE = 8;
	static final int TITLEPOS_INFO = 9;
	static final int TITLEPOS_GARBEVAN = 10;
	static final int TITLEPOS_COPYRIGHT = 11;
	
	//----------------------------------------------------▼変数宣言
	class Pos {
		/**
		 * Mutable x/y pair used only as a screen position in titlePos.
		 */
		public int x;
		public int y;
		Pos(int x2, int y2){
			this.x = x2;
			this.y = y2;
		}
	}
	
	/**
	 * Pixel positions of the title elements. Some entries are drawn with a horizontal-centre
	 * anchor, so their x is the centre rather than the left edge.
	 */
	Pos[] titlePos = new Pos[] {
			new Pos(0, 0),				//BG
			new Pos(0, 0),				//LOGO
			new Pos(12, 104),		//Rainbow
			new Pos(112, 164),		//Hako
			new Pos(160, 264),		//START
			new Pos(160, 328),			//HELP
			new Pos(160, 392),			//RANKING
			new Pos(256, 288),		//BGM
			new Pos(256, 352),		//SE
			new Pos(256, 416),		//INFO
			new Pos(0, 396),	//GARBEVAN
			new Pos(88, 456)		//COPYRIGHT
	};
	
	//----------------------------------------------------▼各種メンバフィールド宣言
	private ColorTouch myAct;
	/**
	 * Within this class only clearBack uses textPaint, switching it to white fill each time it
	 * runs.
	 */
	private Paint textPaint; 
	/**
	 * Shared by several helpers, which change its alpha and color. Each frame starts by resetting
	 * the alpha to opaque.
	 */
	private Paint bmpPaint;
	//----------------------------------------------------▲各種メンバフィールド宣言

	//----------------------------------------------------▼コンストラクタ
	public ColorTouchView(ColorTouch act) {//コンストラクタの引数もmyActのclass名と連動
		// The GameKernel constructor runs first, with the same activity that is kept in myAct for
		// reading game state.
		super(act);
		myAct = act;//各種メンバの値初期化
		textPaint = new Paint();
		//各種メンバの初期化
		textPaint.setTextSize(12.0f);
		textPaint.setAntiAlias(true);
		bmpPaint = new Paint();
		bmpPaint.setAlpha(255);
	}
	
	//描画処理
	//----------------------------------------------------▼描画処理
	public void drawProc() {
		// 描画クラスにCanvasを取得
		canvas = holder.lockCanvas();
		// 描画クラスのNullチェック
		if(canvas != null){
			//背景白クリア
			canvas.drawColor(Color.WHITE);
			// Mode 2 and drawGameClearFlgEff lower this alpha. Resetting it here stops a fade from
			// leaking into the next frame.
			bmpPaint.setAlpha(255);
			// While the game is initialising, every mode except 10 shows only a blank screen.
			// Returning early here also skips the FPS counting below.
			if(myAct.bInitMode && myAct.flMode != 10){
				clearBack(canvas);
				holder.unlockCanvasAndPost(canvas);
				return;
			}
			// Later cases draw over earlier layers, so the order of drawImage calls inside each
			// helper decides what ends up on top.
			switch(myAct.flMode){
			case 1:
				clearBack(canvas);
				break;
			case 2:
				clearBack(canvas);
				// The logo fades in over 50 counts. For example, nCnt 25 gives 25*255/50 = 127,
				// while nCnt 60 gives 306, which is capped at 255.
				int nAlphaVal = ((myAct.nCnt * 255) / 50);
				nAlphaVal = Math.min(nAlphaVal, 255);
				bmpPaint.setAlpha(nAlphaVal);
				//BubbleCubeのロゴを表示
				drawImage(myAct.bmpBCLogo, getWidth()/2, getHeight()/2, bmpPaint, ANCHOR.HCENTER | ANCHOR.VCENTER);
				break;
			case 3:
	            switch (myAct.flSubMode) {
	            case 301:
	            	drawTitleMain();		//タイトルMainを表示
	                break;
	            case 302:
	            	drawTitleSelectDiff();		//難易度選択を表示
	                break;
	            default:
	                break;
	            }
				break;
			case 4:
			case 11:
				drawHelp();
				break;
			case 5:
				drawScore();
				break;
			case 6:
				drawInfo();
				break;
			// The game background is drawn first for every sub-mode, so each game helper paints
			// over it.
			case 10:
				//ゲーム背景を設置
				drawImage(myAct.bmpData[139], 0, 480, null, 0);
	            switch (myAct.flSubMode) {
	            case 1001:
	                drawGameReady();
	                break;
	            case 1002:
	                drawGameGo();
	                break;
	            case 1003:
	                drawGameMain();
	                break;
	            case 1004:
	                // Sub-mode 1004 shows a correct answer. The banner priority is level up, then
	                // life up, then the time-gauge rating.
	                drawGameMain();
	                //ハコを開いたときの答えを表示
	                if(myAct.bLevelUpFlg){
	                	drawAnswer(ANSWER_LEVEL_UP);
	                }else if(myAct.bLifeUpFlg){
	                	drawAnswer(ANSWER_LIFE_UP);
	                }else if(myAct.nTimeGaugeValue >= ColorTouch.TIME_GAUGE_EXCELLENT){
	                	// TIME_GAUGE_EXCELLENT is the line between EXCELLENT and GOOD, as in drawHakoOK.
	                	drawAnswer(ANSWER_EXCELLENT);
	                }else{
	                	drawAnswer(ANSWER_GOOD);
	                }
	                //正解のハコを表示する処理
	                drawHakoOK();
	                //シャッフル演出を行う
	                if(!myAct.bMaxLevel){
		                //5レベルごとのレベルアップ時のみシャッフル演出
	                	if(myAct.nLevel > 0 && (myAct.nLevel+1) % ColorTouch.SHUFFLE_LEVEL == 0){
		                	// The shuffle effect plays only on a level-up frame whose shown level
		                	// (nLevel+1) is a multiple of SHUFFLE_LEVEL. Level 0 is excluded.
		                	if(myAct.bLevelUpFlg){
		    	                drawShuffleEff();
		                	}
	                	}
	                }else{
	                	// At max level the effect follows the combo count instead, and it also
	                	// fires when nMaxLevelComboNum is 0.
	                	if(myAct.nMaxLevelComboNum % ColorTouch.SHUFFLE_COMBO == 0 ){
	    	                drawShuffleEff();
	                	}
	                }
	                //難易度切替演出を行う
	                drawChangeDiffEff();
	                // drawChangeDiffEff runs for every correct answer, but it draws only when its
	                // own endless-mode and level conditions hold.
	                break;
	            case 1005:
	                drawGameMain();
	                drawAnswer(ANSWER_MISS);
	                drawHakoNG();
	                break;
	            case 1006:
	            	drawGameFinish01();
	                break;
	            case 1007:
	            	drawGameFinish02();
	                break;
	            case 1008:
	                drawGameResult1();
	                break;
	            case 1009:
	            case 1020:
	                drawGameResult2();
	                break;
	            case 1010:
	            	drawGameClearFlgEff();
	            	break;
	            case 1011:
	            	drawGamePause();
	            	break;
	            default:
	                break;
	            }
				break;
			default: 
	            break;
			}
			
			//FPSを調べる
			myAct.nFPSCnt++;
			// Frames are counted until lTime has moved at least 1000 past lFPSTime. The count is
			// then stored in nFPSDraw, and the window restarts at the current lTime.
			if(myAct.lTime - myAct.lFPSTime >= 1000){
				myAct.nFPSDraw = myAct.nFPSCnt;
				myAct.nFPSCnt = 0;
				myAct.lFPSTime = myAct.lTime;
				if(myAct.nFPSDraw > 0){
					// nValFPS moves by at most one step per window toward 24, and only in the
					// direction the measured rate allows. For example, nValFPS 30 with 20 measured
					// frames becomes 29.
					if(myAct.nValFPS > 24 && myAct.nValFPS > myAct.nFPSDraw){
						myAct.nValFPS--;
					}
					// For example, nValFPS 20 with 22 measured frames becomes 21. A value of
					// exactly 24 is never changed.
					if(myAct.nValFPS < 24 && myAct.nValFPS <= myAct.nFPSDraw){
						myAct.nValFPS++;
					}
				}
			}
			// 画像の描画を終了します
			holder.unlockCanvasAndPost(canvas);
		}
	}
	
	//背景を白でクリア
	private void clearBack(Canvas canvas) {
		// Paints a full-view white rectangle. This partly repeats drawColor, but it is the only
		// drawing in modes 1 and 2 and during init.
		textPaint.setColor(Color.WHITE);
		textPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, getWidth(), getHeight(), textPaint);
	}
	
	//----------------------------------------------------▼定義用メソッド
	//タイトル画面メイン処理を表示
	private void drawTitleMain(){
		//BGを表示
		drawImage(myAct.bmpData[78], titlePos[TITLEPOS_BG].x,  titlePos[TITLEPOS_BG].y, null);
		//ロゴを表示
		drawImage(myAct.bmpData[81], titlePos[TITLEPOS_LOGO].x, titlePos[TITLEPOS_LOGO].y, null);
		//レインボーを表示
		drawImage(myAct.bmpData[80], titlePos[TITLEPOS_RAINBOW].x, titlePos[TITLEPOS_RAINBOW].y, myAct.lFrame / 10 * 20 % 360, null, 0);
		//ハコを表示
		drawImage(myAct.bmpData[79], titlePos[TITLEPOS_HAKO].x, titlePos[TITLEPOS_HAKO].y, null);
		//START表示
		int img = 83;
		// Each button image is followed by its pressed image, which is why touching adds 1. The
		// bTouchFlg indexes follow the touch order: 3 is INFO, 4 is BGM, 5 is SE and 6 is GARBEVAN.
		if(myAct.bTouchFlg[0]){
			img += 1;
		}
		// A touched button draws the image after its normal one, and the horizontal-centre anchor
		// centres START, HELP and RANKING on x 160.
		drawImage(myAct.bmpData[img], titlePos[TITLEPOS_START].x, titlePos[TITLEPOS_START].y, null, ANCHOR.HCENTER);
		//HELP表示
		img = 85;
		if(myAct.bTouchFlg[1]){
			img += 1;
		}
		drawImage(myAct.bmpData[img], titlePos[TITLEPOS_HELP].x, titlePos[TITLEPOS_HELP].y, null, ANCHOR.HCENTER);
		//RANKING表示
		img = 87;
		if(myAct.bTouchFlg[2]){
			img += 1;
		}
		drawImage(myAct.bmpData[img], titlePos[TITLEPOS_RANKING].x, titlePos[TITLEPOS_RANKING].y, null, ANCHOR.HCENTER);
		//BGMの音表示
		img = 89;
		// The BGM icon has four states: base 89, +1 while touched and +2 when BGM is on. So off is
		// 89, off touched is 90, on is 91 and on touched is 92.
		if(myAct.bTouchFlg[4]){
			img += 1;
			if(myAct.bBGMSoundFlg){
				img += 2;
			}
		}else if(myAct.bBGMSoundFlg){
			img += 2;
		}
		drawImage(myAct.bmpData[img], titlePos[TITLEPOS_BGM].x, titlePos[TITLEPOS_BGM].y, null);
		//SEの音表示
		img = 93;
		// Same four-state scheme as BGM, over images 93 to 96.
		if(myAct.bTouchFlg[5]){
			img += 1;
			if(myAct.bSESoundFlg){
				img += 2;
			}
		}else if(myAct.bSESoundFlg){
			img += 2;
		}
		drawImage(myAct.bmpData[img], titlePos[TITLEPOS_SE].x, titlePos[TITLEPOS_SE].y, null);
		//INFO表示
		img = 2;
		if(myAct.bTouchFlg[3]){
			img += 1;
		}
		drawImage(myAct.bmpData[img], titlePos[TITLEPOS_INFO].x, titlePos[TITLEPOS_INFO].y, null);
		//PANKIAボタン表示
		img = 97;
		if(myAct.bTouchFlg[6]){
			img += 1;
		}
		drawImage(myAct.bmpData[img], titlePos[TITLEPOS_GARBEVAN].x, titlePos[TITLEPOS_GARBEVAN].y, null);
		//コピーライト表示
		drawImage(myAct.bmpData[82], titlePos[TITLEPOS_COPYRIGHT].x, titlePos[TITLEPOS_COPYRIGHT].y, null, 0);
		//バイブマークを表示
		drawImage(myAct.bmpData[140], 0, 480, null, 0);
	}
	
	//タイトル画面難易度選択を表示
	private void drawTitleSelectDiff(){
		//タイトルメイン背景を表示
		drawImage(myAct.bmpData[78], 0, 0, null, 0);
		//レインボーを表示
		drawImage(myAct.bmpData[80], titlePos[TITLEPOS_RAINBOW].x, titlePos[TITLEPOS_RAINBOW].y, myAct.lFrame / 10 * 20 % 360, null, 0);
		//難易度選択を表示
		drawImage(myAct.bmpData[121], 0, 0, null, 0);
		//EASY
		if(!myAct.bTouchFlg[0]){
			// Each difficulty button shows its touched image while its bTouchFlg slot is set. EASY
			// is always available.
			drawImage(myAct.bmpData[122], 160, 72, null, ANCHOR.HCENTER);
		}else{
			drawImage(myAct.bmpData[123], 160, 72, null, ANCHOR.HCENTER);
		}
		//NORMAL
		if(myAct.nClearFlg >= 1){
			// NORMAL becomes selectable once nClearFlg is at least 1. Otherwise the separate image
			// 124 is drawn in its place.
			if(!myAct.bTouchFlg[1]){
				drawImage(myAct.bmpData[125], 160, 140, null, ANCHOR.HCENTER);
			}else{
				drawImage(myAct.bmpData[126], 160, 140, null, ANCHOR.HCENTER);
			}
		}else{
			// HARD follows the same rule at nClearFlg 2, with image 127 as the locked version.
			drawImage(myAct.bmpData[124], 160, 140, null, ANCHOR.HCENTER);
		}
		//HARD
		if(myAct.nClearFlg >= 2){
			if(!myAct.bTouchFlg[2]){
				drawImage(myAct.bmpData[128], 160, 208, null, ANCHOR.HCENTER);
			}else{
				drawImage(myAct.bmpData[129], 160, 208, null, ANCHOR.HCENTER);
			}
		}else{
			drawImage(myAct.bmpData[127], 160, 208, null, ANCHOR.HCENTER);
		}
		//HARDER
		if(myAct.nClearFlg >= 3){
			// HARDER is not drawn at all until nClearFlg reaches 3.
			if(!myAct.bTouchFlg[3]){
				drawImage(myAct.bmpData[130], 160, 276, null, ANCHOR.HCENTER);
			}else{
				drawImage(myAct.bmpData[131], 160, 276, null, ANCHOR.HCENTER);
			}
		}
		//MASTER
		int y = 276;
		// MASTER takes HARDER's row at y 276, or moves down 80 to y 356 once HARDER is shown.
		// Unlike the others, its touched image (132) comes before the untouched one (133).
		if(myAct.nClearFlg >= 3){
			y += 80;
		}
		int img = 133;
		if(myAct.bTouchFlg[4]){
			img = 132;
		}
		drawImage(myAct.bmpData[img], 160, y, null, ANCHOR.HCENTER);
		
		//戻るボタンの表示
		if(!myAct.bTouchFlg[5]){
			drawImage(myAct.bmpData[4], 8, 8, null, 0);
		}else{
			drawImage(myAct.bmpData[5], 8, 8, null, 0);
		}
		
		//バイブマークの表示
		drawImage(myAct.bmpData[139], 0, 480, null, 0);
	}

	//ヘルプ画面を表示
	private void drawHelp(){
		//背景の表示
		drawImage(myAct.bmpData[99], 0, 0, bmpPaint);
		//HOWTO PLAYの文字を表示
		if(11 == myAct.flMode){
			// The help text scrolls with nDispPosY and starts just below the header image 14,
			// which is drawn afterwards so it stays on top of the text. Mode 11 shows text image
			// 16 instead of 15.
			drawImage(myAct.bmpData[16], getWidth()/2, myAct.nDispPosY +myAct.bmpData[14].getHeight(), 
					bmpPaint, ANCHOR.HCENTER);
		}else{
			drawImage(myAct.bmpData[15], getWidth()/2, myAct.nDispPosY +myAct.bmpData[14].getHeight(), 
					bmpPaint, ANCHOR.HCENTER);
		}
		//スコアカードの表示
		drawImage(myAct.bmpData[14], 0, 0, bmpPaint, 0);
		//戻るボタンの表示
		if(!myAct.bTouchFlg[0]){
			drawImage(myAct.bmpData[4], 8, 8, bmpPaint, 0);
		}else{
			drawImage(myAct.bmpData[5], 8, 8, bmpPaint, 0);
		}
		//画面切り替えボタン
		int img;
		// The page-switch button uses images 0/1 in mode 11 and 8/9 otherwise, each +1 while
		// bTouchFlg[1] is set.
		if(11 == myAct.flMode){
			img = 0;
			if(myAct.bTouchFlg[1]){
				img += 1;
			}
		}else{
			img = 8;
			if(myAct.bTouchFlg[1]){
				img += 1;
			}
		}
		drawImage(myAct.bmpData[img], 264, 8, bmpPaint, 0);
		//スクロールボタンを表示
		if(myAct.nDispPosY < 0){
			// The up arrow appears once the text has scrolled. lFrame/10%3 cycles through 0, 1 and
			// 2, so the arrow bobs through 0, 3 and 6 px.
			drawImage(myAct.bmpData[10], 288, (myAct.lFrame / 10 % 3) * 3 + 80, bmpPaint, 0);
		}
		// The down arrow stays while nDispPosY is above the negative scroll limit: the text height
		// minus the view height less 50, plus 66.
		if(myAct.nDispPosY > -(myAct.bmpData[15].getHeight() - (getHeight() - 50) + 66)){
			drawImage(myAct.bmpData[11], 288, 390 - (myAct.lFrame / 10 % 3) * 3, bmpPaint, 0);
		}
		//バイブマークの表示
		drawImage(myAct.bmpData[139], 0, 480, null, 0);
	}
	
	//スコアランキングを表示
	private void drawScore(){
		//背景の表示
		drawImage(myAct.bmpData[99], 0, 0, bmpPaint);
		//スコアの表示
		drawImage(myAct.bmpData[20], 0, 0, bmpPaint, 0);
		//戻るボタンの表示
		if(!myAct.bTouchFlg[0]){
			drawImage(myAct.bmpData[4], 8, 8, bmpPaint, 0);
		}else{
			drawImage(myAct.bmpData[5], 8, 8, bmpPaint, 0);
		}
		//スコアが表記されているパネルを表示
		drawImage(myAct.bmpData[120], 4, 82, null, 0);
		//ハイスコアの表記
		drawImage(myAct.bmpData[myAct.nCnt+116], 160, 98, null, ANCHOR.HCENTER);
		
		//ランキングのスコアを取得
		int[][] nValue = new int[3][];
		// nCnt selects which ranking table is shown, both for the header image 116+nCnt and for
		// the nHi* rows.
		int[] nValueLen = new int[3];
		for(int k = 0;k < ColorTouch.RANK_NUM;k++){
			//ハイスコア
			nValueLen[0] = (Integer.toString(myAct.nHiScore[myAct.nCnt][k])).length() - 1;
			nValue[0] = myAct.getNumberColumn(myAct.nHiScore[myAct.nCnt][k], nValueLen[0]);
			//コンボ
			nValueLen[1] = (Integer.toString(myAct.nHiMaxCombo[myAct.nCnt][k])).length() - 1;
			nValue[1] = myAct.getNumberColumn(myAct.nHiMaxCombo[myAct.nCnt][k], nValueLen[1]);
			//レベル
			nValueLen[2] = (Integer.toString(myAct.nHiLevel[myAct.nCnt][k]+1)).length() - 1;
			nValue[2] = myAct.getNumberColumn(myAct.nHiLevel[myAct.nCnt][k]+1, nValueLen[2]);
			for(int i = 0;i < 3;i++){
				for(int j = nValue[i].length - 1;j >= 0;--j){
					// Each digit is a 16x24 cell of strip 105, taken from x = digit*16. Rows step
					// 24 px for score, combo and level, and 80 px per rank.
					drawImage(myAct.bmpData[105], nValue[i][j] * 16, 0, 16, 24, 
							280 - (j * 16), 154 + (i * 24) + (k * 80), null, 0);
				}
			}
		}
		//LEFTY
		drawImage(myAct.bmpData[12], 6 - ((myAct.lFrame / 10 % 3) * 2), 250, bmpPaint, ANCHOR.VCENTER);
		//RIGHTY
		drawImage(myAct.bmpData[13], (getWidth() - 6) + ((myAct.lFrame / 10 % 3) * 2), 250, bmpPaint, ANCHOR.RIGHT | ANCHOR.VCENTER);
		//バイブマークの表示
		drawImage(myAct.bmpData[139], 0, 480, null, 0);
	}
	
	//インフォメーションを表示
	private void drawInfo(){
		//背景の表示
		drawImage(myAct.bmpData[99], 0, 0, bmpPaint);
		//IMPORTANT NOTICEの文字を表示
		drawImage(myAct.bmpData[19], getWidth()/2, myAct.nDispPosY +myAct.bmpData[17].getHeight(), 
				bmpPaint, ANCHOR.HCENTER);
		//スコアカードの表示
		drawImage(myAct.bmpData[17], 0, 0, bmpPaint, 0);
		//ロゴを表示
		drawImage(myAct.bmpData[18], 0, 399, bmpPaint, 0);
		//戻るボタンの表示
		if(!myAct.bTouchFlg[0]){
			drawImage(myAct.bmpData[4], 8, 8, bmpPaint, 0);
		}else{
			drawImage(myAct.bmpData[5], 8, 8, bmpPaint, 0);
		}
		//画面移動ボタン用処理
		if(myAct.nDispPosY < 0){
			drawImage(myAct.bmpData[10], 288, (myAct.lFrame / 10 % 3) * 3 + 80, bmpPaint, 0);
		}
		// Same scroll rule as help, but the limit uses a fixed 480 height and also subtracts the
		// logo height, since the logo covers the bottom.
		if(myAct.nDispPosY > -(myAct.bmpData[19].getHeight() - 480 + 66 + 
				myAct.bmpData[18].getHeight())){
			drawImage(myAct.bmpData[11], 288, 360 - (myAct.lFrame / 10 % 3) * 3, bmpPaint, 0);
		}
		//下部ボタンの表示
		if(!myAct.bTouchFlg[3]){
			drawImage(myAct.bmpData[6], 16, 408, bmpPaint, 0);
		}else{
			drawImage(myAct.bmpData[7], 16, 408, bmpPaint, 0);
		}
	}
	
	//ゲームの準備処理を表示
	private void drawGameReady(){
		drawImage(myAct.bmpData[99], 0, 0, null, 0);
		// The READY image slides right from the centre. For example, nCnt 0 gives x 160, nCnt 15
		// gives 305 and nCnt 30 gives 450. The max keeps negative counts at the centre.
		int posX = Math.max(160, (myAct.nCnt * 290 / 30) + 160);
		drawImage(myAct.bmpData[114], posX, 240, null, ANCHOR.HCENTER | ANCHOR.VCENTER);
	}
	
	//ゲーム開始時処理を表示
	private void drawGameGo(){
		drawImage(myAct.bmpData[99], 0, 0, null, 0);
		// The GO image slides in from the left. nCnt 0 gives x -130, nCnt 15 gives 15 and nCnt 30
		// gives 160.
		int posX = Math.max(-130, (myAct.nCnt * 290/ 30) - 130);
		drawImage(myAct.bmpData[114], posX, 240, null, ANCHOR.HCENTER | ANCHOR.VCENTER);
	}
	
	//ゲーム終了時１処理を表示
	private void drawGameFinish01(){
		drawImage(myAct.bmpData[99], 0, 0, null, 0);
		// Same slide-out as drawGameReady, using the finish image 115.
		int posX = Math.max(160, (myAct.nCnt * 290 / 30) + 160);
		drawImage(myAct.bmpData[115], posX, 240, null, ANCHOR.HCENTER | ANCHOR.VCENTER);
	}
	
	//ゲーム終了時２処理を表示
	private void drawGameFinish02(){
		drawImage(myAct.bmpData[99], 0, 0, null, 0);
		// Same slide-in as drawGameGo, using the finish image 115.
		int posX = Math.max(-130, (myAct.nCnt * 290 / 30) - 130);
		drawImage(myAct.bmpData[115], posX, 240, null, ANCHOR.HCENTER | ANCHOR.VCENTER);
	}
	
	//ゲームのリザルト画面1処理を表示
	private void drawGameResult1(){
		drawImage(myAct.bmpData[99], 0, 0, null, 0);
		//ドーナッツ部分を表示
		drawImage(myAct.bmpData[100], 24, 62, null, 0);
		//リザルトの表記部分を表示
		drawImage(myAct.bmpData[101], 68, 78, null, 0);
		
		//リザルト部分の桁数を算出
		int[][] nValue = new int[3][];
		// The digits are centred around x 206. For a 3-digit score nValueLen is 2, so element 0
		// lands at 16+198 = 214 and element 2 at 182. Each extra digit shifts the block 8 px
		// right.
		int[] nValueLen = new int[3];
		//スコア
		nValueLen[0] = (Integer.toString(myAct.nDispScore)).length() - 1;
		nValue[0] = myAct.getNumberColumn(myAct.nDispScore, nValueLen[0]);
		//コンボ
		nValueLen[1] = (Integer.toString(myAct.nDispCombo)).length() - 1;
		nValue[1] = myAct.getNumberColumn(myAct.nDispCombo, nValueLen[1]);
		//レベル
		nValueLen[2] = (Integer.toString(myAct.nDispLevel+1)).length() - 1;
		// nDispLevel is shown plus one, as the level is everywhere in this view.
		nValue[2] = myAct.getNumberColumn(myAct.nDispLevel+1, nValueLen[2]);
		
		//リザルトを表記
		for(int i = 0;i < 3;i++){
			//数値以外の部分を表記
			drawImage(myAct.bmpData[(i+102)], 36, (i * 48) + 130, null, 0);
			//各桁数に合わせて調整
			for(int j = nValue[i].length-1;j >= 0;j--){
				//数値画像を表記
				drawImage(myAct.bmpData[105], nValue[i][j] * 16, 0, 16, 24, 
						(nValueLen[i] * 16 / 2) + 198 - (j * 16), (i * 48) + 134, null, 0);
			}
		}
	}
	
	//ゲームのリザルト画面2処理を表示
	private void drawGameResult2(){
		drawImage(myAct.bmpData[99], 0, 0, null, 0);
		//ドーナッツ部分を表示
		drawImage(myAct.bmpData[100], 24, 62, null, 0);
		//リザルトの表記部分を表示
		drawImage(myAct.bmpData[101], 68, 78, null, 0);
		
		//リザルト部分の桁数を算出
		int[][] nValue = new int[3][];
		int[] nValueLen = new int[3];
		//スコア
		nValueLen[0] = (Integer.toString(myAct.nScore)).length() - 1;
		nValue[0] = myAct.getNumberColumn(myAct.nScore, nValueLen[0]);
		//コンボ
		nValueLen[1] = (Integer.toString(myAct.nMaxComboNum)).length() - 1;
		nValue[1] = myAct.getNumberColumn(myAct.nMaxComboNum, nValueLen[1]);
		//レベル
		nValueLen[2] = (Integer.toString(myAct.nLevel+1)).length() - 1;
		nValue[2] = myAct.getNumberColumn(myAct.nLevel+1, nValueLen[2]);
		
		//リザルトを表記
		for(int i = 0;i < 3;i++){
			//数値以外の部分を表記
			drawImage(myAct.bmpData[(i+102)], 36, (i * 48) + 130, null, 0);
			//各桁数に合わせて調整
			for(int j = nValue[i].length-1;j >= 0;j--){
				//数値画像を表記
				drawImage(myAct.bmpData[105], nValue[i][j] * 16, 0, 16, 24, 
						(nValueLen[i] * 16 / 2) + 198 - (j * 16), (i * 48) + 134, null, 0);
			}
		}
		//ランキング入りを表示
		if(myAct.nHiScoreRank != -1){
			// nHiScoreRank of -1 means the score did not rank. Otherwise image 106+rank shows the
			// place.
			drawImage(myAct.bmpData[109], 48, 286, null, 0);
			//X位が表示
			drawImage(myAct.bmpData[myAct.nHiScoreRank+106], 60, 278, null, 0);
		}
		//OKボタンを表記
		drawImage(myAct.bmpData[110], 0, 374, null, 0);
	}
	
	//ゲームのクリア時の演出処理を表示
	private void drawGameClearFlgEff(){
		// The result screen stays under the effect, and the black band is drawn over it.
		drawGameResult2();
		//黒色の半透明背景
		bmpPaint.setColor(Color.BLACK);
		// This changes the shared paint. drawProc restores the alpha on the next frame.
		bmpPaint.setAlpha(204);
		int nHeight = Math.min(30, myAct.nCnt);
		// The band grows over 30 counts to a height of 150. For example, nCnt 15 gives 15*150/30 =
		// 75.
		fillRect(160, 240, getWidth(), nHeight * 150 / 30, bmpPaint, ANCHOR.HCENTER | ANCHOR.VCENTER);
		//PERFECT|CLEARの文字表示
		int nPosX = Math.min(20, myAct.nCnt - 30);
		// The banner enters after nCnt 30. nCnt 30 gives x 0, 40 gives 80, and 50 or more gives
		// the centre at 160. nClearFlg 1 to 3 picks images 134 to 136.
		drawImage(myAct.bmpData[(myAct.nClearFlg - 1)+134], nPosX * 160 / 20, 178, null, ANCHOR.HCENTER);
		// From nCnt 75 the award mark appears, using image 138 only when nClearFlg is 3.
		if(myAct.nCnt >= 75){
			if(myAct.nClearFlg == 3){
				//表彰マークを表記
				drawImage(myAct.bmpData[138], 160, 230, null, ANCHOR.HCENTER);
			}else{
				drawImage(myAct.bmpData[137], 160, 230, null, ANCHOR.HCENTER);
			}
		}
	}
	
	//ゲームのポーズ時の演出処理を表示
	private void drawGamePause(){
		// During pause, nCnt picks the whole-screen image 111+nCnt.
		drawImage(myAct.bmpData[myAct.nCnt+111], 0, 0, null, 0);
	}
	
	//ゲーム中の制御処理を行う
	private void drawGameMain(){
		// The frame image goes first. Score digits (8x12 cells, 10 px apart, right edge 228) and
		// the other parts are drawn over it in the order below.
		drawImage(myAct.bmpData[21], 0, 0, null, 0);
		//ゲームスコア処理
		drawGameMainScore();
		
		//タイム表示
		drawTime();
		
		//ゲームクイズを表示
		drawGameMainQuestion();
		
		//ゲームのタイムゲージを表記
		drawGameMainTimeGauge();
		
		//パネルを表記
		drawGameMainPanel();
		
		//コンボを表記
		drawGameMainCombo();
		
		//レベル表記処理
		drawLevel();
		
		//ライフ表記処理
		drawLife();
		
		//ポーズを表記
		drawPause();
	}
	
	//ゲームのスコア処理を表示
	private void drawGameMainScore(){
		//スコア表示処理
		int nValueLen = (Integer.toString(myAct.nDispScore)).length() - 1;//数字の位数を算出
		//出力に使う数値を算出(出力用に使われる値なので表記だけに使われる)
		int[] nValue = myAct.getNumberColumn(myAct.nDispScore, nValueLen);
		//各桁数に合わせて調整
		for(int i = nValue.length-1;i >= 0;--i){
			//数値画像を表記
			drawImage(myAct.bmpData[56], nValue[i] * 8, 0, 8, 12, 
					228 - (i * 10), 4, null, 0);
		}
	}
	
	//ゲームのクイズを表示する処理
	private void drawGameMainQuestion(){
		//各色、文字で設置
		drawImage(myAct.bmpData[22+myAct.nQuestionColorKind], 
				0, 58 * myAct.nQuestionWordKind, myAct.bmpData[22+myAct.nQuestionColorKind].getWidth(), 
				58, 159, 34, null, ANCHOR.HCENTER);
	}
	
	//ゲームのタイムゲージを表示する処理
	private void drawGameMainTimeGauge(){
		//各タイムゲージを設置
		//タイムゲージ外枠を表記
		drawImage(myAct.bmpData[31], 26, 104, null, 0);
		//タイムゲージを表記
		drawImage(myAct.bmpData[32], 0, 0, 
				myAct.nTimeGaugeValue * 240 / ColorTouch.TIME_GAUGE_MAX, 14, 
				40, 143, null, 0);
		// The time gauge above is clipped to nTimeGaugeValue*240/TIME_GAUGE_MAX px, so half of the
		// maximum gives 120. On a level-up frame the EXP back bar 34 is drawn whole instead of
		// clipped.
		if(myAct.bLevelUpFlg == false){
			//EXPゲージを表記
			drawImage(myAct.bmpData[34], 0, 0, 
					myAct.nExp * 100 / ColorTouch.EXP_MAX, 6, 
					110, 159, null, 0);
			//EXPゲージ(表示)を表記
			drawImage(myAct.bmpData[33], 0, 0, 
					myAct.nDispExp * 100 / ColorTouch.EXP_MAX, 6, 
					110, 159, null, 0);
		}else{
			//EXPゲージを表記
			drawImage(myAct.bmpData[34], 110, 159, null, 0);
			//EXPゲージ(表示)を表記
			drawImage(myAct.bmpData[33], 0, 0, 
					myAct.nDispExp * 100 / ColorTouch.EXP_MAX, 6, 
					110, 159, null, 0);
		}
		// In endless mode the life-up marker uses the image 2 further on. It sits at x
		// nLifeUpGauge+37.
		if(myAct.bLifeUpGaugeFlg){
			int img;
			if(ColorTouch.m_nGameMode == 1){
				img = 35 + myAct.nLifeUpGaugeSize+2;
			}else{
				img = 35 + myAct.nLifeUpGaugeSize;
			}
			//ライフアップゲージを表示
			drawImage(myAct.bmpData[img], myAct.nLifeUpGauge+37, 131, null, 0);
		}
	}
	
	//ゲームのパネル処理を表記する処理
	private void drawGameMainPanel(){
		//パネルを表記
		for(int i = 0;i < (myAct.nPanelNum/3);i++){
			// Panels are laid out in rows of three. If nPanelNum is not a multiple of 3, the
			// leftover panels are not drawn.
			for(int j = 0;j < 3;j++){
				drawPanelOne(i, j);
			}
		}
	}
	
	/**
	 * Draws the panel at row i, column j, reading its kind from nPanelTBL.
	 */
	private void drawPanelOne(int i, int j){
		// For example, i 1 and j 2 give idx 5, drawn at x 2*96+28 = 220 and y 88+204 = 292.
		int idx = i * 3 + j;
		drawImage(myAct.bmpData[39+myAct.nPanelTBL[idx]], (j * 96)+28, (i * 88) + 204, 
				null, 0);
	}
	
	/**
	 * Combo digits are 18x26 cells, drawn right-aligned at x 169.
	 */
	private void drawGameMainCombo(){
		//コンボ表示処理
		int nValueLen;
		int nImgIdx = 0;
		// Combos above 99 switch to the second digit strip, image 55.
		if(myAct.nComboNum > 99){
			nImgIdx = 1;
		}
		nValueLen = (Integer.toString(myAct.nComboNum)).length() - 1;//数字の位数を算出
		//出力に使う数値を算出(出力用に使われる値なので表記だけに使われる)
		int[] nValue = myAct.getNumberColumn(myAct.nComboNum, nValueLen);
		//各桁数に合わせて調整
		for(int i = nValue.length-1;i >= 0;--i){
			//数値画像を表記
			drawImage(myAct.bmpData[54+nImgIdx], nValue[i] * 18, 0, 18, 26, 
					169 - (i * 18), 93, null, 0);
		}
	}
	
	//レベル表記処理
	private void drawLevel(){
		// Level digits are 12x16 cells from image 57, with element 0 at x 100.
		int nValueLen;//数字の区切り
		nValueLen = (Integer.toString(myAct.nLevel+1)).length() - 1;//数字の位数を算出
		//出力に使う数値を算出(出力用に使われる値なので表記だけに使われる)
		int[] nValue = myAct.getNumberColumn(myAct.nLevel+1, nValueLen);
		//各桁数に合わせて調整
		for(int i = nValue.length-1;i >= 0;--i){
			//数値画像を表記
			drawImage(myAct.bmpData[57], nValue[i] * 12, 0, 12, 16, 
					100 - (i * 12), 36, null, 0);
		}
	}
	
	//ライフ表記処理
	private void drawLife(){
		// One heart per life, 14 px apart from x 192. A count of zero or less draws none.
		for(int i = 0;i < myAct.nLifeNum;i++){
			drawImage(myAct.bmpData[50], (i * 14)+192, 37, null, 0);
		}
	}
	
	/**
	 * Pause-area images are drawn only while not paused.
	 */
	private void drawPause(){
		if(myAct.bPauseFlg == false){
			int cnt = 2;
			int y = 24;
			// Endless mode draws only image 48 at x 2. The other mode also draws image 49 at x
			// 274.
			if(ColorTouch.m_nGameMode == 1){
				cnt = 1;
			}
			for(int i = 0;i < cnt;i++){
				drawImage(myAct.bmpData[48+i], (i * 272)+2, y, null, 0);
			}
		}
	}
	
	//ハコを選択した答え画像処理を表記する処理
	private void drawAnswer(int kind){
		// The banner wipes in from the left over 10 counts.
		int nCutWidth;
		int img = 0;	//初期化(エラー回避)
		int dispTime = 10;
		// For example, nCnt 5 gives a width of 5*208/10 = 104 px. From nCnt 10 onwards the full
		// 208 px is shown.
		nCutWidth = Math.min(dispTime, myAct.nCnt);
		switch(kind){
		case ANSWER_EXCELLENT:
			img = 59;
			break;
		case ANSWER_GOOD:
			img = 60;
			break;
		case ANSWER_MISS:
			img = 61;
			break;
		case ANSWER_LEVEL_UP:
			img = 62;
			break;
		case ANSWER_LIFE_UP:
			img = 63;
			break;
		}
		// In endless mode the life-up banner uses the next image, 64.
		if(ColorTouch.m_nGameMode == 1 && img == 63){
			img += 1;
		}
		// If kind matches no case, img stays 0.
		drawImage(myAct.bmpData[img], 0, 0, nCutWidth * 208 / dispTime, 68, 
				56, 44, null, 0);
	}
	
	//正解のハコを表示する処理
	private void drawHakoOK(){
		// GOOD is the default. EXCELLENT applies when the gauge reaches TIME_GAUGE_EXCELLENT, and
		// life-up overrides both.
		int nHakoKind, nIdx;
		nHakoKind = HAKO_GOOD;
		nIdx = myAct.nTouchPanelPlace;
		if(myAct.nTimeGaugeValue >= ColorTouch.TIME_GAUGE_EXCELLENT){
			nHakoKind = HAKO_EXCELLENT;
		}
		if(myAct.bLifeUpFlg){
			nHakoKind = HAKO_LIFE_UP;
		}
		// The box is drawn 16 px left of and 52 px above its panel. For example, idx 4 is column
		// 1, row 1, giving x 108 and y 240.
		drawImage(myAct.bmpData[73+nHakoKind], (nIdx % 3 * 96)+28 -16, 
				(nIdx / 3 * 88) + 204 - 52, null, 0);
		//レベルアップは特別処理
		if(myAct.bLevelUpFlg){
			// drawLevelUp and drawLifeUp each check their own flag again, so at most one mark is
			// drawn.
			drawLevelUp();
		}else{
			drawLifeUp();
		}
	}
	
	//不正解のハコを表示する処理
	private void drawHakoNG(){
		// A wrong touch marks the touched panel.
		int nHakoKind = HAKO_MISS;
		int nIdx = myAct.nTouchPanelPlace;
		// When the gauge has run out, the correct panel nPanelOKPlace is marked instead, with the
		// TIME_UP box.
		if(myAct.nTimeGaugeValue <= 0){
			nHakoKind = HAKO_TIME_UP;
			nIdx = myAct.nPanelOKPlace;
		}
		drawImage(myAct.bmpData[73+nHakoKind], (nIdx % 3 * 96)+28 -16, 
				(nIdx / 3 * 88) + 204 - 52, null, 0);
		//キタマークを表記
		int idx = (int) (myAct.lFrame / 2 % 2);
		// The mark's y offset is (kind/2-1)*40: 0 for MISS (2/2-1) and 40 for TIME_UP (4/2-1).
		drawImage(myAct.bmpData[71+idx], (nIdx % 3 * 96) + 28 - 28, 
				(nIdx / 3 * 88) + 204 - 56 + ((nHakoKind / 2) - 1) * 40, null, 0);
	}
	
	/**
	 * Draws the shuffle overlay only when nDiffMode is 3, whatever the caller's checks.
	 */
	private void drawShuffleEff(){
		if(myAct.nDiffMode == 3){
			drawImage(myAct.bmpData[52], 0, 204, null, 0);
		}
	}
	
	//レベルアップ時の正解NEWマーク表示処理
	private void drawLevelUp(){
		//レベルアップを起こしたハコにマークを付ける
		if(myAct.bLevelUpFlg){
			// Blinks between images 65 and 66 above the touched panel.
			int idx = (int) (myAct.lFrame / 2 % 2);
			drawImage(myAct.bmpData[65+idx], myAct.nTouchPanelPlace % 3 * 96 + 28 - 28, 
					(myAct.nTouchPanelPlace / 3) * 88 + 204 - 56, null, 0);
		}
	}
	
	//ライフアップ時の正解マーク表示処理
	private void drawLifeUp(){
		//ライフアップを起こしたハコにマークを付ける
		if(myAct.bLifeUpFlg){
			// Blinks between images 67 and 68.
			int idx = (int) (myAct.lFrame / 2 % 2);
			int img = 67+idx;
			// Endless mode uses images 69 and 70 instead.
			if(ColorTouch.m_nGameMode == 1){
				img = 69+idx;
			}
			drawImage(myAct.bmpData[img], myAct.nTouchPanelPlace % 3 * 96 + 28 - 28, 
					(myAct.nTouchPanelPlace / 3) * 88 + 204 - 56, null, 0);
		}
	}
	
	/**
	 * Draws the switch overlay on a level-up frame when the shown level equals CHANGE_DIFF_TBL[i]
	 * for the current nDiffMode i.
	 */
	void drawChangeDiffEff(){
		//エンドレスモードのときのみ表記
		if(ColorTouch.m_nGameMode == 1){
			// Only indexes 3 down to 1 are checked, and break stops after the first match, so the
			// overlay is drawn at most once.
			for(int i = 3;i >= 1;--i){
				if(myAct.bLevelUpFlg){
					if((myAct.nLevel + 1) == ColorTouch.CHANGE_DIFF_TBL[i] && myAct.nDiffMode == i){
						//難易度の切替演出行う
						drawImage(myAct.bmpData[53], 0, 204, null, 0);
						break;
					}
				}
			}
		}
	}

	/**
	 * The timer is shown only in endless mode.
	 */
	void drawTime(){
		if(ColorTouch.m_nGameMode == 1){
			// Integer division truncates, so fTime 9999 shows 9.
			int time = myAct.fTime / 1000;	//秒数
			//画像表記
			drawImage(myAct.bmpData[51], 254, 0, null, 0);
			//出力に使う数値を算出(2桁固定)
			int[] nValue = myAct.getNumberColumn(time, 1);
			//各桁数に合わせて調整
			for(int i = nValue.length-1;i >= 0;--i){
				//数値画像を表記
				drawImage(myAct.bmpData[58], nValue[i] * 16, 0, 16, 20, 
						289 - (i * 20), 6, null, 0);
			}
		}
	}
}
