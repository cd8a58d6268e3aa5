/*
 * Renders a frame through a 3D color lookup table. The constructor hands both shader sources and
 * the resolution to the base class, uploads the LUT bytes as a texture and precomputes a scale and
 * an offset. Each setupRender call then feeds those values, the intensity and the LUT binding to
 * the shader. The fragment shader reads the source color from iChannel0, turns it into a 3D
 * texture coordinate, samples the mapped color and blends the two by intensity. release frees the
 * LUT texture along with the base resources.
 */
package app.lut

import android.opengl.GLES20
import android.opengl.GLES30
import android.util.Size
import com.fenriro.sdk.core.effects.ShaderEffectRenderer
import com.fenriro.sdk.core.lut.LutUtils
import gl.GlUtils
import java.nio.ByteBuffer

/**
 * As an example of the blend, intensity 0.25 gives 75% of the source color plus 25% of the mapped
 * one, alpha included, while 0 leaves the frame unchanged.
 */
class LutRenderer(
    buffer: ByteBuffer,
    lutWidth: Int,
    lutHeight: Int,
    lutSide: Int,
    resolution: Size,
) : ShaderEffectRenderer(
    "#version 300 es                             \n" +
        "in vec3 position;                   \n" +
        "in vec2 texCoord;                   \n" +
        "out vec2 texCoordVarying;           \n" +
        "void main()                         \n" +
        "{                                   \n" +
        "gl_Position = vec4(position, 1.0);  \n" +
        "texCoordVarying = texCoord;         \n" +
        "}                                   \n",
    "#version 300 es                                                                   \n" +
        "precision mediump float;                                                          \n" +
        "precision lowp sampler3D;                                                         \n" +
        "                                                                                  \n" +
        "uniform sampler3D tex_lut;                                                        \n" +
        "uniform sampler2D iChannel0;                                                      \n" +
        "                                                                                  \n" +
        "uniform vec2 lut_sa;                                                              \n" +
        "in vec2 texCoordVarying;                                                          \n" +
        "layout(location = 0) out vec4 F;                                                  \n" +
        "uniform float intensityPercent;                                                   \n" +
        "                                                                                  \n" +
        "void main() {                                                                     \n" +
        "   vec4 srcColor = texture(iChannel0, texCoordVarying);                           \n" +
        "   vec3 srcColorCoord = srcColor.rgb * lut_sa.x + lut_sa.y;                       \n" +
        "   vec4 mappedColor = texture(tex_lut, srcColorCoord).rgba;                       \n" +
        "   F = srcColor * (1.0 - intensityPercent) + mappedColor * intensityPercent;      \n" +
        "}                                                                                 \n",
    resolution
) {

    private val lutTextureLocation: Int
    private val lutScaleLocation: Int
    private val intensityLocation: Int
    private val lutTexture: Int

    // This is read at every setupRender call, so a new value applies from the next call.
    var intensity: Float = 1f

    private val lutScale: Float
    private val lutOffset: Float

    init {
        // The position is put back at zero because one buffer is shared by all renderers of a
        // LutEffect and may already have been read.
        buffer.rewind()
        // These locations are looked up once, and a uniform that is not found yields -1, which
        // later glUniform calls ignore.
        lutTextureLocation = GLES20.glGetUniformLocation(mProgramHandle, "tex_lut")
        lutScaleLocation = GLES20.glGetUniformLocation(mProgramHandle, "lut_sa")
        intensityLocation = GLES20.glGetUniformLocation(mProgramHandle, "intensityPercent")
        lutTexture = LutUtils.loadLUTTexture(buffer, lutWidth, lutHeight)

        // Maps color values in [0, 1] onto the centers of the LUT texels.
        lutScale = (lutSide - 1).toFloat() / lutSide.toFloat()
        // With lutSide 33, the scale is 32/33 ≈ 0.9697 and the offset is 1/66 ≈ 0.0152, so color 0
        // lands at 0.5/33 and color 1 at 32.5/33. A zero side would divide by zero, which
        // LutEffect rejects.
        lutOffset = 1.0f / (2.0f * lutSide.toFloat())

        GlUtils.checkGlError(" Load LUT ")
    }

    override fun release() {
        super.release()
        GLES20.glDeleteTextures(1, intArrayOf(lutTexture), 0)
    }

    override fun setupRender(presentationTimeUs: Float) {
        GLES20.glUniform2f(lutScaleLocation, lutScale, lutOffset)
        GLES20.glUniform1f(intensityLocation, intensity)

        // The LUT is bound to texture unit 1 and tex_lut is pointed at that unit, and unit 1 stays
        // active afterwards.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, lutTexture)
        GLES20.glUniform1i(lutTextureLocation, 1)
    }

}
