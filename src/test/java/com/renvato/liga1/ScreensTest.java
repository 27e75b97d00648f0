/*
 * Robolectric tests for the help overlay, the team scorers list and the scorer details screen.
 * Each test starts its activity with an optional int extra, runs the main looper and then reads
 * the views. List rows are flattened to "name|penalties|goals" strings, with hidden views marked.
 * The expected names and counts are those of team 1 in the bundled league data.
 */
package com.renvato.liga1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvato.liga1.activities.HelpOverlayActivity;
import com.renvato.liga1.activities.ScorerDetailsActivity;
import com.renvato.liga1.activities.TeamMatchesActivity;
import com.zz.football.league.mex2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static <T extends Activity> T start(Class<T> type, String extra, Integer value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // With no extra, the intent carries none, which is the case the activities treat as a
        // missing id.
        if (extra != null) {
            intent.putExtra(extra, value);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets queued work finish, so the lists are filled before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // A hidden view still reports its text, so it is prefixed with "hidden "; for example, a
        // hidden empty view gives "hidden ".
        return (view.getVisibility() == View.VISIBLE ? "" : "hidden ") + view.getText();
    }

    /** Name, penalty goals and goals of a row of the scorers list. */
    private static String scorerRow(ListView list, int position) {
        View row = list.getChildAt(position);
        return text(row, R.id.playersName) + "|" + text(row, R.id.playersNumberOfPenaltyGoals)
                + "|" + text(row, R.id.playersNumberOfGoals);
    }

    @Test
    public void helpOverlayFillsTheScreenAndClosesOnTap() {
        HelpOverlayActivity activity = start(HelpOverlayActivity.class, null, null);
        View overlay = activity.findViewById(R.id.helpOverlayLinearLayout);

        View window = activity.getWindow().getDecorView();
        // The overlay must cover the whole window in both directions.
        assertEquals(window.getWidth(), overlay.getWidth());
        assertEquals(window.getHeight(), overlay.getHeight());
        assertFalse(activity.isFinishing());
        overlay.performClick();
        // A single tap anywhere on the overlay finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void teamScorersThenOwnGoalsAndTotals() {
        TeamMatchesActivity activity = start(TeamMatchesActivity.class, "extra_team_id", 1);
        ListView list = activity.findViewById(R.id.scorersList);

        // Two player rows, then an own-goals row and a total row.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Mateo Rivas|1|3", scorerRow(list, 0));
        assertEquals("Iván Morales|0|2", scorerRow(list, 1));
        // The own-goals row hides its penalty column.
        assertEquals("Own goals|hidden |1", scorerRow(list, 2));
        // The total adds up the rows above: penalties 1+0 = 1 and goals 3+2+1 = 6.
        assertEquals("Total|1|6", scorerRow(list, 3));
    }

    @Test
    public void noOrUnknownTeamIdGivesAnEmptyList() {
        TeamMatchesActivity noId = start(TeamMatchesActivity.class, null, null);
        // Both a missing id and an unknown id leave the list with no adapter.
        assertNull(((ListView) noId.findViewById(R.id.scorersList)).getAdapter());
        TeamMatchesActivity unknown = start(TeamMatchesActivity.class, "extra_team_id", 99);
        assertNull(((ListView) unknown.findViewById(R.id.scorersList)).getAdapter());
    }

    @Test
    public void tappingRowsOpensScorerDetails() {
        TeamMatchesActivity activity = start(TeamMatchesActivity.class, "extra_team_id", 1);
        ListView list = activity.findViewById(R.id.scorersList);

        // Row 1 is the second scorer, whose player id 102 is passed on as the extra.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent scorer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScorerDetailsActivity.class.getName(), scorer.getComponent().getClassName());
        assertEquals(102, scorer.getIntExtra("extra_scorer_id", -1));
        // The total row also opens scorer details, but without an id, so that screen stays empty.
        list.performItemClick(list.getChildAt(3), 3, 0);
        Intent totals = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScorerDetailsActivity.class.getName(), totals.getComponent().getClassName());
        assertFalse(totals.hasExtra("extra_scorer_id"));
    }

    @Test
    public void scorerDetailsShowsTheNamedScorer() {
        // Player 101 is the first scorer of team 1, whose goals list holds three minutes.
        ScorerDetailsActivity activity = start(ScorerDetailsActivity.class, "extra_scorer_id", 101);

        assertEquals("Mateo Rivas", ((TextView) activity.findViewById(R.id.scorerName)).getText().toString());
        assertEquals("Goals: 3", ((TextView) activity.findViewById(R.id.scorerGoals)).getText().toString());
    }
}
