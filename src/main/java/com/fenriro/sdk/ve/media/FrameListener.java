/*
 * Single callback that hands over a ready frame's DecodeParams and ByteBuffer with numeric extras.
 */
package com.fenriro.sdk.ve.media;

import java.nio.ByteBuffer;

public interface FrameListener {
    void onFrameReady(DecodeParams params, int n, ByteBuffer bb, long param, int n2);
}
