/*
 * Shows notifications in a pager with two NotificationFragment pages: the first keeps the
 * fragment's default type and the second is given message type 3. onCreate inflates the layout,
 * binds the views and calls setupTabs. setupTabs links the TabLayout to the ViewPager, builds the
 * fragments list and sets the adapter, then gives each tab a custom view with a red-point badge
 * driven by a boolean array in the launching intent. When a page is selected, that page's fragment
 * is posted on the RxBus under NOTIFICATION_PAGE and the tab's badge is hidden. The page listener
 * and the inner adapter share the fragments list, and the adapter keeps it in step with restored
 * fragments.
 */
package com.belrito.market.ui.notify;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.belrito.commonlib.base.BaseActivity;
import com.belrito.market.R;
import com.belrito.market.event.EventKeys;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tab)
    TabLayout mTab;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * Intent extra key for a boolean array, indexed by tab, that marks which tabs show the
     * red-point badge when the screen opens.
     */
    public static final String EXTRA_BADGE_FLAGS = "point_extra";

    /**
     * Pages in tab order. The list is filled in setupTabs before the adapter is set, and
     * instantiateItem replaces its entries with the fragments the fragment manager hands back.
     */
    private List<Fragment> fragments;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notifications);
        // Binding must follow setContentView, because the annotated views exist only once the
        // layout is inflated.
        ButterKnife.bind(this);

        setupToolbar(mToolbar);
        setupTabs();
    }

    private void setupTabs() {
        // Linking before setAdapter lets the TabLayout build its tabs from the adapter's page
        // titles once the adapter is set below. The badge views can only be applied after that,
        // when the tabs exist.
        mTab.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every registered NotificationFragment receives this post, and only the one equal
                // to the posted fragment asks for its unread count.
                RxBus.get().post(EventKeys.NOTIFICATION_PAGE, fragments.get(position));

                //hide the badge when pager switched
                TabLayout.Tab tab = mTab.getTabAt(position);
                // A tab that has not yet been given the badge layout has no custom view, so there
                // is nothing to hide.
                View view = tab.getCustomView();
                if (view != null)
                    view.findViewById(R.id.iv_red_point).setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        fragments = new ArrayList<>();
        fragments.add(new NotificationFragment());

        Fragment systemFragment = new NotificationFragment();
        Bundle arg = new Bundle();
        arg.putInt(NotificationFragment.EXTRA_MESSAGE_TYPE, 3);
        systemFragment.setArguments(arg);
        fragments.add(systemFragment);

        mViewPager.setAdapter(new TabPagerAdapter());
        // A missing extra means no badges: an all-false array sized to the tab count. A supplied
        // array is indexed by tab, so it needs at least as many entries as there are tabs.
        boolean[] badgeFlags = getIntent().getBooleanArrayExtra(EXTRA_BADGE_FLAGS);
        if (badgeFlags == null) badgeFlags = new boolean[mTab.getTabCount()];

        int firstTab = -1;//the left most show badge tab index
        for (int i = 0; i < mTab.getTabCount(); i++) {

            if (badgeFlags[i] && firstTab == -1) firstTab = i;

            TabLayout.Tab tab = mTab.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.tab_item_with_badge);

                // Tab 0's badge is always hidden, flagged or not. Example: flags {false, true}
                // give firstTab 1, tab 0 hidden and tab 1 visible.
                if (i == 0 || !badgeFlags[i]) {
                    tab.getCustomView().findViewById(R.id.iv_red_point).setVisibility(View.GONE);
                } else {
                    tab.getCustomView().findViewById(R.id.iv_red_point).setVisibility(View.VISIBLE);
                }
            }
        }

        // The pager moves only when a later tab is the first flagged one; 0 or -1 leave it on page
        // 0. Moving fires onPageSelected, which hides the badge that was just shown on that tab.
        if (firstTab > 0) {
            mViewPager.setCurrentItem(firstTab);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like back, and the call still falls through to the base
            // handler.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Page count and titles come from the notification_titles array, while the pages come from the
     * fragments list, so the two must have the same length.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private String[] titles = getResources().getStringArray(R.array.notification_titles);

        public TabPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * A recreated activity gets back its restored fragments here, not from getItem, so the
         * list that onPageSelected posts from follows them.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
