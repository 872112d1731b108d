// Stand-in for the game network's client SDK: a user's profile, a plain screen with the name.
package com.garbevan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.garbevan.Friend;

public class UserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Friend friend = (Friend) getIntent().getSerializableExtra("friend");
        TextView text = new TextView(this);
        text.setText(friend.getName());
        setContentView(text);
    }
}
