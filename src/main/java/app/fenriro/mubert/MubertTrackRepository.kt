/*
 * Serves Mubert categories and generated tracks to the device track loader, moving each load onto
 * the IO dispatcher and handing it to loadFilteredTracks or loadCachedTracks. fetchPat builds a
 * device id that persists in shared preferences and exchanges it for an access token held in
 * mubertPAT, which populateTracks sends with every status request. populateTracks takes the tasks
 * from a track request and polls checkTrackStatus every half second until they are finished, a
 * request fails, or ten minutes pass. The same ten-minute span sizes the rate limiter window.
 * fetchPat has to run before populateTracks, since mubertPAT is lateinit.
 */
package app.fenriro.mubert

import android.content.Context
import android.os.SystemClock
import browser.MubertApiConfig
import app.audio.browser.Data
import app.audio.browser.Failure
import app.audio.browser.Result
import app.audio.browser.UnknownApiError
import app.cache.TreeSearch
import app.media3.LoadFlag
import cache.RateLimiter
import com.fenriro.sdk.garnerex.mubert.BaseParams
import com.fenriro.sdk.garnerex.mubert.GetPATRequest.GetPatRequestParams
import com.fenriro.sdk.garnerex.mubert.GetPATRequest.RequestPATParams
import com.fenriro.sdk.garnerex.mubert.TrackStatusRequestParams
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import prefs.getPreferenceValue
import prefs.putPreferenceValue
import audio.track.DeviceTrackLoader
import audio.track.DurationTrackData
import audio.track.ResponseMapper
import audio.track.TrackCategory

/**
 * Mubert implementation of [DeviceTrackLoader] interface.
 */
class MubertTrackRepository(
    private val context: Context,
    val apiService: MubertApiService,
    mubertApiConfig: MubertApiConfig,
    internal val getPlayMusicMapper: ResponseMapper<TreeSearch>,
    internal val requestTrackMapper: ResponseMapper<List<GenerateTrackTask>>,
    internal val trackStatusMapper: ResponseMapper<List<GenerateTrackTask>>,
    internal val apiExceptionParser: ExceptionParser,
) : DeviceTrackLoader {

    companion object {
        const val DEFAULT_INDEX = 0
        /**
         * Shared by the rate limiter window and the polling deadline in populateTracks; ten
         * minutes is 600000 ms.
         */
        private val TRACK_STATUS_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(10)

        private const val KEY_SP_MUBERT_SETTINGS = "mubert_settings"
        private const val KEY_MUBERT_ID = "KEY_MUBERT_ID"
    }

    /**
     * Written only by fetchPat, so reading it earlier, as populateTracks does when building status
     * params, throws UninitializedPropertyAccessException.
     */
    internal lateinit var mubertPAT: String
    /**
     * Keyed by category: the tracks generated for each category, kept for ten minutes.
     */
    internal val rateLimiter = RateLimiter<TrackCategory>(TRACK_STATUS_TIMEOUT_MS)

    /** The Mubert category tree, loaded once by loadFilteredTracks. */
    internal var categoriesTree: TreeSearch? = null

    override val supportsCategories: Boolean = true

    override suspend fun loadCategories(
        trackCategory: TrackCategory?,
        prompt: String
    ): Result<List<TrackCategory>> {
        return withContext(Dispatchers.IO) {
            loadFilteredTracks(trackCategory, prompt)
        }
    }

    override suspend fun loadTracks(
        trackCategory: TrackCategory?,
        filterType: LoadFlag,
        query: String,
        page: Int,
    ): Result<List<DurationTrackData>> {
        return withContext(Dispatchers.IO) {
            loadCachedTracks(trackCategory, page, query)
        }
    }

    /**
     * Method for creating or reusing the stored Mubert id and fetching the PAT for it.
     */
    internal suspend fun fetchPat() {
        // The id is made once and read back from the private preferences file on later calls, so
        // the device keeps one Mubert identity across launches.
        val mubertId = context.getSharedPreferences(KEY_SP_MUBERT_SETTINGS, Context.MODE_PRIVATE).let { pref ->
            if (pref.contains(KEY_MUBERT_ID)) {
                pref.getPreferenceValue(KEY_MUBERT_ID, "")
            } else {
                // A random UUID without its four hyphens is 32 hex characters, down from the
                // 36-character form.
                val newMubertId = UUID.randomUUID().toString().replace("-", "")
                pref.putPreferenceValue(KEY_MUBERT_ID, newMubertId)

                newMubertId
            }
        }

        val apiInterface = apiService.api

        val getPatResponse = apiInterface.getServiceAccess(
            GetPatRequestParams(
                params = RequestPATParams(mubertId, "", "")
            )
        )
        // A response without data leaves an empty token rather than an unset property, and later
        // status calls still send it.
        mubertPAT = getPatResponse.data?.let {
            it.pat
        } ?: ""
    }

    override fun stopObserving() {
        // nothing was stopped
    }

    /**
     * Observation is not supported, so the callback is never invoked.
     */
    override fun startObserving(onNewDataAvailable: () -> Any?) = Unit

    /**
     * Method for polling the track status until all requested [GenerateTrackTask]s are done.
     */
    internal suspend fun populateTracks(result: Result<List<GenerateTrackTask>>): Result<List<GenerateTrackTask>> {
        // Callers must pass Data; a Failure here throws ClassCastException.
        var tasks = (result as Data<List<GenerateTrackTask>>).data
        // The original ids are kept so each status reply, which may list other tasks too, can be
        // narrowed back to this request's tasks.
        val ids = tasks.map { it.id }

        // Ends when every task is DONE, the list is empty, a status request fails, or the timeout passes.
        val deadline = SystemClock.elapsedRealtime() + TRACK_STATUS_TIMEOUT_MS
        while (!tasks.isAllDone()) {
            val statusIds = ids.toHashSet()
            val requestTime = SystemClock.elapsedRealtime()
            val statusParams = TrackStatusRequestParams(
                params = BaseParams(mubertPAT)
            )
            val trackStatusResponse = withContext(Dispatchers.IO) {
                checkTrackStatus(
                    statusParams,
                    requestTime,
                    statusIds,
                )
            }

            when (trackStatusResponse) {
                is Failure -> return Failure(trackStatusResponse.exception)
                is Data -> {
                    // If the reply holds none of these ids, the filtered list is empty, which
                    // isAllDone treats as done, so the loop ends and returns empty Data.
                    tasks = trackStatusResponse.data.filter { ids.contains(it.id) }
                    if (!tasks.isAllDone()) {
                        // The deadline is checked only after a reply that still has unfinished
                        // tasks, so a late reply showing every task done still succeeds.
                        if (SystemClock.elapsedRealtime() >= deadline) {
                            return Failure(UnknownApiError())
                        }
                        // With half-second pauses the ten-minute deadline allows at most about
                        // 1200 polls, and fewer once request time is counted.
                        delay(500)
                    }
                }
            }
        }

        return Data(tasks)
    }

    private fun List<GenerateTrackTask>?.isAllDone(): Boolean {
        // A null or empty list counts as done, so populateTracks given no tasks returns at once
        // without any status request.
        return this.isNullOrEmpty() || all { it.status == TrackStatus.DONE }
    }
}
