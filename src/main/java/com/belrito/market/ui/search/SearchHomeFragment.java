// Placeholder: filled by the Search issue.
package com.belrito.market.ui.search;

import android.support.v4.app.Fragment;

/**
 * The search screen's first content, shown before any search.
 */
public class SearchHomeFragment extends Fragment {
}
