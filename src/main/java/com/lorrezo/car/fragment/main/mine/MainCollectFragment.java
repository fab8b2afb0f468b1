/*
 * Builds a three-tab collections screen from a title strip and a ViewPager that stay in step. Each
 * title gets one MineCollectionsFragment. doMain fills titleList first. initFragment then creates
 * the pages from it. Only after that is the adapter attached, so the page count matches the title
 * count.
 */
package com.lorrezo.car.fragment.main.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.MyFragmentPagerAdapter;
import com.lorrezo.car.entity.SlideBarEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.weight.HViewPagerTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MainCollectFragment extends BaseSingleDialogFragment {

    /**
     * Pages shown by the pager, indexed the same as titleList; the adapter below reads this list
     * directly on every getCount and getItem call.
     */
    private List<Fragment> collectList = new ArrayList<>();
    private ArrayList<SlideBarEntity> titleList = new ArrayList<>();

    private ViewPager collectVp;
    private HViewPagerTitle vpTitle;

    @Override
    protected int getRootViewRes() {
        return R.layout.fragment_mine_collection;
    }


    @Override
    protected void doMain() {
        collectVp = (ViewPager) findView(R.id.mine_collect_vp);
        vpTitle = (HViewPagerTitle) findView(R.id.mine_collect_vptitle);

        // Order matters: title positions 0, 1 and 2 become page types 1, 2 and 3 in initFragment.
        titleList.add(new SlideBarEntity("车系"));
        titleList.add(new SlideBarEntity("车型"));
        titleList.add(new SlideBarEntity("文章"));

        vpTitle.setTitles(titleList).init();

        // Swiping the pager moves the title highlight; the title click listener below does the
        // reverse, so the two never drift apart.
        collectVp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                vpTitle.setItemSelection(position);
            }
        });

        vpTitle.setOnTitleClickListener(new HViewPagerTitle.OnItemClickListener() {

            @Override
            public void onClick(int position) {
                // Passing false switches pages without the scroll animation.
                collectVp.setCurrentItem(position,false);
            }
        });
        // Must run before setAdapter, otherwise getCount would report 0 pages.
        initFragment();
        FragmentManager fm = getChildFragmentManager();
        MyFragmentPagerAdapter collectAdapter = new MyFragmentPagerAdapter(fm) {

            @Override
            public int getCount() {
                return collectList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return collectList.get(position);
            }
        };
        collectVp.setAdapter(collectAdapter);
    }

    private void initFragment() {
        // Clearing first means a repeat call rebuilds the pages rather than appending duplicates.
        collectList.clear();
        int count = titleList.size();
        for (int i = 0; i < count; i++) {
            MineCollectionsFragment fragment = new MineCollectionsFragment();
            // Types start at 1, so the third title gets type 3.
            fragment.setType(i + 1);
            collectList.add(fragment);
        }
    }
}
