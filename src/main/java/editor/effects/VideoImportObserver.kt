/*
 * Reacts to LiveData values in one of four ways, chosen by temp: effect titles for a
 * VideoEffectsManager, a one-time snackbar for an EditorFragment, a single pass over a mask list
 * that adds a mediator source for an EditorViewModel, and video-import states for a
 * WelveFenActivity. Each constructor fixes temp together with the payload and owner that onChanged
 * later casts, so a branch works only with the pairing its constructor sets up. The import branch
 * routes a successful import by gallery mode and, on failure, shows feedback and then cleans up by
 * mode. The private extensions at the end give the import branch short names for session, storage
 * and video-range members.
 */
package editor.effects

import app.R
import android.net.Uri
import android.util.Log
import android.widget.FrameLayout
import androidx.datastore.preferences.protobuf.n_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.fenriro.sdk.core.effects.Effect2
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.veui.data.templates.Template
import alert.dialog.AlertDialogDefaults
import com.bumptech.glide.e_2
import com.google.android.gms.internal.measurement.E1_2
import com.google.android.gms.internal.measurement.Z1_2
import java.lang.ref.WeakReference
import app.di.ModuleLambda
import app.databinding.OverlayBinding
import app.dispatch2.makeTintedSnackbar
import app.dispatch2.showTintedSnackbar
import app.editor.session.MultiActionLambda
import app.editor.session.SessionFileEditor
import app.editor.session.SessionFileRepository
import app.editor3.EditorFragment
import app.editor3.EditorViewModel
import app.editor3.EffectComparator
import app.editor3.SourceObserver
import app.editor5.ImportUnsupportedException
import app.effects.media.GalleryMode
import app.gallery.host.OnceValue
import app.track.TimedVideo
import app.trimmer.FileFilterCollector
import app.utils.LogConfig
import app.util4.SdkLog
import app.welvefen.Failure
import app.welvefen.ImportIdleState
import app.welvefen.ImportState
import app.welvefen.ImportingState
import app.welvefen.Loading
import app.welvefen.Success
import app.garnerex.DelegatedAction
import app.videoeditor.EditorV2Fragment
import gallery.ChangeObserver
import gallery.SortComparator
import util.ArrayUtils
import template.editor.TemplateEditorFragment
import ui.prirenix.PrireNixFragment
import kotlin.jvm.internal.Ref
import app.effects.media.AlertType

// temp selects which of the observer behaviours onChanged runs
class VideoImportObserver : Observer<Any?> {

    /**
     * The caller must match temp to the payload and owner types its branch casts. For example,
     * temp 1 needs an OverlayBinding payload and an EditorFragment owner, and a mismatch fails
     * with ClassCastException on the first value.
     */
    constructor(temp: Int,
                payload: Any?,
                owner: Any?) : super() {
        this.temp = temp
        this.payload = payload
        this.owner = owner
    }

    /**
     * Effects branch: payload starts as Uri.EMPTY and can be reassigned before values arrive,
     * because branch 0 passes whatever Uri it holds to the manager together with the titles.
     */
    constructor(owner: VideoEffectsManager) : super() {
        this.temp = 0
        this.owner = owner
        this.payload = Uri.EMPTY
    }

    /**
     * Import branch, reached through the else of onChanged. Payload stays null until the gallery
     * mode is assigned, so a Success or Failure that arrives earlier throws
     * UninitializedPropertyAccessException.
     */
    constructor(owner: WelveFenActivity) : super() {
        this.temp = 3
        this.owner = owner
        this.payload = null
    }

    /** Mask-list branch: [source] is the list this observer leaves after its first value. */
    constructor(source: LiveData<*>, owner: EditorViewModel) : this(2, source, owner)

