/*
 * Wraps the adapter in MenuAdapter, so every row is a Row holding a menu LinearLayout behind the
 * adapter's view, rebuilt from the menu creator on each bind. onInterceptTouchEvent records the
 * down point, closes an open menu on a tap elsewhere and takes over once a move becomes a
 * horizontal swipe. onTouchEvent then cancels the list's own handling of the gesture and slides
 * the touched row's content by translationX, settling it open or closed on release. Only one row
 * at a time is tracked as opened.
 */
package com.galrivex.phsm.SwipeMenuListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows can be swiped sideways to uncover a menu of buttons. The menu of each row is
 * filled by the menu creator according to the row's view type; a tap on a button goes to the menu
 * item click listener with the row's adapter position.
 */
public class SwipeMenuListView extends ListView {

    /** Menu button clicks; return true to keep the menu open. */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /** 1: menu on the right, uncovered by a swipe to the left; -1: the other way round. */
    private int direction = 1;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Content translation at the down, so dragging an already open row continues from its open
     * position.
     */
    private float startTranslation;
    private boolean swiping;
    /**
     * Set when a down only closes the open menu; onTouchEvent then swallows the rest of that
     * gesture.
     */
    private boolean blocked;
    /**
     * Row under the finger at the down; null when the point hits no row or a view that is not a
     * Row, such as a list header.
     */
    private Row touched;
    private Row opened;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Wrapping makes every row view the list receives a Row, which rowAt relies on.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            blocked = false;
            touched = rowAt((int) ev.getX(), (int) ev.getY());
            startTranslation = touched == null || touched.content == null ? 0 : touched.content.getTranslationX();
            // Closes when the touch is on another row or outside the open menu; a touch on the
            // open row's menu passes through so the button can take the click.
            if (opened != null && (touched != opened || !opened.inMenu(ev.getX()))) {
                // a tap beside the open menu only closes it
                opened.close();
                opened = null;
                blocked = true;
                // Intercepting the down sends the rest of the gesture to onTouchEvent, where
                // blocked consumes it.
                return true;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            // Returning true takes the gesture away from the row's own views once a swipe begins.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (blocked) {
            return true;
        }
        // When the list itself was handling the gesture, a synthetic cancel ends its scroll, press
        // and click tracking before the row starts sliding.
        if (action == MotionEvent.ACTION_MOVE && !swiping && startsSwipe(ev)) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (swiping) {
            if (action == MotionEvent.ACTION_MOVE) {
                // Example: start at 0 and finger 80 px left gives slide(-80), which slide clamps
                // to the menu width.
                touched.slide(startTranslation + ev.getX() - downX);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swiping = false;
                // Example: menu 200 px wide, content at -120 opens fully to -200; content at -90
                // closes.
                if (Math.abs(touched.content.getTranslationX()) > touched.menuView.getWidth() / 2f) {
                    // With direction 1 this is -width, moving the content left to uncover a
                    // right-side menu.
                    touched.slide(-direction * touched.menuView.getWidth());
                    opened = touched;
                } else {
                    touched.close();
                }
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean startsSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // A swipe needs a touched row with at least one menu item and a move past the slop that is
        // more horizontal than vertical.
        if (!swiping && touched != null && touched.menu != null && !touched.menu.items.isEmpty()
                && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            swiping = true;
            touched.menuView.setVisibility(View.VISIBLE);
            // Keeps parent views from intercepting the rest of the swipe.
            requestDisallowInterceptTouchEvent(true);
        }
        return swiping;
    }

    private Row rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // Child index is the adapter position minus the first visible position.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof Row ? (Row) child : null;
    }

    /** A row: the menu behind, the adapter's view on top. */
    private class Row extends FrameLayout {
        final LinearLayout menuView;
        View content;
        SwipeMenu menu;
        int position;

        Row(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            // The menu's side is fixed from direction when the row is created.
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    direction == -1 ? Gravity.START : Gravity.END));
        }

        void bind(int position, View view, int viewType) {
            this.position = position;
            // The adapter may hand back the recycled content view; only a different view is
            // swapped in.
            if (view != content) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view);
            }
            // Resets any translation, so a recycled row never shows the menu state of its previous
            // position.
            close();
            // A fresh menu on each bind; the creator sees the row's view type to decide its items.
            menu = new SwipeMenu(getContext(), viewType);
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            menuView.removeAllViews();
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.background);
                button.setText(item.title);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                button.setTextColor(item.titleColor);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener returns true to keep the menu open; with no listener the
                        // menu always closes.
                        if (menuItemClickListener == null || !menuItemClickListener.onMenuItemClick(Row.this.position, menu, index)) {
                            close();
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        boolean inMenu(float x) {
            // Example: row 1080 px wide with a 300 px right-side menu: x of 780 or more is inside
            // the menu.
            return direction == -1 ? x <= menuView.getWidth() : x >= getWidth() - menuView.getWidth();
        }

        void slide(float translation) {
            float limit = menuView.getWidth();
            // With direction 1 translation stays in [-limit, 0]; with -1 in [0, limit], so content
            // never moves past the menu.
            content.setTranslationX(direction == -1 ? Math.max(0, Math.min(limit, translation)) : Math.max(-limit, Math.min(0, translation)));
        }

        void close() {
            if (content != null) {
                content.setTranslationX(0);
            }
            // INVISIBLE rather than GONE keeps the menu laid out, so its width still serves as the
            // slide limit and the half-open threshold.
            menuView.setVisibility(View.INVISIBLE);
            // Clears opened only if it points to this row, leaving another open row alone.
            if (opened == this) {
                opened = null;
            }
        }
    }

    /** Puts every adapter view into a Row. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Passing row.content as convertView lets the wrapped adapter reuse its own view; the
            // list recycles rows by the delegated view type, so that content matches the type.
            Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
            row.bind(position, adapter.getView(position, row.content, parent), adapter.getItemViewType(position));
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
            // Observers go straight to the wrapped adapter, so its data changes reach the list
            // directly.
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
