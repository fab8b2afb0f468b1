/*
 * A ListView with a pull-to-refresh header and a load-more footer, both driven by its own touch
 * and scroll handling. Dragging down at the top grows the header container at 1/1.8 of the
 * finger's movement. Releasing it taller than the header's natural height sets mPullRefreshing and
 * calls onRefresh, and the host must later call stopRefresh. Load-more starts from a footer tap, a
 * release after pulling up past 50dp at the bottom, or a fling reaching the end, and stopLoadMore
 * ends it. The two flags keep refresh and load-more from overlapping.
 */
package com.lorrezo.car.weight.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrezo.car.R;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 自带一个头部（下拉刷新），所以数据行从 position 1 开始；脚部在 setAdapter 时加入。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** 下拉距离与头部高度变化的比例 */
    private static final float OFFSET_RATIO = 1.8f;

    /**
     * Hint states. Only the header distinguishes READY; the footer treats everything except
     * LOADING as normal.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    private IXListViewListener mListViewListener;

    // 头部
    private View mHeaderContainer;
    private TextView mHeaderHintTv;
    private TextView mHeaderTimeTv;
    /**
     * Natural height of the header content. Pulling beyond it arms a refresh, and a running
     * refresh rests at it.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    // 脚部
    private View mFooterView;
    private View mFooterContent;
    private View mFooterProgress;
    private TextView mFooterHintTv;
    /**
     * Starts false, so load-more stays off and the footer hidden until setPullLoadEnable(true) is
     * called.
     */
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    /**
     * -1 means there is no previous y, so the next event starts measuring from its own position.
     */
    private float mLastY = -1;
    /** 在底部继续上拉的距离 */
    private float mPullUpDistance;
    /** 上拉超过此距离松手即加载更多 */
    private final float mPullLoadDelta;
    private int mScrollState = SCROLL_STATE_IDLE;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 头部：外层 LinearLayout 包住可变高度的容器
        LinearLayout header = new LinearLayout(context);
        // Only this container's height changes later. It is added with height 0, so the header
        // stays hidden until pulled.
        mHeaderContainer = LayoutInflater.from(context).inflate(R.layout.xlistview_header, header, false);
        View content = mHeaderContainer.findViewById(R.id.xlistview_header_content);
        // Reads a fixed pixel height from the layout params, which requires the content layout to
        // declare an exact height.
        mHeaderViewHeight = content.getLayoutParams().height;
        header.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        mHeaderHintTv = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTimeTv = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
        // Added as the first, non-selectable header, so it takes position 0.
        addHeaderView(header, null, false);

        // 脚部
        mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHintTv = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterContent.setVisibility(View.GONE);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });

        // 50dp in pixels; on a density-2 screen that is 100 px of upward pull.
        mPullLoadDelta = 50 * getResources().getDisplayMetrics().density;
        // Goes to super because this view is its own scroll listener, and fling detection in
        // onScroll depends on it.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 脚部只加一次，保证它在最后
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        // The footer is registered before super.setAdapter, so the adapter ListView wraps includes
        // it.
        super.setAdapter(adapter);
    }

    /**
     * 是否可以下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Collapses a partly pulled or refreshing header; mPullRefreshing is left unchanged.
            setHeaderHeight(0);
        }
    }

    /**
     * 是否可以加载更多，false 时隐藏脚部
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
            // Re-enabling also clears the loading flag, so the next trigger is accepted.
            mFooterContent.setVisibility(View.VISIBLE);
        } else {
            mFooterContent.setVisibility(View.GONE);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * 停止刷新，收起头部
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
        }
        // Collapses the header to 0 immediately, with no animation.
        setHeaderState(STATE_NORMAL);
        setHeaderHeight(0);
    }

    /**
     * 停止加载更多
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
        }
        setFooterState(STATE_NORMAL);
    }

    public void stop() {
        stopRefresh();
        stopLoadMore();
    }

    /**
     * 设置上次刷新时间
     */
    public void setRefreshTime(String time) {
        mHeaderTimeTv.setText(time);
    }

    private int getHeaderHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // Clamped at 0, so pushing up on an open header closes it without a negative height.
        lp.height = Math.max(0, height);
        mHeaderContainer.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        if (state == STATE_READY) {
            mHeaderHintTv.setText(R.string.xlistview_header_hint_ready);
        } else if (state == STATE_LOADING) {
            mHeaderHintTv.setText(R.string.xlistview_header_hint_loading);
        } else {
            mHeaderHintTv.setText(R.string.xlistview_header_hint_normal);
        }
    }

    private void setFooterState(int state) {
        if (state == STATE_LOADING) {
            mFooterProgress.setVisibility(View.VISIBLE);
            mFooterHintTv.setVisibility(View.GONE);
        } else {
            mFooterProgress.setVisibility(View.GONE);
            mFooterHintTv.setVisibility(View.VISIBLE);
            mFooterHintTv.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    private void updateHeaderHeight(float delta) {
        // The int cast truncates the delta, so after the 1.8 ratio any move under one pixel per
        // event does not change the height.
        setHeaderHeight(getHeaderHeight() + (int) delta);
        if (!mPullRefreshing) {
            // While refreshing, the hint stays on loading; otherwise it flips to ready once the
            // header is taller than its natural height.
            setHeaderState(getHeaderHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list pinned to the top so the growing header stays in view instead of the rows
        // scrolling.
        setSelection(0);
    }

    private void startLoadMore() {
        // Allows only one load at a time and never during a refresh.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the last y when no DOWN has been seen since the previous gesture ended, so the
        // first move measures from a real position.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUpDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header changes only while the first item is visible and either the finger
                // moves down or the header is already open, so pushing up on an open header
                // shrinks it. A 90 px downward move adds 50 px.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                } else if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
                    // Upward moves made while the last row (the footer) is visible add to the
                    // pull-up distance.
                    mPullUpDistance -= deltaY;
                }
                break;
            // Any other action, UP and CANCEL included, ends the gesture.
            default:
                mLastY = -1;
                // 在底部上拉超过一定距离松手则加载更多
                if (mPullUpDistance > mPullLoadDelta) {
                    startLoadMore();
                }
                mPullUpDistance = 0;
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0) {
                    // 超过头部高度松手则刷新
                    if (!mPullRefreshing && !mPullLoading && getHeaderHeight() > mHeaderViewHeight) {
                        // Reached only when the header was pulled past its natural height and no
                        // load is running.
                        mPullRefreshing = true;
                        setHeaderState(STATE_LOADING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    // 刷新中停在头部高度，否则收起
                    if (mPullRefreshing) {
                        // Math.min keeps a header that was pushed below its natural height from
                        // jumping back up.
                        setHeaderHeight(Math.min(getHeaderHeight(), mHeaderViewHeight));
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // Every event still reaches ListView, so normal scrolling and clicks keep working
        // alongside the pull handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
    }

    /**
     * 快速滑动到底部（脚部可见）时加载更多
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only flings count; first + visible == total means the footer is on screen.
        if (mScrollState == SCROLL_STATE_FLING && firstVisibleItem + visibleItemCount == totalItemCount) {
            startLoadMore();
        }
    }

    /**
     * 刷新、加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
