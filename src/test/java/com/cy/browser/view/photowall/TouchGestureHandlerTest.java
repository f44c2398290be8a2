/*
 * Feeds hand-made `MotionEvent`s to a `TouchGestureHandler` whose listener records every callback
 * as a string in `calls`. The tests then check the order and kind of the recorded callbacks: no
 * drag inside the touch slop, a first drag that carries the whole delta, a fling whose velocity
 * points against the finger's movement, and a scale above 1 when two pointers spread apart.
 */
package com.cy.browser.view.photowall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouchGestureHandlerTest {

    /**
     * Fling entries record only whether `vx` is negative, and scale entries only whether the
     * factor exceeds 1, so the assertions don't depend on exact velocities.
     */
    private final List<String> calls = new ArrayList<>();
    private final TouchGestureHandler handler = TouchGestureHandler.create(RuntimeEnvironment.getApplication(),
            new TouchGestureHandler.GestureListener() {
                @Override public void onFling(float x, float y, float vx, float vy) { calls.add("fling " + (vx < 0)); }
                @Override public void onDrag(float dx, float dy) { calls.add("drag " + dx + "," + dy); }
                @Override public void onScale(float scale, float fx, float fy) { calls.add("scale " + (scale > 1)); }
            });

    private void send(long t, int action, float x, float y) {
        // Every event has down time 0 and event time `t`, with one pointer at (`x`, `y`).
        handler.onTouchEvent(MotionEvent.obtain(0, t, action, x, y, 0));
    }

    @Test
    public void dragBeyondSlopReportsWholeDeltaThenFlingsNegated() {
        int slop = ViewConfiguration.get(RuntimeEnvironment.getApplication()).getScaledTouchSlop();
        send(0, MotionEvent.ACTION_DOWN, 100, 100);
        // A 1-pixel move stays inside the slop and reports nothing.
        send(5, MotionEvent.ACTION_MOVE, 101, 100);
        assertTrue(calls.isEmpty());
        send(10, MotionEvent.ACTION_MOVE, 100 + 2 * slop, 100);
        // Going past the slop reports the full distance from the down point, 2×slop, not the
        // distance beyond the slop.
        assertEquals("drag " + (2f * slop) + ",0.0", calls.get(0));
        send(20, MotionEvent.ACTION_MOVE, 400, 100);
        send(30, MotionEvent.ACTION_UP, 700, 100);
        // The finger moves right, yet the fling ends with a negative `vx`.
        assertEquals("fling true", calls.get(calls.size() - 1));
    }

    @Test
    public void pinchApartScalesUp() {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        handler.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 0; i < 6; i++) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            a.x = 100 - i * 30; a.y = 100; b.x = 200 + i * 30; b.y = 100;
            // Step 0 puts pointer 1 down; at each later move the pointers spread 30 pixels further
            // on each side, from 100 pixels apart to 400 at step 5.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            handler.onTouchEvent(MotionEvent.obtain(0, 10 + i * 10, action, 2, props, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertTrue(calls.contains("scale true"));
    }
}
