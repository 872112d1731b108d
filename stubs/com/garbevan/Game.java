// Stand-in for the game network's client SDK: the game as the service knows it.
package com.garbevan;

public class Game {

    private String version;

    /** The service's newest version of this game; null until it is set. */
    public String getVersion() {
        return version;
    }

    /** The service publishes new versions; only a test sets one here. */
    public void setVersion(String version) {
        this.version = version;
    }
}
