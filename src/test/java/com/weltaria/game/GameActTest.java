/*
 * Starts GameAct under Robolectric and checks that the app runs as UserApp and that PayManager is
 * tied to the activity. It also checks that the HWw view keeps the coordinates of the latest
 * touch-down as its banner position.
 */
package com.weltaria.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.weltaria.ad.PayManager;
import com.weltaria.common.UserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import nj.aX.Yb.HWw;

@RunWith(RobolectricTestRunner.class)
public class GameActTest {

    @Test
    public void startsWithUserAppAndPayManager() {
        GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();
        assertTrue(act.getApplication() instanceof UserApp);
        assertSame(act.getApplication(), UserApp.curApp());
        // mContext is private, so it is read by reflection.
        assertSame(act, ReflectionHelpers.getField(PayManager.getInstance(), "mContext"));
        assertTrue(PayManager.getInstance().isNeedResotre());
    }

    @Test
    public void hwwKeepsTheLastTouchDown() {
        HWw view = new HWw(Robolectric.buildActivity(GameAct.class).setup().get());
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12f, 34f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50f, 60f, 0));
        // The MOVE at (50, 60) does not overwrite the coordinates recorded by the DOWN at (12,
        // 34).
        assertEquals(12f, view.getBanner_X(), 0f);
        assertEquals(34f, view.getBanner_Y(), 0f);
    }
}
