package com.github.lzyzsd.circleprogress;

import android.content.Context;

/**
 * Stand-in for the circle progress library's arc: the ring of DonutProgress drawn as an open
 * arc of 270 degrees.
 */
public class ArcProgress extends DonutProgress {

    public ArcProgress(Context context) {
        // Extends DonutProgress here; the library's ArcProgress extends View directly.
        super(context, null, 135, 270);
    }
}
