package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class CaptionsJsonTest {

    private val moshi = Moshi.Builder().build()

    @Test
    fun transcriptionIsReadFromStartEndAndWordKeys() {
        val json = """{"text":"hi there","segments":[{"start":0,"end":400,"word":"hi"},""" +
            """{"start":450,"end":900,"word":"there","confidence":0.9}]}"""

        val response = moshi.adapter(CaptionsApiResponse::class.java).fromJson(json)!!

        assertEquals("hi there", response.text)
        assertEquals(listOf(Segment(0, 400, "hi"), Segment(450, 900, "there")), response.segments)
    }

    @Test
    fun segmentWithoutWordIsRefused() {
        val adapter = moshi.adapter(Segment::class.java)

        val error = assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"start":0,"end":400}""") }
        assertEquals("Required value 'word' missing at $", error.message)
    }

    @Test
    fun jobRequestAndResponseUseSnakeCaseKeys() {
        val request = CaptionsCreateJobRequest("audio.m4a", "audio/mp4", "en")

        assertEquals(
            """{"filename":"audio.m4a","content_type":"audio/mp4","source_language_code":"en"}""",
            moshi.adapter(CaptionsCreateJobRequest::class.java).toJson(request)
        )
        val response = moshi.adapter(CaptionsCreateJobResponse::class.java)
            .fromJson("""{"upload_url":"http://up","file_url":"http://file","job_id":"42"}""")
        assertEquals(CaptionsCreateJobResponse("http://up", "http://file", "42"), response)
    }
}
