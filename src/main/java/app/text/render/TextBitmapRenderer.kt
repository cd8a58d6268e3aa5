/*
 * Renders a text string into an RGBA image with an offscreen OpenGL ES context, in two shader
 * passes. init must run first on the calling thread: it makes a 1x1 pbuffer EGL surface current
 * and builds the TextGlContext, which holds the framebuffers, textures, cached sizes and shaders
 * that every renderText call reuses. renderText rasterizes the glyphs on the CPU into a
 * one-byte-per-pixel buffer and uploads it as a texture. A backlight pass turns that texture into
 * a stroke mask at reduced size, and a text pass turns the mask into colored text at full size,
 * whose pixels are read back. renderBitmap wraps this into a Bitmap and falls back to a blank
 * 64x64 bitmap on failure, and release tears down the EGL core.
 */
package app.text.render

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.opengl.GLES30
import android.text.TextUtils
import android.util.Log
import android.view.View
import app.gallery.host.TextAlignment
import app.utils.LogConfig
import app.util4.SdkLog
import com.fenriro.sdk.core.render.gl.GLShader
import com.fenriro.sdk.core.render.gl.GLTexture
import com.fenriro.sdk.core.render.text.TextImageUtils
import egl.EglCore
import gl.FrameBufferTarget
import java.nio.Buffer
import java.nio.ByteBuffer
import java.text.Bidi
import java.util.Locale
import text.style.TextDirection
import text.style.TextGlContext
import text.style.TextRenderSettings
import textimage.TextImage

/**
 * Holds the GL state for one thread, because the EGL context made current in init belongs to the
 * thread that called it.
 */
