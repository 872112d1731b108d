package com.garbevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.garbevan.api.jni.Native;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.util.VersionString;
import com.garbevan.ui.DashboardActivity;
import com.garbevan.ui.UserActivity;
import com.garbevan.ui.parts.GarbevanAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * If your game activity extends GarbevanActivity,
 *   - GarbevanController will be instantiated when the activity is first created
 *   - GarbevanController will be kept across activities
 *   - Activity has some helper methods to access to Garbevan features
 *   - Activity forwards events when some events happen on Garbevan
 *   - Activity shows some frequently-used UIs
 * <br /><br />
 * Override {@link #getGameConfig()} to supply the game's configuration.
 */
public abstract class GarbevanActivity extends Activity implements GarbevanListener {

    /**
     * These values are the tab indexes sent to DashboardActivity in the "view" extra.
     */
    public static final int DASHBOARD_VIEW_DASHBOARD = 0;
    public static final int DASHBOARD_VIEW_LEADERBOARD = 1;
    public static final int DASHBOARD_VIEW_ACHIEVEMENT = 2;
    public static final int DASHBOARD_VIEW_FIND_FRIEND = 3;
    public static final int DASHBOARD_VIEW_SETTINGS = 4;
    public static final int DASHBOARD_VIEW_EDIT_PROFILE = 5;
    public static final int DASHBOARD_VIEW_SECURE_ACCOUNT = 6;
    public static final int DASHBOARD_VIEW_SWITCH_ACCOUNT = 7;
    public static final int DASHBOARD_VIEW_MY_PROFILE = 8;
    public static final int DASHBOARD_VIEW_NEARBY_MATCH = 9;
    public static final int DASHBOARD_VIEW_INTERNET_MATCH = 10;
    public static final int DASHBOARD_VIEW_INVITED_ROOMS = 11;
    public static final int DASHBOARD_VIEW_INTERNET_MATCH_JOINED = 12;

    /**
     * Controller shared by all activities extending this class.
     */
    protected static GarbevanController garbevan;
    /**
     * With the default null config no controller is started, and onCreate shows an error dialog
     * whose OK button finishes the activity.
     */
    protected Config getGameConfig() {
        return null;
    }

    /**
     * Override this method in your activity and return "false" if you don't need
     * to show registration view on this activity.
     * 
     * @return if false is returned, the registration view is not shown
     * 	to a guest user after login.
     */
    protected boolean shouldShowRegistrationView() {
        return true;
    }

    /**
     * Launches Dashboard with its default tab.
     */
    public void launchDashboard() {
        launchDashboard(0);
    }

    /**
     * Launches Dashboard with tab specified. You can specify one of 
     * the following.
     * 
     * <ul>
     * <li>DASHBOARD_VIEW_DASHBOARD = 0;
     * <li>DASHBOARD_VIEW_LEADERBOARD = 1;
     * <li>DASHBOARD_VIEW_ACHIEVEMENT = 2;
     * <li>DASHBOARD_VIEW_FIND_FRIEND = 3;
     * <li>DASHBOARD_VIEW_SETTINGS = 4;
     * <li>DASHBOARD_VIEW_EDIT_PROFILE = 5;
     * <li>DASHBOARD_VIEW_SECURE_ACCOUNT = 6;
     * <li>DASHBOARD_VIEW_SWITCH_ACCOUNT = 7;
     * <li>DASHBOARD_VIEW_MY_PROFILE = 8;
     * <li>DASHBOARD_VIEW_NEARBY_MATCH = 9;
     * <li>DASHBOARD_VIEW_INTERNET_MATCH = 10;
     * <li>DASHBOARD_VIEW_INVITED_ROOMS = 11;
     * <li>DASHBOARD_VIEW_INTERNET_MATCH_JOINED = 12;
     * </ul>
     * 
     * When not logged in, only DASHBOARD_VIEW_DASHBOARD, DASHBOARD_VIEW_ACHIEVEMENT
     * and (if nearby match is enabled) DASHBOARD_VIEW_NEARBY_MATCH are launched.
     * DASHBOARD_VIEW_NEARBY_MATCH requires nearby match to be enabled in the config.
     * 
     * You can show Dashboard of the specified user. If you want to do this, 
     * use launchDashboardWithUsersProfileView(String) 
     * 
     * @param dashboard_view
     */
    public void launchDashboard(int dashboard_view) {
        // Reads the static controller directly, so it needs the one set up in onCreate.
        if (!garbevan.isLogin() && 
                dashboard_view != DASHBOARD_VIEW_DASHBOARD && 
                dashboard_view != DASHBOARD_VIEW_ACHIEVEMENT &&
                !(dashboard_view == DASHBOARD_VIEW_NEARBY_MATCH 
                        && garbevan.getConfig().isNearbyMatchEnabled())) {
            return;
        }
        if (dashboard_view == DASHBOARD_VIEW_INTERNET_MATCH 
                && !garbevan.getConfig().isInternetMatchEnabled()) {
            return;
        }
        // Applies even when logged in: a disabled nearby match never opens.
        if (dashboard_view == DASHBOARD_VIEW_NEARBY_MATCH 
                && !garbevan.getConfig().isNearbyMatchEnabled()) {
            return;
        }
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.putExtra("view", dashboard_view);
        startActivity(intent);
    }

    /**
     * Launch Dashboard with the specified user's profile to be visible.
     * Does nothing when not logged in.
     */
    public void launchDashboardWithUsersProfileView(String username) {
        if (!garbevan.isLogin()) return;
        Intent intent = new Intent(this, UserActivity.class);
        Friend friend = new Friend(username);
        // Friend is passed as an extra, so it must stay Parcelable or Serializable.
        intent.putExtra("friend", friend);
        startActivity(intent);
    }

    /**
     * Gets the game session instance either after it's created successfully or
     * after your activity receives {@link #onSessionCreated()} event.
     * 
     * @return the game session instance
     */
    public Session getGameSession() {
        GarbevanController controller = GarbevanController.getInstance();
        return controller.getGameSession();
    }

    /** Achievement API **/
    /**
     * Returns all achievements which can include locked achievements.
     * 
     * @return List of achievements
     */
    public List<Achievement> fetchAchievements() {
        return garbevan.allAchievements();
    }

    /**
     * Returns the achievements which are unlocked.
     */
    public List<Achievement> fetchUnlockedAchievements() {
        List<Achievement> achievements = fetchAchievements();
        // A new list is returned; the fetched list is not modified.
        List<Achievement> achievementList = new ArrayList<Achievement>();
        for (Achievement achievement : achievements) {
            if (achievement.isUnlocked()) {
                achievementList.add(achievement);
            }
        }
        return achievementList;
    }

    /**
     * Information whether the specified achievement was unlocked.
     */
    public boolean isAchievementUnlocked(Achievement achievement) {
        List<Achievement> achievements = fetchAchievements();
        for (Achievement a : achievements) {
            // Matches by id, so an Achievement from an earlier fetch still finds its entry; an
            // unknown id gives false.
            if (a.getAchievementId() == achievement.getAchievementId()) {
                if (a.isUnlocked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlocks an achievement with the specified achievement object.
     * You have to use achievement objects which you get by calling
     * fetchAchievements().
     */
    public void unlockAchievement(Achievement achievement) {
        garbevan.unlockAchievements(achievement);

    }

    /**
     * Unlocks achievements with the specified list.
     * You have to use achievement objects which you get by calling
     * fetchAchievements().
     */
    public void unlockAchievements(List<Achievement> achievements) {
        garbevan.unlockAchievements(achievements);
    }

    @Override
    public void onUpdateAchievementsDone(List<Achievement> achievementsDiff) { }

    public void onFetchAchievementsDone(List<Achievement> achievements) { }

    public void onFetchAchievementsFailed(GarbevanNetError exn) { }

    public void onFetchUnlockedAchievementsDone(List<Achievement> achievements) { }

    public void onFetchUnlockedAchievementsFailed(GarbevanNetError exn) { }

    public void onUnlockAchievementDone(List<Achievement> achievements) { }

    public void onUnlockAchievementFailed(GarbevanNetError exn) { }

    /** Leaderboard API **/
    /**
     * Fetching of leaderboard definitions.
     * {@link #onFetchLeaderboardsDone(List)} will be called when loading is done.
     */
    public void fetchLeaderboards() {
        GarbevanController controller = GarbevanController.getInstance();
        controller.fetchLeaderboards();
    }

    public void onFetchLeaderboardsDone(List<Leaderboard> leaderboards) { }

    public void onFetchLeaderboardsFailed(GarbevanNetError error) { }

    /**
     * Fetches user's rank on the specified leaderboard from Garbevan.
     */
    public void fetchRankOnLeaderboard(int leaderboardId) {
        GarbevanController controller = GarbevanController.getInstance();
        controller.fetchRankOnLeaderboard(leaderboardId);
    }

    /**
     * Fetches the latest ranking data of the all leaderboards.
     */
    public void fetchAllLeaderboardsRank() {
        GarbevanController controller = GarbevanController.getInstance();
        controller.fetchAllLeaderboardsRank(this);
    }

    /**
     * Fetches the latest ranking data of the specified leaderboards.
     * 
     * @param leaderboardIds The leaderboard IDs to fetch.
     */
    public void fetchLatestLeaderboardsScore(List<Integer> leaderboardIds) {
        GarbevanController controller = GarbevanController.getInstance();
        controller.fetchLatestLeaderboardsScore(leaderboardIds);
    }

    public void onFetchRankOnLeaderboardsDone(List<Rank> ranks) { }

    public void onFetchRankOnLeaderboardsFailed(GarbevanNetError error) { }

    /**
     * Post a score for the specified leaderboard.
     * 
     * @param score The value to be posted as a score.
     * @param leaderboardId The leaderboard ID.
     */
    public void postScore(long score, int leaderboardId) {
        // false posts the score as an absolute value rather than a delta.
        GarbevanController.getInstance().postScore(score, leaderboardId, false);
    }

    /**
     * Post a score for the specified leaderboard.
     * 
     * @param score The value to be posted as a score.
     * @param leaderboardId The leaderboard ID.
     * @param hasDelta True if the score is a delta.
     */
    public void postScore(long score, int leaderboardId, boolean hasDelta) {
        GarbevanController controller = GarbevanController.getInstance();
        controller.postScore(score, leaderboardId, hasDelta);
    }

    public void onPostScoreDone(Rank rank) { }

    public void onPostScoreFailed(GarbevanNetError exn) { }

    public void onFetchScoresOnLeaderboardDone(List<Rank> ranks) { }

    public void onFetchScoresOnLeaderboardFailed(GarbevanNetError exn) { }

    public boolean isTwitterLinked() {
        User user = garbevan.getCurrentUser();
        // No current user counts as not linked.
        return (user != null) && user.isLinkTwitter();
    }

    public void postTweet(String message) {
        GarbevanController controller = GarbevanController.getInstance();
        controller.sayInTwitter(message);
    }

    public void followUserByName(String username) {
        GarbevanController controller = GarbevanController.getInstance();
        controller.followUserByName(username);
    }

    /**
     * Launcher for Rematch.
     * Waits for rematch and opens the joined internet match view.
     */
    public void launchDashboardRematch() {
        GarbevanController controller = GarbevanController.getInstance();
        // Rematch waiting starts before the dashboard opens on the joined-match tab with the
        // "rematch" extra set.
        controller.waitForRematch();
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.putExtra("view", DASHBOARD_VIEW_INTERNET_MATCH_JOINED);
        intent.putExtra("rematch", true);
        startActivity(intent);
    }

    @Override
    @Deprecated
    public void onUserUpdate() { }

    @Override
    @Deprecated
    public void onDeviceStateChange(boolean connected) { }

    @Override
    @Deprecated
    public void onTwitterLinkChange() { }

    /**
     * Called when session with Garbevan is lost; reported as a failed login.
     */
    @Override
    @Deprecated
    public void onSessionLost() {
        // Forwarded as a login failure with notLoginError, so one handler covers both cases.
        onUserDidFailToLogin(GarbevanNetError.notLoginError);
    }

    /**
     * Called when the user has logged in.
     */
    protected void onUserDidLogin(User user) { }

    /**
     * Called when login failed.
     */
    protected void onUserDidFailToLogin(GarbevanNetError error) { }

    /**
     * Called when a new GarbevanController has been started.
     */
    protected void onGarbevanStart() { }

    protected void onExceptionOnGarbevan(Exception exn) { }

    protected void onFailureOnGarbevan(GarbevanNetError error) { }

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is static and kept across activities; only the first activity to find
        // none creates it.
        garbevan = GarbevanController.getInstance();
        if (garbevan == null) {
            makeGarbevanController();
            // Still null means getGameConfig gave no config; the dialog's OK button finishes this
            // activity.
            if (garbevan == null) {
                GarbevanAlertDialog alert = new GarbevanAlertDialog(
                        GarbevanActivity.this,
                        getString(R.string.PN_UI_Connection_Fail),
                        getString(R.string.PN_UI_SERVERERROR_invalid_api_method_message),
                        0
                        );
                Button button = alert.getOkButton();
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GarbevanActivity.this.finish();
                    }
                });
                alert.show();
            }
        }
    }

    private void makeGarbevanController() {
        // start the garbevan controller
        garbevan = GarbevanController.getInstance();
        if (garbevan == null) {
            Config config = getGameConfig();
            TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can return null on devices without telephony.
            String imei = tm.getDeviceId();
            // no usable device id: fall back to the mac address
            if (imei == null || imei.equals("000000000000000")) {
                imei = Native.GetMacAddress();
                // remove colon(:)
                String[] strings = imei.split(":");
                String s = "";
                for (String string : strings) {
                    s += string;
                }
                imei = s;
                Log.i("GarbevanActivity", "Unique ID is mac address : "+imei);
            }
            // Without a config the controller stays null and onGarbevanStart is not called.
            if (config != null) {
                HTTPService http = new HTTPService(config);
                garbevan = GarbevanController.start(this, http, config, imei, this);
                Log.i("GarbevanActivity", "New GarbevanController created");
                onGarbevanStart();
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Replacing the content removes the notification frame, so it is re-added after each
        // setContentView to stay on top.
        addNotificationContent();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        addNotificationContent();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        addNotificationContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-adding here keeps the frame above any view added since the last setContentView.
        addNotificationContent();
        if (garbevan == null) {
            makeGarbevanController();
            // Still null means getGameConfig gave no config; onCreate's dialog finishes this activity.
            if (garbevan == null) {
                return;
            }
        }
        garbevan.updateDeviceConnectionState();
        garbevan.setListener(this);
        // The notification manager is handed frameLayout on every resume; onPause finishes it and
        // clears the frame's views.
        garbevan.getNotificationManager().setup(this, frameLayout);
    }

    private FrameLayout frameLayout;
    protected void addNotificationContent() {
        if (frameLayout == null) {
            frameLayout = new FrameLayout(this);
        }
        // A view can have only one parent; detaching first keeps addContentView from throwing
        // IllegalStateException.
        ViewGroup parent = (ViewGroup)frameLayout.getParent();
        if (parent != null) {
            parent.removeView(frameLayout);
        }
        // FILL_PARENT makes the frame cover the whole content area as an overlay.
        addContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    protected void onPause() {
        super.onPause();
        if (garbevan != null) {
            garbevan.getNotificationManager().finish();
            // Detaches this activity as the controller's listener until onResume sets it again.
            garbevan.setListener(null);
        }
        // frameLayout is set by then, since onResume always runs addNotificationContent first.
        frameLayout.removeAllViews();
    }

    /**
     * Called when the session is made. Passes the current {@link User} to
     * {@link #onUserDidLogin(User)}, shows the registration view for a guest
     * user, and offers an update when a newer game version is available.
     */
    @Override
    @Deprecated
    public void onSessionCreated() {
        User user = garbevan.getCurrentUser();
        onUserDidLogin(user);
        // Registration is offered only to guests, and subclasses can opt out through
        // shouldShowRegistrationView.
        if (user.isGuest() && shouldShowRegistrationView()) {
            garbevan.launchRegistration(this);
        }
        String version = garbevan.getCurrentGame().getVersion();
        // Without a game version the update check is skipped.
        if (version == null) {
            return;
        }
        int gameVersion = VersionString.versionIntValue(version);
        int manifestVersion = VersionString.versionIntValue(garbevan.getConfig().version);
        // Versions are compared as integers, and the prompt appears only when the game's version
        // is strictly newer than config.version.
        if (gameVersion > manifestVersion) {
            String message = getString(R.string.PN_UI_New_version_available);
            message = String.format(message, version);
            GarbevanAlertDialog alert = new GarbevanAlertDialog(
                    this,
                    message,
                    getString(R.string.PN_UI_Click_here_to_get_new_version),
                    0
                    );
            Button ok = alert.getOkButton();
            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Opens the market search for this package name, then finishes the activity.
                    Uri uri = Uri.parse("market://search?q=pname:" + GarbevanActivity.this.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    GarbevanActivity.this.finish();
                }
            });
            alert.show();
        }
    }

    @Deprecated
    public void onException(Exception exn) {
        onExceptionOnGarbevan(exn);
    }

    /**
     * Called when a request to the Garbevan server fails. A failure of the
     * session creation request is reported as a failed login.
     */
    @Deprecated
    public void onFailure(GarbevanNetError error) {
        // Only failures of the session-create path count as login failures; a null uri goes to
        // onFailureOnGarbevan.
        if ((error.uri != null) && error.uri.getPath().equals("/api/session/create")) {
            onUserDidFailToLogin(error);
        } else {
            onFailureOnGarbevan(error);
        }
    }

}
