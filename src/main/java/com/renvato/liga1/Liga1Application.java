/*
 * Keeps the single running Application object in a static field for code that has no Context,
 * starts OneSignal as the app is created, and hands out one analytics Tracker per TrackerName.
 */
package com.renvato.liga1;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;

import java.util.HashMap;

public class Liga1Application extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    /**
     * Set in onCreate, so it is null until the platform has created the application.
     */
    private static Liga1Application instance;

    private final HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    public static Liga1Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before OneSignal.init, so code that runs during init already sees the instance.
        instance = this;
        OneSignal.init(this);
    }

    /**
     * One tracker per name, made on first use.
     */
    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (!trackers.containsKey(trackerName)) {
            trackers.put(trackerName, new Tracker());
        }
        return trackers.get(trackerName);
    }
}
