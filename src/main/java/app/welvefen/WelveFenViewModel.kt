package app.welvefen

import analytics.events.EventHub
import analytics.events.ExternalEventDispatcher
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.camera.util.MediaContentObserver
import app.camera.util.MediaContentObserverImpl
import alert.dialog.AlertDialogHelper
import app.dispatch2.EventObserverLiveData
import app.drafts.DraftsManager
import app.drafts.SessionManager
import app.editor.BaseScreenViewModel
import app.editor.session.SessionHelper
import app.editor5.EditorConfig
import app.editor5.ExportParamsHolder
import app.effects.error.VideoPlayerPool
import app.effects.media.ImageToVideoMakerImpl
import app.hardware.HardwareClassWrapper
import app.loading.LoadingScreenController
import app.media3.BitmapCache
import app.media3.Draft
import app.media3.MediaValidator
import app.media3.TrackData
import app.media3.TrackSessionStore
import app.effects.media.ExportSource as ImageToVideoMaker
import app.util4.SdkLog
import app.util2.EffectQueryCallable
import app.utils.LogConfig
import app.gallery.host.OnceValue
import app.gallery.host.SessionHandler
import app.video2.VideoInfoExtractor
import captions3.CaptionsSession
import com.fenriro.sdk.veui.data.templates.Template
import app.track.EntryPoint
import app.track.VideoRecordRange
import com.bumptech.glide.d_2
import com.google.android.gms.internal.measurement.E1_2
import editor.effects.CoverProvider
import editor.effects.EditorEffectsRepository
import editor.effects.TemplateEditorSessionState
import editor.effects.ThumbnailHandlers
import editor.effects.UndoRedoManager
import export.ExportResult
import export.ExportViewModel
import export.PublishManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Screen model for video creation. It registers the media content observer, clears and loads
 * drafts, and relays export results.
 */
