/*
 * Looks up one scorer by player id across every team of the current season and fills the name and
 * goal-count views from that entry. Nothing is cached: the stats are read from AppDataManager each
 * time the screen is created.
 */
package com.renvato.liga1.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.renvato.liga1.BaseActivity;
import com.renvato.liga1.data.AppDataManager;
import com.renvato.liga1.model.Scorer;
import com.renvato.liga1.model.TeamStats;
import com.zz.football.league.mex2.R;

/**
 * Shows the name and goal count of the scorer named by the int extra "extra_scorer_id", found in
 * the current season's team stats. Without a known id the screen stays empty.
 */
public class ScorerDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scorer_details_layout);

        // -1 stands for a missing extra, so the views keep their layout text unless some player
        // has that id.
        int scorerId = getIntent().getIntExtra("extra_scorer_id", -1);
        AppDataManager data = AppDataManager.getInstance();
        for (TeamStats teamStats : data.getTeamStatsList(data.getCurrentSeasonId())) {
            for (Scorer scorer : teamStats.getScorers()) {
                // The loops do not stop at the first match, so if the same player appears for
                // several teams, the last entry in list order wins.
                if (scorer.getPlayer() != null && scorer.getPlayer().getId() == scorerId) {
                    ((TextView) findViewById(R.id.scorerName)).setText(scorer.getPlayer().getName());
                    // Only the regular goals list is counted, not penalty or own goals, and a null
                    // list counts as 0; for example, minutes [12, 40, 77] show 3.
                    int goals = scorer.getGoals() != null ? scorer.getGoals().size() : 0;
                    ((TextView) findViewById(R.id.scorerGoals)).setText(getString(R.string.scorer_goals, goals));
                }
            }
        }
    }
}
