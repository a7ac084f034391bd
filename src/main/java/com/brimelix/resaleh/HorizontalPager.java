/*
 * Scrolls the group by the finger's travel, kept within the children's span, while a drag is in
 * progress. On release, the target child is chosen by fling velocity or by the nearest half-width.
 * A Scroller then animates toward that child, and computeScroll steps it frame by frame.
 * mNextScreen holds the pending target until the animation ends. Only then does mCurrentScreen
 * change, and the listener is told only if the child actually changed.
 */
package com.brimelix.resaleh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Shows its children one at a time, side by side, each as large as the pager.
 * A horizontal drag follows the finger; on release the pager settles on the
 * next, the previous or the current child.
 */
public class HorizontalPager extends ViewGroup {

	/**
	 * Velocity is computed in pixels per second. A release faster than this moves one child,
	 * however short the drag was.
	 */
	private static final int SNAP_VELOCITY = 1000;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;

	private int mCurrentScreen = 0;
	/**
	 * -1 means no snap is pending. snapToScreen sets it, and computeScroll clears it once the
	 * Scroller has finished.
	 */
	private int mNextScreen = -1;
	private float mLastMotionX;

	private OnScreenSwitchListener mOnScreenSwitchListener;

	public static interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}

	public HorizontalPager(Context context) {
		super(context);
		mScroller = new Scroller(context);
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
		mOnScreenSwitchListener = onScreenSwitchListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured to exactly the pager's own size, so each page fills the view.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans i*width to (i+1)*width. For example, with width 480, child 2 lies at
			// 960..1440, so scrollTo(screen*width) brings that child into view.
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// The scroll position is realigned only when no snap animation is running, so a layout
		// pass cannot cut an animation short.
		if (changed && mScroller.isFinished())
			scrollTo(mCurrentScreen * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished())
				mScroller.abortAnimation();
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int max = (getChildCount() - 1) * getWidth();
			// The content moves against the finger. A finger moving 30 px to the left lowers x by
			// 30 and raises scrollX by 30.
			int scrollX = (int) (getScrollX() + mLastMotionX - x);
			mLastMotionX = x;
			// The position is clamped to 0..(childCount-1)*width, so the drag cannot pass the
			// first or last child.
			scrollTo(Math.max(0, Math.min(scrollX, max)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// Positive velocity means the finger moved right, which goes back one child. Negative
			// velocity goes forward one.
			if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0)
				snapToScreen(mCurrentScreen - 1);
			else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1)
				snapToScreen(mCurrentScreen + 1);
			else
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	private void snapToScreen(int whichScreen) {
		mNextScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = mNextScreen * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels, so a 480 px snap takes 480
		// ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != -1) {
			// This is compared before mCurrentScreen is overwritten, so a snap back to the same
			// child does not notify the listener.
			boolean switched = mNextScreen != mCurrentScreen;
			mCurrentScreen = mNextScreen;
			mNextScreen = -1;
			if (switched && mOnScreenSwitchListener != null)
				mOnScreenSwitchListener.onScreenSwitched(mCurrentScreen);
		}
	}
}
