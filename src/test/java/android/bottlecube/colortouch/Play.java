/*
 * Drives the game from the command line and saves what it draws. A Robolectric activity is built
 * and its view's surface holder is swapped for a proxy that hands out one canvas over a bitmap.
 * The steps of the "play" property then go, one at a time, to the test helper Driver as frames,
 * taps or drags. After each step the bitmap is written out as a PNG.
 */
package android.bottlecube.colortouch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: mvn test -Dtest=Play -Dplay="100 160,290 60"
 * Steps: N runs N frames, x,y taps there, x1,y1-x2,y2 drags. After each step the screen is
 * written to target/screens/NN.png and flMode / flSubMode are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		ColorTouch act = Robolectric.buildActivity(ColorTouch.class).setup().get();
		// Every frame the activity draws goes into this one bitmap through the proxy holder below,
		// so each saved PNG shows the last frame drawn before it.
		final Bitmap screen = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(screen);
		//ホストの代わりの描画面: lockCanvasは画面のCanvasを返し、ほかは何もしない
		act.view.holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] {SurfaceHolder.class},
				(proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null);
		File dir = new File("target/screens");
		dir.mkdirs();
		int n = 0;
		// With no property set the run is a single step of 100 frames; trimming first keeps
		// leading spaces from giving an empty first step.
		for (String step : System.getProperty("play", "100").trim().split("\\s+")) {
			// The dash test must come before the comma test because a drag also holds commas;
			// splitting on either sign gives four numbers, so "10,20-30,40" becomes 10, 20, 30,
			// 40.
			if (step.contains("-")) {
				String[] p = step.split("[,-]");
				Driver.drag(act, Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3]));
			} else if (step.contains(",")) {
				String[] p = step.split(",");
				Driver.tap(act, Float.parseFloat(p[0]), Float.parseFloat(p[1]));
			} else {
				Driver.frames(act, Integer.parseInt(step));
			}
			// n counts steps from zero, so the third step writes 02.png; from the hundredth step
			// on the names grow to three digits.
			File file = new File(dir, String.format("%02d.png", n++));
			try (FileOutputStream out = new FileOutputStream(file)) {
				// PNG is lossless, so the quality argument has no effect here.
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(step + ": flMode " + act.flMode + " flSubMode " + act.flSubMode + " -> " + file);
		}
	}
}
