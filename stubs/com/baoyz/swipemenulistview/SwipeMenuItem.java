// Stand-in for SwipeMenuListView's com.baoyz.swipemenulistview.SwipeMenuItem (not served here).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private Drawable icon;
    private int width;

    /**
     * The stand-in draws the item with the list's context, so this one is not kept.
     */
    public SwipeMenuItem(Context context) {
    }

    Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
