/* ViewPager that swallows the IllegalArgumentException ("pointerIndex out of range") some touch sequences raise. */
package com.lorsato.club.utility;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Swallows one failure of the pager's touch handling, so that a bad touch sequence does not crash
 * the app.
 */
public class ViewPagerIntercept extends ViewPager {

	public ViewPagerIntercept(Context context) {
		super(context);
	}

	public ViewPagerIntercept(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the pager's own handling throws IllegalArgumentException, the event is reported as
		// not consumed.
		try {
			return super.onTouchEvent(event);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// On that same exception the pager does not claim the gesture.
		try {
			return super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
