// Stand-in for the game network's client SDK: a leaderboard of the game.
package com.garbevan;

public class Leaderboard {

    private final int leaderboardId;

    public Leaderboard(int leaderboardId) {
        this.leaderboardId = leaderboardId;
    }

    public int getLeaderboardId() {
        return leaderboardId;
    }
}
