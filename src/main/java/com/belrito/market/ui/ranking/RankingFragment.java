// Placeholder: filled by the Ranking issue.
package com.belrito.market.ui.ranking;

import android.support.v4.app.Fragment;

/**
 * The Ranking tab: the ranking lists.
 */
public class RankingFragment extends Fragment {
}