class WelveFenViewModel internal constructor(
    val context: Context,
    private val mediaContentObserver: MediaContentObserver,
    val editorConfig: EditorConfig,
    private val coverProvider: CoverProvider,
    val exportParamsHolder: ExportParamsHolder,
    private val musicEditorLauncher: SessionHandler,
    val exportFlowManager: ExportViewModel,
    private val effectsRepository: EditorEffectsRepository,
    val sessionHelper: SessionHelper,
    private val sdkCompatibilityDetector: HardwareClassWrapper,
    val cameraAudioTrackHolder: TrackSessionStore,
    val videoValidator: MediaValidator,
    val imageValidator: MediaValidator,
    publishManager: PublishManager,
    val confirmationDialogProvider: AlertDialogHelper,
    val loadingDialogProvider: LoadingScreenController,
    internal val draftManager: DraftsManager,
    val draftsContentProvider: SessionHandler,
    val sessionManager: SessionManager,
    val imageToVideoMaker: ImageToVideoMaker,
    private val thumbCollectorsCache: ThumbnailHandlers,
    private val videoPlayerProvider: VideoPlayerPool,
    private val externalDraftInterceptor: EffectQueryCallable?,
    private val captionsApiServiceInitializer: CaptionsSession,
    private val externalSdkAnalyticsDispatcher: ExternalEventDispatcher,
    val galleryProvider: SessionHandler,
    val logInterceptor: SdkLog.Sink,
    private val bitmapCache: BitmapCache,
    private val dispatcher: CoroutineDispatcher,
    internal val undoRedoManager: UndoRedoManager,
    private val templateEditorSessionState: TemplateEditorSessionState
) : BaseScreenViewModel() {

    val events = MutableLiveData<OnceValue<LoadResult>>()

    val isScreenLoading = MutableLiveData<Boolean>()

    /** The screens a restored session opens, once, for the activity to show. */
    val loadingState = MutableLiveData<OnceValue<app.drafts.RestoreSessionArgs>>()

    // Each value from exportFlowManager.liveData is passed on as a one-shot event, so the screen
    // handles each export result once.
    val exportStatus: EventObserverLiveData<ExportResult> =
        EventObserverLiveData<ExportResult>().apply {
            addSource(exportFlowManager.liveData) { value = it }
        }

    /** The media that the session being started is made of, as the gallery handed them. */
    internal var pendingVideos: List<Uri> = emptyList()

    var sessionExtras: Bundle = Bundle()

    private val isLoaded: Boolean = false
    var loadJob: Job? = null

    /** The session's files, as the screens that the activity opens read and write them. */
    val sessionEditor: SessionHelper get() = sessionHelper

    /** Set when an export the activity started has finished (ExportFinishedAction, kind 21). */
    val _canExport = MutableLiveData<Boolean>()

    /** The export view model that runs an export the activity starts. */
    val exporter: ExportViewModel get() = exportFlowManager

    /** The media picked in the gallery for the session being made. */
    val selection = MediaSelection()

    /** Told of the gallery's selection: the session being started is made of what it holds. */
    val galleryListener: (List<Uri>) -> Unit = { pendingVideos = it }

    /** The template that the gallery picks media for; null for a session without one. */
    var selectedTemplate: Template? = null
        private set

    fun selectTemplate(template: Template?) {
        selectedTemplate = template
    }

    /** The template editor's session, reset when drafts are opened and before an export starts. */
    val sessionTracker: TemplateEditorSessionState get() = templateEditorSessionState

    /** The ranges the camera recorded, handed on to the screens after it. */
    val videoRangesSource = app.camera.ui.VideoRangesStore()

    /** What follows the drafts screen's result: the cover screen, or the export at once. */
    var draftResultAction = DraftResultAction.SHOW_COVER

    /** The flow a successful export follows: FinishExportFlow closes the editor; any other value goes on editing. */
    var exportFlow: Any = app.export.FinishExportFlow

    /** The export's notifications, dismissed once an export that showed progress has succeeded. */
    val exportNotifier = ExportNotifier(context)

    /** Dismisses the notifications that the export posted on its "ExportService" channel (API 26 on, where channels are). */
    class ExportNotifier(private val context: Context) {
        fun dismiss() {
            if (android.os.Build.VERSION.SDK_INT < 26) return
            val manager = context.getSystemService(android.app.NotificationManager::class.java) ?: return
            manager.activeNotifications
                .filter { it.notification.channelId == "ExportService" }
                .forEach { manager.cancel(it.tag, it.id) }
        }
    }

    /** The screens' pooled players, released when the activity goes; start/end bound the played range (-1: none). */
    val player = PooledPlayers(videoPlayerProvider)

    class PooledPlayers(private val pool: VideoPlayerPool) {
        var startPosition = -1.0f
        var endPosition = -1.0f
        fun release() = pool.releaseAll(false)
    }

    /** The view model's running work (the session load), cancelled when the activity goes. */
    val subscriptions = Disposable { loadJob?.cancel() }

    fun interface Disposable {
        fun dispose()
    }

    /** Whether the export is also saved to the device's gallery (below API 29 that needs storage access). */
    var saveToGallery = false

    /** The host's analytics: the editor's start and the export's start go to it. */
    val analytics: ExternalEventDispatcher get() = externalSdkAnalyticsDispatcher
    val exportAnalytics: ExternalEventDispatcher get() = externalSdkAnalyticsDispatcher

    /** The current session and its entry point. */
    val sessionState: SessionManager get() = sessionManager

    /** The device's hardware class, which the activity checks before it opens any session. */
    val supportedPresetsStorage: HardwareClassWrapper get() = sdkCompatibilityDetector

    /** The captions API that the activity's start configures. */
    internal val captionsApi: CaptionsSession get() = captionsApiServiceInitializer

    /** Rebuilds the screens of the saved camera, trimmer or editor session. */
    fun restoreCameraSession(force: Boolean, maskRecording: Boolean) = loadLastSession(force, maskRecording)

    /** Stop requests for the open camera screen, each taken once. */
    val recordingStopRequests = MutableLiveData<OnceValue<Boolean>>()

    /** Has the camera screen stop its recording; the activity asks this from onStop, with false. */
    fun stopRecording(save: Boolean) {
        recordingStopRequests.value = OnceValue(save)
    }

    /** Opens [draft] (a working copy of it) and restores its session. */
    fun restoreDraft(draft: Draft, maskRecording: Boolean) = setCurrentDraft(draft, maskRecording)

    // Watches CONTENT_URI and everything under it (notifyForDescendants is true). onCleared
    // unregisters the same observer.
    init {
        val observer = mediaContentObserver as MediaContentObserverImpl
        observer.context.contentResolver.registerContentObserver(
            MediaContentObserverImpl.CONTENT_URI,
            true,
            observer.contentObserver
        )
    }

    // Teardown order: drop the global logger, evict cached bitmaps, unregister the content
    // observer, then release its change handler.
    override fun onCleared() {
        Log.d("SdkLogger", "release")
        LogConfig.logger = null
        bitmapCache.cache.evictAll()
        val observer = mediaContentObserver as MediaContentObserverImpl
        observer.context.contentResolver.unregisterContentObserver(observer.contentObserver)
        observer.changeHandler.release()
        EventHub.reporters.remove(exportFlowManager.reporter)
    }

    // Cancels the pending load and all image-to-video work, then emits one event carrying
    // sessionBecomesActive.
    internal fun resetSession(sessionBecomesActive: Boolean) {
        loadJob?.cancel()
        (imageToVideoMaker as ImageToVideoMakerImpl).scope.cancel()

        events.value = OnceValue(Failure(null, sessionBecomesActive))
    }

    // Empties the session, video and picture directories. Each is created first if missing, so
    // clearDirectory always gets an existing folder. Audio files are deleted except entryPoint's
    // file. With a null entryPoint every audio file goes.
    internal fun clearCurrentSession(entryPoint: TrackData?) {
        Log.d("WelveFenViewModel", "clearCurrentSession")
        if (LogConfig.logger != null) {
            SdkLog.log("WelveFenViewModel", "clearCurrentSession")
        }
        draftManager.run {
            getSession().run {
                if (sessionDir.exists().not()) sessionDir.mkdirs()
                E1_2.q(sessionDir)

                // listFiles returns null for a missing or unreadable directory, and then no audio
                // file is deleted.
                getAudioDir().listFiles()?.filter { file -> Uri.fromFile(file) != entryPoint?.localUri }?.forEach { it.delete() }
                if (moviesDir.exists().not()) moviesDir.mkdirs()
                E1_2.q(moviesDir)
                if (slideshowDir.exists().not()) slideshowDir.mkdirs()
                E1_2.q(slideshowDir)
            }
        }

        cameraAudioTrackHolder.saveTrack(null)
        // The draft is written back only while it still holds a session, so an already cleared
        // draft causes no update.
        val currentDraft = draftManager.currentDraftFlow.value as Draft
        if (currentDraft.parent != null) {
            val updatedDraft = currentDraft.copy(parent = null)
            draftManager.updateDraft(updatedDraft)
        }
        thumbCollectorsCache.releaseAll()

        videoPlayerProvider.releaseAll(false)

        // The entry point returns to the default. createClipsFromUris sets its own right after
        // this.
        sessionManager.processCurrentSession(EntryPoint.DEFAULT)
    }

    internal fun loadLastSession(enableMaxFps: Boolean, isSessionActive: Boolean) {
        val message = "loadLastSession = ${enableMaxFps}"
        Log.d("WelveFenViewModel", message)
        if (LogConfig.logger != null) {
            SdkLog.log("WelveFenViewModel", message)
        }
        // Runs on the injected dispatcher. isScreenLoading becomes true before any loading starts.
        loadJob = viewModelScope.launch(
            context = dispatcher
        ) {
            isScreenLoading.value = true

            // The draft is loaded first. On success the session is prepared, and only then is its
            // state loaded. A failure at either step skips loadState.
            RestoreSessionJob(this@WelveFenViewModel, enableMaxFps, isSessionActive).run()

        }
    }


    // URIs for which getVideoInfo returns null are dropped, so the result can be shorter than
    // videos or empty. Clips are read before a fresh draft is set and its session cleared (the
    // draft left keeps its session, and is dropped only when that is empty).
    internal fun createClipsFromUris(
        videos: Array<Uri>,
        entryPoint: EntryPoint
    ): ArrayList<VideoRecordRange> {
        val clips = videos.mapNotNullTo(ArrayList()) {
            VideoInfoExtractor.getVideoInfo(context, it)
        }

        val draft = draftManager.createNewDraft(null)
        draftManager.setDraft(draft, false, sessionExtras)
        clearCurrentSession(null)
        sessionManager.processCurrentSession(entryPoint)
        return clips
    }

    // Does nothing if the draft's directory is missing. The active draft is saved only when it has
    // a session and is not the same as selectedDraft, so reselecting a draft never saves it over
    // itself.
    fun setCurrentDraft(selectedDraft: Draft, isNewSession: Boolean) {
        if (!selectedDraft.dir.exists()) {
            Log.w(
                "WelveFenViewModel", "Cannot use draft: dir does not exist!", null
            )
            if (LogConfig.logger != null) {
                SdkLog.log("WelveFenViewModel", "Cannot use draft: dir does not exist!")
            }
            return
        }

        videoPlayerProvider.releaseAll(false)
        effectsRepository.clearEffects()

        with(draftManager) {
            saveSessions()
            val activeDraft = currentDraftFlow.value as Draft
            if (activeDraft.parent != null && !activeDraft.hasSameCreationTime(selectedDraft)) {
                updateDraft(activeDraft)
            }
            val newDraft = d_2.i(this, selectedDraft, sessionExtras, 0)
            setDraft(newDraft, false, sessionExtras)
        }
        this.viewModelScope.launch(EmptyCoroutineContext) {
        }

        val message = "setCurrentDraft = $selectedDraft"
        Log.d("WelveFenViewModel", message)
        if (LogConfig.logger != null) {
            SdkLog.log("WelveFenViewModel", message)
        }
        // isNewSession is passed as isSessionActive.
        loadLastSession(enableMaxFps = true, isSessionActive = isNewSession)
    }
}
