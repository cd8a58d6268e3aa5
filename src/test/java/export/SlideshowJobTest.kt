package export

import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaFormat
import app.effects.media.SourceType
import app.stories.StoriesMaker
import app.stories.BitmapStoryCreator
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaCodec
import java.io.File

/**
 * Photos to a slideshow: a photo becomes a video of its slide (a gallery picture's file can't be
 * read under Robolectric: ExifInterface duplicates its descriptor natively). Robolectric's
 * AVC encoder here hands each I420 frame on unchanged, and its muxer writes the samples one after
 * another, so the file holds the frames that the slideshow encoded (their pixels aren't drawn: the
 * letterbox's canvas draws nothing under Robolectric's legacy graphics).
 */
@RunWith(RobolectricTestRunner::class)
class SlideshowJobTest : ExportJobsTestBase() {

    @Test
    fun aPictureBecomesAVideoHoldingItsSlideForTheSlideshowDuration() {
        val maker = koin.get<StoriesMaker>()
        val size = maker.mediaSizeResolver.calculateSizeForResolution(
            maker.mediaResolutionProvider.hardwareClass.aspectRatioSource, maker.aspectRatioProvider.aspectRatio())
        val frameBytes = (size.width and 1.inv()) * (size.height and 1.inv()) * 3 / 2
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
            ShadowMediaCodec.CodecConfig(frameBytes, frameBytes) { input, output -> output.put(input) })
        val photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

        val range = runBlocking { BitmapStoryCreator(maker, photo).create() }!!

        val video = File(range.sourceUri.path!!)
        assertEquals(SourceType.CAMERA_SLIDESHOW, range.type)
        assertEquals(maker.editorConfig.slideShowSourceVideoDurationMs * 30 / 1000 * frameBytes, video.length())
    }
}
