package app.media5

import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Size
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BitmapLetterboxTest {

    @Test
    fun letterboxFillsTheViewportAndRecyclesOnlyWhenAsked() {
        val letterbox = BitmapLetterbox(0)
        val viewport = Size(1080, 1920)
        val source = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888)

        val kept = letterbox.letterboxBitmap(viewport, source, false)
        assertEquals(1080, kept.width)
        assertEquals(1920, kept.height)
        assertFalse(source.isRecycled)

        letterbox.letterboxBitmap(viewport, source, true)
        assertTrue(source.isRecycled)
    }

    @Test
    fun landscapeGetsBarsAboveAndBelowPortraitBesides() {
        val wide = Rect(0, 0, 1080, 1920)
        BitmapLetterbox.fitVertically(Size(1080, 1920), 0.5625f, wide)
        assertEquals(Rect(0, 656, 1080, 1263), wide)

        val narrow = Rect(0, 0, 1080, 1920)
        BitmapLetterbox.fitHorizontally(Size(1080, 1920), 2.5f, narrow)
        assertEquals(Rect(156, 0, 924, 1920), narrow)
    }
}
