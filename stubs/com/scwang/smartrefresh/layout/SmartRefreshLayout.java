// Stand-in for SmartRefreshLayout 1.x (not on a served registry): holds one scrolling view; a pull down
// when it is at its top calls onRefresh, a pull up when it is at its bottom calls onLoadMore. The header
// shows while refreshing, the footer while loading.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int touchSlop;
    private float downY;
    private View content, header, footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
    }

    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        // Ignored in this stub; SmartRefreshLayout uses this setting to allow dragging past the
        // content's ends.
        return this;
    }

    /** Adds a header or footer, hidden until a pull. */
    private View addHidden(View view, int gravity) {
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_HORIZONTAL));
        return view;
    }

    @Override
    public RefreshLayout setRefreshHeader(View header) {
        this.header = addHidden(header, Gravity.TOP);
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(View footer) {
        this.footer = addHidden(footer, Gravity.BOTTOM);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (header != null) header.setVisibility(GONE);
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (footer != null) footer.setVisibility(GONE);
        return this;
    }

    /** +1 for a pull down at the top, -1 for a pull up at the bottom, 0 otherwise */
    private int pull(float y) {
        float dy = y - downY;
        if (dy > touchSlop && !content.canScrollVertically(-1)) return 1;
        if (dy < -touchSlop && !content.canScrollVertically(1)) return -1;
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pull(ev.getY()) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            int pull = pull(ev.getY());
            // Here any pull past the touch slop starts a refresh or load on release, without
            // dragging; SmartRefreshLayout moves the content with the finger and triggers only
            // once it is pulled far enough.
            if (pull > 0 && refreshListener != null) {
                if (header != null) header.setVisibility(VISIBLE);
                refreshListener.onRefresh(this);
            } else if (pull < 0 && loadMoreListener != null) {
                if (footer != null) footer.setVisibility(VISIBLE);
                loadMoreListener.onLoadMore(this);
            }
        }
        return true;
    }
}
