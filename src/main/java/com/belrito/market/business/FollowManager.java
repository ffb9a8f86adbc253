/*
 * Process-wide singleton set of followed app ids, updated through addFollow and removeFollow and
 * read by lists. It is a plain HashSet with no locking, so all calls should stay on one thread,
 * and it starts empty in every process.
 */
package com.belrito.market.business;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the ids of the apps the user follows, as the server confirmed them in this process.
 */
public class FollowManager {

    /**
     * Created when the class loads.
     */
    private static final FollowManager INSTANCE = new FollowManager();

    /** Ids of the followed apps; lists read it to show each row's follow state. */
    public final Set<Long> followIds = new HashSet<>();

    private FollowManager() {
    }

    public static FollowManager getInstance() {
        return INSTANCE;
    }

    public void addFollow(long appId) {
        // Adding an id twice keeps one entry.
        followIds.add(appId);
    }

    public void removeFollow(long appId) {
        // Removing an id that is absent does nothing.
        followIds.remove(appId);
    }
}
