// Stand-in for SwipeMenuListView's com.baoyz.swipemenulistview.SwipeMenuListView (not served here).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public static final String MENU_TAG = "swipe_menu";

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;

    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private boolean swiping;

    private int openPosition = INVALID_POSITION;
    private SwipeMenu openedMenu;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    /**
     * The argument is ignored here. In the library, it sets whether rows swipe left or right.
     */
    public void setSwipeDirection(int direction) {
        // Rows open right to left only.
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        closeMenu();
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (swiping) {
                    return true;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Unlike the library, the menu does not follow the finger with an animation. It
                // opens at once, fully, on the first leftward move past the touch slop.
                if (menuCreator != null && downPosition != INVALID_POSITION
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                        && dx < 0) {
                    // The gesture is ours from here: no scroll, no item click.
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    openMenu(downPosition);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private MenuRow rowAt(int position) {
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    private void openMenu(int position) {
        closeMenu();
        SwipeMenu menu = new SwipeMenu();
        menuCreator.create(menu);
        openedMenu = menu;
        openPosition = position;
        MenuRow row = rowAt(position);
        if (row != null) {
            row.bindMenu();
        }
    }

    private void closeMenu() {
        openPosition = INVALID_POSITION;
        openedMenu = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuRow) {
                ((MenuRow) child).bindMenu();
            }
        }
    }

    private void onItemClick(int position, int index) {
        // The listener's boolean result is ignored, and the menu always closes. The library keeps
        // the menu open when the result is true. Also unlike the library, this call does not first
        // check for a null listener.
        onMenuItemClickListener.onMenuItemClick(position, openedMenu, index);
        closeMenu();
    }

    /**
     * A row of the list: the adapter's view with the menu over it.
     */
    private class MenuRow extends FrameLayout {

        int position;
        View content;
        final LinearLayout menuView;

        MenuRow(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            menuView.setBackgroundColor(0xFFEEEEEE);
            menuView.setTag(MENU_TAG);
            menuView.setVisibility(GONE);
            addView(menuView);
        }

        void setContent(View view) {
            if (view == content) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            content = view;
        }

        /**
         * Shows the open menu's items if this row is the open one, else hides the menu.
         */
        void bindMenu() {
            menuView.removeAllViews();
            if (position != openPosition || openedMenu == null) {
                menuView.setVisibility(GONE);
                return;
            }
            menuView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.END | Gravity.CENTER_VERTICAL));
            for (int i = 0; i < openedMenu.getMenuItems().size(); i++) {
                SwipeMenuItem item = openedMenu.getMenuItems().get(i);
                ImageView itemView = new ImageView(getContext());
                // Only the icon and width of an item are used. The library's menu item also draws
                // a title and a background.
                itemView.setImageDrawable(item.getIcon());
                itemView.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(position, index);
                    }
                });
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            }
            menuView.setVisibility(VISIBLE);
        }
    }

    /**
     * Wraps the app's adapter so that each row comes inside a {@link MenuRow}.
     */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            row.setContent(adapter.getView(position, row.content, parent));
            row.position = position;
            row.bindMenu();
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
