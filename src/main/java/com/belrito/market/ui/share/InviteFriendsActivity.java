// Placeholder: filled by the Earn issue.
package com.belrito.market.ui.share;

import com.belrito.commonlib.base.BaseActivity;

/**
 * Shows the invite reward and shares an invite.
 */
public class InviteFriendsActivity extends BaseActivity {
}
