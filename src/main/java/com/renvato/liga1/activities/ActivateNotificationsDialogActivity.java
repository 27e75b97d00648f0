/*
 * Lets the user pick which league teams send push notifications and keeps that choice in step with
 * OneSignal tags. onCreate loads the teams, builds one "t_<id>" tag key per team, reads the
 * locally saved choice from NotificationPrefs and asks OneSignal for the current tags. The tags
 * callback turns tag keys back into teams (savedTeams) and calls bindTeamList, which settles
 * selectedTeams, marks the teams and attaches the adapter. Row taps and the check-all button edit
 * selectedTeams and save it at once. Leaving by the back key or the toolbar button runs
 * syncNotificationTags, which compares that saved choice with savedTeams; a native ad row can sit
 * at position 4 when showAds is true.
 */
package com.renvato.liga1.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.renvato.liga1.BaseActivity;
import com.renvato.liga1.Liga1Application;
import com.renvato.liga1.advertising.NativeAdListener;
import com.renvato.liga1.advertising.NativeAdManager;
import com.renvato.liga1.data.AppDataManager;
import com.renvato.liga1.data.NotificationPrefs;
import com.renvato.liga1.utils.BitmapLruCache;
import com.renvato.liga1.utils.ImageFitter;
import com.renvato.liga1.model.Team;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;
import com.zz.football.league.mex2.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ActivateNotificationsDialogActivity extends BaseActivity {

    /**
     * Team list from AppDataManager; each Team's selected flag is what the rows show as the
     * notification icon.
     */
    private ArrayList<Team> teams;
    private RecyclerView recyclerView;
    /**
     * The user's current choice, written to NotificationPrefs after every change; bindTeamList
     * treats a null value loaded from prefs as "no choice ever saved".
     */
    private ArrayList<Team> selectedTeams;
    /**
     * Teams whose tag OneSignal returned; stays null until a tags callback arrives with a non-null
     * object.
     */
    private ArrayList<Team> savedTeams;
    private TeamsAdapter teamsAdapter;
    private ImageButton checkAllButton;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    /**
     * One key per team, in the same order as teams; built only when teams is non-null.
     */
    private ArrayList<String> tagKeys;

    /**
     * While false, the list has exactly one row per team and no ad row.
     */
    private boolean showAds = false;
    private NativeAdManager adManager;
    /**
     * Single ad holder shared by the adapter; it is created by populateNativeAd, not by
     * onCreateViewHolder.
     */
    private NativeAdViewHolder adViewHolder;

    /**
     * The AdChoicesView is not looked up here; populateNativeAd creates it and adds it to
     * adLayout.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout mainLayout;
        public ImageView iconView;
        public TextView titleView;
        public TextView bodyView;
        public ImageView mainImageView;
        public Button ctaButton;
        public AdChoicesView adChoicesView;
        public LinearLayout adLayout;


        public NativeAdViewHolder(View itemView) {
            super(itemView);

            mainLayout = (RelativeLayout) itemView.findViewById(R.id.ad_layout_main);
            iconView = (ImageView) itemView.findViewById(R.id.ad_imageview_icon);
            titleView = (TextView) itemView.findViewById(R.id.ad_textview_title);
            bodyView = (TextView) itemView.findViewById(R.id.ad_textview_content);
            mainImageView = (ImageView) itemView.findViewById(R.id.ad_imageview_main);
            ctaButton = (Button) itemView.findViewById(R.id.ad_button_call);
            adLayout = (LinearLayout) itemView.findViewById(R.id.ad_layout);
        }
    }

    /**
     * Runs from the ad manager's listener each time an ad with its icon and main image is loaded.
     */
    private void populateNativeAd(NativeAd ad, Bitmap icon, Bitmap main) {
        // Create native UI using the ad metadata.

        if (adViewHolder == null) {
            // Inflated with no parent because the holder is built outside the RecyclerView.
            View root = LayoutInflater.from(this).inflate(R.layout.view_native_ad_results, null, false);
            adViewHolder = new NativeAdViewHolder(root);
        }

        int density = getResources().getDisplayMetrics().densityDpi;
        // Size is read before the new bitmap is set, so it is the view's current laid-out size,
        // which is 0 before the first layout pass.
        int width = adViewHolder.mainImageView.getWidth();
        int height = adViewHolder.mainImageView.getHeight();


        adViewHolder.mainImageView.setImageBitmap(main);
        // Only low-density screens refit the main image to the size captured above.
        if (density == DisplayMetrics.DENSITY_LOW) {
            ImageFitter.fit(width, height, adViewHolder.mainImageView);
        }

        // Setting the icon and the text.
        adViewHolder.iconView.setImageBitmap(icon);
        adViewHolder.titleView.setText(ad.getAdTitle());
        adViewHolder.bodyView.setText(ad.getAdBody());
        adViewHolder.ctaButton.setText(ad.getAdCallToAction());


        // Register the ad's root view for interaction.
        ad.registerViewForInteraction(adViewHolder.mainLayout);

        // Created once per holder, so repeated ad loads do not stack several AdChoicesViews into
        // adLayout.
        if (adViewHolder.adChoicesView == null) {
            adViewHolder.adChoicesView = new AdChoicesView(this, ad, true);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adViewHolder.adLayout.addView(adViewHolder.adChoicesView, lp);
        }
    }

    /**
     * One-column grid; every branch of the lookup returns 1, so each row, an ad row included,
     * takes the full width.
     */
    private RecyclerView.LayoutManager createLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (!showAds) {
                    return 1;//Regular card size
                }
                int viewType = teamsAdapter.getItemViewType(position);
                if (viewType == 1) {
                    return 1;
                } else {
                    return 1;//Regular card size
                }
            }
        });
        return layoutManager;
    }

    /**
     * Wires the toolbar's back and check-all buttons; the check-all button always starts
     * unselected, whatever the teams' flags are.
     */
    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setTitleTextColor(Color.WHITE);

            Button backButton = (Button) toolbar.findViewById(R.id.button_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Syncs before finishing, so the tags follow the choice saved in
                    // NotificationPrefs.
                    syncNotificationTags();
                    finish();
                }
            });

            checkAllButton = (ImageButton) findViewById(R.id.checkAll);
            checkAllButton.setSelected(false);
            checkAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button's own selected state is the toggle: unselected means "select
                    // every team", selected means "clear every team".
                    if (!checkAllButton.isSelected()) {
                        for (Team t : teams) {
                            t.setSelected(true);
                        }
                        // The adapter is set only once the tags callback has run.
                        if (teamsAdapter != null) {
                            teamsAdapter.notifyDataSetChanged();
                        }
                        // selectedTeams follows the new choice, so later row taps edit it.
                        selectedTeams = new ArrayList<>(teams);
                        NotificationPrefs.getInstance().saveSelectedTeams(selectedTeams);
                        checkAllButton.setSelected(true);
                    } else {
                        for (Team t : teams) {
                            t.setSelected(false);
                        }
                        if (teamsAdapter != null) {
                            teamsAdapter.notifyDataSetChanged();
                        }
                        selectedTeams = new ArrayList<>();
                        NotificationPrefs.getInstance().saveSelectedTeams(selectedTeams);
                        checkAllButton.setSelected(false);
                    }
                }
            });

            setSupportActionBar(toolbar);
        }
    }



    /**
     * Same sync as the toolbar back button, so both ways out push the saved choice.
     */
    @Override
    public void onBackPressed() {
        syncNotificationTags();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the worker threads of this screen's request queue.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_teams_to_notify_layout);

        setupToolbar();

        Tracker tracker = Liga1Application.getInstance().getTracker(Liga1Application.TrackerName.APP_TRACKER);
        tracker.a("notifications");
        tracker.send(new HitBuilders.a().build());

        // One queue per screen; the image loader on top of it keeps decoded bitmaps in a memory
        // cache.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        BitmapLruCache imageCache = new BitmapLruCache();
        imageLoader = new ImageLoader(requestQueue, imageCache);

        recyclerView = (RecyclerView) findViewById(R.id.notif_recycler_view);
        if (recyclerView != null) {
            // Only the layout manager is set here; the adapter is attached later by bindTeamList
            // once tags are known.
            recyclerView.setLayoutManager(createLayoutManager());
        }

        // Setup the ad manager.
        adManager = new NativeAdManager(
                this,
                getResources().getString(R.string.facebook_native_ad_placement_id),
                new NativeAdListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd, Bitmap icon, Bitmap mainImage) {
                        populateNativeAd(nativeAd, icon, mainImage);
                    }
                });

        // If no teams are loaded, nothing else is set up: no tag keys, no tag query and no
        // adapter.
        teams = AppDataManager.getInstance().getTeams();
        if (teams != null) {

            // Construct a list of OneSignal notification tags for all the teams.
            tagKeys = new ArrayList<>();
            for (Team t : teams) {
                tagKeys.add("t_" + t.getId());
            }

            // All flags are cleared first so that only bindTeamList decides which teams show as
            // selected.
            for (Team t : teams) {
                t.setSelected(false);
            }

            // The prefs choice is read before OneSignal answers; bindTeamList uses whether it is
            // null to tell a first run apart.
            selectedTeams = NotificationPrefs.getInstance().loadSelectedTeams();

            loadNotificationTags();
        }
    }

    /**
     * Settles selectedTeams with OneSignal tags taking precedence over prefs. With tags t_3 and
     * t_7, the selection becomes teams 3 and 7 whatever prefs held. With no tags and null prefs,
     * every team is selected and all tags are sent. With no tags and non-null prefs, even a
     * non-empty list, the selection becomes empty.
     */
    public void bindTeamList() {

        if (savedTeams == null || savedTeams.size() == 0) {
            // No teams were selected before.
            if (selectedTeams == null) {
                // This is really the first run. Select everything by default.
                selectedTeams = new ArrayList<>();
                for (Team t : teams) {
                    t.setSelected(true);
                    selectedTeams.add(t);
                }
                selectAllTags();
            } else {
                selectedTeams = new ArrayList<>();
            }
        } else {
            // We have some saved teams. Initialize the list.
            selectedTeams = new ArrayList<>();
            selectedTeams.addAll(savedTeams);
        }

        // Make sure the selectedTeams are marked as selected in teams.
        if (selectedTeams != null) {
            // Teams are matched by id, so a team is marked when any selected entry shares its id.
            for (Team ts : selectedTeams) {
                for (Team t : teams) {
                    if (t.getId() == ts.getId()) {
                        t.setSelected(true);
                    }
                }
            }
        }

        // Saved so syncNotificationTags, which reloads from prefs, sees the result.
        NotificationPrefs.getInstance().saveSelectedTeams(selectedTeams);

        // setAdapter touches views, so it is posted to the UI thread in case the tags callback
        // runs on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                teamsAdapter = new TeamsAdapter(teams);
                recyclerView.setAdapter(teamsAdapter);
            }
        });
    }

    /**
     * Asks OneSignal for the current tags and hands off to bindTeamList in the callback, so the
     * list appears only after OneSignal answers.
     */
    public void loadNotificationTags() {
        // Figure out which notification tags are already set.
        OneSignal.getTags(new OneSignal.GetTagsHandler() {
            @Override
            public void tagsAvailable(JSONObject tags) {
                if (tags != null) {
                    Iterator<String> iter = tags.keys();
                    List<String> keys = new ArrayList<>();
                    while (iter.hasNext()) {
                        keys.add(iter.next());
                    }

                    // Figure out which teams are set to be notified.
                    savedTeams = new ArrayList<>();
                    for (String k : keys) {
                        // Takes the text after the first underscore: "t_12" gives "12" and team id
                        // 12; a key with no underscore is parsed whole, and non-numeric text is
                        // skipped by the empty catch.
                        String tagString = k.substring(k.indexOf("_") + 1);
                        try {
                            int teamID = Integer.valueOf(tagString);
                            for (Team t : teams) {
                                if (t.getId() == teamID) {
                                    savedTeams.add(t);
                                    break;
                                }
                            }
                        } catch (NumberFormatException nfe) {
                        }
                    }
                }
                // Called even when tags is null, leaving savedTeams unchanged, which is null on
                // the first load, so the prefs-based cases apply.
                bindTeamList();
            }
        });
    }

    /**
     * Sends one tag set with every key set to true, for example {"t_1":true,"t_2":true}, in a
     * single call; any exception is recorded as a failure event instead of being thrown.
     */
    public void selectAllTags() {

        try {
            Tracker tracker = Liga1Application.getInstance().getTracker(Liga1Application.TrackerName.APP_TRACKER);
            tracker.send(new HitBuilders.b().a("notifications").b("selectAll").build());

            JSONObject tagsJSON = new JSONObject();
            for (String s : tagKeys) {
                tagsJSON.put(s, true);
            }

            OneSignal.sendTags(tagsJSON);
        } catch (Exception e) {
            Tracker tracker = Liga1Application.getInstance().getTracker(Liga1Application.TrackerName.APP_TRACKER);
            tracker.send(new HitBuilders.b().a("notifications").b("selectAllFail").build());
        }
    }

    /**
     * Reconciles the saved choice with savedTeams through Team.setSubscribed. With savedTeams
     * {1,2} and a saved choice of {2,3}, team 3 gets setSubscribed(true), team 1 gets
     * setSubscribed(false), and team 2 is left alone.
     */
    public void syncNotificationTags() {

        selectedTeams = NotificationPrefs.getInstance().loadSelectedTeams();

        // With nothing on OneSignal and the selection the same size as teams, every tag is sent in
        // one call; only the sizes are compared.
        if ((savedTeams == null || savedTeams.size() == 0) && selectedTeams != null && selectedTeams.size() == teams.size()) {
            // All the teams are selected. Just call the select all tags method.
            selectAllTags();
            return;
        }

        if (selectedTeams != null && savedTeams != null && savedTeams.size() > 0) {
            // Check selectedTeams against savedTeams to see if we need to add any notification tags.
            for (Team t : selectedTeams) {
                boolean exists = false;
                for (Team t2 : savedTeams) {
                    if (t.getId() == t2.getId()) {
                        exists = true;
                    }
                }
                if (!exists) {
                    t.setSubscribed(true);
                }
            }
            // Now check the saved teams against the selected teams, see if we need to remove any notification tags.
            for (Team t : savedTeams) {
                boolean exists = false;
                for (Team t2 : selectedTeams) {
                    if (t2.getId() == t.getId()) {
                        exists = true;
                    }
                }
                if (!exists) {
                    t.setSubscribed(false);
                }
            }
        } else if ((selectedTeams == null || selectedTeams.size() == 0) && savedTeams != null && savedTeams.size() > 0) {
            // We unselected all the teams. Remove tags for saved teams.
            for (Team t : savedTeams) {
                t.setSubscribed(false);
            }
        } else if (selectedTeams != null && (savedTeams == null || savedTeams.size() == 0)) {
            // Let's subscribe for all the teams we want.
            for (Team t : selectedTeams) {
                t.setSubscribed(true);
            }
        }
    }

    /**
     * One row per team, plus an ad row at position 4 when showAds is true.
     */
    private class TeamsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Team> teams;

        public class TeamViewHolder extends RecyclerView.ViewHolder {
            private NetworkImageView logoView;
            private TextView nameView;
            private LinearLayout rootLayout;
            private ImageView notifIcon;

            public TeamViewHolder(View itemView) {
                super(itemView);

                logoView = (NetworkImageView) itemView.findViewById(R.id.notifTeamLogo);
                nameView = (TextView) itemView.findViewById(R.id.notifTeamName);
                rootLayout = (LinearLayout) itemView.findViewById(R.id.rootLayout);
                notifIcon = (ImageView) itemView.findViewById(R.id.notif_icon);
            }
        }

        public TeamsAdapter(List<Team> teams) {
            this.teams = teams;
        }

        @Override
        public int getItemCount() {
            if (showAds) {
                // The extra row is the ad.
                return teams != null ? teams.size() + 1 : 0;
            } else {
                return teams != null ? teams.size() : 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (showAds && position == 4) {
                return 1;
            }
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            // Ad rows reuse the single adViewHolder instead of inflating a new view.
            if (showAds && viewType == 1) {
                viewHolder = adViewHolder;
            } else {
                View v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.notif_card_item_2, parent, false);
                viewHolder = new TeamViewHolder(v);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (showAds && position == 4) {
                // This is an ad, don't bind a click listener.
                return;
            }

            // Rows after the ad map back to team indexes: position 6 shows teams[5].
            if (showAds && position > 4) {
                position--;
            }

            final Team team = teams.get(position);
            final TeamViewHolder teamHolder = (TeamViewHolder) holder;
            teamHolder.nameView.setText(team.getName());

            if (team.isSelected()) {
                teamHolder.notifIcon.setVisibility(View.VISIBLE);
            } else {
                teamHolder.notifIcon.setVisibility(View.INVISIBLE);
            }

            teamHolder.logoView.setImageUrl("", imageLoader);

            if (teamHolder.rootLayout != null) {
                // A new listener is set on every bind, replacing the one a recycled row held, and
                // it captures this row's team.
                teamHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping toggles the team's flag and icon and keeps selectedTeams in step
                        // by id.
                        if (!team.isSelected()) {
                            // Check to see if already in the selected team list
                            boolean found = false;
                            team.setSelected(true);
                            teamHolder.notifIcon.setVisibility(View.VISIBLE);
                            if (selectedTeams != null) {
                                // The id check keeps a team from being added twice.
                                for (int i = 0; i < selectedTeams.size(); i++) {
                                    if (selectedTeams.get(i).getId() == team.getId()) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    selectedTeams.add(team);
                                }

                            } else {
                                // A null list, meaning nothing loaded from prefs, is replaced by a
                                // new list holding just this team.
                                selectedTeams = new ArrayList<Team>();
                                selectedTeams.add(team);
                            }
                        } else {
                            team.setSelected(false);
                            teamHolder.notifIcon.setVisibility(View.INVISIBLE);
                            if (selectedTeams != null) {
                                // Try to remove it from the list.
                                for (int i = 0; i < selectedTeams.size(); i++) {
                                    if (selectedTeams.get(i).getId() == team.getId()) {
                                        selectedTeams.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                        // Saved on every tap, so syncNotificationTags sees the change however the
                        // screen is left.
                        NotificationPrefs.getInstance().saveSelectedTeams(selectedTeams);
                    }
                });
            }

            // Stripes alternate by the adjusted team index: odd indexes get the dashboard color
            // and even ones white.
            if (position % 2 == 1) {
                teamHolder.rootLayout.setBackgroundColor(getResources().getColor(R.color.dashboard_bg_color));
            } else {
                teamHolder.rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }
}
