// Placeholder: filled by the Earn issue.
package com.belrito.market.ui.main;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Explains the redeem-code reward; its arguments carry "reward_coin" and "reward_num".
 */
public class InviteRedeemCodeTipsDialog extends DialogFragment {

    public void show(FragmentManager manager) {
    }
}
