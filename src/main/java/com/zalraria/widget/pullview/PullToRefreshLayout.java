package com.zalraria.widget.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalraria.oemtwo.R;

/**
 * Holds a Pullable content view (its child in the layout) between a refresh head above it and a
 * load-more foot below it, which this layout adds itself.
 * Dragging down at the top of the content pulls the head in; released past the head's height it
 * calls onRefresh. Dragging up at the bottom does the same with the foot and onLoadMore. The caller
 * ends either with refreshFinish / loadmoreFinish, 0 for success and 1 for failure.
 */
public class PullToRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /** A finished result stays on screen this long before the head or foot hides. */
    private static final long RESULT_SHOW_TIME = 1000;
    /** The head and foot move half as far as the finger. */
    private static final float RESISTANCE = 2f;

    private int state = INIT;
    private OnRefreshListener mListener;

    private View refreshView;
    private View loadmoreView;
    private TextView refreshStateText;
    private TextView loadStateText;

    private float pullDownY;
    private float pullUpY;
    private float downX, downY, lastY;
    /** For setCanLeftRight: the gesture was judged sideways and goes to the content as it is. */
    private boolean horizontalDrag;
    private boolean directionKnown;
    private boolean childCancelled;
    private final int touchSlop;

    private boolean canPullDown = true;
    private boolean canPullUp = true;
    private boolean canLeftRight = false;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(context);
        refreshView = inflater.inflate(R.layout.item_pullable_refresh_head, this, false);
        loadmoreView = inflater.inflate(R.layout.item_pullable_load_more, this, false);
        refreshStateText = (TextView) refreshView.findViewById(R.id.refresh_hint);
        loadStateText = (TextView) loadmoreView.findViewById(R.id.text_load_state);
        addView(refreshView);
        addView(loadmoreView);
        showState(INIT);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Turns pulling the head in on or off, whatever the content says. */
    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    /** Turns pulling the foot in on or off, whatever the content says. */
    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    /**
     * With true, a drag that starts sideways is left to the content (a pager or slide show inside),
     * and only an upright drag pulls.
     */
    public void setCanLeftRight(boolean canLeftRight) {
        this.canLeftRight = canLeftRight;
    }

    /**
     * Ends a refresh: shows the result, then hides the head.
     *
     * @param refreshResult SUCCEED (0) or FAIL (1)
     */
    public void refreshFinish(int refreshResult) {
        refreshStateText.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        finish();
    }

    /**
     * Ends a load-more: shows the result, then hides the foot.
     *
     * @param refreshResult SUCCEED (0) or FAIL (1)
     */
    public void loadmoreFinish(int refreshResult) {
        loadStateText.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        finish();
    }

    private void finish() {
        state = DONE;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // A new pull may have started meanwhile; it is left alone.
                if (state == DONE) {
                    pullDownY = 0;
                    pullUpY = 0;
                    showState(INIT);
                    requestLayout();
                }
            }
        }, RESULT_SHOW_TIME);
    }

    private void showState(int newState) {
        state = newState;
        switch (newState) {
            case INIT:
                refreshStateText.setText("下拉刷新");
                loadStateText.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                refreshStateText.setText("释放立即刷新");
                break;
            case REFRESHING:
                refreshStateText.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                loadStateText.setText("释放立即加载");
                break;
            case LOADING:
                loadStateText.setText("正在加载...");
                break;
        }
    }

    /** The first Pullable child: the list or scroll view that is pulled. */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContentView();
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        Pullable pullable = (Pullable) content;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                directionKnown = !canLeftRight;
                horizontalDrag = false;
                childCancelled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (!directionKnown) {
                    float dx = Math.abs(ev.getX() - downX);
                    float dyTotal = Math.abs(ev.getY() - downY);
                    if (dx > touchSlop || dyTotal > touchSlop) {
                        directionKnown = true;
                        horizontalDrag = dx > dyTotal;
                    }
                }
                if (horizontalDrag) {
                    break;
                }
                if (pullDownY > 0 || (dy > 0 && canPullDown && pullable.canPullDown()
                        && state != LOADING && pullUpY == 0)) {
                    pullDownY = Math.max(0, pullDownY + dy / RESISTANCE);
                    if (state == INIT || state == RELEASE_TO_REFRESH || state == DONE) {
                        showState(pullDownY >= refreshView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
                    }
                } else if (pullUpY > 0 || (dy < 0 && canPullUp && pullable.canPullUp()
                        && state != REFRESHING)) {
                    pullUpY = Math.max(0, pullUpY - dy / RESISTANCE);
                    if (state == INIT || state == RELEASE_TO_LOAD || state == DONE) {
                        showState(pullUpY >= loadmoreView.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT);
                    }
                } else {
                    break;
                }
                requestLayout();
                if (pullDownY > 0 || pullUpY > 0) {
                    // The content stops handling this gesture (no click, no scroll) once a pull
                    // has begun.
                    if (!childCancelled) {
                        childCancelled = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * At the end of a drag: starts the refresh or the load when pulled far enough, keeps the head
     * or foot showing while that runs, and hides it otherwise.
     */
    private void release() {
        if (state == RELEASE_TO_REFRESH) {
            showState(REFRESHING);
            pullDownY = refreshView.getMeasuredHeight();
            requestLayout();
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        } else if (state == RELEASE_TO_LOAD) {
            showState(LOADING);
            pullUpY = loadmoreView.getMeasuredHeight();
            requestLayout();
            if (mListener != null) {
                mListener.onLoadMore(this);
            }
        } else if (state == REFRESHING) {
            pullDownY = refreshView.getMeasuredHeight();
            requestLayout();
        } else if (state == LOADING) {
            pullUpY = loadmoreView.getMeasuredHeight();
            requestLayout();
        } else if (state == INIT) {
            pullDownY = 0;
            pullUpY = 0;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == refreshView || child == loadmoreView) {
                // Their own layout height, or as tall as their content.
                child.measure(exactWidth, getChildMeasureSpec(
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, child.getLayoutParams().height));
            } else {
                child.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int offset = (int) (pullDownY - pullUpY);
        View content = getContentView();
        int contentHeight = content == null ? 0 : content.getMeasuredHeight();
        refreshView.layout(0, offset - refreshView.getMeasuredHeight(), width, offset);
        if (content != null) {
            content.layout(0, offset, width, offset + contentHeight);
        }
        loadmoreView.layout(0, offset + contentHeight, width,
                offset + contentHeight + loadmoreView.getMeasuredHeight());
    }
}
