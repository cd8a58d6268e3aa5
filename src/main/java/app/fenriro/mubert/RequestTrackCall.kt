/*
 * Thin suspend wrapper that sends a prepared request to the requestTrack endpoint and returns its
 * raw response.
 */
package app.fenriro.mubert

import com.fenriro.sdk.garnerex.mubert.RequestTrackRequestParams
import com.fenriro.sdk.garnerex.mubert.RequestTrackResponse

internal suspend fun MubertTrackRepository.requestTrackCall(request: RequestTrackRequestParams): RequestTrackResponse {
    return apiService.api.requestTrack(request)
}
