package fr.zenriro.jojol67;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager the user can't swipe. Pages change only through setCurrentItem, which the sign-up
 * buttons call.
 */
public class ViewPagerUnswipeable extends ViewPager {

    public ViewPagerUnswipeable(Context context) {
        super(context);
    }

    public ViewPagerUnswipeable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never takes the touch away from the page, so the fields and buttons still get it.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
