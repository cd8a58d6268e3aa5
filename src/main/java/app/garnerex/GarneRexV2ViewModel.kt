/*
 * Backs the V2 audio browser screen. It launches loading, search and track-preparation coroutines
 * in viewModelScope and publishes their results and states through LiveData. It drives
 * ExoAudioPlayer and marks the playing or downloading track by copying TrackState lists. The
 * search list and the main page list are kept in step on every mark change.
 * browserManager.selectedTrack, isProcessingTrack and the three job fields are shared across the
 * playback methods. Actions for the sheet are both appended to actionQueue and emitted through
 * actionLiveData.
 */
package app.garnerex

import android.net.Uri
import android.util.Log
import analytics.events.EffectDescriptor
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.audio.browser.BrowserManager
import app.audio.browser.ConnectionLostError
import app.audio.browser.PaginationParams
import app.editor5.ExoAudioPlayer
import app.audio.MusicDataExtractor
import app.gallery.host.BaseViewModel
import app.gallery.host.SessionHandler as MusicTrackProvider
import app.gallery.host.OnceValue
import app.license.Platform
import app.listeners.BrowserListener
import app.util4.SdkLog
import app.media3.DurationFormatter
import app.media3.TrackValidationResult
import app.media3.TrackDataValidator
import app.parcel.ConnectionManager
import app.utils.LogConfig
import audio.track.AudioContentCategory
import audio.track.AudioTrackProvider
import app.garnerex.StatusFlag.EMPTY
import kotlinx.coroutines.flow.onEach
import audio.track.ErrorState
import audio.track.TrackSource
import audio.track.TrackState
import com.bumptech.glide.d_2
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.coroutineScope
import app.gallery.host.EffectsResult

