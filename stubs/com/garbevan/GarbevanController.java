// Stand-in for the game network's client SDK: the controller that the game talks to. It keeps
// the session, the user, the achievements and the scores in memory for the running app, and
// answers each request on the main thread as the service's reply would come.
package com.garbevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.ui.DashboardActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GarbevanController {

    static GarbevanController instance;

    private final Context context;
    private final HTTPService http;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GarbevanNotificationManager notificationManager = new GarbevanNotificationManager();
    /** The service's achievements of this game: none until a test adds them to this list. */
    private final List<Achievement> achievements = new ArrayList<Achievement>();
    /** The user's score on each leaderboard that holds one. */
    private final Map<Integer, Long> scores = new TreeMap<Integer, Long>();
    private final List<String> tweets = new ArrayList<String>();
    private final Game game = new Game();
    GarbevanListener listener;
    private Session session;
    private User user;
    private boolean connected;
    private boolean waitingForRematch;

    private GarbevanController(Activity activity, HTTPService http) {
        this.context = activity.getApplicationContext();
        this.http = http;
        this.connected = readConnected();
    }

    public static GarbevanController getInstance() {
        return instance;
    }

    /** Makes the one controller and opens a session for the device with a guest user. */
    public static GarbevanController start(Activity activity, HTTPService http, Config config,
            String deviceId, GarbevanListener listener) {
        final GarbevanController controller = new GarbevanController(activity, http);
        instance = controller;
        controller.listener = listener;
        controller.session = new Session(deviceId);
        controller.user = new User(true);
        controller.notificationManager.post(activity.getString(R.string.PN_LOGIN_Welcome_user));
        controller.answer(new Runnable() {
            public void run() {
                controller.listener.onSessionCreated();
            }
        });
        return controller;
    }

    /** The service ends the session: the user is logged out. */
    public void loseSession() {
        session = null;
        user = null;
        answer(new Runnable() {
            public void run() {
                listener.onSessionLost();
            }
        });
    }

    /** Posts a reply; it reads the listener set when it arrives, and is dropped while none is. */
    private void answer(final Runnable reply) {
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    reply.run();
                }
            }
        });
    }

    private void fail(final String path) {
        answer(new Runnable() {
            public void run() {
                listener.onFailure(new GarbevanNetError(Uri.parse(path)));
            }
        });
    }

    public void setListener(GarbevanListener listener) {
        this.listener = listener;
    }

    public boolean isLogin() {
        return session != null;
    }

    public User getCurrentUser() {
        return user;
    }

    public Session getGameSession() {
        return session;
    }

    public Config getConfig() {
        return http.getConfig();
    }

    public Game getCurrentGame() {
        return game;
    }

    public GarbevanNotificationManager getNotificationManager() {
        return notificationManager;
    }

    public List<Achievement> allAchievements() {
        return achievements;
    }

    public void unlockAchievements(Achievement achievement) {
        List<Achievement> list = new ArrayList<Achievement>();
        list.add(achievement);
        unlockAchievements(list);
    }

    public void unlockAchievements(List<Achievement> toUnlock) {
        final List<Achievement> changed = new ArrayList<Achievement>();
        for (Achievement wanted : toUnlock) {
            for (Achievement a : achievements) {
                if (a.getAchievementId() == wanted.getAchievementId() && !a.isUnlocked()) {
                    a.unlock();
                    changed.add(a);
                }
            }
        }
        answer(new Runnable() {
            public void run() {
                listener.onUnlockAchievementDone(changed);
                listener.onUpdateAchievementsDone(changed);
            }
        });
    }

    /** Keeps the user's score on the board: a delta adds to it, otherwise the better one stays. */
    public void postScore(long score, int leaderboardId, boolean delta) {
        Long old = scores.get(leaderboardId);
        long kept = score;
        if (old != null) {
            kept = delta ? old + score : Math.max(old, score);
        }
        scores.put(leaderboardId, kept);
        final Rank rank = new Rank(leaderboardId, kept);
        answer(new Runnable() {
            public void run() {
                listener.onPostScoreDone(rank);
            }
        });
    }

    public void fetchLeaderboards() {
        final List<Leaderboard> boards = new ArrayList<Leaderboard>();
        for (int id : scores.keySet()) {
            boards.add(new Leaderboard(id));
        }
        answer(new Runnable() {
            public void run() {
                listener.onFetchLeaderboardsDone(boards);
            }
        });
    }

    public void fetchRankOnLeaderboard(int leaderboardId) {
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(leaderboardId);
        fetchLatestLeaderboardsScore(ids);
    }

    public void fetchAllLeaderboardsRank(GarbevanListener to) {
        answerRanks(to, new ArrayList<Integer>(scores.keySet()));
    }

    public void fetchLatestLeaderboardsScore(List<Integer> leaderboardIds) {
        answerRanks(null, leaderboardIds);
    }

    /** Answers to, or the listener set when the reply arrives where to is null. */
    private void answerRanks(final GarbevanListener to, List<Integer> leaderboardIds) {
        final List<Rank> ranks = new ArrayList<Rank>();
        for (int id : leaderboardIds) {
            if (!scores.containsKey(id)) {
                answer(new Runnable() {
                    public void run() {
                        (to != null ? to : listener).onFetchRankOnLeaderboardsFailed(
                                new GarbevanNetError(Uri.parse("/api/leaderboards/rank")));
                    }
                });
                return;
            }
            ranks.add(new Rank(id, scores.get(id)));
        }
        answer(new Runnable() {
            public void run() {
                (to != null ? to : listener).onFetchRankOnLeaderboardsDone(ranks);
            }
        });
    }

    /** Posts only for a user linked to Twitter. */
    public void sayInTwitter(String message) {
        if (user == null || !user.isLinkTwitter()) {
            fail("/api/twitter/say");
            return;
        }
        tweets.add(message);
    }

    public List<String> getTweets() {
        return tweets;
    }

    public void followUserByName(String username) {
        if (user == null) {
            fail("/api/user/follow");
            return;
        }
        user.getFollowing().add(username);
    }

    public void waitForRematch() {
        waitingForRematch = true;
    }

    public boolean isWaitingForRematch() {
        return waitingForRematch;
    }

    public void updateDeviceConnectionState() {
        final boolean now = readConnected();
        if (now != connected) {
            connected = now;
            answer(new Runnable() {
                public void run() {
                    listener.onDeviceStateChange(now);
                }
            });
        }
    }

    private boolean readConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Opens the dashboard on the edit-profile view, where a guest registers. */
    public void launchRegistration(Activity activity) {
        Intent intent = new Intent(activity, DashboardActivity.class);
        intent.putExtra("view", GarbevanActivity.DASHBOARD_VIEW_EDIT_PROFILE);
        activity.startActivity(intent);
    }
}
