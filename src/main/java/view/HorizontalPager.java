package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Strip of pages laid side by side, each as wide as the pager; a horizontal drag moves the strip
 * and releasing it snaps to the nearest page.
 */
public class HorizontalPager extends ViewGroup {
	private static final int SNAP_DURATION = 300;
	private Scroller mScroller;
	private int mTouchSlop;
	private int mCurrentScreen = 0;
	private float mDownX;
	private float mLastX;
	private boolean mDragging = false;
	private OnScreenSwitchListener mOnScreenSwitchListener;

	/**
	 * Told the new page number whenever the current page changes.
	 */
	public interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}

	/**
	 * Constructor used when inflating from XML
	 * @param context
	 * @param attrs
	 */
	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
		mOnScreenSwitchListener = listener;
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	/**
	 * Moves to the given page, kept within the pages there are, scrolling there when animate is
	 * true. The listener is told only when the page changes.
	 */
	public void setCurrentScreen(int screen, boolean animate) {
		// Clamps to 0..childCount-1, e.g. 7 becomes 4 with five pages; with no pages the result is
		// 0.
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int targetX = screen * getWidth();
		// Stops a running snap so the new scroll starts from where the strip is now.
		mScroller.abortAnimation();
		if (animate) {
			mScroller.startScroll(getScrollX(), 0, targetX - getScrollX(), 0, SNAP_DURATION);
			invalidate();
		} else
			scrollTo(targetX, 0);
		// The current page and the listener change at once, even while the animated scroll is
		// still running.
		if (screen != mCurrentScreen) {
			mCurrentScreen = screen;
			if (mOnScreenSwitchListener != null)
				mOnScreenSwitchListener.onScreenSwitched(screen);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Page i covers i*width to (i+1)*width, e.g. page 2 at width 360 starts at 720.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Keeps the current page in view after a size change or a page set before layout.
		if (mScroller.isFinished())
			scrollTo(mCurrentScreen * width, 0);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Takes the touch from the pages (the forecast cells) once it turns into a horizontal drag.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			// A touch during a snap is taken at once, so it stops the strip.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mDownX = mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// The strip scrolls only from the first to the last page, e.g. 0..1440 for five pages
			// 360 wide.
			int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
			// Moving the finger left raises the scroll offset and brings the next page in.
			int x = getScrollX() + (int) (mLastX - ev.getX());
			scrollTo(Math.max(0, Math.min(x, maxX)), 0);
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			if (getWidth() > 0)
				setCurrentScreen((getScrollX() + getWidth() / 2) / getWidth(), true);
			break;
		}
		return true;
	}
}
