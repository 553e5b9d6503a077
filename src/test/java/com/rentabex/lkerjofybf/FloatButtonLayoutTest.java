/*
 * Checks by simulated touches that FloatButtonLayout's button turns a short press into one click,
 * drags with the finger, stays inside the layout and snaps to the nearer side edge on release.
 * Each test shares one setup: a real Robolectric activity shows the layout, its listener counts
 * clicks, and the button is its first child. The touch helper feeds events straight to the layout
 * and drains the main looper, so posted work has run before any assertion.
 */
package com.rentabex.lkerjofybf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatButtonLayoutTest {
    private FloatButtonLayout layout;
    private View button;
    private int clicks;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new FloatButtonLayout(activity);
        activity.setContentView(layout);
        // Each click the layout passes on adds one, so a count of zero proves that a drag fired no
        // click.
        layout.SetOnClickListener(view -> clicks++);
        // Running the pending layout pass gives the button its size and position before any test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        button = layout.getChildAt(0);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTapOnTheButtonCallsTheListener() {
        // The button starts 55 dp wide at the layout's top-left corner.
        assertEquals(FloatButtonLayout.dp2px(layout.getContext(), 55), button.getWidth());
        assertEquals(0, button.getLeft());
        assertEquals(0, button.getTop());
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        // A 2 by 3 pixel wobble between press and release still counts as a tap, and the button
        // stays put.
        touch(MotionEvent.ACTION_MOVE, 22, 23);
        touch(MotionEvent.ACTION_UP, 22, 23);
        assertEquals(1, clicks);
        assertEquals(0, button.getLeft());
    }

    @Test
    public void aDragMovesTheButtonWithoutAClickSnapsItToTheNearEdgeAndSurvivesARelayout() {
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        touch(MotionEvent.ACTION_MOVE, 20, 60);
        touch(MotionEvent.ACTION_MOVE, 220, 60);
        // The button follows the finger's full offset from the press: (220 − 20, 60 − 20) gives
        // left 200 and top 40.
        assertEquals(200, button.getLeft());
        assertEquals(40, button.getTop());
        touch(MotionEvent.ACTION_UP, 220, 60);
        assertEquals(0, clicks);
        // After a drag the release fires no click, and the button jumps to the right edge while
        // keeping its top of 40.
        int rightEdge = layout.getWidth() - button.getWidth();
        assertEquals(rightEdge, button.getLeft());
        assertEquals(40, button.getTop());

        // A new layout pass must leave the button at its snapped place rather than putting it back
        // at 0,0.
        layout.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rightEdge, button.getLeft());
        assertEquals(40, button.getTop());

        // From the right edge, a drag to less than half the width snaps back to the left edge.
        touch(MotionEvent.ACTION_DOWN, rightEdge + 20, 60);
        // From the right edge, the press at rightEdge + 20 and the release at x 40 give left
        // rightEdge + (40 − (rightEdge + 20)) = 20, which then snaps to 0.
        touch(MotionEvent.ACTION_MOVE, rightEdge - 20, 60);
        touch(MotionEvent.ACTION_MOVE, 40, 60);
        touch(MotionEvent.ACTION_UP, 40, 60);
        assertEquals(0, button.getLeft());
        assertEquals(0, clicks);
    }

    @Test
    public void aDragIsKeptInsideTheLayoutAndAPressOffTheButtonDragsNothing() {
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        touch(MotionEvent.ACTION_MOVE, 20, 60);
        // A finger far outside the layout clamps the button to the bottom-right corner, and far
        // outside the other way clamps it to 0,0.
        touch(MotionEvent.ACTION_MOVE, 5000, 5000);
        assertEquals(layout.getWidth() - button.getWidth(), button.getLeft());
        assertEquals(layout.getHeight() - button.getHeight(), button.getTop());
        touch(MotionEvent.ACTION_MOVE, -5000, -5000);
        assertEquals(0, button.getLeft());
        assertEquals(0, button.getTop());
        touch(MotionEvent.ACTION_UP, -5000, -5000);

        // The button now sits at 0,0, so this press and move start off it and must neither move it
        // nor click it.
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        touch(MotionEvent.ACTION_MOVE, 150, 250);
        touch(MotionEvent.ACTION_UP, 150, 250);
        assertEquals(0, button.getTop());
        assertEquals(0, clicks);
    }
}
