/*
 * Holds one scorer's player and three lists of goal minutes, exactly as they were read. The
 * getters return the stored lists themselves, so a change made through one is seen by every holder
 * of this Scorer.
 */
package com.renvato.liga1.model;

import java.util.ArrayList;

/**
 * A player's goals for a team in a season. Each list holds the minutes of those goals, or is null
 * when the data gives none.
 */
public class Scorer {

    private Player player;
    /**
     * The size of this list is the goal count that ScorerDetailsActivity shows.
     */
    private ArrayList<Integer> goals;
    private ArrayList<Integer> penaltyGoals;
    private ArrayList<Integer> ownGoals;

    public Scorer(Player player, ArrayList<Integer> goals, ArrayList<Integer> penaltyGoals, ArrayList<Integer> ownGoals) {
        this.player = player;
        this.goals = goals;
        this.penaltyGoals = penaltyGoals;
        this.ownGoals = ownGoals;
    }

    public Player getPlayer() {
        return player;
    }

    public ArrayList<Integer> getGoals() {
        return goals;
    }

    public ArrayList<Integer> getPenaltyGoals() {
        return penaltyGoals;
    }

    public ArrayList<Integer> getOwnGoals() {
        return ownGoals;
    }
}
