package com.fenriro.sdk.internal.gl;

import android.opengl.GLES20;
import android.opengl.GLES30;

import com.fenriro.sdk.types.PixelFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import geometry.Viewport;
import player.Direction;

/**
 * The SDK's texture reader on the current GL context: draws a texture, turned to an orientation, into
 * its own framebuffer [d] as RGBA pixels or as packed I420 planes (a Y plane, then chroma rows of U and
 * V side by side, each row c(width) bytes), for the caller to read back with glReadPixels, into one of
 * two pixel buffer objects [V] when it was made with the PBO flag.
 * [e] is the program in use: the RGBA one while [w], the YUV one while [v]; [x] says YUV is read.
 * [i], [O] and [P] are its sTexture, xUnit and coeffs locations, [T] the RGB to YUV matrix (rows Y, U, V
 * of 3 weights and an offset). [X] is the PBO that receives the last frame, [Y] the one mapped, [W] the
 * bytes of each.
 */
public final class b_2 {
    private static final String VERTEX_SHADER = "#version 300 es\nprecision mediump float;\n"
            + "layout (location = 0) in vec3 aPosition;\nlayout (location = 1) in vec2 aTextureCoord;\n"
            + "out vec2 vTexCoord;\nvoid main() {\n  gl_Position = vec4(aPosition, 1.0);\n  vTexCoord = aTextureCoord;\n}\n";
    private static final String RGBA_FRAGMENT_SHADER = "#version 300 es\nprecision mediump float;\n"
            + "uniform sampler2D sTexture;\nin vec2 vTexCoord;\nout vec4 outFragColor;\n"
            + "void main() {\n  outFragColor = texture(sTexture, vTexCoord);\n}\n";
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    public float[] T;
    public boolean v, w, x;
    public GLShaderProgram e;
    public int i, O, P;
    public Viewport d;
    public int[] V;
    public int X, Y, W;

    private final boolean usePbo;
    private int texture;
    // Texture coordinates of the output's top left corner, and the steps of one output width and height.
    private float originS, originT, acrossS, acrossT, downS, downT;
    private final FloatBuffer positions = floats(QUAD.length).put(QUAD);
    private final FloatBuffer texCoords = floats(8);

    public b_2(boolean usePbo) {
        this.usePbo = usePbo;
        setOrientation(Direction.UP, false);
    }

    /** The row stride for rows of [bytes] bytes: rounded up to 16, so chroma halves start on whole pixels. */
    public static int c(int bytes) {
        return (bytes + 15) / 16 * 16;
    }

    /** The bytes of a [width] x [height] image of [format]; its rows are c(4 * width) bytes. */
    public static int b(int width, int height, PixelFormat format) {
        return c(4 * width) * height;
    }

    /**
     * The image turned by [direction] (UP as drawn, each next one a quarter turn further, counterclockwise),
     * [mirror] flipping it across. The first row read back is the image's top.
     */
    public void setOrientation(Direction direction, boolean mirror) {
        float[] o = {0f, 1f}, a = {1f, 0f}, b = {0f, -1f};
        for (int turn = 0; turn < direction.ordinal(); turn++) {
            o = new float[]{1f - o[1], o[0]};
            a = new float[]{-a[1], a[0]};
            b = new float[]{-b[1], b[0]};
        }
        if (mirror) {
            o = new float[]{o[0] + a[0], o[1] + a[1]};
            a = new float[]{-a[0], -a[1]};
        }
        originS = o[0];
        originT = o[1];
        acrossS = a[0];
        acrossT = a[1];
        downS = b[0];
        downT = b[1];
    }

    /** Reads RGBA pixels (the only [format]) from the next frame on: sets up the RGBA program. */
    public void j(PixelFormat format) {
        if (!w) {
            if (e != null) {
                e.close();
            }
            e = new GLShaderProgram(VERTEX_SHADER, RGBA_FRAGMENT_SHADER);
            i = e.getUniformLocation("sTexture");
            v = false;
            w = true;
        }
        x = false;
        c_2.a("GLOrientableTextureReader.initRgbaProcessor");
    }

