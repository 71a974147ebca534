package com.example.black.colormanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A button whose long press runs its repeat action again every intervalTime ms while it stays pressed.
 */
public class LongClickButton extends Button {
    private LongClickRepeatListener repeatListener;
    private long intervalTime;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            if (isPressed()) {
                repeatListener.repeatAction();
                postDelayed(this, intervalTime);
            }
        }
    };

    public LongClickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // returning true marks the long press as handled, so releasing the button gives no click
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                post(repeat);
                return true;
            }
        });
    }

    public void setLongClickRepeatListener(LongClickRepeatListener listener, long intervalTime) {
        this.repeatListener = listener;
        this.intervalTime = intervalTime;
    }

    public interface LongClickRepeatListener {
        void repeatAction();
    }
}
