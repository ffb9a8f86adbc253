/*
 * Builds a ViewPager whose pages are RankingAppFragments, with the tabs taken from the pager's
 * page titles. Each page's arguments carry its rank type and name from two resource arrays, read
 * by index, and a statistics position worked out from the page index. The pages live in the child
 * fragment manager, so they belong to this fragment.
 */
package com.belrito.market.ui.ranking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrito.market.R;
import com.belrito.market.bean.FunctionLog;

/**
 * The Ranking tab: one RankingAppFragment per rank type under a TabLayout. The rank names come
 * from the ranking_names array and their types from ranking_types, in the same order.
 */
public class RankingFragment extends Fragment {

    /**
     * The statistics position of the tab at index i is POSITION_RANKING_BASE + i * POSITION_STEP.
     */
    private static final int POSITION_STEP = 10;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ranking_fragment, container, false);
        TabLayout tabLayout = view.findViewById(R.id.tab);
        ViewPager viewPager = view.findViewById(R.id.viewpager);

        // Both arrays are read once per view creation, and the adapter's methods capture them.
        // types must have at least as many entries as names, because getCount uses names.length
        // and getItem indexes types with the same position.
        final String[] names = getResources().getStringArray(R.array.ranking_names);
        final int[] types = getResources().getIntArray(R.array.ranking_types);

        // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, so
        // the arguments are built once per page and the manager reuses the page after that.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putInt(RankingAppFragment.EXTRA_RANK_TYPE, types[position]);
                args.putString(RankingAppFragment.EXTRA_RANK_NAME, names[position]);
                // With POSITION_STEP at 10, the tab at index 2 gets POSITION_RANKING_BASE + 20,
                // and index 0 gets the base itself.
                args.putInt(RankingAppFragment.EXTRA_POSITION,
                        FunctionLog.POSITION_RANKING_BASE + position * POSITION_STEP);

                RankingAppFragment fragment = new RankingAppFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return names[position];
            }

            @Override
            public int getCount() {
                return names.length;
            }
        });
        // setupWithViewPager makes one tab per page, labelled by getPageTitle, so the tab labels
        // are the names in array order.
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }
}
