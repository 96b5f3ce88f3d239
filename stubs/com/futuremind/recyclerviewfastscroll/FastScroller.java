/*
 * Draws a grey handle one eighth of the view's height, at the list's scroll offset share, and
 * redraws it on each scroll event; touch positions are clamped to the view's height before they
 * pick an item.
 */
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the fast scroller of com.futuremind.recyclerfastscroll, which no registry here
 * serves: a bar beside a RecyclerView whose handle follows the list, and a touch or drag on it
 * scrolls the list to the same share of its items.
 */
public class FastScroller extends View {

    private final Paint mHandlePaint = new Paint();
    private RecyclerView mRecyclerView;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandlePaint.setColor(Color.GRAY);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                invalidate();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null
                || mRecyclerView.getAdapter().getItemCount() == 0) {
            return false;
        }
        float share = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        mRecyclerView.scrollToPosition(Math.round(share * (mRecyclerView.getAdapter().getItemCount() - 1)));
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRecyclerView == null) {
            return;
        }
        int range = mRecyclerView.computeVerticalScrollRange() - mRecyclerView.computeVerticalScrollExtent();
        if (range > 0) {
            int handleHeight = getHeight() / 8;
            float top = (getHeight() - handleHeight) * mRecyclerView.computeVerticalScrollOffset() / (float) range;
            canvas.drawRect(0, top, getWidth(), top + handleHeight, mHandlePaint);
        }
    }
}
