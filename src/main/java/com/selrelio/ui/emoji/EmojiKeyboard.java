/*
 * Builds a fixed emoji panel. The code points U+1F600 to U+1F64F are split into pages of 20 text
 * keys plus a backspace key, each page a 7-column grid. The pages are placed in a pager three key
 * rows tall. Taps go to the EventListener set with setEventListener, which is read at tap time, so
 * it can be set after construction.
 */
package com.selrelio.ui.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelio.emoji.util.EmojiViewPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji panel of the chat input: pages of Unicode emoji (the emoticons block U+1F600..U+1F64F),
 * 20 to a page with a backspace key as the last cell, swiped sideways.
 */
public class EmojiKeyboard extends LinearLayout {

    /**
     * A 7 × 3 grid gives 21 cells, one of which is taken by backspace.
     */
    private static final int COLUMNS = 7;
    private static final int ROWS = 3;
    private static final String BACKSPACE = "\u232B";

    public interface EventListener {
        void onBackspace();

        void onEmojiSelected(String emoji);
    }

    private EventListener eventListener;

    public EmojiKeyboard(Context context) {
        this(context, null);
    }

    public EmojiKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Key height in pixels, from 48 dp. It sizes each key and, times ROWS, the pager.
        int cell = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        List<GridView> pages = new ArrayList<>();
        int perPage = COLUMNS * ROWS - 1;
        // 80 code points at 20 per page give four full pages, starting at 0x1F600, 0x1F614,
        // 0x1F628 and 0x1F63C.
        for (int first = 0x1F600; first <= 0x1F64F; first += perPage) {
            final List<String> keys = new ArrayList<>();
            for (int cp = first; cp < first + perPage && cp <= 0x1F64F; cp++) {
                // These code points lie above U+FFFF, so each key is a two-char surrogate pair.
                keys.add(new String(Character.toChars(cp)));
            }
            keys.add(BACKSPACE);
            GridView grid = new GridView(context);
            grid.setNumColumns(COLUMNS);
            grid.setGravity(Gravity.CENTER);
            // getView builds and sizes each TextView itself, reusing a recycled TextView when one
            // is passed in.
            grid.setAdapter(new ArrayAdapter<String>(context, 0, keys) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView key = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                    key.setGravity(Gravity.CENTER);
                    key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    key.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cell));
                    key.setText(getItem(position));
                    return key;
                }
            });
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // With no listener set, taps are ignored.
                    if (eventListener == null) {
                        return;
                    }
                    // position indexes this page's own keys list, which each page's listener
                    // captures.
                    String key = keys.get(position);
                    if (BACKSPACE.equals(key)) {
                        eventListener.onBackspace();
                    } else {
                        eventListener.onEmojiSelected(key);
                    }
                }
            });
            pages.add(grid);
        }
        CustomViewPager pager = new CustomViewPager(context);
        pager.setAdapter(new EmojiViewPageAdapter(pages));
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, cell * ROWS));
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }
}
