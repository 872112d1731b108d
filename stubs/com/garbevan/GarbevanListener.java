// Stand-in for the game network's client SDK: what the controller tells the game.
package com.garbevan;

import java.util.List;

public interface GarbevanListener {

    void onSessionCreated();

    void onSessionLost();

    void onUserUpdate();

    void onDeviceStateChange(boolean connected);

    void onTwitterLinkChange();

    void onFailure(GarbevanNetError error);

    void onUnlockAchievementDone(List<Achievement> achievements);

    void onUpdateAchievementsDone(List<Achievement> achievementsDiff);

    void onFetchLeaderboardsDone(List<Leaderboard> leaderboards);

    void onFetchRankOnLeaderboardsDone(List<Rank> ranks);

    void onFetchRankOnLeaderboardsFailed(GarbevanNetError error);

    void onPostScoreDone(Rank rank);
}
