/*
 * Declares the Retrofit endpoints of the music service. Four POST calls send a request body to a
 * path under the client's base URL and return the parsed response, and one GET streams a file.
 * Because they are suspend functions, a non-success HTTP status makes them throw
 * retrofit2.HttpException instead of returning.
 */
package app.fenriro.mubert

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

import com.fenriro.sdk.garnerex.mubert.GetPATRequest.GetPatRequestParams
import com.fenriro.sdk.garnerex.mubert.GetPATRequest.GetPatResponse
import com.fenriro.sdk.garnerex.mubert.GetPlayMusicRequestParams
import com.fenriro.sdk.garnerex.mubert.GetPlayMusicResponse
import com.fenriro.sdk.garnerex.mubert.RequestTrackRequestParams
import com.fenriro.sdk.garnerex.mubert.RequestTrackResponse
import com.fenriro.sdk.garnerex.mubert.TrackStatusRequestParams
import com.fenriro.sdk.garnerex.mubert.TrackStatusResponse

interface MubertApi {

    @POST("GetServiceAccess")
    suspend fun getServiceAccess(@Body requestParams: GetPatRequestParams): GetPatResponse

    @POST("GetPlayMusic")
    suspend fun getPlayMusic(
        @Body requestParams: GetPlayMusicRequestParams,
    ): GetPlayMusicResponse

    @POST("RequestTrack")
    suspend fun requestTrack(
        @Body requestParams: RequestTrackRequestParams,
    ): RequestTrackResponse

    @POST("TrackStatus")
    suspend fun getTrackStatus(@Body requestParams: TrackStatusRequestParams): TrackStatusResponse

    /**
     * Streaming leaves the body unbuffered, so the caller reads its stream; an absolute Url
     * argument replaces the base URL.
     */
    @Streaming
    @GET
    suspend fun downloadFile(@Url fileUrl: String): ResponseBody
}
