/*
 * Hosts a swipeable pager with one FirstFragment per category and a scrollable tab strip titled
 * with the category names. onViewCreated creates the adapter, which builds every page up front in
 * enum order, wires the tabs to the pager and then restyles each tab. Tab index, page index and
 * enum index all line up because each comes from MUSIC_CATEGORY.values().
 */
package com.quavatra.peace.stressfree.first_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavatra.peace.stressfree.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class MusicFragment extends Fragment {

    DemoCollectionPagerAdapter demoCollectionPagerAdapter;
    ViewPager viewPager;
    TabLayout tabLayout;

    public MusicFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_collection_demo, container, false);
    }

    public static MusicFragment newInstance() {
        MusicFragment fragment = new MusicFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        demoCollectionPagerAdapter = new DemoCollectionPagerAdapter(getChildFragmentManager());
        viewPager = rootView.findViewById(R.id.pager);
        viewPager.setAdapter(demoCollectionPagerAdapter);
        // The pager neither saves nor restores its own view state, such as the current page.
        viewPager.setSaveEnabled(false);
        // Keeping six pages on each side of the current one holds all six category pages in
        // memory, so each grid is built once.
        viewPager.setOffscreenPageLimit(6);

        tabLayout = rootView.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        setupTabIcons();
    }

    private void setupTabIcons() {

        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            // Child 0 of the TabLayout is its internal strip, whose i-th child is the view for tab
            // i, so the margins are set on that view directly.
            View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(20, 10, 20, 20);
            tab.requestLayout();
            // Titles come from the enum names, matching the page order the adapter builds.
            tabLayout.getTabAt(i).setText(MUSIC_CATEGORY.values()[i].name());
        }

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));


        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    public class DemoCollectionPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Pages are created once here and handed back by getItem. getCount uses the same enum
         * length, so every position has a page.
         */
        ArrayList<Fragment> firstFragmentArrayList = new ArrayList<>();

        public DemoCollectionPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            for (int i = 0; i < MUSIC_CATEGORY.values().length; i++) {
                firstFragmentArrayList.add(FirstFragment.newInstance(MUSIC_CATEGORY.values()[i]));
            }
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return firstFragmentArrayList.get(position);

        }

        @Override
        public int getCount() {
            return MUSIC_CATEGORY.values().length;
        }

    }

}
