/*
 * Base for full-screen shader effects. The constructor compiles the program, uploads a rectangle
 * into two vertex buffers and looks up the attribute and uniform locations by fixed names. render
 * binds these, sets time, resolution and the input texture on unit 0, lets subclasses add uniforms
 * through setupRender, draws a triangle strip and resets GL state. The constructor, render and
 * release need a current GL context.
 */
package com.fenriro.sdk.core.effects;

import android.opengl.GLES20;
import android.util.Size;

import androidx.annotation.NonNull;

import java.nio.FloatBuffer;

import gl.GlUtils;

public abstract class ShaderEffectRenderer implements EffectRenderer {

    /**
     * Three floats (x, y, z) per vertex cover clip space in strip order: bottom-left,
     * bottom-right, top-left, top-right; 12 floats / 3 gives mVertexCount = 4.
     */
    public static final float[] RECTANGLE_VERTEX = new float[]{
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f
    };

    /**
     * Two texture coordinates per vertex, in the same corner order as RECTANGLE_VERTEX.
     */
    public static final float[] RECTANGLE_TEXTURE_UV = new float[]{
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };

    @NonNull
    private final Size mResolution;

    protected final int mProgramHandle;

    private final int mAttributePosition;

    private final int mAttributeTextureUV;

    private final int mUniformSampler;

    private final int mUniformTime;

    private final int mUniformResolution;

    private final int mVertexCount;

    protected final int[] mVBO;

    public ShaderEffectRenderer(@NonNull String vertexShader,
            @NonNull String fragmentShader,
            @NonNull Size resolution) {
        mResolution = resolution;
        mProgramHandle = GlUtils.createProgram(vertexShader, fragmentShader);

        mVertexCount = RECTANGLE_VERTEX.length / 3;

        mVBO = GlUtils.createVertexBuffers(RECTANGLE_VERTEX,
                RECTANGLE_TEXTURE_UV);

        // GL returns -1 for names the shaders lack; render skips negative attributes, and
        // glUniform calls at location -1 are ignored by GL.
        mAttributePosition = GLES20.glGetAttribLocation(mProgramHandle, "position");
        mAttributeTextureUV = GLES20.glGetAttribLocation(mProgramHandle, "texCoord");
        mUniformSampler = GLES20.glGetUniformLocation(mProgramHandle, "iChannel0");
        mUniformTime = GLES20.glGetUniformLocation(mProgramHandle, "iTime");
        mUniformResolution = GLES20.glGetUniformLocation(mProgramHandle, "iResolution");

        GlUtils.checkGlError(" Load " + this);
    }

    @Override
    public void release() {
        GLES20.glDeleteProgram(mProgramHandle);
        GLES20.glDeleteBuffers(mVBO.length, mVBO, 0);
    }

    @Override
    public final void render(int inputTexture, int targetFrameBuffer,
            @NonNull FloatBuffer textureMatrix, float time,
            float EMPTY_GEO_TRANSFORM) {

        GLES20.glUseProgram(mProgramHandle);

        //bind VBO
        if (mAttributePosition >= 0) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVBO[0]);
            // Each position is 3 floats, so the stride is 12 bytes and starts at offset 0 of
            // mVBO[0].
            GLES20.glVertexAttribPointer(mAttributePosition, 3, GLES20.GL_FLOAT,
                    false, 3 * Float.BYTES, 0);
            GLES20.glEnableVertexAttribArray(mAttributePosition);
        }

        if (mAttributeTextureUV >= 0) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVBO[1]);
            GLES20.glVertexAttribPointer(mAttributeTextureUV, 2, GLES20.GL_FLOAT,
                    false, 2 * Float.BYTES, 0);
            GLES20.glEnableVertexAttribArray(mAttributeTextureUV);
        }

        // bind uniform
        GLES20.glUniform1f(mUniformTime, time);
        GLES20.glUniform2f(mUniformResolution, mResolution.getWidth(), mResolution.getHeight());

        GlUtils.bindTexture(0, mUniformSampler, inputTexture, false);

        // Runs while the program is in use and after the built-in uniforms are set, so subclasses
        // can add or override uniforms per frame.
        setupRender(time);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);

        if (mAttributePosition >= 0) {
            GLES20.glDisableVertexAttribArray(mAttributePosition);
        }
        if (mAttributeTextureUV >= 0) {
            GLES20.glDisableVertexAttribArray(mAttributeTextureUV);
        }

        // Unbinding the buffer and program leaves GL state neutral for whoever draws next.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Setup uniforms for each rendering frame
     */
    public void setupRender(float time) {

    }
}
