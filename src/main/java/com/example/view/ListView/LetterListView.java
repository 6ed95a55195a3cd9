/*
 * Draws a vertical strip of index letters and reports which letter the finger is over. onDraw
 * sizes the rows to fit the view, caps them at 19dp, centers the strip vertically and highlights
 * selectedIndex. dispatchTouchEvent maps the touch y onto the same row grid, updates
 * selectedIndex, and calls TouchingLetterListener when the row changes. On release it clears the
 * highlight and calls ActionUpListener. The measured flag links the two paths: rows are recomputed
 * on the next draw after a size change or a setB call.
 */
package com.example.view.ListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.example.syim.R;

public class LetterListView extends View {

    public static String[] defaultLetters = {"#", "A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z"};

    public interface TouchingLetterListener {
        public void onTouchingLetterChanged(String s);
    }

    public interface ActionUpListener {
        void onActionUp();
    }

    /**
     * False means itemHeight is stale; onDraw recomputes it and sets this back to true.
     */
    boolean measured;
    /**
     * Field initializers run after the View constructor, so getContext() is already available here
     * for the dp conversion.
     */
    int itemHeight = dpToPx(19);
    private int maxItemHeight = dpToPx(19);
    String[] letters = defaultLetters;
    /**
     * -1 means no letter is highlighted.
     */
    int selectedIndex = -1;
    Paint paint = new Paint();
    boolean touching = false;
    private int textSize = 24;

    TouchingLetterListener touchingLetterListener;
    ActionUpListener actionUpListener;

    /**
     * Replaces the labels and forces a row-height recompute on the next draw.
     */
    public void setB(String[] letters) {
        this.letters = letters;
        measured = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measured = false;
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTextSize();
    }

    public LetterListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public LetterListView(Context context) {
        this(context, null);
    }

    private void initTextSize() {
        textSize = getContext().getResources().getDimensionPixelSize(R.dimen.letter_text_size);
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * A negative size restores the dimension resource default; any other value is taken as dp and
     * converted to pixels.
     */
    public void setTextSize(int textSize) {
        if (textSize < 0) {
            this.textSize = getContext().getResources().getDimensionPixelSize(R.dimen.letter_text_size);
        } else {
            this.textSize = dpToPx(textSize);
        }
        this.invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (touching) {
            canvas.drawColor(Color.parseColor("#00ffffff"));
        }
        int height = getHeight();

        // Row height is worked out on the first draw after a size or letter change and kept
        // afterwards. Example: a 540px
        // view with 27 letters gives 20px, then capped at maxItemHeight (19dp).
        if (!measured) {
            measured = true;
            itemHeight = height / letters.length;
            if (itemHeight > maxItemHeight) {
                itemHeight = maxItemHeight;
            }
        }

        int width = getWidth();
        // Baseline of the first row is the centered strip top plus 15px. Example: with 19px rows,
        // a 600px view with 27 letters gives (600-513)/2+15 = 58, and row i's baseline is 58+19i.
        int top = (height - itemHeight * letters.length) / 2 + 15;
        int states = height / letters.length;

        if (letters != null) {
            for (int i = 0; i < letters.length; i++) {
                if (letters[i] != null) {
                    String string = "";
                    // Labels longer than one character are cut to their first character. An empty
                    // label draws nothing visible. Null entries are skipped but still take up
                    // their row.
                    if (letters[i].length() == 1) {
                        string = letters[i];
                    } else if (letters[i].length() > 1) {
                        string = letters[i].substring(0, 1);
                    }
                    paint.setColor(ContextCompat.getColor(getContext(), R.color.letter));
                    paint.setTextSize(textSize);
                    paint.setAntiAlias(true);

                    // Applied after the normal paint setup, so the highlight color and bold text
                    // override it.
                    if (i == selectedIndex) {
                        paint.setColor(ContextCompat.getColor(getContext(), R.color.text_content));
                        paint.setFakeBoldText(true);
                    }

                    float xPos = width / 2 - paint.measureText(string) / 2;
                    float yPos = top + itemHeight * i;

                    canvas.drawText(string, xPos, yPos, paint);
                    // Reset so bold text and the highlight color do not carry over to the next
                    // letter.
                    paint.reset();
                }
            }
        }

    }

    /**
     * Touch is handled here without calling super, so onTouchEvent is never reached, and returning
     * true consumes every event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        final float y = event.getY();
        final int selectedIndex = this.selectedIndex;
        final TouchingLetterListener touchingLetterListener = this.touchingLetterListener;

        // Uses the same grid as onDraw but without the 15px shift. Example: 600px height with 27
        // rows of 19px gives letterTop 43, and a touch at y 100 gives (100-43)/19 = 3, the letter
        // C. The cast truncates toward zero, so a touch up to one row above letterTop also maps to
        // index 0.
        int letterTop = (getHeight() - itemHeight * letters.length) / 2;
        int snum = (int) ((y - letterTop) / itemHeight);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Only a change of row calls the listener, and only an index inside the array is
                // accepted. With no listener set, selectedIndex does not move either.
                if (selectedIndex != snum) {
                    if (touchingLetterListener != null) {
                        if (snum >= 0 && snum < letters.length) {
                            touchingLetterListener.onTouchingLetterChanged(letters[snum]);
                            this.selectedIndex = snum;
                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedIndex != snum) {
                    if (touchingLetterListener != null) {
                        if (snum >= 0 && snum < letters.length) {
                            touchingLetterListener.onTouchingLetterChanged(letters[snum]);
                            this.selectedIndex = snum;
                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Release or cancel clears the touching flag and the highlight before ActionUpListener
            // is called.
            case MotionEvent.ACTION_UP:
                touching = false;
                this.selectedIndex = -1;
                invalidate();
                if (actionUpListener != null) {
                    actionUpListener.onActionUp();
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTouchingLetterChangedListener(
            TouchingLetterListener touchingLetterListener) {
        this.touchingLetterListener = touchingLetterListener;
    }

    public void setOnActionUpListener(ActionUpListener listener) {
        this.actionUpListener = listener;
    }

}
