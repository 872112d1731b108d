/*
 * Checks the base activity's link to the game network, using Robolectric activities that log each
 * callback into a list. start posts every reply to the main looper, so a test runs idle before it
 * reads what was heard. The tests cover the single shared controller, how pause and resume swap
 * the listener and the notice frame, which dashboard views may open, achievements, leaderboard
 * scores, tweets and follows, the version check after login, and how failures are sorted into
 * failed logins. Each test clears both statics first so it starts with a new controller.
 */
package com.garbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bottlecube.colortouch.ColorTouch;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garbevan.ui.DashboardActivity;
import com.garbevan.ui.UserActivity;
import com.garbevan.ui.parts.GarbevanAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GarbevanActivityTest {

    /** The game's activity, noting what the base class tells it. */
    public static class Recorder extends ColorTouch {
        /**
         * Holds the callbacks in order: a failure adds a tag and then the error, and a result adds
         * only its object.
         */
        final List<Object> said = new ArrayList<Object>();
        /**
         * Answers shouldShowRegistrationView; it is true by default, so the first session offers
         * registration.
         */
        boolean showRegistration = true;

        @Override protected void onUserDidLogin(User user) { said.add("login"); said.add(user); }
        @Override protected void onUserDidFailToLogin(GarbevanNetError e) { said.add("loginFailed"); said.add(e); }
        @Override protected void onFailureOnGarbevan(GarbevanNetError e) { said.add("failure"); said.add(e); }
        @Override protected boolean shouldShowRegistrationView() { return showRegistration; }
        @Override public void onPostScoreDone(Rank rank) { said.add(rank); }
        @Override public void onFetchLeaderboardsDone(List<Leaderboard> boards) { said.add(boards); }
        @Override public void onFetchRankOnLeaderboardsDone(List<Rank> ranks) { said.add(ranks); }
        @Override public void onFetchRankOnLeaderboardsFailed(GarbevanNetError e) { said.add("rankFailed"); }
        @Override public void onUnlockAchievementDone(List<Achievement> unlocked) { said.add(unlocked); }
        @Override public void onDeviceStateChange(boolean connected) { said.add("connected " + connected); }

        /**
         * Throws when nothing has been heard yet.
         */
        Object last() {
            return said.get(said.size() - 1);
        }
    }

    /** Enables achievements but not internet match. */
    public static class AchievementsOnly extends Recorder {
        /**
         * Arguments are version 1.0, achievements on, nearby match off and internet match off.
         */
        @Override protected Config getGameConfig() { return new Config("1.0", true, false, false); }
    }

    /** Keeps the base class's default: no config. */
    public static class NoConfig extends GarbevanActivity {
    }

    private ActivityController<Recorder> ac;
    private Recorder act;
    private GarbevanController controller;

    @Before
    public void setUp() {
        // Both statics are cleared so the activity built below starts a new controller instead of
        // reusing the last test's.
        GarbevanController.instance = null;
        GarbevanActivity.garbevan = null;
        ac = Robolectric.buildActivity(Recorder.class).setup();
        act = ac.get();
        // The login reply is posted to the main looper by start, so it is only heard after this
        // idle.
        idle();
        controller = GarbevanController.getInstance();
    }

    private static void idle() {
        // Runs every queued main-looper task, which is how each reply the controller posted
        // reaches the listener.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Removes the oldest started intent it returns, so each read uses it up; null means none are
     * left.
     */
    private Intent nextStarted() {
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void controllerStartsOnceAndIsKeptWithoutConfigTheErrorDialogFinishes() {
        assertEquals("login", act.said.get(0));
        // A second activity finds the controller already there: the instance stays the same and
        // the second one hears no login.
        Recorder second = Robolectric.buildActivity(Recorder.class).setup().get();
        idle();
        assertSame(controller, GarbevanController.getInstance());
        assertTrue(second.said.isEmpty());

        GarbevanController.instance = null;
        GarbevanActivity.garbevan = null;
        // With no config, no controller is made and an alert is shown; its OK button finishes the
        // activity.
        NoConfig bare = Robolectric.buildActivity(NoConfig.class).setup().get();
        assertNull(GarbevanController.getInstance());
        GarbevanAlertDialog alert = (GarbevanAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getOkButton().performClick();
        assertTrue(bare.isFinishing());
    }

    @Test
    public void resumeShowsNoticesOverTheContentAndPauseTakesThemAwayWithTheRepliesDue() {
        ViewGroup content = act.findViewById(android.R.id.content);
        // The last child of the content view is the frame that holds the notices; it has one, the
        // welcome notice posted at start.
        FrameLayout frame = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(2, content.getChildCount());
        assertEquals(1, frame.getChildCount());
        assertSame(act, controller.listener);
        // Marks how much has been heard so the final check sees only what came after the pause.
        int heard = act.said.size();
        ac.pause();
        assertNull(controller.listener);
        assertEquals(0, frame.getChildCount());
        // The score's reply is posted now but runs during the idle below while no listener is set,
        // so it is dropped.
        act.postScore(10, 3);
        ConnectivityManager cm = (ConnectivityManager) act.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Cutting the network before resume makes the resumed activity hear the connection change.
        shadowOf(cm).setActiveNetworkInfo(null);
        idle();
        ac.resume();
        idle();
        assertSame(act, controller.listener);
        // The same frame comes back as the last child, not a new one.
        assertSame(frame, content.getChildAt(content.getChildCount() - 1));
        // the score's reply came while paused and is dropped; the connection change is heard
        assertEquals(Arrays.asList("connected false"), act.said.subList(heard, act.said.size()));
    }

    @Test
    public void dashboardOpensOnlyWhereTheCodeAllows() {
        // Drains the registration intent started at login.
        while (nextStarted() != null) { }
        act.launchDashboard();
        Intent intent = nextStarted();
        assertEquals(DashboardActivity.class.getName(), intent.getComponent().getClassName());
        // With no argument the plain dashboard view is opened.
        assertEquals(GarbevanActivity.DASHBOARD_VIEW_DASHBOARD, intent.getIntExtra("view", -1));
        // ColorTouch's config enables neither achievements nor nearby match
        act.launchDashboard(GarbevanActivity.DASHBOARD_VIEW_INTERNET_MATCH);
        act.launchDashboard(GarbevanActivity.DASHBOARD_VIEW_NEARBY_MATCH);
        assertNull(nextStarted());
        // The profile view opens UserActivity with a Friend extra carrying the name.
        act.launchDashboardWithUsersProfileView("alice");
        intent = nextStarted();
        assertEquals(UserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("alice", ((Friend) intent.getSerializableExtra("friend")).getName());
        // A rematch opens the joined internet-match view with the rematch extra and sets the
        // controller waiting.
        act.launchDashboardRematch();
        intent = nextStarted();
        assertEquals(GarbevanActivity.DASHBOARD_VIEW_INTERNET_MATCH_JOINED, intent.getIntExtra("view", -1));
        assertTrue(intent.getBooleanExtra("rematch", false));
        assertTrue(controller.isWaitingForRematch());

        // Losing the session clears the user; idle delivers onSessionLost, after which the
        // leaderboard and profile views no longer open but the achievement view still does.
        controller.loseSession();
        idle();
        act.launchDashboard(GarbevanActivity.DASHBOARD_VIEW_LEADERBOARD);
        act.launchDashboardWithUsersProfileView("bob");
        assertNull(nextStarted());
        act.launchDashboard(GarbevanActivity.DASHBOARD_VIEW_ACHIEVEMENT);
        assertEquals(GarbevanActivity.DASHBOARD_VIEW_ACHIEVEMENT, nextStarted().getIntExtra("view", -1));
        // internet match follows its own setting, not the achievements one
        GarbevanController.instance = null;
        GarbevanActivity.garbevan = null;
        // act now holds an AchievementsOnly activity, whose config has internet match off.
        act = Robolectric.buildActivity(AchievementsOnly.class).setup().get();
        idle();
        while (nextStarted() != null) { }
        act.launchDashboard(GarbevanActivity.DASHBOARD_VIEW_INTERNET_MATCH);
        assertNull(nextStarted());
    }

    @Test
    public void achievementsFetchAndUnlockById() {
        // The controller's list starts empty and is returned as it is, so adding to it gives it
        // ids 1 to 3.
        for (int id = 1; id <= 3; id++) {
            controller.allAchievements().add(new Achievement(id));
        }
        assertEquals(3, act.fetchAchievements().size());
        // Unlocking matches by id, so a new Achievement(1) unlocks the stored one.
        act.unlockAchievement(new Achievement(1));
        idle();
        assertEquals(1, act.fetchUnlockedAchievements().size());
        assertTrue(act.isAchievementUnlocked(new Achievement(1)));
        assertFalse(act.isAchievementUnlocked(new Achievement(2)));
        // An id that is not in the list counts as locked.
        assertFalse(act.isAchievementUnlocked(new Achievement(9)));
        // Id 1 is already unlocked, so only 2 and 3 change and the reply lists two.
        act.unlockAchievements(Arrays.asList(new Achievement(1), new Achievement(2), new Achievement(3)));
        idle();
        assertEquals(3, act.fetchUnlockedAchievements().size());
        assertEquals(2, ((List<?>) act.last()).size());
    }

    @Test
    public void leaderboardsKeepTheBetterScoreOrAddADelta() {
        // The board keeps the better of 100 and 50, then the delta adds 30, giving 130.
        act.postScore(100, 7);
        act.postScore(50, 7);
        act.postScore(30, 7, true);
        idle();
        assertEquals(130, ((Rank) act.last()).getScore());
        act.fetchLeaderboards();
        idle();
        // Only boards that hold a score are listed, here just 7.
        assertEquals(7, ((List<Leaderboard>) act.last()).get(0).getLeaderboardId());
        act.fetchRankOnLeaderboard(7);
        act.fetchAllLeaderboardsRank();
        act.fetchLatestLeaderboardsScore(Arrays.asList(7));
        idle();
        // Replies come in the order of the calls, so the last three entries are the three rank
        // lists.
        for (int i = 1; i <= 3; i++) {
            List<Rank> ranks = (List<Rank>) act.said.get(act.said.size() - i);
            assertEquals(130, ranks.get(0).getScore());
        }
        // Board 8 holds no score, so the rank fetch fails.
        act.fetchRankOnLeaderboard(8);
        idle();
        assertEquals("rankFailed", act.last());
    }

    @Test
    public void tweetsOnlyWhenLinkedAndFollowsByName() {
        assertFalse(act.isTwitterLinked());
        // An unlinked user's tweet fails; the error follows the "failure" tag, so the tag is
        // second to last, and no tweet is kept.
        act.postTweet("hello");
        idle();
        assertEquals("failure", act.said.get(act.said.size() - 2));
        assertTrue(controller.getTweets().isEmpty());
        controller.getCurrentUser().setLinkTwitter(true);
        assertTrue(act.isTwitterLinked());
        // Once linked, the tweet is kept at once, with no idle needed.
        act.postTweet("hello");
        assertEquals(Arrays.asList("hello"), controller.getTweets());
        act.followUserByName("carol");
        assertEquals(Arrays.asList("carol"), controller.getCurrentUser().getFollowing());
        // Losing the session leaves no user, so nothing counts as linked.
        controller.loseSession();
        idle();
        assertFalse(act.isTwitterLinked());
    }

    @Test
    public void sessionCreatedLogsInOffersRegistrationAndANewerVersion() {
        // Entry 0 is "login" and entry 1 is the user it came with.
        assertSame(controller.getCurrentUser(), act.said.get(1));
        // Registration opens the dashboard on the edit-profile view; with the newest version still
        // unset, no dialog appears.
        assertEquals(GarbevanActivity.DASHBOARD_VIEW_EDIT_PROFILE, nextStarted().getIntExtra("view", -1));
        assertNull(ShadowDialog.getLatestDialog());

        // With registration off and the newest version equal to the installed 1.0, a new session
        // opens nothing.
        act.showRegistration = false;
        controller.getCurrentGame().setVersion("1.0");
        act.onSessionCreated();
        assertNull(nextStarted());
        assertNull(ShadowDialog.getLatestDialog());

        // 1.10 counts as newer than 1.0: the alert's OK button opens a market search for the
        // package and finishes the activity.
        controller.getCurrentGame().setVersion("1.10");
        act.onSessionCreated();
        GarbevanAlertDialog alert = (GarbevanAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getOkButton().performClick();
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://search?q=pname:android.bottlecube.colortouch", market.getDataString());
        assertTrue(act.isFinishing());
    }

    @Test
    public void failuresOfSessionCreationAreFailedLogins() {
        // Clears the login entries so the list holds only this test's entries.
        act.said.clear();
        GarbevanNetError create = new GarbevanNetError(Uri.parse("/api/session/create"));
        GarbevanNetError other = new GarbevanNetError(Uri.parse("/api/leaderboards/rank"));
        GarbevanNetError none = new GarbevanNetError(null);
        // Only the session-create path counts as a failed login; another path or a null Uri is a
        // plain failure.
        act.onFailure(create);
        act.onFailure(other);
        act.onFailure(none);
        // A lost session is a failed login carrying notLoginError.
        act.onSessionLost();
        assertEquals(Arrays.asList("loginFailed", create, "failure", other, "failure", none,
                "loginFailed", GarbevanNetError.notLoginError), act.said);
    }
}
