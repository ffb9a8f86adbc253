// Placeholder: filled by the Search issue.
package com.belrito.market.ui.search;

import android.support.v4.app.Fragment;

/**
 * The results of the query passed in the argument "KEYWORD_EXTRA".
 */
public class SearchResultFragment extends Fragment {
}
