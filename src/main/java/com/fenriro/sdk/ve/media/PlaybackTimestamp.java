/*
 * The timestamp is volatile, so a write on one thread is seen by other threads.
 */
package com.fenriro.sdk.ve.media;

public final class PlaybackTimestamp {
    public volatile long timestampUs;

}
