// Placeholder: filled by the Gifts issue.
package com.belrito.market.ui.redeem;

import com.belrito.commonlib.base.BaseActivity;

/**
 * The user's coin balance and the gift cards bought with coins.
 */
public class RedeemActivity extends BaseActivity {
}
