// Stand-in for the game network's client SDK: its dashboard, a plain screen that names the
// requested view.
package com.garbevan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DashboardActivity extends Activity {

    /** The views, in the order of GarbevanActivity's DASHBOARD_VIEW_ values. */
    static final String[] VIEW_NAMES = {
        "Dashboard", "Leaderboard", "Achievement", "Find friend", "Settings", "Edit profile",
        "Secure account", "Switch account", "My profile", "Nearby match", "Internet match",
        "Invited rooms", "Joined internet match",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = VIEW_NAMES[getIntent().getIntExtra("view", 0)];
        if (getIntent().getBooleanExtra("rematch", false)) {
            name += " (rematch)";
        }
        TextView text = new TextView(this);
        text.setText(name);
        setContentView(text);
    }
}
