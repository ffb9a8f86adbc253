/*
 * Shows the detail screen for a hot game or a hot game topic passed in the launching intent under
 * "DETAIL_BEAN". onCreate inflates the layout and binds views, then loadDetail reads the extra,
 * takes the title and detail URL from whichever bean arrived, styles the collapsing toolbar and
 * places a HotGameDetailFragment carrying the URL and bean into R.id.content. If neither bean type
 * arrives or the URL is empty, the activity finishes without setting up the toolbar or fragment.
 */
package com.belrito.market.ui.hotgame;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrito.commonlib.base.BaseActivity;
import com.belrito.market.R;
import com.belrito.market.bean.HotGame;
import com.belrito.market.bean.HotGameTopic;
import com.belrito.market.util.FontHelper;

import java.io.Serializable;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class HotGameDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.container)
    ViewGroup mContainer;

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbarLayout;

    private HotGame hotGame;

    private HotGameTopic hotGameTopic;

    private String detailUrl;

    private String title;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot_game_toolbar_fragment);
        // Binding must come after setContentView, because it looks up the toolbar, container and
        // collapsing toolbar in the inflated layout.
        ButterKnife.bind(this);


        loadDetail();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Still falls through to the super call below, so the returned value is whatever
                // the base class reports.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadDetail() {
        // A missing extra or any other type matches neither branch, leaving both beans null so the
        // check below finishes the activity.
        Serializable serializable = getIntent().getSerializableExtra("DETAIL_BEAN");
        if (serializable instanceof HotGame) {
            hotGame = (HotGame) serializable;
            title = hotGame.tagName;
            detailUrl = hotGame.detailUrl;
        } else if (serializable instanceof HotGameTopic) {
            hotGameTopic = (HotGameTopic) serializable;
            title = hotGameTopic.tagName;
            detailUrl = hotGameTopic.tagDetailUrl;
        }
        if ((hotGame == null && hotGameTopic == null) || TextUtils.isEmpty(detailUrl)) {
            finish();
            return;
        }
        setSupportActionBar(mToolbar);

        // Not null here, because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the container lay out as if the status bar were hidden, so the collapsing
            // header can draw beneath it.
            mContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        FontHelper.setFont(mCollapsingToolbarLayout,
                TypefaceUtils.load(getAssets(), "fonts/Proxima-Nova-Semibold.otf"));
        mCollapsingToolbarLayout.setTitle(title);

        HotGameDetailFragment detailFragment = new HotGameDetailFragment();
        Bundle args = new Bundle();
        args.putString(HotGameDetailFragment.DETAIL_URL_KEY, detailUrl);
        // Exactly one bean is non-null at this point, so the fragment receives whichever type
        // arrived.
        args.putSerializable(HotGameDetailFragment.DETAIL_BEAN_KEY, hotGame == null ? hotGameTopic : hotGame);
        detailFragment.setArguments(args);
        // replace drops any fragment already in R.id.content, so a recreated activity that runs
        // onCreate again still shows only one detail fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, detailFragment)
                .commit();
    }

}
