/*
 * Retrofit interface for sticker search, trending stickers and file download.
 */
package app.sticker.giphy

import com.fenriro.sdk.veui.data.stickers.StickerResponse
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface StickerApi {

    /**
     * Results are paged by offset and limit.
     */
    @GET("stickers/search")
    suspend fun searchStickers(
        @Query("q") query: String,
        @Query("offset") offset: Int,
        @Query("rating") rating: String,
        @Query("limit") limit: Int
    ): StickerResponse

    @GET("stickers/trending")
    suspend fun trendingStickers(
        @Query("offset") offset: Int,
        @Query("rating") rating: String,
        @Query("limit") limit: Int
    ): StickerResponse

    @GET
    suspend fun downloadSticker(@Url fileUrl: String): ResponseBody
}
