/*
 * Common player controls: seeking, speed, clearing, release and a config getter.
 */
package com.fenriro.sdk.ve.media;

public interface PlaybackController {

    void seekTo(long us);

    void release();

    void clear();

    DecodeResult getConfig();

    void setSpeed(int speed);

}
