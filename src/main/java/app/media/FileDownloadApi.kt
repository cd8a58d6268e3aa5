package app.media

import okhttp3.ResponseBody as DownloadResponse
import retrofit2.http.GET as HttpGet
import retrofit2.http.HeaderMap as RequestHeaders
import retrofit2.http.Url as RequestUrl
import retrofit2.http.Streaming as StreamedBody

/**
 * Fetches a file by its full URL with caller-supplied headers; the body is marked as streamed.
 */
interface FileDownloadApi {
    @HttpGet
    @StreamedBody
    suspend fun fetchFile(
        @RequestUrl fileUrl: String,
        @RequestHeaders headers: Map<String, String>
    ): DownloadResponse
}
