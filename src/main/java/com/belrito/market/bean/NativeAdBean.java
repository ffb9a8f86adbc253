/*
 * Serializable ad content with private fields. Setters fill the texts, images, call to action and
 * rating, and only placementId can be read back. placementId has no setter, so code in this class
 * never changes it: it keeps the value the object was built or deserialized with.
 */
package com.belrito.market.bean;

import java.io.Serializable;

/**
 * The texts and images of one native ad.
 */
public class NativeAdBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String text;
    private String iconImageUrl;
    private String mainImageUrl;
    private String callToAction;
    /**
     * A whole number with no range check.
     */
    private int starRating;
    /** The Audience Network placement the server assigns to the slot. */
    private String placementId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setStarRating(int starRating) {
        this.starRating = starRating;
    }

    /**
     * Returns the stored value; it is null if none was ever set.
     */
    public String getPlacementId() {
        return placementId;
    }
}
