// Stand-in for Guide of binIoter's GuideView (com.blog.www.guideview; no registry serves it).
// show() lays a dimmed mask over the activity with a hole around the target view and places each
// component's view beside the target; dismiss() removes it and tells the listener.
// setShouldCheckLocInWindow is kept, but the target's place is always measured against the mask, so
// the setting changes nothing here.
package com.blog.www.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class Guide {
    private final GuideBuilder builder;
    private MaskView mask;
    private boolean shouldCheckLocInWindow = true;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public void setShouldCheckLocInWindow(boolean shouldCheckLocInWindow) {
        this.shouldCheckLocInWindow = shouldCheckLocInWindow;
    }

    public void show(Activity activity) {
        if (mask != null) {
            return;
        }
        mask = new MaskView(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            mask.addView(component.getView(inflater), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    public void dismiss() {
        if (mask == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mask.getParent();
        if (parent != null) {
            parent.removeView(mask);
        }
        mask = null;
        if (builder.listener != null) {
            builder.listener.onDismiss();
        }
    }

    private class MaskView extends ViewGroup {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF target = new RectF();

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            paint.setColor(Color.argb(builder.alpha, 0, 0, 0));
        }

        private int dp(int value) {
            return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
        }

        private void findTarget() {
            target.setEmpty();
            if (builder.targetView == null) {
                return;
            }
            int[] mine = new int[2];
            int[] its = new int[2];
            getLocationOnScreen(mine);
            builder.targetView.getLocationOnScreen(its);
            int pad = dp(builder.padding);
            float left = its[0] - mine[0] - pad;
            float top = its[1] - mine[1] - pad;
            target.set(left, top, left + builder.targetView.getWidth() + 2 * pad,
                    top + builder.targetView.getHeight() + 2 * pad);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            findTarget();
            for (int i = 0; i < getChildCount(); i++) {
                Component component = builder.components.get(i);
                View child = getChildAt(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int anchor = component.getAnchor();
                int fit = component.getFitPosition();
                float x;
                float y;
                if (anchor == Component.ANCHOR_LEFT || anchor == Component.ANCHOR_RIGHT) {
                    x = anchor == Component.ANCHOR_LEFT ? target.left - w : target.right;
                    y = fit == Component.FIT_START ? target.top
                            : fit == Component.FIT_END ? target.bottom - h : target.centerY() - h / 2f;
                } else {
                    y = anchor == Component.ANCHOR_TOP ? target.top - h : target.bottom;
                    x = fit == Component.FIT_START ? target.left
                            : fit == Component.FIT_END ? target.right - w : target.centerX() - w / 2f;
                }
                int left = (int) x + dp(component.getXOffset());
                int top = (int) y + dp(component.getYOffset());
                child.layout(left, top, left + w, top + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!builder.overlayTarget && !target.isEmpty()) {
                if (builder.graphStyle == Component.CIRCLE) {
                    path.addCircle(target.centerX(), target.centerY(),
                            Math.max(target.width(), target.height()) / 2f, Path.Direction.CW);
                } else {
                    path.addRect(target, Path.Direction.CW);
                }
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (builder.autoDismiss) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
            return !builder.outsideTouchable;
        }
    }
}
