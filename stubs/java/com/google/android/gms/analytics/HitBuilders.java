// Stand-in for Google Analytics' HitBuilders (com.google.android.gms.analytics), which is not
// served here: builds the parameter map of an event hit, under Google Analytics' parameter names.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of hits for Tracker.send.
 */
public class HitBuilders {

    /**
     * An event hit: "&t" is "event", with its category ("&ec"), action ("&ea") and label ("&el").
     */
    public static class EventBuilder {

        private final Map<String, String> mParams = new HashMap<>();

        public EventBuilder() {
            mParams.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            mParams.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mParams.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mParams.put("&el", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mParams);
        }
    }
}
