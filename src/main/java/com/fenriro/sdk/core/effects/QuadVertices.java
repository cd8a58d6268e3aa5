/*
 * Keeps a quad's four corners as eight floats in a plain array and mirrors them into a direct,
 * native-order FloatBuffer that GL can read. setValues rewrites both, getVertexBuffer hands out
 * that same buffer, and createCopy builds an independent quad from the array.
 */
package com.fenriro.sdk.core.effects;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.hardware.Copyable;

public final class QuadVertices implements VertexBufferProvider, Copyable {

    public final float[] values = new float[8];
    public final FloatBuffer buffer;

    public QuadVertices(
            float leftTopX, float leftTopY,
            float rightTopX, float rightTopY,
            float leftBottomX, float leftBottomY,
            float rightBottomX, float rightBottomY) {
        // Eight floats take 32 bytes; GL calls need direct memory in native byte order.
        final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(Float.BYTES * values.length);
        buffer = byteBuffer.order(ByteOrder.nativeOrder()).asFloatBuffer();

        values[0] = leftTopX;
        values[1] = leftTopY;
        values[2] = rightTopX;
        values[3] = rightTopY;
        values[4] = leftBottomX;
        values[5] = leftBottomY;
        values[6] = rightBottomX;
        values[7] = rightBottomY;

        // rewind puts the position back to 0 so that readers start at the first coordinate.
        buffer.put(values).rewind();
    }

    public QuadVertices() {
        this(0, 0, 0, 0, 0, 0, 0, 0);
    }

    @NonNull
    @Override
    public QuadVertices createCopy() {
        return new QuadVertices(values[0], values[1],
                values[2], values[3],
                values[4], values[5],
                values[6], values[7]);
    }

    @Override
    public FloatBuffer getVertexBuffer() {
        synchronized (this) {
            return buffer;
        }
    }

    public void setValues(float leftTopX, float leftTopY,
            float rightTopX, float rightTopY,
            float leftBottomX, float leftBottomY,
            float rightBottomX, float rightBottomY) {
        values[0] = leftTopX;
        values[1] = leftTopY;
        values[2] = rightTopX;
        values[3] = rightTopY;
        values[4] = leftBottomX;
        values[5] = leftBottomY;
        values[6] = rightBottomX;
        values[7] = rightBottomY;

        // put and rewind take the same lock as getVertexBuffer, but callers receive the shared
        // buffer itself and not a copy.
        synchronized (this) {
            buffer.put(values).rewind();
        }
    }
}