    /** Draws [textureId] as a [width] x [height] image into the framebuffer of [d], made to its size. */
    public void i(int textureId, int width, int height) {
        final int stride = x ? c(width) : c(4 * width);
        prepare(stride / 4, x ? height + height / 2 : height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, d.framebufferId);
        GLES20.glUseProgram(e.programId);
        c_2.d(i, textureId);
        final float span = (float) stride / (x ? width : 4 * width);
        if (x) {
            // Each pixel holds 4 luma samples, or 4 chroma samples of 2 x 2 pixels each.
            draw(0, 0, stride / 4, height, span, 1f / width, 0);
            draw(0, height, stride / 8, height / 2, span, 2f / width, 4);
            draw(stride / 8, height, stride / 8, height / 2, span, 2f / width, 8);
        } else {
            draw(0, 0, stride / 4, height, span, 0f, -1);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        c_2.a("GLOrientableTextureReader.drawOrientedTexture");
    }

    /** Unmaps the mapped PBO [Y]. */
    public void p() {
        GLES20.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, V[Y]);
        GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);
        GLES20.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
    }

    /** Deletes the program, the framebuffer, its texture and the PBOs. */
    public void close() {
        if (e != null) {
            e.close();
            e = null;
        }
        v = w = false;
        releaseTarget();
    }

    // (Re)makes the framebuffer, its RGBA texture and the PBOs at fbWidth x fbHeight pixels.
    private void prepare(int fbWidth, int fbHeight) {
        if (d != null && d.width == fbWidth && d.height == fbHeight) {
            return;
        }
        releaseTarget();
        final int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        texture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, fbWidth, fbHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glGenFramebuffers(1, ids, 0);
        d = new Viewport(0, 0, fbWidth, fbHeight);
        d.framebufferId = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, d.framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        final int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw new RuntimeException("Framebuffer incomplete: " + status);
        }
        if (usePbo) {
            W = fbWidth * fbHeight * 4;
            V = new int[2];
            GLES20.glGenBuffers(2, V, 0);
            for (int pbo : V) {
                GLES20.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pbo);
                GLES20.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, W, null, GLES30.GL_STREAM_READ);
            }
            GLES20.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
        }
        c_2.a("GLOrientableTextureReader.createFramebuffer");
    }

    // Draws the output columns [0, span) into the viewport; xUnit is one sample across, coeffRow the row
    // of T (or -1 for RGBA).
    private void draw(int left, int top, int width, int height, float span, float xUnit, int coeffRow) {
        GLES20.glViewport(left, top, width, height);
        if (coeffRow >= 0) {
            GLES20.glUniform2f(O, acrossS * xUnit, acrossT * xUnit);
            GLES20.glUniform4f(P, T[coeffRow], T[coeffRow + 1], T[coeffRow + 2], T[coeffRow + 3]);
        }
        // The quad's corners (left bottom, right bottom, left top, right top); GL's bottom row is read first.
        texCoords.clear();
        for (int corner = 0; corner < 4; corner++) {
            final float across = (corner % 2) * span;
            final float down = corner / 2;
            texCoords.put(originS + across * acrossS + down * downS).put(originT + across * acrossT + down * downT);
        }
        positions.position(0);
        texCoords.position(0);
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(1);
        GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(0);
        GLES20.glDisableVertexAttribArray(1);
    }

    private void releaseTarget() {
        if (d != null) {
            GLES20.glDeleteFramebuffers(1, new int[]{d.framebufferId}, 0);
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            d = null;
        }
        if (V != null) {
            GLES20.glDeleteBuffers(2, V, 0);
            V = null;
        }
    }

    private static FloatBuffer floats(int count) {
        return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
