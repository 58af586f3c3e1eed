// Stand-in for com.jauker.widget.BadgeView (not on a public registry): a small TextView badge laid over the top-right corner of a target view.
package com.jauker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            setLayoutParams(params);
        }
        setGravity(Gravity.CENTER);
    }

    /** An empty badge (no text, or "0") hides itself; callers show a plain dot with setVisibility. */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        boolean empty = text == null || text.length() == 0 || "0".contentEquals(text);
        setVisibility(empty ? GONE : VISIBLE);
    }

    /** Puts the badge over target: into target's FrameLayout parent, or into a new FrameLayout that takes target's place. */
    public void setTargetView(View target) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) {
            return;
        }
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
    }
}
