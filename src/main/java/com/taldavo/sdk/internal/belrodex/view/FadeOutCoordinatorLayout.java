/*
 * Fades the video controls out after a period without touches and brings them back on a touch.
 * Touches are watched through a GestureDetector without being consumed. Each gesture or hidden
 * connection view restarts a single RxJava timer held in fadeDisposable. When the timer fires,
 * every visible descendant tagged with awsdk_fadeOut animates to alpha 0. The layout's own
 * awsdk_fadeOut tag records the last fade applied, and onGesture reads it to decide whether to
 * restore the controls.
 */
package com.taldavo.sdk.internal.belrodex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.taldavo.sdk.internal.util.AccessibilityUtils;
import com.taldavo.sdk.internal.util.Logger;

import app.res.dimen.DimenRes;
import app.res.dimen.IdRes;
import app.res.dimen.StyleableRes;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Custom coordinator layout that fades the video controls after a delay
 */
public class FadeOutCoordinatorLayout extends CoordinatorLayout implements FadeGestureListener.FadeGestureCallback {

    private static final String TAG = FadeOutCoordinatorLayout.class.getName();

    private GestureDetector gestureDetector;
    /**
     * Duration of each alpha animation, taken from the platform's long animation time.
     */
    private int animDuration;
    /**
     * Pending fade timer; at most one is live, because a new schedule disposes the old one.
     */
    private Disposable fadeDisposable;
    /**
     * Seconds of inactivity before the controls fade.
     */
    private int delayBeforeFade;

    public FadeOutCoordinatorLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    public FadeOutCoordinatorLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public FadeOutCoordinatorLayout(final Context context) {
        super(context);
        readAttributes(null);
    }

    private void readAttributes(@Nullable AttributeSet attrs) {
        gestureDetector = new GestureDetector(getContext(), new FadeGestureListener(this));
        animDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableRes.AwsdkFadeOutCoordinatorLayout);
        // Defaults to 5 seconds when the attribute is absent, including when attrs is null from
        // the one-argument constructor.
        delayBeforeFade = ta.getInteger(StyleableRes.AwsdkFadeOutCoordinatorLayout_awsdkDelayBeforeFade, 5);
        ta.recycle();
    }

    private void scheduleFadeOut() {

        if (fadeDisposable != null) {
            fadeDisposable.dispose();
        }

        // Fires on the main thread because the callback animates views.
        fadeDisposable = Completable.timer(delayBeforeFade, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                                    .subscribe(this::fadeOutAfterDelay);
    }

    private void fadeOutAfterDelay() throws Exception {
        applyFade(true);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // Returning false lets the children still receive every event; the detector only observes.
        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return false;
    }

    /**
     * Restores the faded views and restarts the fade timer unless the connection view is visible.
     *
     * @param connectionVisibility the visibility of the connection view
     */
    public void setConnectionViewVisibility(int connectionVisibility) {
        // A visible connection view leaves both the fade state and the timer untouched.
        if (connectionVisibility != View.VISIBLE) {
            applyFade(false);
            scheduleFadeOut();
        }
    }

    void applyFade(boolean fadeout) {

        // Only fading out is blocked, and the tag is not updated when blocked, so the controls
        // keep their current state.
        if (fadeout && AccessibilityUtils.isScreenReaderEnabled(getContext())) {
            Logger.info(TAG, "Screen reader is enabled, fade out will not be applied.");
            return;
        }

        Logger.info(TAG, "apply fade to children fadeout=" + fadeout);
        // Stored on the layout itself; onGesture reads it to know whether the controls are faded.
        setTag(IdRes.awsdk_fadeOut, fadeout);

        applyFadeToChildren(this, fadeout);
    }

    private void applyFadeToChildren(ViewGroup parent, boolean fadeout) {

        for (int i = 0; i < parent.getChildCount(); i++) {

            View child = parent.getChildAt(i);
            // A visible tagged child fades as a whole and its children are not visited; visible
            // untagged groups are searched; hidden or gone subtrees are skipped. Only the tag's
            // presence matters, not its value.
            if (child != null && child.getTag(IdRes.awsdk_fadeOut) != null && child.getVisibility() == View.VISIBLE) {
                fadeView(child, fadeout);
            } else if (child instanceof ViewGroup && child.getVisibility() == View.VISIBLE) {
                applyFadeToChildren((ViewGroup) child, fadeout);
            }
        }
    }

    private void fadeView(View child, boolean fadeout) {

        Logger.info(TAG, "fadeView id=" + child.getId() + " fadeOut=" + fadeout);

        float alpha = fadeout ? 0.0f : 1.0f;
        child.animate().alpha(alpha).setDuration(animDuration);
    }

    @Override
    public void onGesture(MotionEvent event) {

        float controlBarHeight = getResources().getDimension(DimenRes.awsdk_video_control_bar_height);
        boolean wasFadedOut = false;

        // Touches at or above the control bar height from the top do not count; with a height of
        // 48 px, a tap at y=30 leaves wasFadedOut false.
        if (event.getY() > controlBarHeight) {
            Boolean result = (Boolean) getTag(IdRes.awsdk_fadeOut);
            Logger.info(TAG, "onGesture wasFadedOut=" + result);
            wasFadedOut = result != null && result;
        }

        if (wasFadedOut) {
            applyFade(false);
            scheduleFadeOut();
        }

        // Every gesture restarts the countdown; a second schedule call just replaces the first
        // timer. The fade state changes only in applyFade, so a touch in the top strip leaves
        // faded views marked faded and a later touch below it restores them.
        scheduleFadeOut();
    }

    @Override
    public void onDetachedFromWindow() {
        // A pending fade would keep this view and animate it after it left the window.
        if (fadeDisposable != null) {
            fadeDisposable.dispose();
        }
        super.onDetachedFromWindow();
    }
}
