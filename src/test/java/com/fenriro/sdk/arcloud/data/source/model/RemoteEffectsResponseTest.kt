package com.fenriro.sdk.arcloud.data.source.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RemoteEffectsResponseTest {

    private val adapter = Moshi.Builder().build().adapter(RemoteEffectsResponse::class.java)

    @Test
    fun effectsAreReadByTheirJsonKeysAndUnknownKeysAreSkipped() {
        val json = """{"effects":[
            {"URL":"https://h/a.zip","Preview":"https://h/a.png","ETag":"e1","type":"mask","size":3},
            {"URL":"https://h/b.zip","Preview":"https://h/b.png","ETag":"e2"}],"next":null}"""
        val response = adapter.fromJson(json)!!
        assertEquals(RemoteEffect("https://h/a.zip", "https://h/a.png", "e1", "mask"), response.effects[0])
        assertNull(response.effects[1].arType)
    }

    @Test(expected = JsonDataException::class)
    fun oneEffectWithoutItsETagFailsTheWholeResponse() {
        adapter.fromJson("""{"effects":[{"URL":"u","Preview":"p","ETag":"e"},{"URL":"u","Preview":"p"}]}""")
    }

    @Test(expected = JsonDataException::class)
    fun nullEffectsListIsRefused() {
        adapter.fromJson("""{"effects":null}""")
    }
}
