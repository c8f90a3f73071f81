/*
 * Stand-in for SliderView of com.github.smarteist:autoimageslider, which no registry here serves:
 * only the members the app calls. It shows one page of its adapter at a time and, while auto cycle
 * is on, moves to the next page every scroll time (backwards when the direction is 1, as the
 * library's AUTO_CYCLE_DIRECTION_LEFT).
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {

    private SliderViewAdapter<? extends SliderViewAdapter.ViewHolder> adapter;
    private int position;
    private int direction;
    private int scrollTimeInSec = 2;
    private boolean autoCycle;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!autoCycle || adapter == null || adapter.getCount() == 0) return;
            int count = adapter.getCount();
            showPage((position + (direction == 1 ? count - 1 : 1)) % count);
            postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter<? extends SliderViewAdapter.ViewHolder> adapter) {
        this.adapter = adapter;
        showPage(0);
    }

    public void setAutoCycleDirection(int direction) {
        this.direction = direction;
    }

    public void setIndicatorVisibility(boolean visible) {
        // The stand-in draws no page indicator.
    }

    public void setScrollTimeInSec(int scrollTimeInSec) {
        this.scrollTimeInSec = scrollTimeInSec;
    }

    public boolean isAutoCycle() {
        return autoCycle;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        if (!autoCycle) removeCallbacks(next);
    }

    public void startAutoCycle() {
        removeCallbacks(next);
        postDelayed(next, scrollTimeInSec * 1000L);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void showPage(int page) {
        removeAllViews();
        position = page;
        if (adapter == null || page >= adapter.getCount()) return;
        SliderViewAdapter raw = adapter;
        SliderViewAdapter.ViewHolder holder = raw.onCreateViewHolder(this);
        raw.onBindViewHolder(holder, page);
        addView(holder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
