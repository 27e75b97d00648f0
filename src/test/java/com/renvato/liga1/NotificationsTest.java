/*
 * Robolectric tests of the notification team picker. Each test sends OneSignal tags, starts the
 * activity and runs the main looper. It then compares three records of the choice: the rows that
 * show the notify icon, the list saved in NotificationPrefs, and the OneSignal tags. The tests
 * also check analytics hits, the native ad view and ImageFitter. The expected values assume the
 * bundled league data holds six teams with ids 1 to 6, in row order.
 */
package com.renvato.liga1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;
import com.renvato.liga1.activities.ActivateNotificationsDialogActivity;
import com.renvato.liga1.data.AppDataManager;
import com.renvato.liga1.data.NotificationPrefs;
import com.renvato.liga1.model.Team;
import com.renvato.liga1.utils.ImageFitter;
import com.zz.football.league.mex2.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Sorted the same way tags() returns its keys, so the two lists can be compared directly.
     */
    private static final List<String> ALL_TAGS = Arrays.asList("t_1", "t_2", "t_3", "t_4", "t_5", "t_6");

    /**
     * The tags are sent before the activity starts so that its setup can read them. Each tag gets
     * the value "true", as Team.setSubscribed sends.
     */
    private static ActivateNotificationsDialogActivity start(String... tags) throws Exception {
        JSONObject tagsJson = new JSONObject();
        for (String tag : tags) {
            tagsJson.put(tag, "true");
        }
        OneSignal.sendTags(tagsJson);
        ActivateNotificationsDialogActivity activity =
                Robolectric.buildActivity(ActivateNotificationsDialogActivity.class).setup().get();
        // Runs whatever was queued on the main looper during setup before the test inspects the
        // screen.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(ActivateNotificationsDialogActivity activity, int position) {
        // getChildAt counts only rows that are laid out, so a position matches a team index only
        // while all six rows are on screen.
        return ((RecyclerView) activity.findViewById(R.id.notif_recycler_view)).getChildAt(position);
    }

    /** The ids of the teams whose row shows the notify icon. */
    private static List<Integer> shownAsSelected(ActivateNotificationsDialogActivity activity) {
        List<Integer> ids = new ArrayList<>();
        List<Team> teams = AppDataManager.getInstance().getTeams();
        for (int i = 0; i < teams.size(); i++) {
            // Assumes row i shows teams.get(i), the same order as AppDataManager.getTeams.
            if (row(activity, i).findViewById(R.id.notif_icon).getVisibility() == View.VISIBLE) {
                ids.add(teams.get(i).getId());
            }
        }
        return ids;
    }

    private static List<Integer> savedChoice() {
        List<Integer> ids = new ArrayList<>();
        // loadSelectedTeams returns null when nothing was saved, so this needs the activity to
        // have saved a choice first.
        for (Team team : NotificationPrefs.getInstance().loadSelectedTeams()) {
            ids.add(team.getId());
        }
        // Sorted so that the order in which teams were chosen does not matter.
        Collections.sort(ids);
        return ids;
    }

    private static List<String> tags() {
        final TreeSet<String> keys = new TreeSet<>();
        // The keys are copied right after getTags returns, so the handler must have run by then;
        // the TreeSet also sorts them.
        OneSignal.getTags(new OneSignal.GetTagsHandler() {
            @Override
            public void tagsAvailable(JSONObject tags) {
                if (tags != null) {
                    tags.keys().forEachRemaining(keys::add);
                }
            }
        });
        return new ArrayList<>(keys);
    }

    private static List<Map<String, String>> hits() {
        // This is the application's shared tracker, so its hits collect everything logged during
        // the test.
        Tracker tracker = Liga1Application.getInstance().getTracker(Liga1Application.TrackerName.APP_TRACKER);
        return tracker.getHits();
    }

    @Test
    public void listsEveryTeamWithIconsAndStripes() throws Exception {
        ActivateNotificationsDialogActivity activity = start("t_2");

        List<Team> teams = AppDataManager.getInstance().getTeams();
        // One row per team in the data.
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.notif_recycler_view)).getChildCount());
        int white = RuntimeEnvironment.getApplication().getResources().getColor(R.color.white);
        int tint = RuntimeEnvironment.getApplication().getResources().getColor(R.color.dashboard_bg_color);
        for (int i = 0; i < teams.size(); i++) {
            View row = row(activity, i);
            assertEquals(teams.get(i).getName(), ((TextView) row.findViewById(R.id.notifTeamName)).getText().toString());
            // Odd rows get the dashboard tint and even rows stay white; for example, row 1 is
            // tinted and row 2 is white.
            assertEquals(i % 2 == 1 ? tint : white, ((ColorDrawable) row.getBackground()).getColor());
        }
        // Only t_2 was sent, so only team 2 shows the icon.
        assertEquals(Arrays.asList(2), shownAsSelected(activity));
        // Hit 0 is the screen view; firstRunSelectsEveryTeam expects the select-all event as hit
        // 1.
        assertEquals("screenview", hits().get(0).get("type"));
        assertEquals("notifications", hits().get(0).get("screen"));
    }

    @Test
    public void firstRunSelectsEveryTeam() throws Exception {
        // No tags and nothing saved counts as a first run, so every team is chosen, saved and
        // tagged.
        ActivateNotificationsDialogActivity activity = start();

        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), shownAsSelected(activity));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), savedChoice());
        assertEquals(ALL_TAGS, tags());
        assertEquals("selectAll", hits().get(1).get("action"));
    }

    @Test
    public void savedTagsBecomeTheChoice() throws Exception {
        // Tags that name no team, such as "stray", are ignored.
        ActivateNotificationsDialogActivity activity = start("t_2", "t_5", "stray");

        assertEquals(Arrays.asList(2, 5), shownAsSelected(activity));
        assertEquals(Arrays.asList(2, 5), savedChoice());
    }

    @Test
    public void noTagsWithSavedChoiceGivesEmptyChoice() throws Exception {
        // A saved choice marks this as a later run, so an empty tag set means no team, and the
        // saved team 1 is replaced by the empty choice.
        NotificationPrefs.getInstance().saveSelectedTeams(AppDataManager.getInstance().getTeams().subList(0, 1));
        ActivateNotificationsDialogActivity activity = start();

        assertEquals(Arrays.asList(), shownAsSelected(activity));
        assertEquals(Arrays.asList(), savedChoice());
        assertEquals(Arrays.asList(), tags());
    }

    @Test
    public void tappingRowsTogglesAndSaves() throws Exception {
        ActivateNotificationsDialogActivity activity = start("t_1");

        // Position 2 is team 3. Each tap toggles one team and saves the choice at once.
        row(activity, 2).performClick();
        assertEquals(Arrays.asList(1, 3), shownAsSelected(activity));
        assertEquals(Arrays.asList(1, 3), savedChoice());
        row(activity, 0).performClick();
        assertEquals(Arrays.asList(3), shownAsSelected(activity));
        assertEquals(Arrays.asList(3), savedChoice());
    }

    @Test
    public void checkAllSelectsEveryTeamThenNone() throws Exception {
        ActivateNotificationsDialogActivity activity = start("t_1");
        View checkAll = activity.findViewById(R.id.checkAll);

        // idle runs anything the click queued on the main looper before the asserts run.
        checkAll.performClick();
        idle();
        assertTrue(checkAll.isSelected());
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), shownAsSelected(activity));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), savedChoice());
        // After select-all, single rows still toggle on their own.
        row(activity, 0).performClick();
        assertEquals(Arrays.asList(2, 3, 4, 5, 6), savedChoice());
        // A second tap clears every team, even though team 1 was already cleared.
        checkAll.performClick();
        idle();
        assertFalse(checkAll.isSelected());
        assertEquals(Arrays.asList(), shownAsSelected(activity));
        assertEquals(Arrays.asList(), savedChoice());
        row(activity, 2).performClick();
        assertEquals(Arrays.asList(3), savedChoice());
    }

    @Test
    public void backKeyAddsAndRemovesTags() throws Exception {
        ActivateNotificationsDialogActivity activity = start("t_1", "t_2");

        // Starting from t_1 and t_2, this turns team 3 on and team 1 off, and the tags change only
        // when the screen is left, giving t_2 and t_3.
        row(activity, 2).performClick();
        row(activity, 0).performClick();
        activity.onBackPressed();
        assertEquals(Arrays.asList("t_2", "t_3"), tags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolbarBackWithAllChosenAndNoEarlierTagsSendsEveryTag() throws Exception {
        // An empty saved list makes this a later run, so no team starts selected, and the
        // check-all tap then selects all six.
        NotificationPrefs.getInstance().saveSelectedTeams(new ArrayList<Team>());
        ActivateNotificationsDialogActivity activity = start();

        activity.findViewById(R.id.checkAll).performClick();
        // The toolbar back button leaves the screen the same way the back key does, sending a tag
        // for every chosen team.
        activity.findViewById(R.id.button_back).performClick();
        assertEquals(ALL_TAGS, tags());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void nativeAdFillsTheAdView() throws Exception {
        // The main image is 2:1, so the ImageFitter check on it can compare against a known
        // intrinsic size.
        Bitmap icon = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Bitmap image = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        // Set up before the activity starts, so that the ad it loads carries this content.
        NativeAd.serve("Title", "Body", "Install", icon, image);
        ActivateNotificationsDialogActivity activity = start();

        // adViewHolder is private, so reflection is used to read the holder the activity filled.
        Field field = ActivateNotificationsDialogActivity.class.getDeclaredField("adViewHolder");
        field.setAccessible(true);
        ActivateNotificationsDialogActivity.NativeAdViewHolder ad =
                (ActivateNotificationsDialogActivity.NativeAdViewHolder) field.get(activity);
        assertEquals("Title", ad.titleView.getText().toString());
        assertEquals("Body", ad.bodyView.getText().toString());
        assertEquals("Install", ad.ctaButton.getText().toString());
        assertEquals(icon, ((BitmapDrawable) ad.iconView.getDrawable()).getBitmap());
        assertEquals(image, ((BitmapDrawable) ad.mainImageView.getDrawable()).getBitmap());
        // The ad layout should hold exactly one child, the AdChoicesView.
        assertEquals(1, ad.adLayout.getChildCount());
        assertTrue(ad.adLayout.getChildAt(0) instanceof AdChoicesView);
        // Not yet measured, the fitted image keeps its own size instead of matching its parent.
        assertEquals(ad.mainImageView.getDrawable().getIntrinsicWidth(), ad.mainImageView.getLayoutParams().width);
    }

    @Test
    public void imageFitterKeepsTheAspectRatio() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // -1 is MATCH_PARENT, so the test can see both params replaced.
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // A ColorDrawable that reports 200x100 gives a known intrinsic size without needing a
        // bitmap.
        view.setImageDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return 200;
            }

            @Override
            public int getIntrinsicHeight() {
                return 100;
            }
        });

        // min(100/200, 100/100) = 0.5, so the view becomes 100x50.
        ImageFitter.fit(100, 100, view);
        assertEquals(100, view.getLayoutParams().width);
        assertEquals(50, view.getLayoutParams().height);
        // min(400/200, 100/100) = 1.0, so the height is the limit and the image keeps its own
        // 200x100.
        ImageFitter.fit(400, 100, view);
        assertEquals(200, view.getLayoutParams().width);
        assertEquals(100, view.getLayoutParams().height);
    }
}
