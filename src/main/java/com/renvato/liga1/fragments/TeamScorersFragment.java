/*
 * Shows one team's scorers for the current season in a list, followed by an own-goals row and a
 * totals row. onCreateView reads the team id from the host TeamMatchesActivity's intent, finds
 * that team's TeamStats, and sums goal, penalty and own-goal counts into fields. It then attaches
 * ScorersAdapter, which reads those sums when it draws the two summary rows. Tapping a row opens
 * ScorerDetailsActivity with the player's id when the row is a scorer.
 */
package com.renvato.liga1.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvato.liga1.activities.ScorerDetailsActivity;
import com.renvato.liga1.activities.TeamMatchesActivity;
import com.renvato.liga1.data.AppDataManager;
import com.renvato.liga1.model.Scorer;
import com.renvato.liga1.model.TeamStats;
import com.zz.football.league.mex2.R;

import java.util.ArrayList;
import java.util.List;

public class TeamScorersFragment extends BaseFragment {

    private View rootView;
    private ListView scorersList;
    /**
     * Cached in each row view's tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView nameView;
        TextView penaltyView;
        TextView goalsView;
    }
    /**
     * Read from the fragment arguments set by newInstance.
     */
    private int position;
    private ScorersAdapter adapter;
    private ScorerClickListener clickListener;
    private ArrayList<Scorer> scorers;
    private TeamMatchesActivity activity;
    private int teamId;
    /**
     * Counts every regular goal plus every own goal; penalty goals are summed separately and not
     * added here.
     */
    private int totalGoals;
    private int penaltyGoals;
    private int ownGoals;

