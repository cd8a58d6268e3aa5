/*
 * Fetches the category tree from the playMusic endpoint using the PAT and maps the response into a
 * TreeSearch, logging how long the network call took.
 */
package app.fenriro.mubert

import android.os.SystemClock
import android.util.Log
import app.audio.browser.Result
import app.cache.TreeSearch
import app.util4.SdkLog
import app.utils.LogConfig
import com.fenriro.sdk.garnerex.mubert.BaseParams
import com.fenriro.sdk.garnerex.mubert.GetPlayMusicRequestParams

private const val TAG = "MubertTrackLoader"

/**
 * Запрашивает список категорий треков, провайдит полученные категории.
 */
internal suspend fun MubertTrackRepository.loadCategories(): Result<TreeSearch> {
    // Runs before the params are built, since mubertPAT is read on the next line.
    fetchPat()
    val categoriesParams = GetPlayMusicRequestParams(params = BaseParams(mubertPAT))
    val startTime = SystemClock.elapsedRealtime()
    val getPlayMusicResponse = apiService.api.getPlayMusic(categoriesParams)
    val diff = SystemClock.elapsedRealtime() - startTime
    val msg = "Categories loaded. Time = ${diff} ms"
    Log.d(TAG, msg)
    if (LogConfig.logger != null) SdkLog.log(TAG, msg)
    return getPlayMusicMapper.map(getPlayMusicResponse)
}
