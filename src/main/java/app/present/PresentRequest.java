package app.present;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.Size;

import app.frame.DataHolder;

import com.fenriro.sdk.internal.gl.GLShaderProgram;
import com.fenriro.sdk.internal.gl.f_2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One rendered frame handed to the frame targets (FrameTarget.present2): the EGL core it was drawn on
 * (holder), its size, and the texture that holds it (frameInfo.index). drawTo draws it onto a window surface.
 */
public final class PresentRequest {
    private static final String VERTEX_SHADER = "attribute vec2 aPosition;\nattribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\nvoid main() {\n  gl_Position = vec4(aPosition, 0.0, 1.0);\n"
            + "  vTexCoord = aTexCoord;\n}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\nuniform sampler2D sTexture;\n"
            + "varying vec2 vTexCoord;\nvoid main() {\n  gl_FragColor = texture2D(sTexture, vTexCoord);\n}\n";
    /** A full-viewport quad as a strip: x, y, then the texture's s, t for each corner. */
    private static final float[] QUAD = {-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f};

    public final DataHolder holder;
    public final Size size;
    public final FrameInfo frameInfo;

    public PresentRequest(DataHolder holder, Size size, int textureId) {
        this.holder = holder;
        this.size = size;
        this.frameInfo = new FrameInfo(textureId);
    }

    /** The frame's texture. */
    public static final class FrameInfo {
        public final int index;

        public FrameInfo(int index) {
            this.index = index;
        }
    }

    /**
     * Makes surface current and draws the frame's texture into bounds (left, top, right, bottom in GL's
     * upward rows, so top may lie above bottom), over black.
     */
    public void drawTo(f_2 surface, Rect bounds) {
        surface.t();
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(bounds.left, Math.min(bounds.top, bounds.bottom), bounds.right - bounds.left,
                Math.abs(bounds.top - bounds.bottom));
        final GLShaderProgram program = new GLShaderProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        GLES20.glUseProgram(program.programId);
        final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD);
        final int position = GLES20.glGetAttribLocation(program.programId, "aPosition");
        final int texCoord = GLES20.glGetAttribLocation(program.programId, "aTexCoord");
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameInfo.index);
        GLES20.glUniform1i(program.getUniformLocation("sTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        program.close();
    }
}
