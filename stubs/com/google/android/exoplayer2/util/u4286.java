// Replacement for the video cache library's path provider (obfuscated name kept; not a real ExoPlayer class), which no registry serves.
package com.google.android.exoplayer2.util;

public interface u4286 {
    /** The video cache folder. */
    String getPath();
}
