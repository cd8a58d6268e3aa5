package com.fenriro.sdk.veui.data.stickers

import app.sticker.giphy.StickerApi
import com.squareup.moshi.Moshi
import editor.effects.Sticker
import editor.effects.StickerPaginationResult
import java.io.File
import java.io.IOException
import kotlinx.coroutines.runBlocking
import loader.StickerIoException
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class GiphyStickerRepositoryTest {

    private val answer = """
        {"data": [
          {"id": "a", "title": "Cat", "images": {"fixed_height_small": {"url": "https://x/a-small.gif"},
                                               "original": {"url": "https://x/a.gif"}}},
          {"id": "b", "title": "No preview", "images": {"original": {"url": "https://x/b.gif"}}}
        ],
         "pagination": {"offset": 50, "total_count": 120, "count": 2}}
    """.trimIndent()

    private val calls = mutableListOf<String>()

    private fun api(failure: Exception? = null) = object : StickerApi {
        private fun reply(): StickerResponse {
            failure?.let { throw it }
            return Moshi.Builder().build().adapter(StickerResponse::class.java).fromJson(answer)!!
        }

        override suspend fun searchStickers(query: String, offset: Int, rating: String, limit: Int): StickerResponse {
            calls += "search $query $offset $rating $limit"
            return reply()
        }

        override suspend fun trendingStickers(offset: Int, rating: String, limit: Int): StickerResponse {
            calls += "trending $offset $rating $limit"
            return reply()
        }

        override suspend fun downloadSticker(fileUrl: String): ResponseBody = throw UnsupportedOperationException()
    }

    @Test
    fun searchReadsGiphyAnswerAndSkipsStickersWithoutBothImages() = runBlocking {
        val bundle = GiphyStickerRepository(api(), "g").searchStickers("cat", 50)

        assertEquals(listOf("search cat 50 g 50"), calls)
        assertEquals(listOf(Sticker("a", "https://x/a-small.gif", "https://x/a.gif", "Cat")), bundle.stickers)
        assertEquals(StickerPaginationResult(50, 120, 2), bundle.pagination)
    }

    @Test
    fun emptyQueryAsksForTrendingAndAConnectionFailureIsALoadError() = runBlocking {
        GiphyStickerRepository(api(), "pg").searchStickers("", 0)
        assertEquals(listOf("trending 0 pg 50"), calls)

        val error = runCatching { GiphyStickerRepository(api(IOException("offline")), "pg").searchStickers("", 0) }
        assertSame(StickerIoException, error.exceptionOrNull())
    }
}
