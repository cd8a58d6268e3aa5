/*
 * Retrofit GET of a full URL and headers supplied by the caller; @Streaming leaves the body
 * unbuffered, so the caller reads and closes it.
 */
package app.media

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Url
import retrofit2.http.Streaming

interface FileDownloadApi {
    @GET
    @Streaming
    suspend fun fetchFile(
        @Url fileUrl: String,
        @HeaderMap headers: Map<String, String>
    ): ResponseBody
}
