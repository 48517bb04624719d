// Stand-in for SwipeMenuListView's com.baoyz.swipemenulistview.SwipeMenuCreator (not served here).
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of a row when a swipe opens it.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
