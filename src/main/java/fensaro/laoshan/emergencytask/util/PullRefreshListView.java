/*
 * A ListView with a text header that starts at zero height and grows as the user drags down from
 * the top. Dragging far enough and lifting calls the refresh listener. The list then stays in the
 * refreshing state, passing touches straight to the ListView, until the owner's onRefreshComplete
 * collapses the header. onTouchEvent keeps a start point and a four-value state, and
 * onScrollStateChanged reads that state. So load-more fires only when the list rests at its last
 * row and no pull or refresh is under way.
 */
package fensaro.laoshan.emergencytask.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down from its top and asks for more rows when scrolled to its
 * end. The owner calls onRefreshComplete when the refreshed data has arrived.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {
    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;
    // The header moves a third of the finger's way.
    private static final int RATIO = 3;

    private TextView mHeaderView;
    private int mHeaderHeight;
    private int mState = DONE;
    /**
     * -1 means no start point is recorded; one is set only while the first position (the header)
     * is on screen.
     */
    private float mStartY = -1;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void loadMore();
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header's full height is both the pull needed to release-to-refresh and half the most
        // it can stretch.
        mHeaderHeight = DpUtil.dip2px(context, 50);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Added with no data and not selectable, so it counts in getHeaderViewsCount but can't be
        // clicked as a row.
        addHeaderView(mHeaderView, null, false);
        setOnScrollListener(this);
    }

    public void setonRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    public void onRefreshComplete() {
        mState = DONE;
        setHeaderHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOnRefreshListener != null && mState != REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that began lower in the list picks up its start point once scrolling
                    // brings the top into view.
                    if (mStartY < 0 && getFirstVisiblePosition() == 0) {
                        mStartY = ev.getY();
                    }
                    if (mStartY >= 0) {
                        // Example with a 150 px header: a finger 240 px below the start gives a
                        // pull of 80, which is PULL_TO_REFRESH. At 450 px the pull is 150, which
                        // is RELEASE_TO_REFRESH. From 900 px on, the header stays capped at 300.
                        int pull = (int) (ev.getY() - mStartY) / RATIO;
                        if (pull > 0) {
                            mState = pull >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                            mHeaderView.setText(mState == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
                            setHeaderHeight(Math.min(pull, mHeaderHeight * 2));
                            // Consuming the move keeps the list from scrolling while the header
                            // stretches.
                            return true;
                        }
                        // Dragging back above the start point collapses the header and lets the
                        // ListView scroll normally.
                        mState = DONE;
                        setHeaderHeight(0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mStartY = -1;
                    if (mState == RELEASE_TO_REFRESH) {
                        mState = REFRESHING;
                        mHeaderView.setText("正在刷新...");
                        setHeaderHeight(mHeaderHeight);
                        // The owner must later call onRefreshComplete; until then pulls are
                        // ignored and load-more never fires.
                        mOnRefreshListener.onRefresh();
                        return true;
                    }
                    mState = DONE;
                    setHeaderHeight(0);
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header, so the count test requires at least one real row before
        // asking for more.
        if (scrollState == SCROLL_STATE_IDLE && mOnLoadMoreListener != null && mState == DONE
                && getCount() > getHeaderViewsCount() && getLastVisiblePosition() == getCount() - 1) {
            mOnLoadMoreListener.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    // The header's own params are changed, not replaced: the list marks them as a header's, and
    // fresh params would let the header be recycled as a row.
    private void setHeaderHeight(int height) {
        mHeaderView.getLayoutParams().height = height;
        mHeaderView.requestLayout();
    }
}
