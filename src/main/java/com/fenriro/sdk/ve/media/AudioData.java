/*
 * Holds a decoded audio buffer with its channel count, sample rate and duration, and views the
 * same bytes as native-order 16-bit samples. toShortArray copies them into a new array through a
 * native routine.
 */
package com.fenriro.sdk.ve.media;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class AudioData {

    public final ByteBuffer byteBuffer;
    public final ShortBuffer shortBuffer;
    public final int channels;
    public final int sampleRate;
    public final long durationNs;

    public AudioData(long durationNs, int channels, ByteBuffer byteBuffer, int sampleRate) {
        // Rewinding first makes the short view start at byte zero.
        byteBuffer.rewind();
        this.byteBuffer = byteBuffer;
        shortBuffer = byteBuffer.order(ByteOrder.nativeOrder()).asShortBuffer();
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.durationNs = durationNs;
    }

    public final short[] toShortArray() {
        // The length is the short view's capacity, which is half the byte limit: a 4410-byte limit
        // gives 2205 shorts.
        short[] result = new short[shortBuffer.capacity()];
        copyData(byteBuffer, result, byteBuffer.capacity());
        return result;
    }

    @Override
    public final String toString() {
        return "AudioData{" +
               "byteBuffer=" + byteBuffer +
               ", shortBuffer=" + shortBuffer +
               ", channels=" + channels +
               ", sampleRate=" + sampleRate +
               ", durationNs=" + durationNs +
               "}";
    }

    private static native void copyData(@NonNull ByteBuffer byteBuffer, short[] result, int byteBufferCapacity);
}
