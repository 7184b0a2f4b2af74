// Stand-in for cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper: a drag from the left edge closes the activity.
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public class BGASwipeBackHelper {
    public interface Delegate {
        boolean isSupportSwipeBack();

        void onSwipeBackLayoutSlide(float slideOffset);

        void onSwipeBackLayoutCancel();

        void onSwipeBackLayoutExecuted();
    }

    // Kept as settings: views whose drags are never taken, the WeChat style, the navigation bar overlap.
    private static List<Class<? extends View>> problemViews;
    private boolean weChatStyle, navigationBarOverlap;
    private boolean onlyTrackingLeftEdge = true, needShowShadow = true, shadowAlphaGradient = true;
    private int shadowResId;
    private float threshold = 0.3f;
    private final Activity activity;
    private final Delegate delegate;
    private SwipeLayout layout;
    private boolean sliding;

    /**
     * Only the view list is stored, and nothing here reads it; the application argument is
     * ignored, whereas the library's init registers activity lifecycle callbacks on it to track
     * the activity stack.
     */
    public static void init(Application application, List<Class<? extends View>> views) {
        problemViews = views;
    }

    public BGASwipeBackHelper(Activity activity, Delegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
        // Built before the content view is set: wrap the content once the activity starts.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity a) {
                if (a == BGASwipeBackHelper.this.activity && layout == null) wrapContent();
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == BGASwipeBackHelper.this.activity) a.getApplication().unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }
        });
    }

    private void wrapContent() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        layout = new SwipeLayout(activity);
        layout.addView(content);
        decor.addView(layout, 0, new FrameLayout.LayoutParams(-1, -1));
    }

    public void setIsOnlyTrackingLeftEdge(boolean only) {
        onlyTrackingLeftEdge = only;
    }

    /**
     * Stored only: nothing in this stub reads weChatStyle or navigationBarOverlap, so unlike the
     * library they change neither how the swipe looks nor how it lays out.
     */
    public void setIsWeChatStyle(boolean weChat) {
        weChatStyle = weChat;
    }

    public void setShadowResId(int resId) {
        shadowResId = resId;
    }

    public void setIsNeedShowShadow(boolean show) {
        needShowShadow = show;
    }

    public void setIsShadowAlphaGradient(boolean gradient) {
        shadowAlphaGradient = gradient;
    }

    public void setSwipeBackThreshold(float value) {
        threshold = value;
    }

    public void setIsNavigationBarOverlap(boolean overlap) {
        navigationBarOverlap = overlap;
    }

    public boolean isSliding() {
        return sliding;
    }

    /**
     * Only finishes the activity with the default transition, whereas the library's backward also
     * closes the soft keyboard and plays its own slide-out animation.
     */
    public void backward() {
        activity.finish();
    }

    public void swipeBackward() {
        activity.finish();
        // The content has already slid away.
        activity.overridePendingTransition(0, 0);
    }

    /** Wraps the window content and slides it with a drag that starts at the left edge. */
    private class SwipeLayout extends FrameLayout {
        private final int edge, slop;
        private float downX, downY;
        private boolean tracking;

        SwipeLayout(Context context) {
            super(context);
            edge = (int) (24 * getResources().getDisplayMetrics().density);
            slop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
                tracking = delegate.isSupportSwipeBack() && (!onlyTrackingLeftEdge || downX <= edge);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && tracking) {
                float dx = ev.getX() - downX;
                sliding = dx > slop && dx > Math.abs(ev.getY() - downY);
            }
            return sliding;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            float dx = Math.max(0, ev.getX() - downX);
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE && tracking && dx > slop) sliding = true;
            if (!sliding) return tracking;
            if (action == MotionEvent.ACTION_MOVE) {
                getChildAt(0).setTranslationX(dx);
                invalidate();
                delegate.onSwipeBackLayoutSlide(dx / getWidth());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                sliding = tracking = false;
                if (dx / getWidth() > threshold) {
                    getChildAt(0).setTranslationX(getWidth());
                    delegate.onSwipeBackLayoutSlide(1f);
                    delegate.onSwipeBackLayoutExecuted();
                } else {
                    getChildAt(0).setTranslationX(0);
                    delegate.onSwipeBackLayoutCancel();
                }
                invalidate();
            }
            return true;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            float x = getChildAt(0).getTranslationX();
            if (needShowShadow && shadowResId != 0 && x > 0) {
                Drawable shadow = ContextCompat.getDrawable(getContext(), shadowResId);
                shadow.setBounds((int) x - shadow.getIntrinsicWidth(), 0, (int) x, getHeight());
                if (shadowAlphaGradient) shadow.setAlpha((int) (255 * (1 - x / getWidth())));
                shadow.draw(canvas);
            }
        }
    }
}