    /**
     * Fixed for the life of the instance, so one observer never switches behaviour.
     */
    val temp: Int
    /**
     * Holds a Uri, an OverlayBinding, a LiveData or a GalleryMode, depending on temp.
     */
    var payload: Any?
    val owner: Any?
    override fun onChanged(value: Any?) {
        // Any temp other than 0, 1 or 2 runs the import handling, not only 3.
        when (temp) {
            0 -> {
                val effects = value as List<Effect2>
                val manager = owner as VideoEffectsManager
                // Only the titles come from the sorted copy; mergeWith still receives the
                // original, unsorted effect list alongside them.
                val sorted = effects.sortedWith(SortComparator(1))
                val titles = sorted.map { it.title }
                // The fallback title always comes first, so two effects yield at least the
                // fallback plus whatever mergeWith returns.
                val syncedTitles = listOf(manager.fallbackTitle) +
                            ArrayUtils.mergeWith(effects, titles, ModuleLambda(22))
                manager.notifyUriEffectsChanged(payload as Uri, syncedTitles)
            }
            1 -> {
                // A null value, or a take() that yields null, shows nothing.
                val effect = value as OnceValue<out Unit>?
                if (effect != null) {
                    effect.take()?.let {
                        makeTintedSnackbar(
                            (payload as OverlayBinding).editorParentView,
                            (owner as EditorFragment).getString(R.string.photo_mode_saved)
                        )
                    }
                }
            }
            2 -> {
                (payload as LiveData<*>).removeObserver(this)
                val effects = (value as List<Effect2>).sortedWith(EffectComparator(1))
                val titles = effects.map { it.title }
                // The flag is shared by reference with the SourceObserver, so a change made in one
                // mediator callback is seen by the next.
                val state = Ref.BooleanRef()
                    state.element = true
                val editor = owner as EditorViewModel
                editor.mediator.addSource(editor.stateOwner.liveData,
                    ChangeObserver(13, SourceObserver(0, titles, editor, state))
                )
            }
            else -> {
                val once = value as OnceValue<ImportState>
                val activity = owner as WelveFenActivity
                // If take() yields null, none of the state checks match, and the final branch logs
                // "Unhandled video import state - null".
                val state = once.take()
                if (state is Loading) {
                    // Progress passes through unchanged into the activity's importing state.
                    activity.viewState = ImportingState((state as Loading).progress)
                } else if (state is Success) {
                    activity.viewState = ImportIdleState
                    val videoRanges = (state as Success).videoRanges
                    val bundle = (state as Success).bundle
                    // the gallery mode is assigned to payload after construction
                    val mode = payload as GalleryMode?
                        ?: throw UninitializedPropertyAccessException("lateinit property mode has not been initialized")
                    val ranges = videoRanges.data
                    // With an empty range list the view still returns to idle, but no mode opens
                    // anything.
                    if (ranges.isNotEmpty()) {
                        when (mode) {
                            GalleryMode.FOR_OPEN_IMPORT -> {
                                val session = activity.sessionHolder
                                val viewModel = activity.viewModel
                                val builder = n_2.q("listOfVideoRecords", ranges)
                                // Each video adds its source uri and then its cover uri if it has
                                // one. For example, two videos with one cover add three uris.
                                ranges.forEach { video ->
                                    builder.add(video.sourceUri)
                                    video.coverUri?.let { builder.add(it) }
                                }
                                // Takes persistable read grants for the collected uris before the
                                // trimmer opens.
                                session.onMediaImported(activity, builder)
                                val tracks = viewModel.cameraAudioTrackHolder
                                // The trimmer gets the full range list and the camera track
                                // currently held by the activity's store.
                                activity.openVideoTrimmer(videoRanges, tracks.current(), null)
                            }
                            // These modes do nothing after a successful import.
                            GalleryMode.FOR_MUSIC_CHANGE -> {}
                            GalleryMode.FOR_BACKGROUND_VIDEO_CHANGE -> {}
                            GalleryMode.FOR_AI_MASK_GRAPH_CHANGE -> {}
                            GalleryMode.FOR_PIP_VIDEO -> {}
                            GalleryMode.FOR_PIP_PHOTO -> {
                                // When the lookup returns no receiver, the imported ranges are
                                // dropped without a message.
                                e_2.B(activity)?.let {
                                    it.addVideoRanges(ranges)
                                }
                            }
                            GalleryMode.FOR_MEDIA_RECORDS -> {
                                // Looked up by the tag "VEV2EditorFragment"; if no fragment has
                                // that tag, the media is not added.
                                val fragment: EditorV2Fragment? =
                                    e_2.l(
                                        activity,
                                        "VEV2EditorFragment",
                                        EditorV2Fragment::class.java
                                    ) as EditorV2Fragment?
                                if (fragment != null) {
                                    fragment.addGalleryMedia(ranges)
                                }
                            }
                            GalleryMode.FOR_AI_CLIPPING -> {
                                (activity.viewModel.sessionHelper as SessionFileEditor).clearPrireNixSession()
                                val manager = activity.getSupportFragmentManager()
                                val fragment = PrireNixFragment.newInstance(videoRanges, false)
                                Z1_2.K(
                                    manager, fragment,
                                    "PrireNixFragment", R.id.container, false
                                )
                            }
                            GalleryMode.FOR_TEMPLATE_CREATION -> {
                                // Both bundle entries are required; if either is missing, a
                                // warning is logged and no editor opens.
                                val template = bundle.getParcelable<Template>("template")
                                val selectedDurations =
                                    bundle.getIntegerArrayList("templateSelectedDurations")
                                if (template != null && selectedDurations != null) {
                                    val videos = ranges.iterator()
                                    val durations = selectedDurations.iterator()
                                    // Videos and durations are paired by position and stop at the
                                    // shorter list. For example, three videos with two durations
                                    // give two entries, and the third video is unused.
                                    val creationQueue = ArrayList<TimedVideo>(
                                        Math.min(ranges.size, selectedDurations.size)
                                    )
                                    while (videos.hasNext() && durations.hasNext()) {
                                        val video = videos.next()
                                        // Each duration serves both as the clip's end and as the
                                        // TimedVideo duration, so 5000 plays 0 to 5000 ms.
                                        val duration = durations.next().toLong()
                                        creationQueue.add(
                                            TimedVideo(
                                                video.copyWith(null, null, 0, duration, null, 0f),
                                                duration
                                            )
                                        )
                                    }
                                    val manager = activity.getSupportFragmentManager()
                                    val fragment2 = TemplateEditorFragment()
                                    val androidArgs = arrayOf<Pair<String, Any>>(
                                        Pair("ARG_VIDEOS", creationQueue),
                                        Pair("ARG_TEMPLATE", template)
                                    )
                                    // The template editor reads its videos and template from these
                                    // two argument keys.
                                    fragment2.arguments = LogConfig.bundleOf(*androidArgs)
                                    Z1_2.K(
                                        manager, fragment2, "TemplateEditorFragment", R.id.container, false
                                    )
                                } else {
                                    Log.w("WelveFenActivity", "Cannot start template editing: null", null)
                                    if (LogConfig.remoteLogger != null) {
                                        // The remote copy is sent only when a remote logger is
                                        // configured; the local warning is always written.
                                        SdkLog.log("WelveFenActivity", "Cannot start template editing: null")
                                    }
                                }
                            }
                            else -> {}
                        }
                    }
                } else if (state is Failure) {
                    // The view returns to idle before any feedback or cleanup, whatever the cause.
                    activity.viewState = ImportIdleState
                    val mode = payload as GalleryMode?
                        ?: throw UninitializedPropertyAccessException("lateinit property mode has not been initialized")
                    val cause = (state as Failure).cause
                    // A cause gives a snackbar; no cause and not cancelled gives a dialog; a
                    // cancelled import with no cause shows nothing. The mode cleanup below runs in
                    // all three cases.
                    if (cause != null) {
                        // Only ImportUnsupportedException selects the format message; any other
                        // cause gets the generic import-failed text.
                        val message = if (cause is ImportUnsupportedException) {
                            R.string.gallery_file_format_not_supported
                        } else {
                            R.string.error_import_failed
                        }
                        val parentView = activity.binding.welveFenParentView as FrameLayout
                        showTintedSnackbar(parentView, message)
                    } else if (!(state as Failure).cancelled) {
                        // The dialog is tied to the activity through a WeakReference, and the
                        // action it receives carries the activity and the current mode.
                        AlertDialogDefaults.w(
                            activity.viewModel.confirmationDialogProvider,
                            WeakReference(activity),
                            activity.getSupportFragmentManager(),
                            AlertType.IMPORT_FAILED,
                            DelegatedAction(3, activity, mode),
                            null,
                            null,
                            104
                        )
                    }
                    // Cleanup depends only on the mode, not on which message was shown.
                    when (mode) {
                        GalleryMode.FOR_OPEN_IMPORT -> {
                            val editorSession = activity.viewModel.sessionHelper as SessionFileEditor
                            val sessionFileRepository = editorSession.sessionRepository
                            Log.d("SessionEditor", "Clear movies")
                            if (LogConfig.remoteLogger != null) {
                                SdkLog.log("SessionEditor", "Clear movies")
                            }
                            // The camera track is loaded before the movie tracks are cleared, so
                            // it can be written back to the session file afterwards.
                            val cameraTrack = sessionFileRepository.loadCameraTrack(editorSession.sessionFile)
                            // The records directory is created if it is missing, so the call that
                            // follows always receives an existing directory.
                            val recordsDir = editorSession.storageProviderFactory.create().recordsDir
                            if (!recordsDir.exists()) {
                                recordsDir.mkdirs()
                            }
                            E1_2.q(recordsDir)
                            editorSession.clearMovieTracks()
                            val file = editorSession.sessionFile
                            // The camera track is written asynchronously; the lambda carries the
                            // track, repository and file it needs.
                            SessionFileRepository.trace("serializeCameraTrack")
                            sessionFileRepository.writeAsync(
                                file,
                                MultiActionLambda(cameraTrack, sessionFileRepository, file, 1)
                            )
                        }
                        GalleryMode.FOR_MUSIC_CHANGE -> {}
                        GalleryMode.FOR_BACKGROUND_VIDEO_CHANGE -> {}
                        GalleryMode.FOR_AI_MASK_GRAPH_CHANGE -> {}
                        GalleryMode.FOR_PIP_VIDEO -> {}
                        GalleryMode.FOR_PIP_PHOTO -> {
                            val fragment = e_2.B(activity)
                            if (fragment != null) {
                                val editor = fragment.viewModel
                                // Paths of the ranges still held by the editor are passed with the
                                // movie files to the filter.
                                val uris = editor.getRanges().map { video -> video.sourceUri.path }
                                val sessionFileEditor = editor.editorSessionHelper as SessionFileEditor
                                val sessionDir = sessionFileEditor.storageProviderFactory.create().moviesDir
                                if (!sessionDir.exists()) {
                                    sessionDir.mkdirs()
                                }
                                // listFiles returns null for an I/O error or a non-directory; in
                                // that case the filtering step is skipped.
                                val files = sessionDir.listFiles()
                                if (files != null) {
                                    E1_2.r(files, FileFilterCollector(0, uris))
                                }
                            }
                        }
                        GalleryMode.FOR_MEDIA_RECORDS -> {}
                        GalleryMode.FOR_AI_CLIPPING -> {}
                        GalleryMode.FOR_TEMPLATE_CREATION -> {
                        }
                        else -> {}
                    }
                } else {
                    // Any state other than Loading, Success or Failure, including null, is only
                    // logged here.
                    val message = "Unhandled video import state - $state"
                    Log.w("WelveFenActivity", message, null)
                    if (LogConfig.remoteLogger != null) {
                        SdkLog.log("WelveFenActivity", message)
                    }
                }
            }
        }
    }
}

