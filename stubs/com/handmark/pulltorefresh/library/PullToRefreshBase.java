// Stand-in for the pull-to-refresh library's base view (com.handmark.pulltorefresh.library; no
// registry serves the library as a jar). A vertical LinearLayout around a refreshable view (T) with
// two indicator rows that the subclass places at the view's start and end. Pulling down at the top
// (PULL_FROM_START) or up at the bottom (PULL_FROM_END) by touch grows the row with the pull label,
// then the release label past a threshold; releasing there shows the refreshing label and calls
// the listener's onRefresh(this) until onRefreshComplete().
// The mode comes from setMode or, in a layout, from an attribute named ptrMode: disabled,
// pullFromStart, pullFromEnd, both, or the flags 0-3 (1 = start, 2 = end); the default is start.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    static final int START = 1;
    static final int END = 2;

    /** Pull modes: DISABLED, pull down from the start, pull up from the end. */
    public enum Mode {
        DISABLED(0), PULL_FROM_START(START), PULL_FROM_END(END);

        final int flags;

        Mode(int flags) {
            this.flags = flags;
        }
    }

    /** Refresh listener: onRefresh(view) is called when a pull is released past the threshold. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int FRICTION = 2;

    protected final TextView startIndicator;
    protected final TextView endIndicator;
    private final T refreshableView;
    private final int touchSlop;
    private final int threshold;
    private final CharSequence[] pullLabels = {"", ""};
    private final CharSequence[] releaseLabels = {"", ""};
    private CharSequence refreshingLabel = "";
    private boolean showIndicator = true;
    private int modeFlags;
    private OnRefreshListener<T> listener;
    private float initialY;
    private int pulling;
    private boolean refreshing;
    private Mode currentMode = Mode.PULL_FROM_START;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = Math.round(64 * context.getResources().getDisplayMetrics().density);
        startIndicator = newIndicator(context);
        endIndicator = newIndicator(context);
        modeFlags = readMode(attrs);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Makes the inner view and places startIndicator and endIndicator in it. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Scrolls the inner view so that the end indicator shows. */
    protected abstract void revealEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /** Whether the labels carry an arrow telling the pull direction. */
    public void setShowIndicator(boolean show) {
        showIndicator = show;
    }

    /** Sets the pull label of the mode's end(s). */
    public void setPullLabel(CharSequence label, Mode mode) {
        setLabel(pullLabels, label, mode);
    }

    /** Sets the release label of the mode's end(s). */
    public void setReleaseLabel(CharSequence label, Mode mode) {
        setLabel(releaseLabels, label, mode);
    }

    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
    }

    public final void setMode(Mode mode) {
        modeFlags = mode.flags;
    }

    /** The end that the last refresh was pulled from: PULL_FROM_START or PULL_FROM_END. */
    public final Mode getCurrentMode() {
        return currentMode;
    }

    /** Refresh complete: hides the indicators and lets the view be pulled again. */
    public final void onRefreshComplete() {
        refreshing = false;
        pulling = 0;
        setIndicator(startIndicator, 0, "");
        setIndicator(endIndicator, 0, "");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (modeFlags == 0 || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                pulling = pullDirection(ev.getY() - initialY);
                return pulling != 0;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (modeFlags == 0 || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                pulling = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) {
                    pulling = pullDirection(ev.getY() - initialY);
                }
                if (pulling != 0) {
                    showPull(distance(ev));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != 0) {
                    boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && distance(ev) >= threshold && listener != null;
                    if (release) {
                        startRefreshing();
                    } else {
                        onRefreshComplete();
                    }
                }
                pulling = 0;
                return true;
            default:
                return false;
        }
    }

    private int pullDirection(float dy) {
        if (dy > touchSlop && (modeFlags & START) != 0 && isReadyForPullStart()) {
            return START;
        }
        if (dy < -touchSlop && (modeFlags & END) != 0 && isReadyForPullEnd()) {
            return END;
        }
        return 0;
    }

    private int distance(MotionEvent ev) {
        float dy = ev.getY() - initialY;
        return Math.max(0, Math.round((pulling == START ? dy : -dy) / FRICTION));
    }

    private void showPull(int distance) {
        int end = pulling == START ? 0 : 1;
        CharSequence label = distance >= threshold ? releaseLabels[end] : pullLabels[end];
        setIndicator(indicator(), Math.min(distance, 2 * threshold), label);
        if (pulling == END) {
            revealEnd();
        }
    }

    private void startRefreshing() {
        refreshing = true;
        currentMode = pulling == START ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
        setIndicator(indicator(), threshold, refreshingLabel);
        if (pulling == END) {
            revealEnd();
        }
        listener.onRefresh(this);
    }

    private TextView indicator() {
        return pulling == START ? startIndicator : endIndicator;
    }

    private void setIndicator(TextView view, int height, CharSequence label) {
        view.setHeight(height);
        if (showIndicator && label.length() > 0 && height > 0) {
            label = (view == startIndicator ? "\u2193 " : "\u2191 ") + label;
        }
        view.setText(label);
    }

    private static void setLabel(CharSequence[] labels, CharSequence label, Mode mode) {
        if ((mode.flags & START) != 0) {
            labels[0] = label;
        }
        if ((mode.flags & END) != 0) {
            labels[1] = label;
        }
    }

    private static TextView newIndicator(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setHeight(0);
        return view;
    }

    private static int readMode(AttributeSet attrs) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("ptrMode".equals(attrs.getAttributeName(i))) {
                    return parseMode(attrs.getAttributeValue(i));
                }
            }
        }
        return START;
    }

    private static int parseMode(String value) {
        switch (value) {
            case "disabled":
                return 0;
            case "pullFromStart":
                return START;
            case "pullFromEnd":
                return END;
            case "both":
                return START | END;
            default:
                return Integer.decode(value) & (START | END);
        }
    }
}
