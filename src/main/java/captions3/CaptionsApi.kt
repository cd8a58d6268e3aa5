package captions3

import com.fenriro.sdk.veui.data.captions.CaptionsApiResponse
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Captions api
 */
internal interface CaptionsApi {

    /**
     * Fetches the captions result
     *
     * @param baseUrl Request url
     * @param apiKey Api key
     * @param location A location
     * @param keepAlive Value of the keep_alive query parameter
     */
    @GET
    suspend fun fetchCaptions(
        @Url baseUrl: String,
        @Query("api_key") apiKey: String,
        @Query("key") location: String,
        @Query("keep_alive") keepAlive: String
    ): Response<CaptionsApiResponse>

    /**
     * Uploads media to the captions api through a url
     *
     * @param baseUrl Request url
     * @param languageCode Sent as the Content-Language header
     * @param apiKey Api key
     */
    @PUT
    @Headers("Content-Type: video/mp4")
    suspend fun uploadAudio(
        @Url baseUrl: String,
        @Header("Content-Language") languageCode: String,
        @Query("key") apiKey: String,
        @Body body: RequestBody
    ): Response<Void>

}
