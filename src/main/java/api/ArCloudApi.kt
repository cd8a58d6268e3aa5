package api

import com.fenriro.sdk.arcloud.data.source.model.RemoteEffectsResponse
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/** The AR cloud service: its effect list, and each effect's archive. */
interface ArCloudApi {
    /** The effect list at [url] (the "arEffectsCloudUrl" setting; empty for the client's base url). */
    @GET
    suspend fun getEffects(@Url url: String): RemoteEffectsResponse

    /** The zip archive of one effect. */
    @Streaming
    @GET
    suspend fun downloadEffect(@Url url: String): ResponseBody
}
