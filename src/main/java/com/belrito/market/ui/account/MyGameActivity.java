// Placeholder: filled by the Main screen issue.
package com.belrito.market.ui.account;

import com.belrito.commonlib.base.BaseActivity;

/**
 * The installed apps the market knows of.
 */
public class MyGameActivity extends BaseActivity {
}
