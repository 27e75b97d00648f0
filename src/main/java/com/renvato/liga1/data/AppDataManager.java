/*
 * Parses the bundled JSON league data once, on the first getInstance, into a team list and a map
 * from season id to that season's per-team stats. Teams are read first into an id lookup, so each
 * stats entry points to the same Team object that getTeams returns. Nothing changes after
 * construction, and the getters return the stored collections themselves. Malformed data surfaces
 * as an IllegalStateException from getInstance.
 */
package com.renvato.liga1.data;

import com.renvato.liga1.Liga1Application;
import com.renvato.liga1.model.Player;
import com.renvato.liga1.model.Scorer;
import com.renvato.liga1.model.Team;
import com.renvato.liga1.model.TeamStats;
import com.zz.football.league.mex2.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

/**
 * The app's data: its teams and each season's team stats, read once from res/raw/league_data.json.
 */
public class AppDataManager {

    /**
     * Created lazily. The constructor needs Liga1Application.getInstance, so the application's
     * onCreate must have run before the first call.
     */
    private static AppDataManager instance;

    private ArrayList<Team> teams = new ArrayList<>();
    /**
     * Stays null when the data has no seasons array.
     */
    private HashMap<Integer, ArrayList<TeamStats>> teamStats;
    private int currentSeasonId;

    public static synchronized AppDataManager getInstance() {
        if (instance == null) {
            instance = new AppDataManager();
        }
        return instance;
    }

    private AppDataManager() {
        // Closing the Scanner through try-with-resources also closes the resource stream it reads.
        try (Scanner scanner = new Scanner(Liga1Application.getInstance().getResources()
                .openRawResource(R.raw.league_data), "UTF-8")) {
            // The \A delimiter matches only the start of the input, so next() returns the whole
            // file as a single token.
            JSONObject data = new JSONObject(scanner.useDelimiter("\\A").next());
            // A missing currentSeasonId throws JSONException, so the whole load fails.
            currentSeasonId = data.getInt("currentSeasonId");
            HashMap<Integer, Team> teamsById = new HashMap<>();
            JSONArray teamsJson = data.getJSONArray("teams");
            for (int i = 0; i < teamsJson.length(); i++) {
                JSONObject teamJson = teamsJson.getJSONObject(i);
                Team team = new Team(teamJson.getInt("id"), teamJson.getString("name"));
                teams.add(team);
                // If two teams share an id, both stay in the list, but the lookup keeps only the
                // later one.
                teamsById.put(team.getId(), team);
            }
            // Seasons are optional: without them there are no team stats.
            JSONArray seasons = data.optJSONArray("seasons");
            if (seasons != null) {
                teamStats = new HashMap<>();
                for (int i = 0; i < seasons.length(); i++) {
                    JSONObject season = seasons.getJSONObject(i);
                    // If a season id repeats, the later season's stats replace the earlier ones.
                    teamStats.put(season.getInt("id"), readTeamStats(season.getJSONArray("teamStats"), teamsById));
                }
            }
        } catch (JSONException e) {
            // Thrown out of the constructor, so getInstance never assigns instance, and the next
            // call tries the whole read again.
            throw new IllegalStateException("res/raw/league_data.json cannot be read", e);
        }
    }

    /**
     * Builds one TeamStats per entry, in JSON order. Each scorer must have a player object with an
     * id and a name. The three minute lists are optional.
     */
    private static ArrayList<TeamStats> readTeamStats(JSONArray statsJson, HashMap<Integer, Team> teamsById)
            throws JSONException {
        ArrayList<TeamStats> stats = new ArrayList<>();
        for (int i = 0; i < statsJson.length(); i++) {
            JSONObject teamJson = statsJson.getJSONObject(i);
            JSONArray scorersJson = teamJson.getJSONArray("scorers");
            ArrayList<Scorer> scorers = new ArrayList<>();
            for (int j = 0; j < scorersJson.length(); j++) {
                JSONObject scorer = scorersJson.getJSONObject(j);
                JSONObject player = scorer.getJSONObject("player");
                scorers.add(new Scorer(new Player(player.getInt("id"), player.getString("name")),
                        readMinutes(scorer.optJSONArray("goals")),
                        readMinutes(scorer.optJSONArray("penaltyGoals")),
                        readMinutes(scorer.optJSONArray("ownGoals"))));
            }
            // A teamId that is not in the teams array gives a TeamStats whose team is null.
            stats.add(new TeamStats(teamsById.get(teamJson.getInt("teamId")), scorers));
        }
        return stats;
    }

    /** The minutes of a list of goals, or null when the data gives no such list. */
    private static ArrayList<Integer> readMinutes(JSONArray minutesJson) throws JSONException {
        // Returns null rather than an empty list, so callers can tell a missing list from an empty
        // one; ScorerDetailsActivity counts both as 0 goals.
        if (minutesJson == null) {
            return null;
        }
        ArrayList<Integer> minutes = new ArrayList<>();
        for (int i = 0; i < minutesJson.length(); i++) {
            // Order is kept, so [12, 45, 90] becomes a list of three minutes in that order.
            minutes.add(minutesJson.getInt(i));
        }
        return minutes;
    }

    public ArrayList<Team> getTeams() {
        return teams;
    }

    /** Every season's team stats by season id, or null when the data has none. */
    public HashMap<Integer, ArrayList<TeamStats>> getTeamStats() {
        return teamStats;
    }

    /**
     * Returns null for a season id that is not in the data.
     */
    public ArrayList<TeamStats> getTeamStatsList(int seasonId) {
        return teamStats.get(seasonId);
    }

    public int getCurrentSeasonId() {
        return currentSeasonId;
    }
}
