package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Analytics tracker (not the real library): hits are recorded in memory,
 * where a test can read them, and sent nowhere.
 */
public class Tracker {

    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    /** Sets the screen name that the following hits carry. */
    public void a(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> recorded = new HashMap<>(hit);
        recorded.put("screen", screenName);
        hits.add(recorded);
    }

    /**
     * This test hook does not exist on the real Tracker, and it returns the live list rather than
     * a copy.
     */
    public List<Map<String, String>> getHits() {
        return hits;
    }
}
