/*
 * Sets up an OpenGL ES 2.0 program and render target that convert an RGB texture into packed Y, U
 * and V rows, each fragment writing four converted samples into its r, g, b and a channels. The
 * constructor derives the packed target size from the frame size, uploads a full-viewport quad,
 * compiles the shaders and caches every attribute and uniform location in public fields. The class
 * itself only builds and frees these resources, so its GL calls need a current context on the
 * calling thread.
 */
package app.sellafen;

import android.opengl.GLES20;
import android.util.Size;

import app.media7.Releasable;
import gl.GlUtils;
import gl.TextureBuffer;

/*
 * YuvConverter - OpenGL shader that packs RGB texels into YUV planes, four per output pixel
 */
public final class YuvConverter implements Releasable {
    /**
     * Four corners of a quad covering the whole viewport in clip space, ordered bottom-left,
     * bottom-right, top-left, top-right.
     */
    public static final float[] vertexCoords = {
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f
    };

    /**
     * One coordinate pair per corner above; the bottom corners get t = 1 and the top corners t =
     * 0, so the sampled image is flipped vertically.
     */
    public static final float[] texCoords = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
    };

    // BT.601 limited range
    public static final float[] yCoeffs = {0.256788f, 0.504129f, 0.0979059f, 0.0627451f};
    /**
     * Same layout as the Y row: three RGB weights for the dot product, then the offset the shader
     * adds as coeffs.a.
     */
    public static final float[] uCoeffs = {-0.148223f, -0.290993f, 0.439216f, 0.501961f};
    public static final float[] vCoeffs = {0.439216f, -0.367788f, -0.0714274f, 0.501961f};

    public final int[] vertexBuffers;
    public final int planeCount;
    public final int program;

    public final int positionAttrib;
    public final int texCoordAttrib;
    public final int vertexMatrixUniform;
    public final int texMatrixUniform;
    public final int baseMapUniform;
    public final int xUnitUniform;
    public final int coeffsUniform;

    public final Size packedSize;
    public final Size yPlaneSize;
    public final Size uvPlaneSize;
    public final Size rgbSize;
    public final TextureBuffer renderTarget;

    public YuvConverter(int width, int height) {
        // Rounds the width up to a multiple of 8 and divides by 4, since each output texel holds
        // four samples: width 1000 gives 250 texels, width 1001 rounds to 1008 and gives 252.
        int packedWidth = (width + 7) & ~7;
        packedWidth /= 4;
        int uvHeight = height / 2;
        // Y rows followed by half as many chroma rows: height 720 gives 360 chroma rows and a
        // 1080-row target.
        int packedHeight = height + uvHeight;
        this.packedSize = new Size(packedWidth, packedHeight);

        // Unlike the packed width these are not rounded up: width 1001 gives a Y plane 250 texels
        // wide and a chroma plane 125 wide.
        this.yPlaneSize = new Size(width / 4, height);
        this.uvPlaneSize = new Size(width / 8, uvHeight);
        this.rgbSize = new Size(width, height);
        this.renderTarget = TextureBuffer.create(packedSize.getWidth(), packedSize.getHeight(), false);

        this.vertexBuffers = GlUtils.createVertexBuffers(vertexCoords, texCoords);

        String vertexShader =
                "   uniform mat4 uVertexMatrix;                     \n" +
                        "  uniform mat4 uTexMatrix;                        \n" +
                        "  attribute vec4 a_position;                      \n" +
                        "  attribute vec2 a_texCoord;                      \n" +
                        "  varying vec2 tc;                                \n" +
                        "  void main()                                     \n" +
                        "  {                                               \n" +
                        "     gl_Position = uVertexMatrix * a_position;    \n" +
                        "     vec4 texCoord = vec4(a_texCoord, 0.0, 1.0);  \n" +
                        "     tc = (uTexMatrix * texCoord).xy;             \n" +
                        "  }                                               \n";

        // Each fragment reads four texels at tc offset by -1.5, -0.5, +0.5 and +1.5 times xUnit;
        // with xUnit set to one source texel width these are four horizontally neighbouring texels
        // centred on tc, each converted with coeffs.
        String fragmentShader =
                "precision mediump float;  \n" +
                        " uniform vec2 xUnit;    \n" +
                        " varying vec2 tc;       \n" +
                        " uniform vec4 coeffs;   \n" +
                        " uniform sampler2D s_baseMap;  \n" +
                        " void main() {\n" +
                        "  gl_FragColor.r = coeffs.a + dot(coeffs.rgb,\n" +
                        "      texture2D(s_baseMap, tc - 1.5 * xUnit).rgb);\n" +
                        "  gl_FragColor.g = coeffs.a + dot(coeffs.rgb,\n" +
                        "      texture2D(s_baseMap, tc - 0.5 * xUnit).rgb);\n" +
                        "  gl_FragColor.b = coeffs.a + dot(coeffs.rgb,\n" +
                        "      texture2D(s_baseMap, tc + 0.5 * xUnit).rgb);\n" +
                        "  gl_FragColor.a = coeffs.a + dot(coeffs.rgb,\n" +
                        "      texture2D(s_baseMap, tc + 1.5 * xUnit).rgb);\n" +
                        "}\n";

        this.program = GlUtils.createProgram(vertexShader, fragmentShader);
        this.positionAttrib = GLES20.glGetAttribLocation(program, "a_position");
        this.texCoordAttrib = GLES20.glGetAttribLocation(program, "a_texCoord");
        this.vertexMatrixUniform = GLES20.glGetUniformLocation(program, "uVertexMatrix");
        this.texMatrixUniform = GLES20.glGetUniformLocation(program, "uTexMatrix");
        this.baseMapUniform = GLES20.glGetUniformLocation(program, "s_baseMap");
        this.xUnitUniform = GLES20.glGetUniformLocation(program, "xUnit");
        this.coeffsUniform = GLES20.glGetUniformLocation(program, "coeffs");
        this.planeCount = 4;
        GlUtils.checkGlError("YUVConverter.create");
    }

    @Override
    public final void release() {
        // Frees the target texture, the program and both vertex buffers; the object must not be
        // used afterwards.
        renderTarget.release();
        GLES20.glDeleteProgram(program);
        GLES20.glDeleteBuffers(vertexBuffers.length, vertexBuffers, 0);
    }
}
