// Stand-in for the game network's client SDK: the signed-in user.
package com.garbevan;

import java.util.ArrayList;
import java.util.List;

public class User {

    private final boolean guest;
    private boolean linkTwitter;
    private final List<String> following = new ArrayList<String>();

    public User(boolean guest) {
        this.guest = guest;
    }

    public boolean isGuest() {
        return guest;
    }

    public boolean isLinkTwitter() {
        return linkTwitter;
    }

    /** The link is made on the service's side; only a test sets it here. */
    public void setLinkTwitter(boolean linkTwitter) {
        this.linkTwitter = linkTwitter;
    }

    public List<String> getFollowing() {
        return following;
    }
}
