package gallery

import android.net.Uri
import android.util.Size
import app.media3.TrackValidationResult
import audio.track.AudioSource
import audio.track.TrackSource
import org.junit.Assert.assertEquals
import org.junit.Test

class SortComparatorTest {

    @Test
    fun sizesCompareByPixelAreaWithoutOverflow() {
        val comparator = SortComparator(29)
        assertEquals(1, comparator.compare(Size(1920, 1080), Size(1280, 720)))
        assertEquals(0, comparator.compare(Size(1080, 1920), Size(1920, 1080)))
        // Both areas overflow Int; the Long product still orders them.
        assertEquals(-1, comparator.compare(Size(50_000, 50_000), Size(50_000, 50_001)))
    }

    @Test
    fun acceptableTracksSortBeforeRefusedOnes() {
        fun track(id: String, result: TrackValidationResult?) =
            AudioSource(id, id, Uri.EMPTY, 1000L, null, trackSource = TrackSource.LOCAL, validationResult = result)
        val sorted = listOf(
            track("broken", TrackValidationResult.BROKEN_FILE),
            track("ok", TrackValidationResult.ACCEPTABLE),
            track("unchecked", null),
        ).sortedWith(SortComparator(5))
        assertEquals(listOf("ok", "broken", "unchecked"), sorted.map { it.id })
    }
}
