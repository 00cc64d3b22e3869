/*
 * Lays its children side by side, each exactly the pager's size, and shows one of them by
 * scrolling its own content horizontally. A gesture passes through onInterceptTouchEvent, which
 * takes it from the child once the finger has moved far enough and more sideways than up or down.
 * onTouchEvent then drags the scroll offset and, on release, picks a screen from the fling
 * velocity or from the nearest page. snapToScreen starts a Scroller run and tells the listener,
 * and computeScroll applies the Scroller's positions frame by frame. mCurrentScreen, mDragging and
 * the last touch coordinates carry state between these calls.
 */
package de.lanrovel.mobile.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Shows one child at a time at the pager's full width. A horizontal swipe or fling snaps to the
 * next or previous child, and the listener is told the index of the new screen.
 */
public class HorizontalPager extends ViewGroup {

	/**
	 * Told the index of the screen the pager snaps to, whenever it differs from the last one.
	 */
	public interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}

	private final Scroller mScroller;
	private final int mTouchSlop;
	/**
	 * Four times the system's minimum fling speed, in pixels per second. It is compared with the
	 * VelocityTracker reading, which is computed with units of 1000, so both are per second.
	 */
	private final int mSnapVelocity;
	/**
	 * Obtained on the first event of a gesture that reaches onTouchEvent and recycled on up or
	 * cancel, so it is null between gestures.
	 */
	private VelocityTracker mVelocityTracker;
	private OnScreenSwitchListener mOnScreenSwitchListener;

	/**
	 * Index of the screen last snapped to; flings move relative to this index, not to the current
	 * scroll position.
	 */
	private int mCurrentScreen = 0;
	private boolean mDragging = false;
	/**
	 * X of the last touch point already applied; each drag step scrolls by the difference from it
	 * and then moves it forward.
	 */
	private float mLastMotionX;
	private float mLastMotionY;

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mSnapVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
		mOnScreenSwitchListener = onScreenSwitchListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured EXACTLY at the pager's size, so each page fills the view and
		// onLayout can place pages at multiples of one width.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans i*width to (i+1)*width. For example, with width 480 child 2 covers
			// 960–1440, so scroll x 960 shows it.
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// When the bounds change, for example after rotation, and no snap is running, the view
		// realigns to the current screen at the new width. A running snap is left alone so its
		// target is not overwritten.
		if (changed && mScroller.isFinished()) {
			scrollTo(mCurrentScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			// A swipe that catches the pager while it still snaps takes it over at once.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfHorizontal(ev);
			break;
		default:
			// Up, cancel and any other action end the drag, so the next gesture starts undecided.
			mDragging = false;
		}
		// Returning true takes the rest of the gesture from the child and routes it to
		// onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Ends any running snap so that computeScroll stops moving the content under the
			// finger.
			mScroller.abortAnimation();
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfHorizontal(ev);
			if (mDragging) {
				// This is positive when the finger moves left, which increases the scroll x toward
				// the next page.
				int deltaX = (int) (mLastMotionX - ev.getX());
				mLastMotionX = ev.getX();
				int maxScrollX = (getChildCount() - 1) * getWidth();
				// The scroll is clamped to 0..(count-1)*width, for example 0..960 for three pages
				// 480 wide. With no children maxScrollX is negative, and the outer max still pins
				// the scroll to 0.
				scrollTo(Math.max(0, Math.min(maxScrollX, getScrollX() + deltaX)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Positive X velocity means the finger moved right, which is why it leads to the
			// previous screen.
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			// A fast fling moves one screen; otherwise the screen covering most of the pager wins.
			if (velocityX > mSnapVelocity) {
				snapToScreen(mCurrentScreen - 1);
			} else if (velocityX < -mSnapVelocity) {
				snapToScreen(mCurrentScreen + 1);
			} else {
				// Rounds to the nearest page. For width 480, scroll 700 gives 940/480 = 1, while
				// scroll 730 gives 970/480 = 2. Math.max avoids dividing by zero before layout.
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		// Always true, so that a down event is consumed and the later events of the gesture arrive
		// here.
		return true;
	}

	/**
	 * Starts a drag only after the horizontal distance from the last point passes the touch slop
	 * and exceeds the vertical distance. mLastMotionX is reset so the first drag step does not
	 * jump by the slop.
	 */
	private void startDragIfHorizontal(MotionEvent ev) {
		float deltaX = Math.abs(ev.getX() - mLastMotionX);
		if (!mDragging && deltaX > mTouchSlop && deltaX > Math.abs(ev.getY() - mLastMotionY)) {
			mDragging = true;
			mLastMotionX = ev.getX();
		}
	}

	private void snapToScreen(int whichScreen) {
		// Clamps the target, so a fling past the last page stays on the last page. With no
		// children, min gives -1 and max raises it to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int deltaX = whichScreen * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels, so 480 px takes 480 ms and a
		// zero distance ends at once.
		mScroller.startScroll(getScrollX(), 0, deltaX, 0, Math.abs(deltaX));
		// Schedules a draw, which calls computeScroll and so starts applying the Scroller.
		invalidate();
		// Snapping back to the same screen moves the view but does not call the listener.
		if (whichScreen != mCurrentScreen) {
			mCurrentScreen = whichScreen;
			if (mOnScreenSwitchListener != null) {
				mOnScreenSwitchListener.onScreenSwitched(whichScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Keeps frames coming until computeScrollOffset reports that the run is over.
			postInvalidate();
		}
	}
}
