/*
 * Hosts MyCollectionsFragment in fl_content under a toolbar titled with the collections title.
 */
package com.belrito.market.ui.collections;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.belrito.commonlib.base.BaseActivity;
import com.belrito.market.R;

/**
 * The user's collected news, listed by MyCollectionsFragment.
 */
public class MyCollectionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collections);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.my_collections_title);

        // After recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, new MyCollectionsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like the back key, which finishes this activity unless something else
            // handles back first.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