class GarneRexV2ViewModel(
    garneRexManager: BrowserManager,
    val audioPlayer: ExoAudioPlayer,
    val musicDataExtractor: MusicDataExtractor,
    val connectionManager: ConnectionManager,
    @JvmField
    val durationFormatter: DurationFormatter,
    val trackDataValidator: TrackDataValidator,
    val musicTrackProvider: MusicTrackProvider
) : BaseViewModel() {
    /**
     * Same instance as the constructor's garneRexManager, exposed as a Java field.
     */
    @JvmField
    val browserManager: BrowserManager = garneRexManager

    /**
     * When false, selecting or toggling a valid track does not play it. Instead the player pauses,
     * a pause or stop action is queued and loading is shown.
     */
    var autoPlay = true

    val loadingLiveData = MutableLiveData(false)
    val mainPageStatusLiveData = MutableLiveData<LoadState>()
    val playbackProgressLiveData = MutableLiveData(0)
    val trackListLiveData = MutableLiveData<List<TrackState>?>(emptyList())
    val actionLiveData = MutableLiveData<OnceValue<*>>()
    @JvmField
    val initialStateLiveData = MutableLiveData(OnceValue(false))
    /**
     * Every queued or posted action stays here; nothing in this class removes entries.
     */
    val actionQueue = ArrayList<ParcelableBase>()

    /**
     * Set by startTrackDownload and cleared only by cancelTrackProcessing. While it is set,
     * togglePlayback ignores valid tracks and onTrackSelected with autoPlay does nothing.
     */
    var isProcessingTrack = false

    /**
     * cancelPendingJobs cancels and clears processTrackJob and prepareTrackJob. loadJob is
     * replaced by each load or search, and is cancelled by cancelSearch and cancelTrackProcessing.
     */
    var processTrackJob: Job? = null
    var prepareTrackJob: Job? = null
    var loadJob: Job? = null

    init {
        // Connection state is observed only when the manager is enabled. Each emission goes to
        // ResourceCollectorCoroutine until viewModelScope ends. onCleared stops listening either
        // way.
        if (browserManager.isEnabled()) {
            connectionManager.startListening()
            connectionManager.stateFlow.onEach(ResourceCollectorCoroutine(this, null) as suspend (Any?) -> Unit)
                .launchIn(viewModelScope)
        }
    }

    val mainPageTracksLiveData = MutableLiveData<List<TrackState>>()
    val categoriesLiveData = MutableLiveData<List<AudioContentCategory>>()
    val searchResultsLiveData = MutableLiveData<List<AudioContentCategory>>()
    val playlistLiveData = MutableLiveData<List<*>?>()

    var unfilteredTracks = emptyList<TrackState>()
    var browserState: PaginationParams? = null

    var searchQuery = ""

    val browserListener = BrowserListener(25, this)

    /**
     * Saved by updatePlaybackProgress; stopPlayback clears isPlaying.
     */
    var isPlaying = false
    var bufferedProgress = 0L

    /**
     * An unset main page list reads as empty.
     */
    fun getMainPageTracks(): List<TrackState> = mainPageTracksLiveData.value ?: emptyList()

    /**
     * Broken or unsupported tracks only post UnsupportedTrack. For any other track, unless one is
     * being processed, pending downloads are cancelled first. The track is then looked up by id in
     * the search list, falling back to the main page, to become the selected track.
     */
    fun togglePlayback(data: TrackState) {
        val track = data.source
        val status = track.validationResult
        if (status != TrackValidationResult.BROKEN_FILE && status != TrackValidationResult.UNSUPPORTED_FORMAT) {
            if (!isProcessingTrack) {
                cancelTrackDownloading()
                val selected = trackListLiveData.value?.firstOrNull { it.source.id == track.id }
                browserManager.selectedTrack = selected
                if (selected == null) {
                    browserManager.selectedTrack = getMainPageTracks().firstOrNull { it.source.id == track.id }
                }
                // Tapping the playing track stops it. updateTrackStates with a playing state
                // clears every mark, the player is reset and progress returns to 0.
                if (data.isPlaying) {
                    updateTrackStates(data)
                    audioPlayer.pause()
                    audioPlayer.reset(true)
                    playbackProgressLiveData.postValue(0)
                    return
                }
                // With autoPlay, a stopped track is marked playing and started from position 0.
                if (autoPlay) {
                    updateTrackStates(data)
                    audioPlayer.prepareTrack(track.uri)
                    audioPlayer.play(0L)
                    return
                }
                audioPlayer.pause()
                actionQueue.add(StopPlaybackAction)
                setLoadingState(true)
            }
            return
        }
        postAction(UnsupportedTrack(status))
    }

    /**
     * Without permission nothing is queued or launched. Otherwise LoadMainAction is queued and
     * RefreshStateCoroutine runs.
     */
    fun loadMainContent() {
        if (!checkPermissions()) {
            val msg = "Cannot load main content: forbidden!"
            Log.w("ABV2VM", msg, null)
            if (LogConfig.logger != null) {
                SdkLog.log("ABV2VM", msg)
            }
            return
        }
        val msg = "Load main"
        Log.d("ABV2VM", msg)
        if (LogConfig.logger != null) {
            SdkLog.log("ABV2VM", msg)
        }
        actionQueue.add(LoadMainAction)
        viewModelScope.launch(block = RefreshStateCoroutine(this))
    }

    fun loadTracks(first: Boolean, category: AudioContentCategory?, tag: String?) {
        val msg = "Load tracks: category = ${category}, tag = $tag, first = $first"
        Log.d("ABV2VM", msg)
        if (LogConfig.logger != null) {
            SdkLog.log("ABV2VM", msg)
        }
        // A first load uses index 1 and drops the saved pagination. A later load continues at the
        // saved pagination index, or 1 if there is none; a saved index of 3 loads index 3.
        val index = if (first) {
            1.also { browserManager.pagination = null }
        } else {
            browserManager.pagination?.index ?: 1
        }
        val tracks = trackListLiveData.value
        // A non-empty list shows as in progress; an empty or unset one shows as the first load.
        // The status is posted, not set.
        val state = if (tracks != null && !tracks.isEmpty()) {
            InProgressState.instance
        } else FirstState.instance
        setMainPageStatus(state, false)
        // With a category, LoadVideoPair receives the tag as well. Without one,
        // LoadTracksCoroutine runs and the tag is unused. Either job is kept in loadJob so it can
        // be cancelled later.
        loadJob = if (category != null) {
            viewModelScope.launch(block = LoadVideoPair(
                viewModel = this@GarneRexV2ViewModel,
                category = category,
                tag = tag,
                index = index,
                first = first
            ))
        } else {
            viewModelScope.launch(block = LoadTracksCoroutine(
                viewModel = this@GarneRexV2ViewModel,
                index = index,
                first = first
            ))
        }
    }

    fun selectCategory(category: AudioContentCategory) {
        postAction(OpenTracks(category))
    }

    /**
     * With autoPlay and no track being processed, this acts only when the given state is marked
     * playing. It marks that track as downloading in both lists, cancels pending jobs and launches
     * UriLoader on the track's uri.
     */
    fun onTrackSelected(trackState: TrackState) {
        if (autoPlay) {
            if (!isProcessingTrack) {
                val track = trackState.source
                if (trackState.isPlaying) {
                    val inputs = trackListLiveData.value
                    var list: ArrayList<TrackState>? = null
                    if (inputs != null) {
                        list = ArrayList(inputs.size)
                        for (item in inputs) {
                            list.add(item.copy(isDownloading = item.source.id == track.id))
                        }
                    }
                    trackListLiveData.value = list
                    val tracks = getMainPageTracks()
                    val destination = ArrayList<TrackState>(tracks.size)
                    for (item in tracks) {
                        destination.add(item.copy(isDownloading = item.source.id == track.id))
                    }
                    notifyMainPageTracksChanged(destination)
                    val uri = track.uri
                    // Only logged here: true for remote sources.
                    val download = track.trackSource == TrackSource.REMOTE
                    val msg2 = "Prepare audio track = " + uri + ", download = " + download
                    Log.d("ABV2Base", msg2)
                    if (LogConfig.logger != null) {
                        SdkLog.log("ABV2Base", msg2)
                    }
                    // Cancelling first leaves prepareTrackJob holding only the new UriLoader job.
                    cancelPendingJobs()
                    prepareTrackJob = viewModelScope.launch(
                        block = UriLoader(
                            viewModel = this@GarneRexV2ViewModel,
                            trackState = track,
                            audioUri = uri)
                    )
                }
            }
        } else {
            audioPlayer.pause()
            actionQueue.add(PausePlaybackAction)
            setLoadingState(true)
        }
    }

    /**
     * A playing state clears the playing mark on every entry. A stopped state marks only entries
     * with the same source id, so toggling id 7 while stopped marks id 7 and unmarks the rest. An
     * unset search list stays null.
     */
    fun updateTrackStates(trackState: TrackState) {
        val track = trackState.source
        var list: ArrayList<TrackState>? = null
        val destination: ArrayList<TrackState>
        if (trackState.isPlaying) {
            val inputs = trackListLiveData.value
            if (inputs != null) {
                list = ArrayList(inputs.size)
                for (item in inputs) {
                    list.add(item.copy(isPlaying = false))
                }
            }
            trackListLiveData.value = list
            val tracks = getMainPageTracks()
            destination = ArrayList(tracks.size)
            for (item in tracks) {
                destination.add(item.copy(isPlaying = false))
            }
        } else {
            val inputs = trackListLiveData.value
            if (inputs != null) {
                list = ArrayList(inputs.size)
                for (item in inputs) {
                    list.add(item.copy(isPlaying = item.source.id == track.id))
                }
            }
            trackListLiveData.value = list
            val tracks = getMainPageTracks()
            destination = ArrayList(tracks.size)
            for (item in tracks) {
                destination.add(item.copy(isPlaying = item.source.id == track.id))
            }
        }
        notifyMainPageTracksChanged(destination)
    }

    override fun onCleared() {
        connectionManager.stopListening()
    }

    /**
     * Allowed when the license supports either V2 feature and the manager allows it, or, on its
     * own, when the provider is an AudioTrackProvider that allows it. A supporting license that
     * the manager refuses still passes if musicAllowed is true. The log line leaves musicAllowed
     * out.
     */
    fun checkPermissions(): Boolean {
        val license = Platform.license()
        val supportedV2 = license.supportsFeedFM || license.supportsZalvaza
        val allowed = browserManager.isAllowed()
        val musicAllowed = (musicTrackProvider as? AudioTrackProvider)?.isAllowed ?: false
        val msg2 = "Check Audio Browser V2 permissions: v2 allowed = " + supportedV2 + ", manager allowed = " + allowed
        Log.d("ABV2VM", msg2)
        if (LogConfig.logger != null) {
            SdkLog.log("ABV2VM", msg2)
        }
        return supportedV2 && allowed || musicAllowed
    }

    fun sendEvent(event: EffectDescriptor) = applyEffect(event)

    val trackValidator: TrackDataValidator get() = trackDataValidator

    /** The artists page into playlistLiveData, a failure to handleLoadingError. */
    suspend fun fetchTracks() = loadTrackCoroutine(this)

    /** Set once a chosen track's sound is being read. */
    var soundExtractionStarted = false

    /** A chosen track with its sound, once read. */
    val soundDataEvent = MutableLiveData<EffectsResult<TrackRawData>>()

    /** Reads the chosen track's sound for the cut step (extractSoundBlock), handed on by soundDataEvent. */
    fun startTrackDownload(trackState: TrackState) {
        // Set before the launch so playback taps stop reacting at once.
        isProcessingTrack = true
        processTrackJob = viewModelScope.launch(block = extractSoundBlock(this, trackState.source))
    }

    /** The source's stored tracks into playlistLiveData. */
    suspend fun fetchStoredTracks() = coroutineScope { ReloadContentCoroutine(this@GarneRexV2ViewModel)(this) }

    /** One category's items into playlistLiveData. */
    suspend fun fetchCategoryTracks(categoryId: String) = coroutineScope { FetchTagsCoroutine(this@GarneRexV2ViewModel, categoryId)(this) }

    /** A main page click's action, handed to the sheet as [postAction] does. */
    fun dispatch(action: ParcelableBase) = postAction(action)

    /**
     * The action is queued and then sent at once with setValue, so this must run on the main
     * thread.
     */
    fun postAction(action: ParcelableBase) {
        actionQueue.add(action)
        actionLiveData.setValue(OnceValue(action))
    }

    /**
     * The query is stored even when empty. A non-empty query launches SearchTracksCoroutine into
     * loadJob; an empty one clears the search list without launching.
     */
    fun search(query: String, updateState: Boolean) {
        searchQuery = query
        if (query.isNotEmpty()) {
            loadJob = viewModelScope.launch(block = SearchTracksCoroutine(this, updateState, query))
        } else {
            trackListLiveData.setValue(emptyList())
        }
    }

    /** Stops the running search. */
    fun cancelSearch() {
        loadJob?.cancel()
    }

    /** Empties the search results. */
    fun clearResults() {
        trackListLiveData.value = emptyList()
    }

    fun setLoadingState(isLoading: Boolean) {
        // When the manager is disabled, loading changes are dropped.
        if (!browserManager.isEnabled()) {
            return
        }
        loadingLiveData.setValue(isLoading)
    }

    /**
     * sync uses setValue, which is immediate but main-thread only. Otherwise postValue delivers
     * later from any thread.
     */
    fun setMainPageStatus(status: LoadState, sync: Boolean) {
        val liveData = this.mainPageStatusLiveData
        if (sync) {
            liveData.setValue(status)
        } else {
            liveData.postValue(status)
        }
    }

    /**
     * An equal list posts nothing. A list that was posted but not yet delivered is not the current
     * value, so the comparison does not see it.
     */
    fun notifyMainPageTracksChanged(list: ArrayList<TrackState>) {
        if (getMainPageTracks() != list) {
            mainPageTracksLiveData.postValue(list)
        }
    }

    /**
     * A null error is only logged. Otherwise the main page goes EMPTY and playback stops. A lost
     * connection then shows loading, while any other error sends ShowError.
     */
    fun handleLoadingError(errorState: ErrorState?) {
        val msg = "handleLoadingError = " + errorState
        Log.w("ABV2VM", msg, null)
        if (LogConfig.logger != null) {
            SdkLog.log("ABV2VM", msg)
        }
        if (errorState != null) {
            setMainPageStatus(EMPTY, false)
            stopPlayback()
            if (errorState.error is ConnectionLostError) {
                setLoadingState(true)
                return
            }
            actionLiveData.setValue(OnceValue(ShowError()))
        }
    }

    /**
     * prepareTrackJob is cancelled only if it is active, processTrackJob always; both references
     * end null.
     */
    fun cancelPendingJobs() {
        val job = prepareTrackJob.takeIf { it?.isActive == true }
        job?.cancel()
        prepareTrackJob = null
        processTrackJob?.cancel()
        processTrackJob = null
    }

    /**
     * With the manager enabled, both lists are replaced by their d_2.A result. Pending jobs are
     * cancelled either way.
     */
    fun cancelTrackDownloading() {
        if (browserManager.isEnabled()) {
            val list = trackListLiveData.value
            if (list != null) {
                trackListLiveData.setValue(d_2.A(list))
            }
            notifyMainPageTracksChanged(d_2.A(getMainPageTracks()))
        }
        cancelPendingJobs()
    }

    /**
     * Also stops loadJob and clears isProcessingTrack, so playback taps work again.
     */
    fun cancelTrackProcessing() {
        loadJob?.cancel()
        cancelTrackDownloading()
        isProcessingTrack = false
    }

    /**
     * Both lists are replaced by their d_2.B result; an unset search list is left unset.
     */
    fun resetPlayingState() {
        val list = trackListLiveData.value
        if (list != null) {
            trackListLiveData.setValue(d_2.B(list))
        }
        notifyMainPageTracksChanged(d_2.B(getMainPageTracks()))
    }

    /** Stops playback and clears the playing marks; with [loading], the screen shows loading again. */
    fun resetPlayback(loading: Boolean) {
        stopPlayback()
        setLoadingState(loading)
    }

    /**
     * Clears the selected track, so a later updatePlaybackProgress saves nothing.
     */
    fun stopPlayback() {
        audioPlayer.pause()
        audioPlayer.reset(true)
        resetPlayingState()
        browserManager.selectedTrack = null
        isPlaying = false
    }

    // Remembers whether the track was playing and its playback position, then pauses the player.
    fun updatePlaybackProgress() {
        val selectedTrack = browserManager.selectedTrack
        if (selectedTrack != null) {
            isPlaying = audioPlayer.player?.isPlaying == true
            val totalDuration = selectedTrack.source.durationMs
            val integer = playbackProgressLiveData.value
            // Progress is a percentage of the duration: 200000 ms at 25 gives 50000 ms. Unset
            // progress counts as 0.
            bufferedProgress = (totalDuration * (integer ?: 0) / 100).toLong()
        }
        // The player pauses even with no selected track, and the saved values then stay as they
        // were.
        audioPlayer.pause()
    }

}
