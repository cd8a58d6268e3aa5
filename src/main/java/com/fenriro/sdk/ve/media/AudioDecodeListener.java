/*
 * Callback that receives decoded audio buffers with their Format and a Rational, plus an
 * end-of-stream notice.
 */
package com.fenriro.sdk.ve.media;

import app.effects.media.Rational;

import java.nio.ByteBuffer;

public interface AudioDecodeListener {

    void onAudioBuffer(final Format format, final int n, final ByteBuffer dstByteBuffer,
                       final Rational rational, final int n3);

    void onEndOfStream();
}
