package at.selredor.pigevaluator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * Shows one page of its adapter at a time, filling its width, and moves to the neighbouring page
 * on a horizontal swipe. All pages are built at once by setAdapter.
 */
public class ViewFlow extends ViewGroup {

	/**
	 * Told of the page shown after every switch.
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private final Scroller scroller;
	private final int touchSlop;
	private FlowIndicator indicator;
	private int currentPosition = 0;
	private float downX;
	private float downY;
	private float lastX;
	private boolean dragging;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Builds every page with adapter.getView(position, null, this) and shows the first.
	 */
	public void setAdapter(Adapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		currentPosition = 0;
		scrollTo(0, 0);
	}

	public View getSelectedView() {
		return getChildAt(currentPosition);
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
		indicator.onSwitched(getSelectedView(), currentPosition);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	/**
	 * The pages stand side by side, one width apart; the scroll position picks the one shown.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		if (scroller.isFinished()) {
			scrollTo(currentPosition * width, 0);
		}
	}

	/**
	 * Takes the touch from the page once it moves sideways more than it moves up or down.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			lastX = downX;
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
			float dx = Math.abs(ev.getX() - downX);
			dragging = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				lastX = downX;
				break;
			case MotionEvent.ACTION_MOVE:
				scrollBy((int) (lastX - ev.getX()), 0);
				lastX = ev.getX();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A swipe over a quarter of the width moves one page, a shorter one springs back.
				float swiped = downX - ev.getX();
				int target = currentPosition;
				if (swiped > getWidth() / 4f) {
					target++;
				} else if (swiped < -getWidth() / 4f) {
					target--;
				}
				snapToPage(Math.max(0, Math.min(target, getChildCount() - 1)));
				dragging = false;
				break;
		}
		return true;
	}

	private void snapToPage(int position) {
		int dx = position * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx), 400));
		invalidate();
		if (position != currentPosition) {
			currentPosition = position;
			if (indicator != null) {
				indicator.onSwitched(getSelectedView(), currentPosition);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null) {
			indicator.onScrolled(h, v, oldh, oldv);
		}
	}
}
