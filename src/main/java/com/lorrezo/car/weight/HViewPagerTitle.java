/*
 * Horizontally scrolling row of tab titles. setTitles stores the list, init inflates one TextView
 * per entry into an inner LinearLayout, and setItemSelection highlights one entry and scrolls it
 * toward the center. A tap selects the tab itself first, then passes its index to the listener.
 * Selection driven from elsewhere needs the caller to call setItemSelection.
 */
package com.lorrezo.car.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.SlideBarEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向可滑动的标题栏，配合 ViewPager 使用
 */
public class HViewPagerTitle extends HorizontalScrollView {
    private static final int COLOR_SELECTED = 0xffe4393c;
    private static final int COLOR_NORMAL = 0xff333333;

    private LinearLayout container;
    /**
     * Starts empty, so init before setTitles builds nothing; setTitles keeps the caller's list
     * itself.
     */
    private List<SlideBarEntity> titles = new ArrayList<SlideBarEntity>();
    private OnItemClickListener listener;

    public HViewPagerTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // 标题少时平分宽度
        setFillViewport(true);
        // Inflated with attachToRoot false and then added, because a HorizontalScrollView takes
        // only one child.
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_my_viewpager_title, this, false);
        addView(container);
    }

    /**
     * Returns this so setTitles(list).init() can be chained; nothing changes on screen until init
     * runs.
     */
    public HViewPagerTitle setTitles(List<SlideBarEntity> titles) {
        this.titles = titles;
        return this;
    }

    /**
     * 根据标题重建条目，并选中第一个
     */
    public void init() {
        container.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_my_viewpager_title_item, container, false);
            tv.setText(titles.get(i).getChannel_name());
            // A final copy of i gives each click listener its own index.
            final int position = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setItemSelection(position);
                    if (listener != null) {
                        listener.onClick(position);
                    }
                }
            });
            // Weight 1 with WRAP_CONTENT: when fillViewport stretches the container, spare width
            // is split equally; when the titles overflow, each keeps its text width and the row
            // scrolls.
            container.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // With no titles nothing is highlighted, and the range check skips scrolling.
        setItemSelection(0);
    }

    /**
     * 选中某个标题并滚动到可见处
     */
    public void setItemSelection(int position) {
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView tv = (TextView) container.getChildAt(i);
            // The selected state lets the item's drawable selectors react; the text color is set
            // directly.
            tv.setSelected(i == position);
            tv.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        // Out-of-range positions only clear all highlights.
        if (position >= 0 && position < container.getChildCount()) {
            View child = container.getChildAt(position);
            // Centers the tab: view width 400, child left 500 and width 100 scroll to 500 - 150 =
            // 350. Before the first layout the widths are 0, so the scroll lands on
            // child.getLeft().
            smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
        }
    }

    public void setOnTitleClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
