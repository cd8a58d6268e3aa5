package app.media

import app.net.DownloadResponse
import app.network.http.HttpGet
import app.network.http.RequestHeaders
import app.network.http.RequestUrl
import app.network.http.StreamedBody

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
