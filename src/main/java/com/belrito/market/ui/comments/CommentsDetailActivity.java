// Placeholder: filled by the Discover issue.
package com.belrito.market.ui.comments;

import com.belrito.commonlib.base.BaseActivity;

/**
 * One comment with its replies, opened with the comment's detail URL in the extra "URL".
 */
public class CommentsDetailActivity extends BaseActivity {
}
