// Stand-in for the game network's client SDK: one achievement of the game.
package com.garbevan;

public class Achievement {

    private final int achievementId;
    private boolean unlocked;

    public Achievement(int achievementId) {
        this.achievementId = achievementId;
    }

    public int getAchievementId() {
        return achievementId;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    void unlock() {
        unlocked = true;
    }
}
