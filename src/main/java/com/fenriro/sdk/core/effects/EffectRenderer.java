package com.fenriro.sdk.core.effects;

import androidx.annotation.NonNull;

import java.nio.FloatBuffer;

import app.media7.Releasable;

/**
 * Each render call takes one input texture, and release frees the renderer's resources.
 */
public interface EffectRenderer extends Releasable {

    /**
     * Executes effect rendering.
     * @param inputTexture input texture
     * @param time effect time
     */
    void render(int inputTexture, int targetFrameBuffer,
            @NonNull FloatBuffer textureMatrix, float time,
            float EMPTY_GEO_TRANSFORM);
}
