// Placeholder: filled by the Discover issue.
package com.belrito.market.ui.common;

import com.belrito.commonlib.base.BaseActivity;

/**
 * A news item's video page with its comments.
 */
public class YoutubeActivity extends BaseActivity {

    /**
     * Whether the video plays in fullscreen.
     */
    public boolean isFullscreen() {
        return false;
    }
}
