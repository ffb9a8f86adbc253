/*
 * Shows the invite reward and invite code from Prefs and shares an invite when one of four buttons
 * is tapped. A preference listener, registered from onCreate to onDestroy, redraws both values
 * whenever either key changes, so a code fetched later appears without a reload. Without a code,
 * share logs in or fetches first and shares nothing on that tap. With one, it builds a
 * ShareContent with the text, the channel icon and the invite link, and hands it to
 * ShareBussiness.
 */
package com.belrito.market.ui.share;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belrito.commonlib.base.BaseActivity;
import com.belrito.commonlib.utils.Prefs;
import com.belrito.market.R;
import com.belrito.market.bean.FunctionLog;
import com.belrito.market.bean.ShareContent;
import com.belrito.market.business.EventStatistics;
import com.belrito.market.business.RedeemCodeBusiness;
import com.belrito.market.business.ShareBussiness;
import com.belrito.market.business.UserManager;
import com.belrito.market.util.NumberUtils;

/**
 * Shows the invite reward and the user's invite code, and shares an invite through the channel
 * of the tapped button. The code comes with the login (RedeemCodeBusiness.start); without it a
 * tap logs in or fetches it first.
 */
public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener {

    private TextView mRewardView;
    private TextView mCodeView;

    /**
     * Shows the code and reward as soon as start stores them. Prefs keeps listeners weakly, so
     * this field holds it.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mInviteListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    // Only the code and reward keys redraw; any other preference change is
                    // ignored.
                    if (RedeemCodeBusiness.PREF_INVITE_CODE.equals(key) || "invite_a_friend_reward".equals(key)) {
                        showInvite();
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_friends_activity);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        mRewardView = (TextView) findViewById(R.id.invite_reward);
        mCodeView = (TextView) findViewById(R.id.invite_code);
        findViewById(R.id.invite_share_facebook).setOnClickListener(this);
        findViewById(R.id.invite_share_message).setOnClickListener(this);
        findViewById(R.id.invite_share_mail).setOnClickListener(this);
        findViewById(R.id.invite_share_other).setOnClickListener(this);
        // The stored values are drawn once here, before the listener is registered, and the
        // listener keeps them current after that.
        showInvite();
        Prefs.getPrefs().registerOnSharedPreferenceChangeListener(mInviteListener);
        EventStatistics.report(FunctionLog.POSITION_INVITE_FRIENDS, FunctionLog.POSITION_TYPE_ENTER_PAGER, FunctionLog.STATUS_NONE);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops preference changes from calling showInvite on a destroyed activity.
        Prefs.getPrefs().unregisterOnSharedPreferenceChangeListener(mInviteListener);
        super.onDestroy();
    }

    private void showInvite() {
        mRewardView.setText(getString(R.string.invite_friends_reward,
                NumberUtils.format(Prefs.getInt("invite_a_friend_reward", 0))));
        String code = Prefs.getString(RedeemCodeBusiness.PREF_INVITE_CODE);
        // A missing or empty code shows the invite_code_unknown text instead.
        mCodeView.setText(TextUtils.isEmpty(code) ? getString(R.string.invite_code_unknown) : code);
    }

    @Override
    public void onClick(View v) {
        // The default branch covers invite_share_other and any other id sent here, with the
        // generic share icon.
        switch (v.getId()) {
            case R.id.invite_share_facebook:
                share(R.drawable.share_fb);
                break;
            case R.id.invite_share_message:
                share(R.drawable.share_message);
                break;
            case R.id.invite_share_mail:
                share(R.drawable.share_email);
                break;
            default:
                share(R.drawable.share_all);
                break;
        }
    }

    /**
     * Shares the invite through the channel of that share icon. Without a code yet, a user who is
     * logged out logs in and a logged-in one fetches it; the next tap shares.
     */
    private void share(int channelIcon) {
        String code = Prefs.getString(RedeemCodeBusiness.PREF_INVITE_CODE);
        // A null code and an empty code are treated the same: no share happens.
        if (TextUtils.isEmpty(code)) {
            if (UserManager.getInstance().isLogin()) {
                // start is expected to store the code, and the preference listener then shows it
                // on screen.
                RedeemCodeBusiness.getInstance().start(this);
            } else {
                // After a successful login the code is fetched. A failed login does nothing, and
                // the next tap tries again.
                UserManager.getInstance().startLogin(this, new UserManager.LoginResultCallback() {
                    @Override
                    public void onSuccess() {
                        RedeemCodeBusiness.getInstance().start(InviteFriendsActivity.this);
                    }

                    @Override
                    public void onFailed(int failedCode) {
                    }
                });
            }
            // Whichever branch ran, this tap shares nothing; the user taps again once the code is
            // stored.
            return;
        }
        ShareContent content = new ShareContent();
        content.type = ShareBussiness.SHARE_TYPE_INVITE_FRIENDS;
        content.drawableID = channelIcon;
        // The share text puts the app name and the invite code into invite_share_text.
        content.title = getString(R.string.invite_share_text, getString(R.string.app_name), code);
        // The link is read at share time from PREF_INVITE_URL, so it matches the latest stored
        // value.
        content.clickUrl = Prefs.getString(RedeemCodeBusiness.PREF_INVITE_URL);
        ShareBussiness.getInstance().show(this, content, ShareBussiness.SHARE_TYPE_INVITE_FRIENDS);
    }
}
