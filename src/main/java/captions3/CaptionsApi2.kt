/*
 * Retrofit calls for job-based caption upload. Each takes a complete URL through @Url, which
 * overrides the Retrofit base URL. Results come wrapped in Response, so callers read the HTTP
 * status themselves instead of catching exceptions.
 */
package captions3

import com.fenriro.sdk.veui.data.captions.CaptionsCreateJobRequest
import com.fenriro.sdk.veui.data.captions.CaptionsCreateJobResponse
import com.fenriro.sdk.veui.data.captions.CaptionsResultResponse
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

internal interface CaptionsApi2 {

    @POST
    suspend fun createJob(
        @Url baseUrl: String,
        @Header("X-API-Key") apiKey: String,
        @Body request: CaptionsCreateJobRequest
    ): Response<CaptionsCreateJobResponse>

    /**
     * Unlike the other two calls, this one sends no X-API-Key header.
     */
    @PUT
    suspend fun uploadAudio(
        @Url baseUrl: String,
        @Body body: RequestBody
    ): Response<Void>

    @GET
    suspend fun getResult(
        @Url baseUrl: String,
        @Header("X-API-Key") apiKey: String,
    ): Response<CaptionsResultResponse>

}
