// Stand-in for the game network's client SDK: shows the service's notices over the game.
package com.garbevan;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GarbevanNotificationManager {

    private final List<String> notices = new ArrayList<String>();
    private FrameLayout frame;

    void post(String notice) {
        notices.add(notice);
    }

    /** Shows each notice not yet shown as a view in the frame. */
    public void setup(Activity activity, FrameLayout frame) {
        this.frame = frame;
        for (String notice : notices) {
            TextView view = new TextView(activity);
            view.setText(notice);
            frame.addView(view);
        }
        notices.clear();
    }

    /** Takes the shown notices away. */
    public void finish() {
        if (frame != null) {
            frame.removeAllViews();
            frame = null;
        }
    }
}
