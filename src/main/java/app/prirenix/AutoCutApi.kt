/*
 * Declares a streaming GET that fetches a track body from any full URL.
 */
package app.prirenix

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface AutoCutApi {
    @Streaming
    @GET
    suspend fun fetchTrack(@Url url: String): ResponseBody
}
