// Placeholder: filled by the Main screen issue.
package com.belrito.market.ui.account;

import com.belrito.commonlib.base.BaseActivity;

/**
 * The signed-in user's account details.
 */
public class AccountDetailActivity extends BaseActivity {
}
