/*
 * Applies a gallery item as the background of the selected background-asset mask. First it loads
 * the effect with a colour string on the handler's IO dispatcher: the colour comes from the image
 * for images, and is opaque black otherwise. Then it turns the item into player commands. Videos
 * are passed by file descriptor with their metadata rotation. Images are passed by descriptor with
 * their EXIF rotation, after being re-encoded to a cached JPEG when their extension is not
 * supported. Position commands are added last, and the whole list is applied in one call.
 */
package app.camera.ui

import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.webkit.MimeTypeMap
import app.camera.util.ExifReader
import app.editor2.AddEffect
import app.effects.media.BackgroundAssetEffect
import app.effects.media.BackgroundParams
import app.effects.media.EffectPosition
import app.effects.media.ImageConverter
import app.effects.media.ImageLoader
import app.gallery.MediaItem
import app.gallery.ImageResource
import app.gallery.VideoResource
import app.gallery.DefaultGalleryItem
import util.AnimatorFactory.openFileDescriptor
import app.media3.MetadataHandle
import app.util4.getMimeType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

internal suspend fun CoroutineScope.setBackground(
    viewModel: CameraViewModel,
    mediaInfo: MediaItem,
    imageLoader: ImageLoader,
    position: EffectPosition?
) {
    val effectHandler = viewModel.arEffectHandler
    val backgroundEffect = viewModel.selectedMask.value
    // Nothing is sent or loaded unless the selected mask is a BackgroundAssetEffect, and this cast
    // is what makes its members usable below.
    if (backgroundEffect !is BackgroundAssetEffect) return
    viewModel.sendEvent(AddEffect("mask"))

    when (mediaInfo) {
        is ImageResource -> {
            // Background color taken from the image
            val colorString = viewModel.extractColor(
                imageLoader.loadBitmap(false, mediaInfo.uri)
            )
            // withContext suspends until loadEffect returns, so the colour is loaded before any
            // background command is built.
            withContext(effectHandler.ioDispatcher) {
                effectHandler.loadEffect(colorString)
            }
        }
        else -> {
            // Opaque black background
            val colorString = CameraViewModel.formatColor(0f, 0f, 0f, 1f)
            withContext(effectHandler.ioDispatcher) {
                effectHandler.loadEffect(colorString)
            }
        }
    }

    // Captured now, before the when below chooses the commands, so the position is added
    // afterwards.
    val params = BackgroundParams(mediaInfo, position)
    val applicationContext = backgroundEffect.context.applicationContext
    val context = backgroundEffect.context
    val commands: List<String> = when (mediaInfo) {
        is VideoResource -> {
            val uri = mediaInfo.uri
            // The previous descriptor is released first. currentDescriptor then keeps the new one,
            // so the next call can release it.
            backgroundEffect.release()
            val descriptor = openFileDescriptor(context, uri)?.also { backgroundEffect.currentDescriptor = it }
            descriptor?.let {
                val setCommand = "setBgVideoByFd(${it.fd})"
                // A failure to open the metadata gives rotation 0, e.g. "rotateBg(0)". use closes
                // the handle after reading.
                val rotation = runCatching {
                    MetadataHandle.open(applicationContext, uri)
                }.getOrNull()?.use { it.getRotation() }
                listOf(setCommand, "rotateBg(${rotation ?: 0})")
            } ?: BackgroundAssetEffect.getDefaultCommands()
        }
        is ImageResource -> {
            var uri = mediaInfo.uri
            val mimeType = getMimeType(applicationContext, uri) ?: ""
            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: ""
            if (!BackgroundAssetEffect.IMAGE_EXTENSIONS.contains(extension)) {
                // Re-encode unsupported formats as a JPEG in the cache directory
                val converter = backgroundEffect.imageConverter
                val converterContext = converter.context
                // Using nanoTime in the name gives each conversion its own file in the cache
                // directory.
                val file = File(converterContext.cacheDir, "${System.nanoTime()}.jpg")
                file.createNewFile()
                val resolution = converter.settingsHolder.settings.resolution
                // The decode size comes from the resolution setting and the current display size.
                val size = converter.sizeCalculator.calculate(resolution, converter.displaySizeProvider.displaySize())
                val sourceDescriptor = openFileDescriptor(converterContext, uri)
                if (sourceDescriptor != null) {
                    // use closes this descriptor after decoding, so the EXIF rotation is read
                    // below through a newly opened one.
                    var bitmap = sourceDescriptor.use {
                        ImageConverter.decodeBitmap(it, size.width, size.height)
                    }
                    if (bitmap != null) {
                        val exifRotation = openFileDescriptor(converterContext, uri)?.use {
                            ExifReader(it.fileDescriptor).rotationDegrees()
                        } ?: 0
                        // For example, EXIF 90 rotates the bitmap by 90 degrees, which swaps its
                        // width and height before compression.
                        if (exifRotation != 0) {
                            val matrix = Matrix()
                            matrix.preRotate(exifRotation.toFloat())
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
                        }
                        // On IOException the partly written file is deleted and uri becomes
                        // Uri.EMPTY. If decoding returns null, uri keeps its original value.
                        uri = try {
                            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                            Uri.fromFile(file)
                        } catch (e: IOException) {
                            file.delete()
                            Uri.EMPTY
                        }
                    }
                } else {
                    uri = Uri.EMPTY
                }
            }
            // Uri.EMPTY applies the default commands at once and returns, so no position commands
            // are added.
            if (uri == Uri.EMPTY) {
                effectHandler.applyPlayerActions(BackgroundAssetEffect.getDefaultCommands())
                return
            }
            // The rotation is read from whichever URI survived, the original or the converted one,
            // before the old descriptor is released.
            val rotation = openFileDescriptor(applicationContext, uri)?.use {
                ExifReader(it.fileDescriptor).rotationDegrees()
            } ?: 0
            backgroundEffect.release()
            val descriptor = openFileDescriptor(context, uri)?.also { backgroundEffect.currentDescriptor = it }
            descriptor?.let {
                // convertedUri is set only when conversion produced a new URI.
                if (mediaInfo.uri != uri) {
                    backgroundEffect.convertedUri = uri
                }
                listOf("setBgTextureByFd(${it.fd})", "rotateBg($rotation)")
            } ?: BackgroundAssetEffect.getDefaultCommands()
        }
        // DefaultGalleryItem, the "no background" item.
        else -> BackgroundAssetEffect.getDefaultCommands()
    }

    val allCommands = commands.toMutableList()
    // Position commands are added only for real items with a non-null position, e.g. a video
    // yields setBgVideoByFd, rotateBg, then the position commands.
    if (mediaInfo !is DefaultGalleryItem) {
        params.position?.let { allCommands.addAll(BackgroundAssetEffect.buildPositionCommands(it)) }
    }
    effectHandler.applyPlayerActions(allCommands)
}
