/*
 * Draws the cached ranges from one static list shared by every instance, then the normal seek bar
 * on top.
 */
package com.tormetra.publiccode.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A player's seek bar that also shows which parts of the video are cached.
 */
public class CacheSeekBar extends SeekBar {
    /**
     * Cached parts of the playing video, each {start, end} as fractions (0..1) of its length. The
     * player adds to it as the cache grows; a new video cache clears it.
     */
    public static List<float[]> cacheRanges = new ArrayList<>();

    private final Paint cachePaint = new Paint();

    public CacheSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        cachePaint.setColor(0x80FFFFFF);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The cached parts are drawn as a light band on the track, under the progress and thumb.
        int left = getPaddingLeft();
        // Track width inside the padding, which the fractions scale: {0.25, 0.5} on 400 px with a
        // left padding of 20 spans 120 to 220.
        int width = getWidth() - left - getPaddingRight();
        // A band 4 px tall, centred vertically.
        float top = getHeight() / 2f - 2, bottom = getHeight() / 2f + 2;
        // A copy is iterated, so the shared list can change while the loop runs.
        for (float[] range : new ArrayList<>(cacheRanges)) {
            canvas.drawRect(left + range[0] * width, top, left + range[1] * width, bottom, cachePaint);
        }
        super.onDraw(canvas);
    }
}
