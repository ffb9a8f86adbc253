/*
 * Builds a one-button alert from two integers in its arguments and shows it under a fixed fragment
 * tag.
 */
package com.belrito.market.ui.main;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.belrito.market.R;
import com.belrito.market.util.NumberUtils;

/**
 * Explains the invite-code reward; its arguments carry "reward_coin" (the coins an invite earns)
 * and "reward_num" (how many invites a day earn them).
 */
public class InviteRedeemCodeTipsDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments become an empty Bundle, so both numbers read as 0 rather than failing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // Built in onCreateDialog, so a recreated fragment rebuilds the text from its saved
        // arguments.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.invite_code_tips_title)
                .setMessage(getString(R.string.invite_code_tips_message,
                        NumberUtils.format(args.getInt("reward_coin")), args.getInt("reward_num")))
                .setPositiveButton(R.string.common_ok, null)
                .create();
    }

    public void show(FragmentManager manager) {
        // The fixed tag lets the shown fragment be found by it later.
        show(manager, "invite_redeem_code_tips");
    }
}
