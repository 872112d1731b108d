// Stand-in for the game network's client SDK: the game's settings that it hands to the controller.
package com.garbevan;

public class Config {

    /** The version of the game as it is installed, compared with the service's newest one. */
    public String version;

    private final boolean achievementEnabled;
    private final boolean nearbyMatchEnabled;
    private final boolean internetMatchEnabled;

    public Config(String version, boolean achievementEnabled, boolean nearbyMatchEnabled,
            boolean internetMatchEnabled) {
        this.version = version;
        this.achievementEnabled = achievementEnabled;
        this.nearbyMatchEnabled = nearbyMatchEnabled;
        this.internetMatchEnabled = internetMatchEnabled;
    }

    public boolean isAchievementEnabled() {
        return achievementEnabled;
    }

    public boolean isNearbyMatchEnabled() {
        return nearbyMatchEnabled;
    }

    public boolean isInternetMatchEnabled() {
        return internetMatchEnabled;
    }
}
