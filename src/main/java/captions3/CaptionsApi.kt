package captions3

import com.fenriro.sdk.veui.data.captions.CaptionsApiResponse
import okhttp3.RequestBody
import retrofit2.Response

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
    @Ng.f_2
    suspend fun fetchCaptions(
        @Ng.y_2 baseUrl: String,
        @Ng.t_2("api_key") apiKey: String,
        @Ng.t_2("key") location: String,
        @Ng.t_2("keep_alive") keepAlive: String
    ): Response<CaptionsApiResponse>

    /**
     * Uploads media to the captions api through a url
     *
     * @param baseUrl Request url
     * @param languageCode Sent as the Content-Language header
     * @param apiKey Api key
     */
    @Ng.p_2
    @Ng.k("Content-Type: video/mp4")
    suspend fun uploadAudio(
        @Ng.y_2 baseUrl: String,
        @Ng.i_2("Content-Language") languageCode: String,
        @Ng.t_2("key") apiKey: String,
        @Ng.a_2 body: RequestBody
    ): Response<Void>

}
