/*
 * Puts a TeamScorersFragment into the activity's content view the first time the activity is
 * created.
 */
package com.renvato.liga1.activities;

import android.os.Bundle;

import com.renvato.liga1.BaseActivity;
import com.renvato.liga1.fragments.TeamScorersFragment;

/**
 * A team's page, started with the int extra "extra_team_id". It shows the team's scorers.
 */
public class TeamMatchesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment by itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, TeamScorersFragment.newInstance(0))
                    .commit();
        }
    }
}
