package text.style

import android.content.res.AssetManager
import android.opengl.GLES20
import com.fenriro.sdk.core.render.gl.GLShader
import com.fenriro.sdk.core.render.gl.GLTexture
import gl.FrameBufferTarget
import gl.GlUtils

/**
 * The GL objects of the text renderer, made on the thread whose EGL context is current: the two
 * passes' framebuffers and textures (rebuilt by the renderer when the output size changes), the
 * quad the passes draw and the fragment shaders, read once each from assets/text/.
 */
class TextGlContext(private val assetManager: AssetManager) {
    val surfaceHandler = FullScreenQuad()
    val backlightTarget = FrameBufferTarget()
    val textTarget = FrameBufferTarget()
    var textureWidth = 0
    var textureHeight = 0
    var imageTexture = GLTexture()
    var backlightTexture = GLTexture()
    var textTexture = GLTexture()
    private val shaders = HashMap<String, GLShader>()

    fun loadShader(name: String): GLShader = shaders.getOrPut(name) {
        val fragment = assetManager.open("text/$name").bufferedReader().use { it.readText() }
        GLShader(VERTEX_SHADER, fragment)
    }

    /** Two triangles over the whole viewport, positions -1..1 at attribute 0. */
    class FullScreenQuad {
        private val buffer = GlUtils.createVertexBuffers(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f))[0]

        fun draw() {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer)
            GLES20.glEnableVertexAttribArray(0)
            GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, 0)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            GLES20.glDisableVertexAttribArray(0)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        }
    }

    private companion object {
        const val VERTEX_SHADER = "#version 300 es\n" +
            "layout(location = 0) in vec2 a_position;\n" +
            "out vec2 v_uv;\n" +
            "void main() {\n" +
            "  v_uv = a_position * 0.5 + 0.5;\n" +
            "  gl_Position = vec4(a_position, 0.0, 1.0);\n" +
            "}\n"
    }
}
