package com.fenriro.sdk.ve.thumbs

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.ParcelUuid
import com.fenriro.sdk.core.Rotation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ue.MediaTimeRange
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector"])
class ThumbCollectorHandlerTest {

    @Test
    fun eachVideoGetsItsShareOfTheThumbsWithTheLastOnePartial() {
        var received: ResultVideoThumbsMeta? = null
        val callback = object : q_2 {
            override fun a(error: Throwable) {}
            override fun b(data: Map<ParcelUuid, List<Bitmap?>>) {}
            override fun c(meta: ResultVideoThumbsMeta) {
                received = meta
            }
        }
        val thread = ThumbCollectorThread(RuntimeEnvironment.getApplication(), ThumbResultHandler(callback))
        val handler = thread.getHandler() as ThumbCollectorHandler
        val short = ThumbVideoRequestParams(ParcelUuid(UUID.randomUUID()), Uri.parse("file:///a.mp4"), MediaTimeRange(0L, 3000L), Rotation.ROTATION_0)
        val long = ThumbVideoRequestParams(ParcelUuid(UUID.randomUUID()), Uri.parse("file:///b.mp4"), MediaTimeRange(1000L, 8000L), Rotation.ROTATION_0)

        handler.setParams(ThumbRequestParams(ThumbConfig(100, 100, 8, 10_000L, false), arrayListOf(short, long)))
        val deadline = System.currentTimeMillis() + 5_000
        while (received == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        handler.cancel()

        // 10 s over 8 thumbs is 1.25 s a thumb: 3 s make 2.4 thumbs, 7 s make 5.6.
        val perVideo = received!!.videoRangesThumbsMeta
        assertEquals(listOf(3, 6), perVideo.map { it.thumbsCount })
        assertEquals(0.4, perVideo[0].lastThumbRemainderPart, 1e-9)
        assertEquals(0.6, perVideo[1].lastThumbRemainderPart, 1e-9)
        assertEquals(listOf(0L, 1_000_000L), perVideo.map { it.startOnSourceMicroSec })
        assertEquals(9, received!!.totalThumbsCount)
    }
}
