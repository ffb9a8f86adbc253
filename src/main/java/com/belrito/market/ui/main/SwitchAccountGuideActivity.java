// Placeholder: filled by the Login and sharing issue.
package com.belrito.market.ui.main;

import com.belrito.commonlib.base.BaseActivity;

/**
 * A page of help on switching the Facebook account.
 */
public class SwitchAccountGuideActivity extends BaseActivity {
}
