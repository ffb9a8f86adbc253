// Placeholder: filled by the Discover issue.
package com.belrito.market.ui.discover;

import android.support.v4.app.Fragment;

/**
 * The Discover tab: the server's news and videos.
 */
public class DiscoveryFragment extends Fragment {
}