    /**
     * Summary rows lie past the end of scorers, so they open ScorerDetailsActivity without a
     * scorer id extra.
     */
    class ScorerClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(activity, ScorerDetailsActivity.class);
            if (scorers != null && position < scorers.size() && scorers.get(position).getPlayer() != null) {
                intent.putExtra("extra_scorer_id", scorers.get(position).getPlayer().getId());
            }
            activity.startActivity(intent);
        }
    }

    class ScorersAdapter extends BaseAdapter {

        private List<Scorer> scorers;
        private Context context;
        private LayoutInflater inflater;

        public ScorersAdapter(Context context, List<Scorer> scorers) {
            this.scorers = scorers;
            this.context = context;
            if (context != null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
        }

        @Override
        public int getCount() {
            if (scorers == null) {
                return -1;
            }
            // Scorer rows plus the two summary rows: 3 scorers give 5 rows.
            return scorers.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            if (scorers != null && position < scorers.size()) {
                return scorers.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Type 0 is a scorer, type 1 the own-goals row at index size, and type 2 the totals row at
         * size+1. With 3 scorers, positions 0 to 2 are type 0, position 3 is type 1 and position 4
         * is type 2.
         */
        @Override
        public int getItemViewType(int position) {
            if (scorers != null && position < scorers.size() + 2) {
                // if it's the own goals, return a custom type
                if (position == scorers.size()) {
                    return 1;
                }
                if (position == scorers.size() + 1) {
                    return 2;
                }
                return 0;
            }
            return -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int type = getItemViewType(position);
            // The context may have been null at construction, so the inflater is fetched again
            // here.
            if (inflater == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            ViewHolder holder = null;
            View view;
            // Every type uses the same layout, so any recycled row can be reused for any type.
            if (convertView == null) {
                view = inflater.inflate(R.layout.team_scorer_list_item, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.playersName);
                holder.goalsView = (TextView) view.findViewById(R.id.playersNumberOfGoals);
                holder.penaltyView = (TextView) view.findViewById(R.id.playersNumberOfPenaltyGoals);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            if (scorers != null && position < scorers.size() + 2) {
                // populate own goals
                if (type == 1) {
                    // getResources needs the fragment attached to its activity, so the
                    // resource-based text and color are skipped when it is not.
                    if (isAdded()) {
                        holder.nameView.setTextColor(getResources().getColor(R.color.custom_light_grey));
                        holder.nameView.setText(getResources().getText(R.string.scorers_table_own_goals));
                    }
                    // The own-goals row hides the penalty column; the other types make it visible
                    // again because recycled rows keep the last state.
                    holder.penaltyView.setVisibility(View.INVISIBLE);
                    holder.goalsView.setText(String.valueOf(ownGoals));
                } else if (type == 2) {
                    holder.penaltyView.setVisibility(View.VISIBLE);
                    if (isAdded()) {
                        holder.nameView.setTextColor(getResources().getColor(R.color.custom_dark_grey));
                        holder.nameView.setText(getResources().getText(R.string.scorers_table_total_goals));
                    }
                    holder.penaltyView.setText(String.valueOf(penaltyGoals));
                    holder.goalsView.setText(String.valueOf(totalGoals));
                } else {
                    holder.penaltyView.setVisibility(View.VISIBLE);
                    Scorer scorer = scorers.get(position);
                    if (scorer != null) {
                        if (isAdded()) {
                            holder.nameView.setTextColor(getResources().getColor(R.color.custom_dark_grey));
                        }
                        if (scorer.getGoals() != null) {
                            // Goal counts are list sizes, not stored totals.
                            holder.goalsView.setText(String.valueOf(scorer.getGoals().size()));
                        }
                        if (scorer.getPenaltyGoals() != null) {
                            holder.penaltyView.setText(String.valueOf(scorer.getPenaltyGoals().size()));
                        }
                        // populate name
                        if (scorer.getPlayer() != null) {
                            holder.nameView.setText(scorer.getPlayer().getName());
                        }
                    }

                }
                // The totals row gets its own background; the other rows alternate by position.
                if (isAdded()) {
                    if (type == 2) {
                        view.setBackgroundColor(getResources().getColor(R.color.gradient_blue));
                    } else if (position % 2 == 1) {
                        view.setBackgroundColor(getResources().getColor(R.color.dashboard_bg_color));
                    } else {
                        view.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
            } else {
                view = null;
            }
            return view;
        }
    }

    /**
     * The position is passed through the arguments bundle, so it survives the fragment being
     * recreated.
     */
    public static TeamScorersFragment newInstance(int position) {
        TeamScorersFragment fragment = new TeamScorersFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.team_scorers_fragment, container, false);
        clickListener = new ScorerClickListener();
        scorersList = (ListView) rootView.findViewById(R.id.scorersList);
        scorersList.setOnItemClickListener(clickListener);

        // The cast requires the fragment to be hosted by TeamMatchesActivity.
        activity = (TeamMatchesActivity) getActivity();
        Intent intent = activity.getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing team id defaults to -1, which triggers the early return below.
            teamId = extras.getInt("extra_team_id", -1);

            // Without a team id or team stats, the list is shown with no adapter.
            if (teamId < 0 || AppDataManager.getInstance().getTeamStats() == null) {
                return rootView;
            }

            // Only the current season is searched, and the first stats entry whose team id matches
            // is used.
            ArrayList<TeamStats> stats = AppDataManager.getInstance().getTeamStatsList(AppDataManager.getInstance().getCurrentSeasonId());
            for (TeamStats teamStats : stats) {
                if (teamStats.getTeam().getId() == teamId) {
                    scorers = teamStats.getScorers();
                    break;
                }
            }
            if (scorers != null) {
                adapter = new ScorersAdapter(getActivity(), scorers);

                // Reset before summing, because a recreated view would otherwise add onto earlier
                // totals.
                totalGoals = 0;
                penaltyGoals = 0;
                ownGoals = 0;
                for (Scorer scorer : scorers) {
                    if (scorer.getGoals() != null) {
                        totalGoals += scorer.getGoals().size();
                    }
                    if (scorer.getPenaltyGoals() != null) {
                        penaltyGoals += scorer.getPenaltyGoals().size();
                    }
                    if (scorer.getOwnGoals() != null) {
                        ownGoals += scorer.getOwnGoals().size();
                        // Own goals count toward the total too: 10 regular goals and 2 own goals
                        // give a total of 12 and an own-goals row of 2.
                        totalGoals += scorer.getOwnGoals().size();
                    }
                }

                if (scorersList != null) {
                    scorersList.setAdapter(adapter);
                }
            }

        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