/**
 * Short names used by the import branch for the state fields.
 */
private val Success.videoRanges get() = videoRangeList
private val Failure.cancelled get() = isCancelled

// The import's names for the session's storage: the imported movies are the session's records.
private fun app.media3.DraftRepository.create() = getSession()
/**
 * The storage's movies directory is the records directory the failure cleanup empties.
 */
private val app.media3.MediaStorageLayout.recordsDir get() = moviesDir

// The camera track the activity's store holds now.
private fun app.media3.TrackSessionStore.current() = currentTrack.value

// A video's cover is its image source (previewUri).
private val app.track.VideoRecordRange.coverUri: Uri? get() = imageSourceUri

/**
 * A copy of the video for a template slot: null ids and uris keep this video's, it plays
 * [playFromMs]..[playToMs], and its added sound gets [additionalAudioVolume].
 */
private fun app.track.VideoRecordRange.copyWith(
    mediaId: android.os.ParcelUuid?,
    sourceUri: Uri?,
    playFromMs: Long,
    playToMs: Long,
    imageSourceUri: Uri?,
    additionalAudioVolume: Float,
) = copy(
    mediaId = mediaId ?: this.mediaId,
    sourceUri = sourceUri ?: this.sourceUri,
    playFromMs = playFromMs,
    playToMs = playToMs,
    imageSourceUri = imageSourceUri ?: this.imageSourceUri,
    additionalAudioSourceVolume = additionalAudioVolume,
)

/**
 * Delegates to the factory, so the import branch can build the fragment through its companion.
 */
private fun PrireNixFragment.Companion.newInstance(videos: app.track.VideoRangeList, isOpenFromEditor: Boolean) =
    ui.prirenix.PrireNixFragmentFactory.newInstance(videos, isOpenFromEditor)

/**
 * The creation session keeps the imported media readable for later sessions (drafts): it takes
 * the persistable read grant of each uri that offers one.
 */
private fun Lazy<Any?>.onMediaImported(activity: WelveFenActivity, uris: List<Uri>) {
    // Each uri is tried on its own; a SecurityException for one uri does not stop the others.
    uris.forEach { uri ->
        try {
            activity.contentResolver.takePersistableUriPermission(uri, android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (e: SecurityException) {
            // A uri that offers no persistable grant is only logged at debug level and stays
            // without a lasting grant.
            Log.d("SessionEditor", "No persistable grant for $uri")
        }
    }
}
