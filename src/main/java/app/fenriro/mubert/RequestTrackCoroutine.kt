/*
 * Runs requestTrackCall for the repository on the IO dispatcher, so a track can be requested from
 * any coroutine context.
 */
package app.fenriro.mubert

import com.fenriro.sdk.garnerex.mubert.RequestTrackRequestParams
import com.fenriro.sdk.garnerex.mubert.RequestTrackResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MubertTrackRepository.requestTrackCoroutine(
    requestTrackRequestParams: RequestTrackRequestParams,
): RequestTrackResponse = withContext(Dispatchers.IO) {
    requestTrackCall(requestTrackRequestParams)
}
