// Stand-in for the game network's client SDK: the user's score on one leaderboard.
package com.garbevan;

public class Rank {

    private final int leaderboardId;
    private final long score;

    public Rank(int leaderboardId, long score) {
        this.leaderboardId = leaderboardId;
        this.score = score;
    }

    public int getLeaderboardId() {
        return leaderboardId;
    }

    public long getScore() {
        return score;
    }
}