class TextBitmapRenderer(
    private val assetManager: AssetManager,
) {

    /**
     * Set only by init, so calling release before init throws an uninitialized-property exception,
     * which release catches and logs.
     */
    private lateinit var eglCore: EglCore
    /**
     * Stays null until init runs, and while it is null renderText returns null without doing any
     * work.
     */
    private var textGlContext: TextGlContext? = null

    /**
     * Returns an image textureSide pixels wide and overlaySide pixels high. textureBuf must be
     * non-null, because the !! below throws otherwise.
     */
    fun renderText(
        text: String,
        textureBuf: Buffer?,
        textureSide: Int,
        overlaySide: Int,
        textAlignment: TextAlignment,
        textRenderSettings: TextRenderSettings,
    ): TextImage? {
        textGlContext?.let { textGlContext ->
            val glSurfaceContext = textGlContext.surfaceHandler
            val backlightFramebufferTarget = textGlContext.backlightTarget
            val textFramebufferTarget = textGlContext.textTarget
            val isDeviceRtl =
                TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
            // Bidi.isRightToLeft is true only when the whole text resolves to right-to-left, so
            // mixed Latin and Arabic text counts as left-to-right here.
            val isTextRtl = Bidi(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT).isRightToLeft
            // Right-to-left layout is chosen only when both the device locale and the text are
            // right-to-left. In that case the caller's alignment is replaced by END.
            val textDirection =
                if (isDeviceRtl && isTextRtl) TextDirection.RIGHT_TO_LEFT else TextDirection.LEFT_TO_RIGHT
            val textAlignment =
                if (textDirection == TextDirection.RIGHT_TO_LEFT) TextAlignment.END else textAlignment
            val debugMsg: String =
                "Render text = ${text}, direction = ${textDirection}, alignment = $textAlignment"
            Log.d(
                "TextRenderer",
                debugMsg
            )
            if (LogConfig.logger != null) {
                SdkLog.log(
                    "TextRenderer",
                    debugMsg
                )
            }

            System.currentTimeMillis()
            // The glyph area uses 90% of each side, truncated, so a textureSide of 512 gives a
            // width of 460 (512 * 0.9 = 460.8).
            val width = (textureSide * 0.9f).toInt()
            val height = (overlaySide * 0.9f).toInt()
            // rows are padded to a multiple of 8 bytes
            val stride = (width + 7) and 7.inv()
            // The buffer is sized stride * height with one byte per pixel, so a width of 460 pads
            // to a stride of 464, and a height of 230 gives 106720 bytes.
            val bufferShader = ByteBuffer.allocateDirect(stride * height)
            val predictedTextImage = TextImage(bufferShader, width, height, stride, 4)
            // Fills bufferShader with the glyph image and returns a scale. The stroke radii below
            // are multiplied by fontInputScale, so stroke widths follow the size the text was laid
            // out at.
            val scale = TextImageUtils.makeTextTexture(
                textureBuf!!,
                text,
                bufferShader,
                width,
                height,
                stride,
                textAlignment,
                textDirection
            )
            val fontInputScale = scale / 170.0f * 0.6f
            System.currentTimeMillis()

            // Textures and framebuffer attachments are rebuilt only when the output size differs
            // from the cached one. The backlight texture is sized to the 90% glyph area, and the
            // text texture to the full output.
            if (textGlContext.textureWidth != textureSide || textGlContext.textureHeight != overlaySide) {
                textGlContext.textureWidth = textureSide
                textGlContext.textureHeight = overlaySide
                textGlContext.imageTexture.close()
                textGlContext.backlightTexture.close()
                textGlContext.textTexture.close()
                textGlContext.imageTexture = GLTexture()
                textGlContext.backlightTexture = GLTexture()
                textGlContext.textTexture = GLTexture()
                textGlContext.backlightTexture.bind()
                textGlContext.backlightTexture.setStorage(width, height, 4)
                // Each framebuffer is bound before its attachment state is reset and the new
                // texture attached, so the attachment goes to that framebuffer.
                GLES20.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, backlightFramebufferTarget.framebufferId)
                backlightFramebufferTarget.scratchBuffer.clear()
                backlightFramebufferTarget.attachmentCount = 0
                backlightFramebufferTarget.attachTexture(textGlContext.backlightTexture.textureId)
                textGlContext.textTexture.bind()
                textGlContext.textTexture.setStorage(
                    textGlContext.textureWidth,
                    textGlContext.textureHeight,
                    4
                )
                GLES20.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, textFramebufferTarget.framebufferId)
                textFramebufferTarget.scratchBuffer.clear()
                textFramebufferTarget.attachmentCount = 0
                textFramebufferTarget.attachTexture(textGlContext.textTexture.textureId)
                GLTexture.unbind()
                // Unbinding here leaves the default framebuffer bound, so the passes below start
                // from a known state.
                GLES20.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, 0)
            }

            // The glyph texture is re-specified on every call, as a single channel, because its
            // content and size change with each text.
            textGlContext.imageTexture.bind()
            textGlContext.imageTexture.setStorage(width, height, 1)
            textGlContext.imageTexture.setImageData(predictedTextImage)
            GLTexture.unbind()

            GLES20.glDisable(GLES20.GL_CULL_FACE)
            GLES20.glDisable(GLES20.GL_DEPTH_TEST)
            // Color uses premultiplied-alpha blending, and the destination alpha takes the source
            // alpha unchanged (GL_ONE, GL_ZERO).
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFuncSeparate(
                GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA,
                GLES20.GL_ONE, GLES20.GL_ZERO
            )
            GLES20.glDepthMask(false)
            GLES20.glClearColor(0f, 0f, 0f, 0f)
            val pixelStepBacklight =
                FloatArray(2)
            // One texel in texture coordinates for the reduced-size pass, for example 1/460 for a
            // width of 460.
            pixelStepBacklight[0] = 1f / width
            pixelStepBacklight[1] = 1f / height

            // first pass: stroke (backlight) mask from the glyph texture
            GLES20.glViewport(0, 0, width, height)
            // The viewport set just above must match the smaller backlight target. This pass reads
            // imageTexture on unit 0 and writes into backlightTexture.
            GLES20.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, backlightFramebufferTarget.framebufferId)
            val backlightShader: GLShader = textGlContext.loadShader("backlight.frag")
            backlightShader.use()
            // Each radius is multiplied by the same 0.9 factor as the glyph area and by
            // fontInputScale. For example, a stroke1Width of 10 with a fontInputScale of 0.5 gives
            // 4.5.
            backlightShader.setUniform(
                backlightShader.getUniformLocation("stroke1_radius"),
                textRenderSettings.stroke1Width * 0.9f * fontInputScale
            )
            backlightShader.setUniform(
                backlightShader.getUniformLocation("stroke2_radius"),
                textRenderSettings.stroke2Width * 0.9f * fontInputScale
            )
            backlightShader.setUniformVec2(
                backlightShader.getUniformLocation("pixel_step"),
                pixelStepBacklight,
                0
            )
            backlightShader.setUniformTexture(
                backlightShader.getUniformLocation("s_tex"),
                textGlContext.imageTexture.textureId,
                0
            )

            // Clearing to transparent before drawing keeps earlier output from blending into this
            // pass.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            glSurfaceContext.draw()
            GLShader.unuse()
            GLES20.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, 0)

            val pixelStepText =
                FloatArray(2)
            // The pixel step is recomputed for the full-size target, because the second pass runs
            // at textureSide x overlaySide.
            pixelStepText[0] = 1f / textureSide
            pixelStepText[1] = 1f / overlaySide
            // second pass: colored text, strokes and shadows at full size
            GLES20.glViewport(0, 0, textureSide, overlaySide)
            GLES20.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, textFramebufferTarget.framebufferId)
            // This pass samples backlightTexture rather than the glyph image, so it depends on the
            // first pass having been drawn.
            val simpleTextShader: GLShader = textGlContext.loadShader("simple_text.frag")
            simpleTextShader.use()
            simpleTextShader.setUniformTexture(
                simpleTextShader.getUniformLocation("s_tex"),
                textGlContext.backlightTexture.textureId,
                0
            )
            simpleTextShader.setUniformVec4(
                simpleTextShader.getUniformLocation("stroke1_color"),
                textRenderSettings.stroke1Color.toFloatArray(),
                0
            )
            simpleTextShader.setUniformVec4(
                simpleTextShader.getUniformLocation("stroke2_color"),
                textRenderSettings.stroke2Color.toFloatArray(),
                0
            )
            simpleTextShader.setUniformVec4(
                simpleTextShader.getUniformLocation("background_color"),
                textRenderSettings.backgroundColor.toFloatArray(),
                0
            )
            simpleTextShader.setUniformVec4(
                simpleTextShader.getUniformLocation("text_color_up"),
                textRenderSettings.textColorUp.toFloatArray(),
                0
            )
            simpleTextShader.setUniformVec4(
                simpleTextShader.getUniformLocation("text_color_down"),
                textRenderSettings.textColorDown.toFloatArray(),
                0
            )
            simpleTextShader.setUniformVec4(
                simpleTextShader.getUniformLocation("shadow1_color"),
                textRenderSettings.shadow1Color.toFloatArray(),
                0
            )
            // Each shadow is packed as offsetX, offsetY, blur and a zero fourth component.
            simpleTextShader.setUniformVec4(
                simpleTextShader.getUniformLocation("shadow1_params"),
                floatArrayOf(
                    textRenderSettings.shadow1Params.offsetX,
                    textRenderSettings.shadow1Params.offsetY,
                    textRenderSettings.shadow1Params.blur,
                    0f
                ),
                0
            )
            simpleTextShader.setUniformVec4(
                simpleTextShader.getUniformLocation("shadow2_color"),
                textRenderSettings.shadow2Color.toFloatArray(),
                0
            )
            simpleTextShader.setUniformVec4(
                simpleTextShader.getUniformLocation("shadow2_params"),
                floatArrayOf(
                    textRenderSettings.shadow2Params.offsetX,
                    textRenderSettings.shadow2Params.offsetY,
                    textRenderSettings.shadow2Params.blur,
                    0f
                ),
                0
            )
            simpleTextShader.setUniformVec4(
                simpleTextShader.getUniformLocation("stroke1_over_text_color"),
                textRenderSettings.stroke1OverTextColor.toFloatArray(),
                0
            )
            simpleTextShader.setUniformVec2(
                simpleTextShader.getUniformLocation("pixel_step"),
                pixelStepText,
                0
            )
            simpleTextShader.setUniform(
                simpleTextShader.getUniformLocation("text_gradient_indent"),
                textRenderSettings.strokeOffset
            )
            // The angle and distance of the over-text stroke are both set to zero, because 0f
            // times any scale is still 0.
            simpleTextShader.setUniform(
                simpleTextShader.getUniformLocation("stroke1_over_text_angle_rad"),
                0f
            )
            simpleTextShader.setUniform(
                simpleTextShader.getUniformLocation("stroke1_over_text_dist"),
                0f * fontInputScale
            )

            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            glSurfaceContext.draw()
            GLShader.unuse()
            GLES20.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, 0)
            System.currentTimeMillis()

            // Four bytes per pixel for RGBA, so a 512 x 256 output needs 524288 bytes.
            val bufferReaded = ByteBuffer.allocateDirect(textureSide * overlaySide * 4)
            val textImageResult = TextImage(bufferReaded, textureSide, overlaySide, 0, 1)
            // Pixels are read from the text framebuffer, which holds the second pass's result.
            GLES20.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, textFramebufferTarget.framebufferId)
            GLES20.glReadPixels(
                0,
                0,
                textureSide,
                overlaySide,
                FrameBufferTarget.readFormats[3],
                GLES20.GL_UNSIGNED_BYTE,
                bufferReaded
            )
            GLES20.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, 0)
            // The GL error check runs after the read framebuffer is unbound, so it reports any
            // error raised by the read or the unbind.
            FrameBufferTarget.errorChecker.checkGlError("readPixels(...)")
            System.currentTimeMillis()
            return textImageResult
        }

        return null
    }

    fun init() {
        // Asks for a version 3 context, because the passes use GLES30 draw and read framebuffer
        // targets.
        eglCore = EglCore(null, 3)
        // A 1x1 pbuffer is enough, since all drawing goes to framebuffer textures and never to
        // this surface.
        val surface: EGLSurface = eglCore.createPbufferSurface(1, 1)
        eglCore.makeCurrent(surface)
        // Created only after makeCurrent, so its GL objects belong to the context made current
        // just above.
        textGlContext = TextGlContext(assetManager)
    }

    fun release() {
        // Only the EGL core is released here, and any exception is logged rather than rethrown.
        try {
            eglCore.release()
        } catch (e: java.lang.Exception) {
            val message = "Exception during release $e"
            Log.w("TextRenderManager", message, null)
            if (LogConfig.logger != null) {
                SdkLog.log("TextRenderManager", message)
            }
        }
    }

    /**
     * Passes textureHeight as textureSide, which sets the read-back width, and textureWidth as
     * overlaySide, which sets the height.
     */
    fun renderBitmap(
        text: String,
        textAlignment: TextAlignment,
        textureBuffer: ByteBuffer?,
        textRenderSettings: TextRenderSettings,
        textureWidth: Int,
        textureHeight: Int
    ): Bitmap {
        try {
            val textImage: TextImage? = renderText(
                text, textureBuffer, textureHeight, textureWidth,
                textAlignment,
                textRenderSettings
            )
            return if (textImage != null) {
                // ARGB_8888 uses 4 bytes per pixel, the same layout as the RGBA read-back, so the
                // copy fills the bitmap exactly.
                val bitmap = Bitmap.createBitmap(
                    textImage.width,
                    textImage.height,
                    Bitmap.Config.ARGB_8888
                )
                bitmap.copyPixelsFromBuffer(textImage.buffer)
                bitmap
            } else {
                val message = "Cannot render bitmap without pixels. Text = $text"
                Log.e("TextRenderManager", message, null)
                if (LogConfig.logger != null) {
                    SdkLog.log("TextRenderManager", message)
                }
                // When renderText returns null (before init), callers still get a non-null blank
                // 64x64 bitmap.
                val bitmap = Bitmap.createBitmap(
                    64,
                    64,
                    Bitmap.Config.ARGB_8888
                )
                bitmap
            }
        } catch (e: Exception) {
            val message = "Cannot render bitmap! Text = $text"
            Log.e("TextRenderManager", message, e)
            if (LogConfig.logger != null) {
                SdkLog.log("TextRenderManager", message)
            }
            val bitmap = Bitmap.createBitmap(
                64,
                64,
                Bitmap.Config.ARGB_8888
            )
            return bitmap
        }
    }
}
