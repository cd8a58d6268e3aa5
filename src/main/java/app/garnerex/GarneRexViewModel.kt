package app.garnerex

import app.media3.LoadFlag
import audio.track.TrackSource
import app.audio.browser.Data
import app.gallery.host.OnceValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.audio.browser.GarneRexConfig
import app.audio.browser.GarneRexState
import app.audio.browser.BrowserContent
import app.audio.browser.Categories
import app.audio.browser.Tracks
import app.audio.browser.BrowserItem
import app.audio.browser.LoadingState as LoadingContent
import app.audio.browser.NoSearchResultsState
import app.audio.browser.SdkDownloadManager
import app.audio.browser.Success
import app.audio.browser.SuccessLoadMore
import app.audio.browser.Track
import app.cache.RecentList
import app.editor5.ExoAudioPlayer
import app.gallery.host.BaseViewModel
import app.media3.DurationFormatter
import app.media3.TrackData
import app.media3.TrackDataValidator
import app.media3.TrackSessionStore
import app.parcel.ConnectionManager
import app.media3.ConnectionState as ConnectionStateValue
import app.audio.browser.onFailure
import app.audio.browser.onSuccess
import app.reducer.StackReducer
import audio.track.DeviceTrackLoader
import audio.track.DurationTrackData
import audio.track.TrackCategory
import java.util.Stack
import analytics.events.EffectDescriptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/**
 * Keeps the browser screen as a stack of GarneRexState entries. The reducer edits that stack,
 * and the top entry reaches the UI through loadingState.
 */
