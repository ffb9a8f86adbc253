/*
 * Inflates the switch_account_guide layout under a toolbar that setupToolbar prepares. The
 * toolbar's navigation button closes the page by finishing the activity.
 */
package com.belrito.market.ui.main;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.belrito.commonlib.base.BaseActivity;
import com.belrito.market.R;

/**
 * A page of help on switching the Facebook account, opened from the switch-account dialog.
 */
public class SwitchAccountGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switch_account_guide);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        // This is set after setupToolbar, so it replaces any navigation listener that setupToolbar
        // may have set, and a tap always finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
