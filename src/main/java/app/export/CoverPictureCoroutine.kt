/*
 * Produces the cover image for an export as a Result. If the task already carries a cover URI,
 * that URI is returned as is. Otherwise the first video range is drawn into an offscreen GL
 * surface of coverFrameSize, and one frame is extracted at the offset taken from dependencies.
 * That frame is saved as a PNG through the file manager. The extractor, surface and EGL core are
 * released in finally blocks whether or not extraction succeeds. An empty range list, an
 * extraction exception or a null save result all end in a failure holding an
 * IllegalStateException.
 */
package app.export

import android.graphics.Bitmap
import android.net.Uri
import android.opengl.GLES20
import egl.EglCore
import gl.GlUtils
import app.gl.OffscreenSurface
import app.video.decode.VideoFrameExtractor
import export.ExportTaskParams
import export.ExportedPreview

internal class CoverPictureCoroutine(
    private val exportItem: ExportTaskParams,
    private val dependencies: ExportDependencies
) {

    fun loadCover(): Result<ExportedPreview> {
        val previewResult: Result<ExportedPreview>? = when {
            // A non-empty cover URI short-circuits the branch, so no GL context is created in that
            // case.
            exportItem.coverUri != Uri.EMPTY -> {
                Result.success(ExportedPreview(imageUri = exportItem.coverUri))
            }
            else -> {
                // With no ranges, firstOrNull gives null, so previewResult stays null and the
                // method returns the failure below.
                exportItem.videoRanges.data.firstOrNull()?.let { range ->
                    val frameSize = exportItem.coverFrameSize
                    // Offscreen GL context to render the cover frame into
                    val eglCore = EglCore(null, 2)
                    val surface = OffscreenSurface(eglCore, frameSize.width, frameSize.height)
                    // The context must be current before any GLES20 call, because those calls act
                    // on the current context of this thread.
                    surface.makeCurrent()
                    GLES20.glDisable(GLES20.GL_CULL_FACE)
                    GLES20.glDisable(GLES20.GL_DEPTH_TEST)
                    GLES20.glDisable(GLES20.GL_BLEND)
                    GLES20.glViewport(0, 0, frameSize.width, frameSize.height)
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
                    GlUtils.checkGlError()
                    // The inner try/finally releases the extractor even when extractFrame throws.
                    // The outer catch then turns any exception into a null bitmap instead of
                    // propagating it.
                    val bitmap = try {
                        val extractor = VideoFrameExtractor(
                            dependencies.context,
                            dependencies.maskRendererFactory,
                            dependencies.videoDecoderFactory,
                            range.sourceUri,
                            exportItem.effects,
                            surface,
                            frameSize,
                            range.drawParams
                        )
                        // durationSec holds the preview offset in ms (exportPreviewOffsetMs), turned into microseconds, e.g. 500 ms becomes 500_000.
                        try {
                            extractor.extractFrame(dependencies.durationSec * 1_000L)
                        } finally {
                            extractor.release()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    } finally {
                        // The context is detached before the surface and the EGL core are
                        // released, in that order.
                        eglCore.makeNothingCurrent()
                        surface.release()
                        eglCore.release()
                    }
                    // If saveBitmap returns null, the whole expression is null and the caller gets
                    // the failure result.
                    bitmap?.let { bmp ->
                        dependencies.imageSaverHelper.fileManager.saveBitmap(
                            "cover_picture_bitmap",
                            bmp,
                            Bitmap.CompressFormat.PNG,
                            useCache = false
                        )?.let { uri ->
                            Result.success(ExportedPreview(imageUri = uri))
                        }
                    }
                }
            }
        }
        return previewResult ?: Result.failure(
            IllegalStateException("Could not load preview for export!")
        )
    }
}
