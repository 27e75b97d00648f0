/*
 * Pairs a team with its scorers for one season; the team is null when the stats named a teamId
 * that is not among the teams.
 */
package com.renvato.liga1.model;

import java.util.ArrayList;

public class TeamStats {

    private Team team;
    private ArrayList<Scorer> scorers;

    public TeamStats(Team team, ArrayList<Scorer> scorers) {
        this.team = team;
        this.scorers = scorers;
    }

    public Team getTeam() {
        return team;
    }

    public ArrayList<Scorer> getScorers() {
        return scorers;
    }
}
