package com.fenriro.sdk.core.effects;

import java.nio.FloatBuffer;

/**
 * Vertex buffer provider for GL rendering
 */
public interface VertexBufferProvider {
    /**
     * @return float buffer with vertex coordinates for GL rendering
     */
    FloatBuffer getVertexBuffer();
}
