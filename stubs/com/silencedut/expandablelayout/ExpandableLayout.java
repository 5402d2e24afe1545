package com.silencedut.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stand-in for ExpandableLayout (com.silencedut.expandablelayout, not served on Maven Central): a
 * vertical LinearLayout of two children, a header that is always shown and a content view below
 * it that expand() slides open and close() slides shut. It starts closed. Its OnExpandListener
 * hears each change of state.
 */
public class ExpandableLayout extends LinearLayout {
    private static final long DURATION_MS = 250;

    public interface OnExpandListener {
        void onExpand(boolean expanded);
    }

    private OnExpandListener onExpandListener;
    private boolean expanded;
    private ValueAnimator animator;

    public ExpandableLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getContent();
        if (content != null && !expanded) {
            content.setVisibility(GONE);
        }
    }

    public void setOnExpandListener(OnExpandListener listener) {
        this.onExpandListener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Opens the content view; does nothing when already open. */
    public void expand() {
        if (expanded) {
            return;
        }
        expanded = true;
        final View content = getContent();
        if (content != null) {
            int widthSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
            content.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            content.getLayoutParams().height = 0;
            content.setVisibility(VISIBLE);
            animateHeight(content, 0, content.getMeasuredHeight(), true);
        }
        notifyListener();
    }

    /** Closes the content view; does nothing when already closed. */
    public void close() {
        if (!expanded) {
            return;
        }
        expanded = false;
        View content = getContent();
        if (content != null) {
            animateHeight(content, content.getHeight(), 0, false);
        }
        notifyListener();
    }

    private void animateHeight(final View content, int from, int to, final boolean opening) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                content.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                content.requestLayout();
                if (animation.getAnimatedFraction() >= 1f) {
                    // Back to wrap_content so the open content can still change its size.
                    content.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    content.setVisibility(opening ? VISIBLE : GONE);
                    content.requestLayout();
                }
            }
        });
        animator.start();
    }

    private View getContent() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void notifyListener() {
        if (onExpandListener != null) {
            onExpandListener.onExpand(expanded);
        }
    }
}
