package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the OneSignal push service (not the real SDK): it keeps the device's tags in the
 * app's SharedPreferences, so they outlast a restart as the service would keep them. Nothing is
 * sent anywhere.
 */
public class OneSignal {

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    private static SharedPreferences tags;

    public static void init(Context context) {
        tags = context.getSharedPreferences("onesignal_tags", Context.MODE_PRIVATE);
    }

    /** Hands the device's tags to the handler, or null when there are none. */
    public static void getTags(GetTagsHandler handler) {
        // The handler is answered synchronously, whereas the real SDK fetches tags from its server
        // and calls back later.
        Map<String, ?> all = tags.getAll();
        handler.tagsAvailable(all.isEmpty() ? null : new JSONObject(all));
    }

    /** Adds the given tags, overwriting those of the same key. */
    public static void sendTags(JSONObject keyValues) {
        SharedPreferences.Editor editor = tags.edit();
        Iterator<String> keys = keyValues.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            editor.putString(key, String.valueOf(keyValues.opt(key)));
        }
        editor.apply();
    }

    public static void sendTag(String key, String value) {
        tags.edit().putString(key, value).apply();
    }

    public static void deleteTag(String key) {
        tags.edit().remove(key).apply();
    }
}
