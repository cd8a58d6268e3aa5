package gl

import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * GL helpers shared by the renderers: programs, vertex buffers, textures and framebuffers.
 * Every call needs the renderer's GL context to be current.
 */
object GlUtils {

    /** Sets the pixel transfer rules of the current context: rows packed with no padding, so frames of any width upload and read back whole. */
    @JvmStatic
    fun configure() {
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1)
        GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 1)
    }

    /**
     * Logs every pending GL error after op and returns the first one, or GL_NO_ERROR.
     */
    @JvmStatic
    @JvmOverloads
    fun checkGlError(op: String = ""): Int {
        val first = GLES20.glGetError()
        var error = first
        while (error != GLES20.GL_NO_ERROR) {
            Log.e("GlUtils", "$op; ${GlErrorReporter.errorString(error)}")
            error = GLES20.glGetError()
        }
        return first
    }

    /**
     * Compiles both shaders and links them; a shader or link failure is logged and gives 0.
     */
    @JvmStatic
    fun createProgram(vertexSource: String, fragmentSource: String): Int {
        val vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource)
        val fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
        if (vertex == 0 || fragment == 0) {
            GLES20.glDeleteShader(vertex)
            GLES20.glDeleteShader(fragment)
            return 0
        }
        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vertex)
        GLES20.glAttachShader(program, fragment)
        GLES20.glLinkProgram(program)
        val status = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
        GLES20.glDeleteShader(vertex)
        GLES20.glDeleteShader(fragment)
        if (status[0] != GLES20.GL_TRUE) {
            Log.e("GlUtils", "Could not link program: " + GLES20.glGetProgramInfoLog(program))
            GLES20.glDeleteProgram(program)
            return 0
        }
        return program
    }

    private fun loadShader(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val status = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
        if (status[0] != GLES20.GL_TRUE) {
            Log.e("GlUtils", "Could not compile shader $type: " + GLES20.glGetShaderInfoLog(shader))
            GLES20.glDeleteShader(shader)
            return 0
        }
        return shader
    }

    @JvmStatic
    fun deletePrograms(vararg programs: Int) {
        programs.forEach { GLES20.glDeleteProgram(it) }
    }

    @JvmStatic
    fun deleteTexture(texture: Int) {
        GLES20.glDeleteTextures(1, intArrayOf(texture), 0)
    }

    /**
     * A new GL_TEXTURE_EXTERNAL_OES texture (for a SurfaceTexture), linear and clamped to edge.
     */
    @JvmStatic
    fun createExternalTexture(): Int = createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES)

    /**
     * A new texture of the given target (GL_TEXTURE_2D unless told), linear and clamped to edge.
     */
    @JvmStatic
    @JvmOverloads
    fun createTexture(target: Int = GLES20.GL_TEXTURE_2D): Int {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        GLES20.glBindTexture(target, textures[0])
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        checkGlError("createTexture")
        return textures[0]
    }

    /** Fills [textures] with new texture names. */
    @JvmStatic
    fun generateTextures(textures: IntArray) {
        GLES20.glGenTextures(textures.size, textures, 0)
    }

    /** Clears the colour buffer of the bound framebuffer with the current clear colour. */
    @JvmStatic
    fun clear() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
    }

    /**
     * One static array buffer per float array, in argument order.
     */
    @JvmStatic
    fun createVertexBuffers(vararg arrays: FloatArray): IntArray {
        val buffers = IntArray(arrays.size)
        GLES20.glGenBuffers(buffers.size, buffers, 0)
        arrays.forEachIndexed { i, values ->
            val data = ByteBuffer.allocateDirect(values.size * Float.SIZE_BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(values)
            data.rewind()
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[i])
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, values.size * Float.SIZE_BYTES, data, GLES20.GL_STATIC_DRAW)
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        return buffers
    }

    /**
     * Binds texture to the given unit and points the sampler uniform at that unit.
     */
    @JvmStatic
    fun bindTexture(unit: Int, samplerUniform: Int, texture: Int, external: Boolean) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit)
        GLES20.glBindTexture(if (external) GLES11Ext.GL_TEXTURE_EXTERNAL_OES else GLES20.GL_TEXTURE_2D, texture)
        GLES20.glUniform1i(samplerUniform, unit)
    }

    @JvmStatic
    fun bindFramebuffer(framebuffer: Int, width: Int, height: Int) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer)
        GLES20.glViewport(0, 0, width, height)
    }

    /** Three floats a vertex. */
    @JvmStatic
    fun bindPositionBuffer(buffer: Int, attribute: Int) = bindAttribute(buffer, attribute, 3)

    /** Two floats a vertex. */
    @JvmStatic
    fun bindTextureCoordBuffer(buffer: Int, attribute: Int) = bindAttribute(buffer, attribute, 2)

    private fun bindAttribute(buffer: Int, attribute: Int, size: Int) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer)
        GLES20.glVertexAttribPointer(attribute, size, GLES20.GL_FLOAT, false, size * Float.SIZE_BYTES, 0)
        GLES20.glEnableVertexAttribArray(attribute)
    }

    @JvmStatic
    fun disableAttributes(vararg attributes: Int) {
        attributes.forEach { GLES20.glDisableVertexAttribArray(it) }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    /** A new 4x4 identity matrix. */
    @JvmStatic
    fun newMatrix(): FloatArray = FloatArray(16).also { android.opengl.Matrix.setIdentityM(it, 0) }
}
