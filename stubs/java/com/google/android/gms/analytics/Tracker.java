// Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics), which is not served
// here: instead of sending its hits to Google, the tracker keeps the hits it is sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes hits (parameter maps, as HitBuilders build them) and keeps each one, stamped with the
 * tracking id under "&tid", in the order sent; tests read them with getHits().
 */
public class Tracker {

    private final Map<String, String> mParams = new HashMap<>();

    private final List<Map<String, String>> mHits = new ArrayList<>();

    Tracker(String trackingId) {
        mParams.put("&tid", trackingId);
    }

    /** Returns the tracker's own value of a parameter, e.g. "&tid" for its tracking id. */
    public String get(String key) {
        return mParams.get(key);
    }

    /** Keeps a copy of the hit, the tracker's parameters merged under the hit's own. */
    public void send(Map<String, String> params) {
        // Only &tid and the hit's own fields go in; the Google Analytics tracker also adds fields
        // such as the client id under &cid.
        Map<String, String> hit = new HashMap<>(mParams);
        hit.putAll(params);
        synchronized (mHits) {
            mHits.add(Collections.unmodifiableMap(hit));
        }
    }

    /** The hits sent so far, oldest first (stand-in only: the real tracker keeps none). */
    public List<Map<String, String>> getHits() {
        synchronized (mHits) {
            return new ArrayList<>(mHits);
        }
    }
}
