package app.editor2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import recording.RecordedSegment

class VideoRecordingTimelineTest {

    @Test
    fun segmentsAddUpToTheMinimumDuration() {
        val timeline = VideoRecordingTimeline(minDurationMs = 3_000)
        timeline.stack.push(RecordedSegment(1_200))
        assertFalse(timeline.isMinDurationReached())
        timeline.stack.push(RecordedSegment(1_800))
        assertTrue(timeline.isMinDurationReached())
        assertEquals(3_000L, timeline.totalDurationMs())
    }

    @Test(expected = IllegalArgumentException::class)
    fun negativeMinimumIsRefused() {
        VideoRecordingTimeline(minDurationMs = -1)
    }
}
