package zalvaza

import com.fenriro.sdk.garnerex.zalvaza.ZalvazaPlaylistsResponse
import com.fenriro.sdk.garnerex.zalvaza.ZalvazaResponse
import com.fenriro.sdk.garnerex.zalvaza.ZalvazaTagsResponse
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The Zalvaza music catalogue's endpoints that the music library calls: songs a page at a time
 * (with their audio files and artists in "included"), a category's songs, songs by tag, a search,
 * the playlists, the tags of a tag category, and a track's audio file.
 */
interface ZalvazaApi {

    @GET("songs")
    suspend fun getSongs(@Query("page[number]") page: Int, @Query("page[size]") size: Int): ZalvazaResponse

    @GET("songs/{id}")
    suspend fun getSong(@Path("id") songId: String): ZalvazaResponse

    /** The raw body: the caller splits the mixed "included" array itself. */
    @GET("playlists/{id}/songs")
    suspend fun getCategorySongs(
        @Path("id") categoryId: String,
        @Query("page[number]") page: Int,
        @Query("page[size]") size: Int
    ): ResponseBody

    /** The tag filter comes already encoded, as "filter[tags][genre]" to "Hip%20Hop". */
    @GET("songs")
    suspend fun getSongsByTags(
        @QueryMap(encoded = true) tags: Map<String, String>,
        @Query("page[number]") page: Int,
        @Query("page[size]") size: Int
    ): ZalvazaResponse

    @GET("songs")
    suspend fun getSongsInRange(@Query("page[number]") index: Int, @Query("page[size]") count: Int): ZalvazaResponse

    /** The query comes already form-encoded. */
    @GET("songs")
    suspend fun searchSongs(
        @Query(value = "filter[search]", encoded = true) query: String,
        @Query("page[number]") page: Int,
        @Query("page[size]") size: Int
    ): ZalvazaResponse

    @GET("playlists")
    suspend fun getPlaylists(@Query("page[number]") page: Int, @Query("page[size]") size: Int): ZalvazaPlaylistsResponse

    /** The tags of one tag category, such as "mood" or "genre". */
    @GET("tags")
    suspend fun getTags(
        @Query("filter[category]") category: String,
        @Query("page[number]") page: Int,
        @Query("page[size]") size: Int
    ): ZalvazaTagsResponse

    @Streaming
    @GET
    suspend fun downloadTrack(@Url url: String): ResponseBody
}
