/*
 * Stores the chosen notification teams in the private "notification_prefs" SharedPreferences as
 * one JSON string: saveSelectedTeams writes the whole list and loadSelectedTeams reads it back.
 * Only id and name survive the round trip. Loaded teams are new objects with selected set to
 * false, not the instances held by AppDataManager.
 */
package com.renvato.liga1.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvato.liga1.Liga1Application;
import com.renvato.liga1.model.Team;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the teams chosen for notifications, as a JSON list of [id, name] pairs.
 */
public class NotificationPrefs {

    private static final String KEY_SELECTED_TEAMS = "selected_teams";

    private static NotificationPrefs instance;

    public static synchronized NotificationPrefs getInstance() {
        if (instance == null) {
            instance = new NotificationPrefs();
        }
        return instance;
    }

    /**
     * Looked up on every call rather than stored, so the singleton holds no Context of its own.
     */
    private SharedPreferences getPrefs() {
        return Liga1Application.getInstance().getSharedPreferences("notification_prefs", Context.MODE_PRIVATE);
    }

    public void saveSelectedTeams(List<Team> teams) {
        JSONArray teamsJson = new JSONArray();
        for (Team t : teams) {
            // Each team becomes a two-element array; for example, id 3 named "Norte" is stored as
            // [3,"Norte"]. An empty list saves "[]", which loads back as an empty list, not null.
            teamsJson.put(new JSONArray().put(t.getId()).put(t.getName()));
        }
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a load right after this sees the new list.
        getPrefs().edit().putString(KEY_SELECTED_TEAMS, teamsJson.toString()).apply();
    }

    /**
     * The saved teams as new Team objects, or null when nothing was ever saved.
     */
    public ArrayList<Team> loadSelectedTeams() {
        String saved = getPrefs().getString(KEY_SELECTED_TEAMS, null);
        // Null keeps "never saved" apart from an empty saved choice.
        if (saved == null) {
            return null;
        }
        ArrayList<Team> teams = new ArrayList<>();
        try {
            JSONArray teamsJson = new JSONArray(saved);
            for (int i = 0; i < teamsJson.length(); i++) {
                JSONArray team = teamsJson.getJSONArray(i);
                // Index 0 is the id and index 1 is the name, matching the pairs written by
                // saveSelectedTeams.
                teams.add(new Team(team.getInt(0), team.getString(1)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Saved teams cannot be read", e);
        }
        return teams;
    }
}
