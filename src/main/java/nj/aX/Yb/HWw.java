/*
 * A RelativeLayout that records where the latest first-finger press landed, in its own local
 * coordinates, as touches pass through dispatch. The getters expose that point, and the other
 * touch overrides just hand off to RelativeLayout.
 */
package nj.aX.Yb;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class HWw extends RelativeLayout {
    /**
     * Both values start at 0 until the first press and are updated only on ACTION_DOWN, so they
     * keep the press point through later move and up events.
     */
    private float mBanner_X;
    private float mBanner_Y;

    public HWw(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        super.setOnTouchListener(onTouchListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Remember where the touch went down
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.mBanner_X = motionEvent.getX();
            this.mBanner_Y = motionEvent.getY();
        }
        // The point is stored before dispatching, so it is recorded even when a child consumes the
        // touch.
        return super.dispatchTouchEvent(motionEvent);
    }

    public float getBanner_X() {
        return this.mBanner_X;
    }

    public float getBanner_Y() {
        return this.mBanner_Y;
    }
}
