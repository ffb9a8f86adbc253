/*
 * Every hook is an empty method, so a subclass overrides only the events it cares about and the
 * others do nothing.
 */
package com.belrito.market.business.ad;

/**
 * Outcome of an ad slot; a caller overrides the hooks it needs (a failed slot is usually hidden).
 */
public abstract class AdCallback {

    public void onAdLoaded() {
    }

    public void onAdFailed() {
    }

    public void onAdClicked() {
    }

    public void onAdShown() {
    }

    public void onAdClosed() {
    }
}
