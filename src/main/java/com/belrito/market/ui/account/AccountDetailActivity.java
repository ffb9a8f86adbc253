/*
 * Shows the signed-in user's details, read from UserManager when the screen is created; the
 * toolbar's up button closes it.
 */
package com.belrito.market.ui.account;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.belrito.commonlib.base.BaseActivity;
import com.belrito.market.R;
import com.belrito.market.business.UserManager;
import com.belrito.market.util.NumberUtils;

/**
 * The signed-in user's account details: id, nickname and coins.
 */
public class AccountDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_detail);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));

        // Read once in onCreate, so coins changed elsewhere while the screen is open are not shown
        // until it is opened again.
        UserManager.UserInfo user = UserManager.getInstance().getUserInfo();
        ((TextView) findViewById(R.id.tv_uid)).setText(String.valueOf(user.id));
        ((TextView) findViewById(R.id.tv_name)).setText(user.nickname);
        ((TextView) findViewById(R.id.tv_coin)).setText(NumberUtils.format(user.coin));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home (up) button just finishes this screen instead of navigating to a
        // parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
