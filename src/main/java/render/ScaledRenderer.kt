package render

import android.opengl.GLES20
import app.media7.Releasable
import gl.GlUtils

/**
 * Blurs a frame at a quarter of the output's size: the blur steps draw back and forth between two
 * small textures ([framebuffer]), horizontally and then vertically, and [renderPass] draws the
 * result over the [width] x [height] output.
 */
class ScaledRenderer(val width: Int, val height: Int) : Releasable {

    /** One framebuffer with its colour texture. */
    class Target(val framebufferId: Int, val textureId: Int, val width: Int, val height: Int)

    /** The first pass reads the source frame, the last one the previous step's texture. */
    val passes = listOf(BlurPass(), BlurPass())

    /** One texel of the target along the blur's direction, set before each step. */
    val texelOffset = FloatArray(2)

    val renderPass = RenderPass(false)

    private val targets = arrayOfNulls<Target>(2)

    /** The target of blur step [step]: the two targets take turns. */
    fun framebuffer(step: Int): Target {
        val index = step % 2
        return targets[index] ?: createTarget((width / SCALE).coerceAtLeast(1), (height / SCALE).coerceAtLeast(1))
            .also { targets[index] = it }
    }

    private fun createTarget(targetWidth: Int, targetHeight: Int): Target {
        val texture = GlUtils.createTexture()
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, targetWidth, targetHeight, 0,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null
        )
        val ids = IntArray(1)
        GLES20.glGenFramebuffers(1, ids, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0])
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        return Target(ids[0], texture, targetWidth, targetHeight)
    }

    override fun release() {
        passes.forEach { it.release() }
        renderPass.release()
        targets.filterNotNull().forEach {
            GLES20.glDeleteFramebuffers(1, intArrayOf(it.framebufferId), 0)
            GlUtils.deleteTexture(it.textureId)
        }
        targets.fill(null)
    }

    companion object {
        /** The blur runs at 1/SCALE of the output's width and height. */
        const val SCALE = 4

        /** At most this many pairs of blur steps (horizontal and vertical). */
        const val MAX_PASSES = 5

        /** Kernels by size, shared by all renderers. */
        val kernelCache = HashMap<Int, BlurKernel>()
    }
}

/**
 * One direction of a separable gaussian blur: each pair of kernel taps is sampled on both sides of
 * the texel, [texelOffset] apart per unit of offset.
 */
class BlurPass : Releasable {

    private var buffers: IntArray? = null
    private val programs = IntArray(2)

    fun draw(
        textureId: Int,
        texelOffset: FloatArray,
        weights: FloatArray,
        offsets: FloatArray,
        isExternal: Boolean,
        vertexMatrix: FloatArray,
        textureMatrix: FloatArray,
    ) {
        val index = if (isExternal) 1 else 0
        if (programs[index] == 0) {
            programs[index] = GlUtils.createProgram(RenderPass.VERTEX_SHADER, fragmentShader(isExternal))
        }
        val program = programs[index]
        val vertices = buffers ?: GlUtils.createVertexBuffers(RenderPass.QUAD_POSITIONS, RenderPass.TEXTURE_COORDS)
            .also { buffers = it }
        val count = minOf(weights.size, MAX_TAPS)
        GLES20.glUseProgram(program)
        val position = GLES20.glGetAttribLocation(program, "aPosition")
        val textureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord")
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uVertexMatrix"), 1, false, vertexMatrix, 0)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTextureMatrix"), 1, false, textureMatrix, 0)
        GLES20.glUniform2fv(GLES20.glGetUniformLocation(program, "uTexelOffset"), 1, texelOffset, 0)
        GLES20.glUniform1fv(GLES20.glGetUniformLocation(program, "uWeights"), count, weights, 0)
        GLES20.glUniform1fv(GLES20.glGetUniformLocation(program, "uOffsets"), count, offsets, 0)
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uCount"), count)
        GlUtils.bindTexture(0, GLES20.glGetUniformLocation(program, "uTexture"), textureId, isExternal)
        GlUtils.bindPositionBuffer(vertices[0], position)
        GlUtils.bindTextureCoordBuffer(vertices[1], textureCoord)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GlUtils.disableAttributes(position, textureCoord)
        GLES20.glUseProgram(0)
    }

    override fun release() {
        GlUtils.deletePrograms(*programs.filter { it != 0 }.toIntArray())
        programs.fill(0)
        buffers?.let { GLES20.glDeleteBuffers(it.size, it, 0) }
        buffers = null
    }

    private companion object {
        /** Pairs of taps a kernel may have; larger kernels are cut at their outer taps. */
        const val MAX_TAPS = 16

        fun fragmentShader(isExternal: Boolean): String {
            val header = if (isExternal) "#extension GL_OES_EGL_image_external : require\n" else ""
            val sampler = if (isExternal) "samplerExternalOES" else "sampler2D"
            return header + """
                precision mediump float;
                varying vec2 vTextureCoord;
                uniform $sampler uTexture;
                uniform vec2 uTexelOffset;
                uniform float uWeights[$MAX_TAPS];
                uniform float uOffsets[$MAX_TAPS];
                uniform int uCount;
                void main() {
                    vec4 sum = vec4(0.0);
                    for (int i = 0; i < $MAX_TAPS; i++) {
                        if (i >= uCount) break;
                        vec2 step = uTexelOffset * uOffsets[i];
                        sum += uWeights[i] * (texture2D(uTexture, vTextureCoord + step) + texture2D(uTexture, vTextureCoord - step));
                    }
                    gl_FragColor = sum;
                }
            """
        }
    }
}
