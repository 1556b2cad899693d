/*
 * Draws a vertical strip of labels, one per navigator string, each in an equal band of the view's
 * height. It maps a touch's y position to the band under it. A press reports start and then the
 * current label, a move reports only when the band changes, and a release or cancel reports end
 * with the label under the finger. touchedIndex carries the current band from one event to the
 * next.
 */
package com.syrorex.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syrorex.app.R;

import java.util.ArrayList;

/**
 * The letter index beside a list: draws the navigators top to bottom, one equal band each, and
 * tells its listener which one a finger is on.
 */
public class IndexBar extends View {

    public interface OnTouchingLetterChangeListener {
        void onTouchingStart(String text);

        void onTouchingLetterChanged(String text);

        void onTouchingEnd(String text);
    }

    /**
     * Starts empty, so nothing is drawn and touches are ignored until setNavigators is called. The
     * list passed in is kept by reference.
     */
    private ArrayList<String> navigators = new ArrayList<>();
    private OnTouchingLetterChangeListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 当前按下的字母,-1表示没有
    private int touchedIndex = -1;

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.black));
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.item_decoration_title_fontsize));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setNavigators(ArrayList<String> navigators) {
        this.navigators = navigators;
        // Asks for onDraw to run again with the new labels.
        invalidate();
    }

    public void setOnTouchingLetterChangeListener(OnTouchingLetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (navigators.isEmpty()) {
            return;
        }
        // Example: a view 260 px high with 26 labels gives bands of 10 px each.
        float band = getHeight() / (float) navigators.size();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        for (int i = 0; i < navigators.size(); i++) {
            // 每个字母在自己的格子里垂直居中
            float baseline = band * i + band / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2;
            // Paired with Paint.Align.CENTER, the half width centres each label horizontally.
            canvas.drawText(navigators.get(i), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero height would make the index below meaningless. Returning false hands the touch
        // back to other views.
        if (navigators.isEmpty() || getHeight() == 0) {
            return false;
        }
        // Example: height 260, 26 labels, y 135 gives 135 / 260 * 26 = 13.5, so index 13. A finger
        // dragged above or below the view gives an index outside the list, which the next line
        // clamps.
        int index = (int) (event.getY() / getHeight() * navigators.size());
        index = Math.max(0, Math.min(navigators.size() - 1, index));
        String text = navigators.get(index);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchedIndex = index;
                if (listener != null) {
                    listener.onTouchingStart(text);
                    listener.onTouchingLetterChanged(text);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Reports only band changes, so steady movement inside one band sends nothing.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(text);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancel is handled like a release, so the listener always gets an end call.
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                if (listener != null) {
                    listener.onTouchingEnd(text);
                }
                break;
        }
        // Consuming every event keeps the move and up events coming to this view after the press.
        return true;
    }
}
