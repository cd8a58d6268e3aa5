/*
 * Packs an RGBA texture into a planar YUV byte layout on the GPU by drawing into a framebuffer
 * whose RGBA texels each hold four consecutive samples. The constructor compiles the program,
 * creates the framebuffer and vertex buffers and records the attribute and uniform locations. The
 * caller then sets coeffs and xUnit and draws once per plane into viewports laid out by chromaSize
 * and quarterChromaSize, then reads back packedSize. The coefficient tables are three rows of four
 * floats, read at offsets 0, 4 and 8.
 */
package offscreen.render;

import app.ui.FrameBuffer;

import android.opengl.GLES20;
import android.util.Log;
import android.util.Size;

public final class YuvConverter {
    /**
     * A full-screen quad as a triangle strip: four vertices of three floats, matching planeCount
     * and the 12-byte stride used when drawing.
     */
    public static final float[] vertexCoords = new float[]{
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f
    };

    /**
     * Texture coordinates for the same four vertices, two floats each, later transformed by
     * uTexMatrix.
     */
    public static final float[] texCoords = new float[]{
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };

    public final int positionLocation;
    public final int texCoordLocation;
    public final Size packedSize;
    public final Size inputSize;
    public final Size quarterChromaSize;
    public final Size chromaSize;
    public final int coeffsLocation;
    public final int xUnitLocation;
    public final int texMatrixLocation;
    public final int baseMapLocation;
    public final int planeCount;

    public final int program;
    public final FrameBuffer frameBuffer;
    public final int[] vertexBuffers;


    public YuvConverter(int srcWidth, int srcHeight) {
        // Width rounds up to a multiple of 8, then divides by the four samples per texel: 640
        // gives 160, 642 gives 648/4 = 162.
        final int packedWidth = ((srcWidth + 7) & ~7) / 4;

        // Height is doubled: the Y plane takes the lower srcHeight rows and the two half-height
        // chroma planes stack above it.
        packedSize = new Size(packedWidth, srcHeight + srcHeight);
        chromaSize = new Size(packedWidth, srcHeight);
        // Each chroma plane is half the packed width and half the height, e.g. 80x240 for a
        // 640x480 source.
        quarterChromaSize = new Size(packedWidth / 2, srcHeight / 2);

        final String vertexShader =
                "uniform mat4 uTexMatrix;\n" +
                        "attribute vec4 a_position;\n" +
                        "attribute vec2 a_texCoord;\n" +
                        "varying vec2 tc;\n" +
                        "void main() {\n" +
                        "  gl_Position = a_position;\n" +
                        "  vec4 texCoord = vec4(a_texCoord, 0.0, 1.0);\n" +
                        "  tc = (uTexMatrix * texCoord).xy;\n" +
                        "}\n";

        // Each output channel is coeffs.rgb dotted with one colour sample plus coeffs.a, taken at
        // four positions spaced by xUnit around tc, so one texel carries four consecutive values.
        final String fragmentShader =
                "precision highp float;\n" +
                        "uniform vec2 xUnit;\n" +
                        "varying vec2 tc;\n" +
                        "uniform vec4 coeffs;\n" +
                        "uniform sampler2D s_baseMap;\n" +
                        "void main()  {\n" +
                        "  gl_FragColor.r = coeffs.a + dot(coeffs.rgb, texture2D(s_baseMap, tc - 1.5 * xUnit).rgb);\n" +
                        "  gl_FragColor.g = coeffs.a + dot(coeffs.rgb, texture2D(s_baseMap, tc - 0.5 * xUnit).rgb);\n" +
                        "  gl_FragColor.b = coeffs.a + dot(coeffs.rgb, texture2D(s_baseMap, tc + 0.5 * xUnit).rgb);\n" +
                        "  gl_FragColor.a = coeffs.a + dot(coeffs.rgb, texture2D(s_baseMap, tc + 1.5 * xUnit).rgb);\n" +
                        "}\n";

        frameBuffer = FrameBuffer.create(packedSize.getWidth(), packedSize.getHeight());
        inputSize = new Size(srcWidth, srcHeight);

        // Set up program and textures.
        vertexBuffers = com.fenriro.sdk.internal.gl.c_2.e(vertexCoords, texCoords);
        program = com.fenriro.sdk.internal.gl.c_2.b(vertexShader, fragmentShader);
        positionLocation = GLES20.glGetAttribLocation(program, "a_position");
        texCoordLocation = GLES20.glGetAttribLocation(program, "a_texCoord");
        texMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrix");
        baseMapLocation = GLES20.glGetUniformLocation(program, "s_baseMap");
        xUnitLocation = GLES20.glGetUniformLocation(program, "xUnit");
        coeffsLocation = GLES20.glGetUniformLocation(program, "coeffs");
        // Vertex count for glDrawArrays, equal to the four vertices in vertexCoords.
        planeCount = 4;

        // Creation errors are only logged; the object is still built and used.
        int createError = GLES20.glGetError();
        if (createError != 0) {
            String errorMessage = "OpenGL error code: " + createError;
            Log.w("YUVConverter.create", errorMessage);
        }
    }

    /**
     * Each row is three colour weights and an offset for one plane, matching coeffs.rgb and
     * coeffs.a in the shader; rows are Y, U, V in that order.
     */
    public static final float[] bt601FullCoeffs = {
            0.256788f, 0.504129f, 0.0979059f, 0.0627451f,
            -0.148223f, -0.290993f, 0.439216f, 0.501961f,
            0.439216f, -0.367788f, -0.0714274f, 0.501961f
    };

    public static final float[] bt601Coeffs = {
            0.299f, 0.587f, 0.114f, 0.0f,
            -0.16873589f, -0.3312641f, 0.5f, 0.5f,
            0.5f, -0.41868758f, -0.08131241f, 0.5f
    };

    public static final float[] bt709FullCoeffs = {
            0.18258588f, 0.6142306f, 0.06200706f, 0.0627451f,
            -0.10064373f, -0.33857197f, 0.4392157f, 0.5019608f,
            0.4392157f, -0.39894217f, -0.040273525f, 0.5019608f
    };

    public static final float[] bt709Coeffs = {
            0.2126f, 0.7152f, 0.0722f, 0.0f,
            -0.11457211f, -0.3854279f, 0.5f, 0.5019608f,
            0.5f, -0.4541529f, -0.04584709f, 0.5019608f
    };
}