class GarneRexViewModel(
    val remoteTrackLoader: DeviceTrackLoader,
    val localTrackLoader: DeviceTrackLoader,
    val audioPlayer: ExoAudioPlayer,
    private val sdkDownloadManager: SdkDownloadManager,
    private val audioTrackHolder: TrackSessionStore,
    private val connectionManager: ConnectionManager,
    val trackDataValidator: TrackDataValidator,
    val durationFormatter: DurationFormatter,
    val garneRexConfig: GarneRexConfig
) : BaseViewModel() {
    var loadJob: Job? = null
    var pendingJob: Job? = null
    var downloadJob: Job? = null

    val loadingState: MutableLiveData<GarneRexState> = MutableLiveData()
    /** The one-off states of the browser's requests: each track that came in, or the request's failure. */
    val categoriesLiveData: MutableLiveData<app.garnerex.GarneRexState> = MutableLiveData()

    val playbackPositionMs: MutableLiveData<Long> = MutableLiveData(0L)

    val errorState: MutableLiveData<GarneRexState?> = MutableLiveData()
    val emptyState: MutableLiveData<NoSearchResultsState?> = MutableLiveData()

    /** Told once when the browser is to close, and when a lost connection shows its error. */
    val closeEvent: MutableLiveData<OnceValue<Boolean>> = MutableLiveData()
    val errorEvent: MutableLiveData<OnceValue<Boolean>> = MutableLiveData()

    /** Told once for each downloaded track that the browser hands back to its host. */
    val deliveredTrack: MutableLiveData<OnceValue<DurationTrackData>> = MutableLiveData()
    private var isFirstLoad = true

    /** Whether the track cut sheet is open over the browser. */
    var isTrackCutOpened = false

    /** Whether the last known connection state was connected; a change is reported once. */
    var wasConnected = true

    val connectionState: LiveData<ConnectionStateValue> =
        connectionManager.stateFlow.asLiveData()

    val currentTrack: MutableLiveData<TrackData?> = audioTrackHolder.currentTrack

    val trackHistory = RecentList()

    /** Applies the browser's actions to the state stack. */
    val actionHandler = GarneRexActionHandler(this)

    val uiEvents: MutableSharedFlow<Any?> = MutableSharedFlow(extraBufferCapacity = 64)

    /** The search queries typed in the browser; each one reloads the current content (BrowserStateCollector 0). */
    val queryFlow: MutableSharedFlow<String> = MutableSharedFlow(extraBufferCapacity = 64)

    /** The browser's current state, as the reducer leaves it. */
    val currentState: LiveData<GarneRexState> get() = loadingState

    /** Where the category lists come from. */
    val categorySource: DeviceTrackLoader get() = remoteTrackLoader

    /** The music service the browser lists (the screen's analytics name it). */
    val browserManager: DeviceTrackLoader get() = remoteTrackLoader

    fun sendEvent(event: EffectDescriptor) = applyEffect(event)

    /** Where the browser's loading actions go: its action stack. */
    val loadEvents: MutableSharedFlow<Any?> get() = stackState
    val stackState: MutableSharedFlow<Any?>

    init {
        val actions: MutableSharedFlow<Any?> = MutableSharedFlow(extraBufferCapacity = 64)
        // LOCAL and REMOTE_LOCAL start on categories only when the remote loader supports
        // them, and on a plain track list otherwise. REMOTE starts on the no-results
        // content.
        val initialState = when (garneRexConfig) {
            GarneRexConfig.LOCAL, GarneRexConfig.REMOTE_LOCAL -> if (remoteTrackLoader.supportsCategories) {
                Categories(null)
            } else {
                Tracks(null)
            }

            GarneRexConfig.REMOTE -> {
                NoSearchResultsState
            }
        }

        val stack = Stack<GarneRexState>()
        // The stack is seeded with one loading entry because updateTopEntry peeks and pops without
        // an emptiness check. On an empty stack that would throw EmptyStackException.
        stack.add(GarneRexState(LoadingContent(false), initialState, "", null, null, null))

        // Only list-ready and clear actions rewrite the top entry here. Any other action leaves
        // the stack as it is in this block.
        val viewStateReducer: suspend (Stack<GarneRexState>, Any?) -> Unit = { states, action ->
            when (action) {
                is OnListReadyState -> {
                    updateTopEntry(states) { entries ->
                        markSelectedTracks(entries, action.selectedTrack)
                    }
                }

                is ClearAudioBufferAction -> {
                    updateTopEntry(states) { entries ->
                        markSelectedTracks(entries, null)
                    }
                }

                is OnResultsReadyState -> actionHandler.handleAction(
                    states, SetLoadingStatus(Success(action.list.map { Track(it, isPlaying = false, isDownloading = false) }))
                )

                is GarneRexAction -> actionHandler.handleAction(states, action)
            }
        }

        // Reduction runs on IO, but collection runs on Main.immediate because LiveData.value may
        // only be set on the main thread.
        val stateFlow = StackStateFlow(StackReducer(stack, actions, viewStateReducer, 27))
            .flowOn(Dispatchers.IO)
        viewModelScope.launch(Dispatchers.Main.immediate) {
            stateFlow.collect { state -> loadingState.value = state; BrowserStateCollector(this@GarneRexViewModel, 1).emit(state) }
        }
        // stackState is the same flow as actions, so every tryEmit below feeds the reducer.
        stackState = actions

        trackHistory.add(ErrorState.instance)

        loadInitialTracks()

        // postValue is used because it is valid from whatever thread the player calls back on.
        audioPlayer.listener = { positionMs -> playbackPositionMs.postValue(positionMs) }

        audioPlayer.startTicker()

        viewModelScope.launch { queryFlow.collect(BrowserStateCollector(this@GarneRexViewModel, 0)) }

        // Forwards UI events to the state reducer
        viewModelScope.launch {
            uiEvents.collect { action -> stackState.tryEmit(action) }
        }

        // Any change in local tracks reloads the initial content from scratch.
        localTrackLoader.startObserving { loadInitialTracks() }

        connectionManager.startListening()
    }

    override fun onCleared() {
        localTrackLoader.stopObserving()
        connectionManager.stopListening()
    }

    fun cancelPendingJob() {
        pendingJob?.cancel()
        pendingJob = null
    }

    /** Loads the categories under [category] (the top ones for null) into the top entry's status. */
    fun loadCategories(category: TrackCategory?, query: String, loader: DeviceTrackLoader) {
        cancelPendingJob()
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            stackState.tryEmit(SetLoadingStatus(LoadingContent(true)))
            stackState.tryEmit(SetLoadingStatus(TracksLoadCoroutine(loader, category, query)(this)))
        }
    }

    fun loadTracks(
        category: TrackCategory?,
        query: String,
        loader: DeviceTrackLoader
    ) {
        cancelPendingJob()

        // Only one load runs at a time. The previous job is cancelled before the new one is
        // launched, and any pending job is cancelled first.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            stackState.tryEmit(LoadingState.instance)

            // Offset 0 always requests the first page.
            loader.loadTracks(category, LoadFlag.NONE, query, 0)
                .onSuccess { list ->
                    stackState.tryEmit(OnResultsReadyState(list))
                }.onFailure {
                    stackState.tryEmit(ErrorState.instance)
                }
        }
    }

    /**
     * Runs from init and again on every local-track change. The branch must stay in step with the
     * initial content chosen in init.
     */
    fun loadInitialTracks() {
        when (garneRexConfig) {
            GarneRexConfig.REMOTE_LOCAL, GarneRexConfig.LOCAL -> {
                with(remoteTrackLoader) {
                    if (supportsCategories) {
                        loadCategories(null, "", this)
                    } else {
                        startLoading("", loader = this)
                    }
                }
            }

            GarneRexConfig.REMOTE -> {
                // ZalvazaOnly only emits the loading action, and no loader is queried.
                stackState.tryEmit(LoadingState.instance)
            }
        }
    }

    fun startLoading(
        query: String,
        category: TrackCategory? = null,
        loader: DeviceTrackLoader,
        offset: Int = 0
    ) {
        cancelPendingJob()

        loadJob?.cancel()
        loadJob = viewModelScope.launch {

            stackState.tryEmit(LoadingState.instance)

            loader.loadTracks(category, LoadFlag.NONE, query, offset)
                .onSuccess { list ->
                    stackState.tryEmit(OnResultsReadyState(list))
                    // isFirstLoad is cleared only on success, so a failed first load still counts
                    // as the first.
                    isFirstLoad = false
                }.onFailure {
                    stackState.tryEmit(ErrorState.instance)
                }
        }
    }

    /**
     * Downloads the service's [track] into the draft's folder; the local copy comes back as a
     * LOCAL track through FinishDownloadingTrack, a failed download as the error state.
     * [categoryTitle] names the list the track was chosen from.
     */
    suspend fun downloadTrack(track: DurationTrackData, categoryTitle: String?) {
        when (val result = sdkDownloadManager.download(track.uri, track.id.toString())) {
            is Data -> stackState.tryEmit(FinishDownloadingTrack(track.copy(uri = result.data, source = TrackSource.LOCAL)))
            else -> stackState.tryEmit(ErrorState.instance)
        }
    }

    companion object {
        @JvmStatic
        fun updateTopEntry(
            stack: Stack<GarneRexState>,
            updateBlock: (List<BrowserItem>) -> List<BrowserItem>
        ) {
            // peek and pop throw EmptyStackException on an empty stack, so callers rely on the
            // seeded entry.
            val entry = stack.peek()
            // Only Success and SuccessLoadMore carry items. Other content is kept as is, but the
            // top entry is still replaced by a copy.
            val updatedData = when (val data = entry.loadingStatus) {
                is Success -> Success(updateBlock(data.trackList))
                is SuccessLoadMore -> SuccessLoadMore(updateBlock(data.trackList))
                else -> data
            }
            val updatedEntry = entry.copy(loadingStatus = updatedData)

            // Pop then push replaces the top entry only, and entries below it are untouched.
            stack.pop()
            stack.push(updatedEntry)
        }

        /** The items with [track] marked as downloading. */
        @JvmStatic
        fun List<BrowserItem>.markDownloading(track: DurationTrackData): List<BrowserItem> = map {
            if (it is Track && it.durationTrackData.id == track.id) it.copy(isDownloading = true) else it
        }

        /** The items with no track marked as downloading. */
        @JvmStatic
        fun List<BrowserItem>.clearDownloading(): List<BrowserItem> = map {
            if (it is Track && it.isDownloading) it.copy(isDownloading = false) else it
        }

        @JvmStatic
        fun markSelectedTracks(
            items: List<BrowserItem>,
            activeData: DurationTrackData?
        ): List<BrowserItem> = items.map { originalItem ->
            if (originalItem is Track) {
                originalItem.copy(
                    isPlaying = originalItem.durationTrackData.id == activeData?.id
                )
            } else {
                originalItem
            }
        }
    }
}
