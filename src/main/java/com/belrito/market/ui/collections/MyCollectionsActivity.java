// Placeholder: filled by the Discover issue.
package com.belrito.market.ui.collections;

import com.belrito.commonlib.base.BaseActivity;

/**
 * The user's collected news.
 */
public class MyCollectionsActivity extends BaseActivity {
}
