/*
 * Drives ColorTouch in tests without its handler loop. frames calls frameProc directly. Each touch
 * builds a MotionEvent, hands it to the view and then runs one frame, so every tap or drag gives
 * the game one frame per touch state.
 */
package android.bottlecube.colortouch;

import android.view.MotionEvent;

import org.robolectric.Robolectric;

//テスト用: ColorTouchを起こし、フレームを進め、画面をタッチする
final class Driver {

	private Driver() {
	}

	//起動してタイトル(3 / 301)まで進める
	static ColorTouch startToTitle() {
		ColorTouch act = Robolectric.buildActivity(ColorTouch.class).setup().get();
		frames(act, ColorTouch.LOGO_COUNT + 2);
		return act;
	}

	static void frames(ColorTouch act, int n) {
		for (int i = 0; i < n; i++) {
			act.frameProc();
		}
	}

	static void touch(ColorTouch act, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		act.view.onTouchEvent(e);
		e.recycle();
		// One frame per event, so the game sees the down, move and up states separately.
		act.frameProc();
	}

	//押して1フレーム、離して1フレーム
	static void tap(ColorTouch act, float x, float y) {
		touch(act, MotionEvent.ACTION_DOWN, x, y);
		touch(act, MotionEvent.ACTION_UP, x, y);
	}

	static void drag(ColorTouch act, float x1, float y1, float x2, float y2) {
		touch(act, MotionEvent.ACTION_DOWN, x1, y1);
		touch(act, MotionEvent.ACTION_MOVE, x2, y2);
		touch(act, MotionEvent.ACTION_UP, x2, y2);
	}

	//パネルiの中心
	static void tapPanel(ColorTouch act, int i) {
		// Panel boxes start at (i % 3 × 96 + 28, i / 3 × 88 + 204). Adding 44 and 40 reaches the
		// middle of an 88 × 80 panel; for example, panel 4 is tapped at (168, 332).
		tap(act, i % 3 * 96 + 28 + 44, i / 3 * 88 + 204 + 40);
	}
}
