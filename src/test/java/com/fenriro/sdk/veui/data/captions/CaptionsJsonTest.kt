package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class CaptionsJsonTest {

    @Test
    fun segmentWithoutWordIsRefused() {
        val adapter = Moshi.Builder().build().adapter(Segment::class.java)

        val error = assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"start":0,"end":400}""") }
        assertEquals("Required value 'word' missing at $", error.message)
    }
}
