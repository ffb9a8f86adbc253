// Placeholder: filled by the Main screen issue.
package com.belrito.market.ui.feedback;

import com.belrito.commonlib.base.BaseActivity;

/**
 * The feedback screen.
 */
public class AliActivity extends BaseActivity {
}
