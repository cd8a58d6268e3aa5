/*
 * Builds a playlist id from a track node's ancestors, asks the API for a batch of tracks for it,
 * and maps the raw response into GenerateTrackTask results. Each step is logged, and the request
 * itself is timed.
 */
package app.fenriro.mubert

import android.os.SystemClock
import android.util.Log
import app.audio.browser.Result
import app.util4.SdkLog
import app.utils.LogConfig
import audio.track.TrackCategory
import audio.track.TrackType
import com.fenriro.sdk.garnerex.mubert.RequestTrackParams
import com.fenriro.sdk.garnerex.mubert.RequestTrackRequestParams
import kotlinx.coroutines.coroutineScope

private const val TAG = "MubertTrackLoader"

/**
 * Запрашиваю у API треки по [category], которые будут использоваться для загрузки трека.
 */
internal suspend fun MubertTrackRepository.requestTracks(category: TrackCategory?): Result<List<GenerateTrackTask>> {
    // Throws IllegalArgumentException for a null category or for one whose type is not TRACKS.
    require(category != null && category.type == TrackType.TRACKS)
    val subCategory = category.findAncestorOfType(TrackType.CATEGORY)
    val mainCategory = category.findAncestorOfType(TrackType.GROUPS)
    // Плейлист задаётся как "категория.группа.трек"
    val playlist = "${subCategory?.id}.${mainCategory?.id}.${category.id}"
    val generateMsg =
        "Generate tracks: category = ${subCategory?.title}, group = ${mainCategory?.title}, playlist = ${playlist}, duration = 30"
    Log.d(TAG, generateMsg)
    if (LogConfig.logger != null) SdkLog.log(TAG, generateMsg)
    // The log messages label the 30 here as the duration and the 5 as the number of tracks.
    val params =
        RequestTrackParams(
            mubertPAT,
            playlist,
            30.toString(),
            "mp3",
            "high",
            128.toString(),
            5.toString()
        )

    val requestParams = RequestTrackRequestParams(params = params)
    val startTime = SystemClock.elapsedRealtime()
    val response = coroutineScope { requestTrackCoroutine(requestParams) }

    val diff = SystemClock.elapsedRealtime() - startTime
    val msg = "Request tracks : tracks number = 5, time = ${diff} ms"
    Log.d(TAG, msg)
    if (LogConfig.logger != null) SdkLog.log(TAG, msg)
    return requestTrackMapper.map(response)
}
