package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Analytics' hit builders (not the real library): each builds a plain map. */
public class HitBuilders {

    /** A screen-view hit. */
    public static class a {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            // Keys such as "type" belong only to this stub, since the real builders use the
            // library's own hit parameter names.
            hit.put("type", "screenview");
            return hit;
        }
    }

    /** An event hit: a(category), b(action). */
    public static class b {
        private final Map<String, String> hit = new HashMap<>();

        public b() {
            hit.put("type", "event");
        }

        public b a(String category) {
            hit.put("category", category);
            return this;
        }

        public b b(String action) {
            hit.put("action", action);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
