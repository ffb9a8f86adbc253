/*
 * Binds MissionFragment's header views and click handlers from a source view, and undoes that
 * binding. The constructor looks up each required view by id, casts it into the fragment's fields,
 * and wires the submit, invite-friends and close clicks to the fragment through debouncing
 * listeners. unbind clears those fields and listeners and drops the target, so a second call
 * throws.
 */
package com.belrito.market.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrito.market.R;

/**
 * The three clickable views are kept so unbind can detach their listeners.
 */
public class MissionFragment_ViewBinding<T extends MissionFragment> implements Unbinder {
    protected T target;

    private View addCodeView;
    private View inviteFriendsView;
    private View closeEnterView;

    @UiThread
    public MissionFragment_ViewBinding(final T target, View source) {
        this.target = target;
        target.invitationCodeEditText = Utils.findRequiredViewAsType(source, R.id.et_add_activation_code, "field 'invitationCodeEditText'", EditText.class);
        target.enterRedeemCodeCardView = Utils.findRequiredViewAsType(source, R.id.cardview_enter_redeem_code, "field 'enterRedeemCodeCardView'", CardView.class);
        target.enterInviteFriendsCardview = Utils.findRequiredViewAsType(source, R.id.cardview_enter_invite_friends, "field 'enterInviteFriendsCardview'", CardView.class);
        target.inviteFriendsRewardTextView = Utils.findRequiredViewAsType(source, R.id.tv_invite_reward, "field 'inviteFriendsRewardTextView'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_add_submit, "field 'addCodeButton' and method 'onRewardCodeSubmit'");
        target.addCodeButton = Utils.castView(view, R.id.btn_add_submit, "field 'addCodeButton'", TextView.class);
        addCodeView = view;
        // A debouncing listener ignores clicks that follow too closely, so a double tap calls
        // onRewardCodeSubmit only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRewardCodeSubmit();
            }
        });
        target.promptRewardTextViewTip = Utils.findRequiredViewAsType(source, R.id.prompt_reward_tip, "field 'promptRewardTextViewTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_invite_friends, "method 'onInvite'");
        inviteFriendsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onInvite();
            }
        });
        view = Utils.findRequiredView(source, R.id.earn_code_enter_close, "method 'onCloseEnterForCode'");
        closeEnterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseEnterForCode();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.invitationCodeEditText = null;
        target.enterRedeemCodeCardView = null;
        target.enterInviteFriendsCardview = null;
        target.inviteFriendsRewardTextView = null;
        target.addCodeButton = null;
        target.promptRewardTextViewTip = null;

        // Removing the listeners stops the views from holding the fragment through the click
        // callbacks.
        addCodeView.setOnClickListener(null);
        addCodeView = null;
        inviteFriendsView.setOnClickListener(null);
        inviteFriendsView = null;
        closeEnterView.setOnClickListener(null);
        closeEnterView = null;

        this.target = null;
    }
}
