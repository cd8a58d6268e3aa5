/*
 * Hosts the video-creation flow in one activity. It picks the first screen from the entry point's
 * ordinal, asks for the permissions that entry point needs, and swaps camera, gallery, trimmer,
 * editor, cover, template and effect-editor fragments into the container that onCreate binds.
 * Callbacks from those fragments arrive through the host interfaces. Each is either handled here
 * or passed to the first attached fragment that implements the same interface. Session work is
 * launched in the view model's scope. onCreate leaves the rest of setup to initWelveFen in a
 * coroutine, so the lifecycle callbacks check viewModel.isInitialized first. onStart drives
 * restoration on every start, then runs the back-stack pops that were deferred while state was
 * saved.
 */
package com.fenriro.sdk.ve.flow

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelUuid
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import camera.AddBackgroundMediaBlock
import app.camera.ui.CameraFragment
import app.camera.ui.PickerFactory
import camera.CameraHost
import app.camera.effects.PipConfig
import app.base.StartType as CameraStartSource
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.core.ui.widget.blur.BlurView
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.data.templates.Template
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.google.android.gms.internal.measurement.E1_2
import com.google.android.gms.internal.measurement.Z1_2
import alert.dialog.AlertDialogHelper
import com.google.android.gms.internal.measurement.x1_2
import com.google.android.gms.internal.measurement.z1_2
import app.ui.cover.ExtendedCoverImageFragment as CoverFragment
import coreutils.AspectRatios
import app.hardware.DispatcherHolder
import media.SupportedFormat as MediaKind
import app.hardware.DevicePerformanceClass as MediaPerformanceClass
import app.welvefen.WelveFenExtrasProvider as ActivityAction
import app.welvefen.DependencyProvider as ActivityInjection
import app.welvefen.initWelveFen
import creation.ClearSessionBlock
import app.welvefen.PermissionResultHandler as PermissionsResultCallback
import creation.PrepareCameraBlock
import app.welvefen.ViewStateIdle as ReadyViewState
import app.welvefen.ViewStateRecording as RecordingViewState
import creation.RestoreDraftBlock
import creation.SessionExceptionHandler
import creation.StartSessionBlock
import app.welvefen.WelveFenViewModel
import app.welvefen.ViewState
import app.welvefen.PropertyObserver as ViewStateDelegate
import databinding.ActivityVideoCreationBinding
import app.prirenix.editor.BlurEditorFragment
import draftcallbacks.DraftsCallback
import app.editor3.EditorFragment
import app.editor3.EditorHost
import editor.effects.EditorArgs
import editor.effects.EditorArgsV2 as EditorV2Args
import editor.effects.VideoImportObserver as LaunchModeObserver
import app.videoeditor.AdjustAudioFragment
import app.videoeditor.EditorV2Fragment
import editorv2.EditorV2Host
import effecthosts.EditorParamsHost
import effecthosts.EffectEditorHost
import effecthosts.TextEffectHost
import app.editor.OnStickerEffectChangeHandler
import editor.effects.StickerEffectCreationParams
import editor.objects.EffectActions
import injection.StickerSelectionListener
import app.effects.model.BlurEffect
import app.effects.model.InteractionEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import masks.NamedMask as MaskEffect
import effectsui.EffectsHost
import effectsui.ProviderFactory
import app.track.EntryPoint
import app.track.VideoRecordRange as VideoRange
import app.track.VideoRangeList as VideoRanges
import eventmodels.EntryPointEvent
import analytics.events.EventHub
import app.editor.session.DispatchFunction0 as ExportFinishedAction
import export.ExportRunnable
import export.ExportStartedEvent
import export.ExportResult
import export.Idle
import feature.FeatureHostFragment
import app.gallery.host.RequestUi as FeatureLaunchResult
import app.gallery.host.ReadyResult
import feature.ReturnableFragment
import gallery.GalleryHost
import app.answers.InteractionOnVideoFragment
import license.SdkCore
import app.util4.SdkLog
import app.media3.Draft
import media.DraftsHost
import app.media3.MetadataHandle
import media.MediaPickerHost
import app.media3.TrackData as VideoSource
import app.effects.media.GalleryMode
import app.effects.media.SourceType as MediaSourceType
import app.media7.MediaType
import navigation.FragmentNavigation
import pendingactions.PopBackStackAction
import permissions.NavigationHelper
import permissions.Permissions
import app.utils.LogConfig as SdkUtils
import app.editor.session.SerializableEditorEffects
import app.editor.session.EditorSessionV2 as EditorSessionState
import sessioneditor.GalleryResultBlock
import app.editor.session.SessionEditor
import app.editor.session.SerializableVideoSource as TimelineClip
import app.editor.session.SerializableVideoPlaylist as VideoTimeline
import app.fragment.StickerEditorFragment as EditorStickersDialog
import template.editor.TemplateEditorFragment
import templates.TemplateEditorHost
import template.editor.TemplatesListFragment
import templates.TemplateListHost
import template.editor.TemplatePreviewFragment
import templates.TemplatePreviewHost
import app.editortext.TextEditorFragment as JallaLioFragment
import jallalio.TextAppearanceParams
import toolbar.ToolbarBinding
import trimmer.TrimmerHost
import app.trimmer.VideoTrimmerFragment
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.LinkedList
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass

/**
 * Where a callback is forwarded rather than handled, the call does nothing if no attached fragment
 * implements that interface. The activity is not in supportFragmentManager.fragments, so
 * forwarding never calls back into itself.
 */
class WelveFenActivity :
        AppCompatActivity(),
        TrimmerHost,
        CameraHost,
        EditorHost,
        EffectsHost,
        EditorV2Host,
        GalleryHost,
        EffectEditorHost,
        TextEffectHost,
        EditorParamsHost,
        DraftsHost,
        MediaPickerHost,
        TemplateListHost,
        TemplatePreviewHost,
        TemplateEditorHost, com.fenriro.sdk.veui.data.CoverActionCallback, ui.prirenix.OnActionCallback, OnStickerEffectChangeHandler {
    companion object

    var template: Template? = null
    /**
     * When true, onStart only reveals the fragment container instead of calling restoreSession, so
     * screens already on the back stack are not built again.
     */
    var isRestored: Boolean = false
    lateinit var viewModel: WelveFenViewModel
    lateinit var binding: ActivityVideoCreationBinding

    /**
     * Both injected values use SYNCHRONIZED lazies, so each initializer runs once even if they are
     * read from several threads. backNavigator is only read in handleDraftResult, and there the
     * read itself is what matters.
     */
    private val backNavigator = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ActivityInjection(this, 0))
    val sessionHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ActivityInjection(this, 1))
    /**
     * The intent-derived values below use NONE lazies. Each is computed on first read, with no
     * locking, and cached, so every later read returns the same object.
     */
    private val entryPoint = lazy(LazyThreadSafetyMode.NONE, ActivityAction(this, 13))
    private val exportParams = lazy(LazyThreadSafetyMode.NONE, ActivityAction(this, 19))
    private val sessionSource = lazy(LazyThreadSafetyMode.NONE, ActivityAction(this, 20))
    private val selectedUris = lazy(LazyThreadSafetyMode.NONE, ActivityAction(this, 1))
    private val recordingWithoutMaskEnabled = lazy(LazyThreadSafetyMode.NONE, ActivityAction(this, 2))
    val cameraConfig = lazy(LazyThreadSafetyMode.NONE, ActivityAction(this, 3))
    /**
     * Guards restoreSession's drafts branch so a pending draft is restored at most once per
     * activity instance, even though onStart may call restoreSession on every start.
     */
    var draftsHandled: Boolean = false
    private val pendingDraft = lazy(LazyThreadSafetyMode.NONE, ActivityAction(this, 4))
    var pendingCallback: () -> Any? = ProviderFactory(13)
    /**
     * All five launchers are registered while the activity is being constructed, which AndroidX
     * requires to happen before the activity is started. Each hands its result to
     * PermissionsResultCallback with a different index.
     */
    val mediaPermissionLauncher = registerForActivityResult(RequestMultiplePermissions(), PermissionsResultCallback(this, 0))
    val galleryPickerLauncher = registerForActivityResult(RequestMultiplePermissions(), PermissionsResultCallback(this, 1))
    val requiredPermissionsLauncher = registerForActivityResult(RequestMultiplePermissions(), PermissionsResultCallback(this, 2))
    private val storagePermissionLauncher = registerForActivityResult(RequestMultiplePermissions(), PermissionsResultCallback(this, 3))
    private val documentPickerLauncher = registerForActivityResult(RequestMultiplePermissions(), PermissionsResultCallback(this, 4))
    private val viewStateDelegate = ViewStateDelegate(this)
    /**
     * Reads and writes go through the delegate. The getter casts the stored value, so the delegate
     * must already hold a ViewState when it is read. onBackPressed and onStop branch on this
     * state.
     */
    var viewState: ViewState
        get() = viewStateDelegate.value as ViewState
        set(value) = viewStateDelegate.setValue(value, ::viewState)
    /**
     * Observes viewModel.events from startSessionWithUris. Its payload is set to the gallery mode
     * just before each observe call.
     */
    val launchModeHolder = LaunchModeObserver(this)
    private val navigationHelper = NavigationHelper(6, this)

    // Actions postponed until the fragment manager state is restored in onStart
    private val pendingActions = LinkedList<() -> Any?>()
    private val effectsProvider = lazy(LazyThreadSafetyMode.NONE, ProviderFactory(14))
    var exportSettings: ExportResult = Idle.instance

    /**
     * The clear runs as a coroutine and startCameraSession is called without waiting for it, so
     * the camera's PrepareCameraBlock can start before the clear has finished.
     */
    fun startNewSession() {
        val viewModel = viewModel
        viewModel.viewModelScope.launch(EmptyCoroutineContext, block = ClearSessionBlock(null, viewModel))
        startCameraSession(CameraStartSource.NEW_SESSION)
    }

    fun getExtraBundle(): Bundle {
        // Falls back to a new empty Bundle when there is no intent, no extras or no EXTRA_BUNDLE.
        // Callers never get null; they read the defaults of their get calls instead.
        return intent?.extras?.getBundle("EXTRA_BUNDLE") ?: Bundle()
    }

    fun getTitleForEntryPoint(): String {
        // Branches on the enum's ordinal, so reordering EntryPoint changes which title each entry
        // point gets. For example, ordinal 6 shares the title of ordinals 2 and 7, and any ordinal
        // above 7 throws.
        return when (getEntryPoint().ordinal) {
            0, 5 -> getString(2131952390)
            1 -> getString(2131952397)
            2, 6, 7 -> getString(2131952395)
            3 -> getString(2131952393)
            4 -> getString(2131952394)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Both getters cast a NONE lazy's cached value, so the type produced by the ActivityAction
     * initializer must match or the first call throws ClassCastException.
     */
    fun getRecordingWithoutMaskEnabled(): Boolean = recordingWithoutMaskEnabled.value as Boolean

    fun getEntryPoint(): EntryPoint = entryPoint.value as EntryPoint

    fun getRequiredPermissions(): Array<String> {
        // Ordinals 0 and 5 need recording permissions and 7 needs none. Ordinal 3 needs storage
        // only when the view model's selection holds at least one video or image, so an empty
        // selection gives an empty array. Every other ordinal needs storage.
        return when (getEntryPoint().ordinal) {
            0, 5 -> Permissions.recordingPermissions
            3 -> {
                val selection = viewModel.selection
                if ((selection.videos.value + selection.images.value).isNotEmpty()) {
                    Permissions.storagePermissions
                } else {
                    arrayOf()
                }
            }
            7 -> arrayOf()
            else -> Permissions.storagePermissions
        }
    }

    override fun notifyEditorOpened() {
        supportFragmentManager.fragments.filterIsInstance<EditorParamsHost>().firstOrNull()?.notifyEditorOpened()
    }

    fun showEffectFragment(effectType: KClass<*>, effect: TextEffect?) {
        // Only TextEffect and StickerEffect are handled; any other class falls through and nothing
        // is shown. The effect argument is used only for the text editor, and the sticker dialog
        // opens with no effect.
        if (effectType == TextEffect::class) {
            val fragment = JallaLioFragment()
            fragment.textEffect = effect
            Z1_2.b(supportFragmentManager, fragment, "JallaLioFragment", 2131363137, true)
            return
        }
        if (effectType == StickerEffect::class) {
            EditorStickersDialog().show(supportFragmentManager, "EditorStickersDialog")
            return
        }
    }

    override fun handleSelectedMedia(
            extraBundle: Bundle,
            uris: List<Uri>,
            mode: GalleryMode
    ) {
        // Dispatches on GalleryMode's ordinal, so every branch depends on the enum's declaration
        // order. Ordinals above 8 throw.
        when (mode.ordinal) {
            0 -> {
                // A non-empty pick starts a session with the caller's bundle; an empty pick goes
                // back. Ordinals 7 and 8 below follow the same rule.
                if (uris.isNotEmpty()) {
                    startSessionWithUris(extraBundle, uris, mode)
                } else {
                    onBackPressed()
                }
            }
            1, 2 -> {
                // Unless e_2.p returns the camera fragment, the back stack is popped to the tag of
                // what it returns. A null result or a null tag skips the pop.
                if (com.bumptech.glide.e_2.p(this) !is CameraFragment) {
                    com.bumptech.glide.e_2.p(this)?.tag
                        ?.let { FragmentNavigation.popBackStackTo(supportFragmentManager, it) }
                }

                if (uris.isNotEmpty()) {
                    // Only the first URI becomes background media and the rest are ignored. If
                    // nothing is found under the CameraFragment tag, the pick is dropped without a
                    // message.
                    val cameraFragment =
                        com.bumptech.glide.e_2.l(this, "CameraFragment", CameraFragment::class.java) as CameraFragment?
                    if (cameraFragment != null) {
                        val uri = uris.firstOrNull()
                        cameraFragment.recordingController()?.backgroundMediaAdded = true
                        val cameraMode = cameraFragment.mode
                        // The weatherman position is read only in the two weatherman modes; every
                        // other camera mode passes null.
                        val position =
                            if (cameraMode != GalleryMode.WEATHERMAN_REQUEST && cameraMode != GalleryMode.WEATHERMAN) {
                                null
                            } else {
                                cameraFragment.binding().weathermanView.position
                            }
                        val cameraViewModel = cameraFragment.cameraViewModel()
                        val imageLoader = cameraFragment.imageLoader()
                        val message = "Add background media resource = $uri, mode = $cameraMode, weatherman position = $position"
                        Log.d("CameraVM", message)
                        // Each message goes to Logcat and, only when SdkUtils.logOutput is set,
                        // also to SdkLog. The same pair repeats throughout the class.
                        if (SdkUtils.logOutput != null) {
                            SdkLog.write("CameraVM", message)
                        }
                        if (uri != null) {
                            // Adding the media runs on the IO dispatcher in the camera view
                            // model's scope, so its lifetime is tied to that view model rather
                            // than to this activity.
                            cameraViewModel.viewModelScope.launch(
                                DispatcherHolder.dispatchers.io,
                                block = AddBackgroundMediaBlock(null, cameraMode, position, cameraViewModel, uri, imageLoader)
                            )
                        }
                    }
                }
            }
            // Ordinals 3 and 4 are accepted and do nothing.
            3, 4 -> {}
            5 -> {
                if (uris.isNotEmpty()) {
                    // An empty Uri as the first element asks for a camera session instead of
                    // media. Any other pick starts a session with an empty bundle, so extraBundle
                    // is not passed on here.
                    if (uris[0] == Uri.EMPTY) {
                        startCameraSession(CameraStartSource.GALLERY_SESSION)
                    } else {
                        startSessionWithUris(Bundle.EMPTY, uris, mode)
                    }
                } else {
                    // An empty pick pops back to e_2.p's fragment unless that fragment is already
                    // the trimmer, which then stays on screen.
                    if (com.bumptech.glide.e_2.p(this) !is VideoTrimmerFragment) {
                        com.bumptech.glide.e_2.p(this)?.tag
                            ?.let { FragmentNavigation.popBackStackTo(supportFragmentManager, it) }
                    }
                }
            }
            6 -> {
                if (uris.isNotEmpty()) {
                    if (uris[0] == Uri.EMPTY) {
                        startCameraSession(CameraStartSource.GALLERY_SESSION)
                    } else {
                        startSessionWithUris(Bundle.EMPTY, uris, mode)
                    }
                } else {
                    // Same rule as ordinal 5, except that the V2 editor is the screen left in
                    // place.
                    if (com.bumptech.glide.e_2.p(this) !is EditorV2Fragment) {
                        com.bumptech.glide.e_2.p(this)?.tag
                            ?.let { FragmentNavigation.popBackStackTo(supportFragmentManager, it) }
                    }
                }
            }
            7, 8 -> {
                if (uris.isNotEmpty()) {
                    startSessionWithUris(extraBundle, uris, mode)
                } else {
                    onBackPressed()
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    fun startSessionWithUris(
            extraBundle: Bundle,
            uris: List<Uri>,
            mode: GalleryMode
    ) {
        val viewModel = viewModel
        viewModel.pendingVideos = uris
        // The previous loadJob is cancelled before the new launch, so a second pick replaces the
        // first load instead of running beside it. Failures go to SessionExceptionHandler on the
        // IO context.
        viewModel.loadJob?.cancel(null)
        val context = DispatcherHolder.dispatchers.io + SessionExceptionHandler(viewModel)
        viewModel.loadJob = viewModel.viewModelScope.launch(context, block = StartSessionBlock(null, viewModel, extraBundle))

        // The payload is set before observing, so launchModeHolder carries this pick's mode when
        // the view model's events arrive.
        launchModeHolder.payload = mode
        this.viewModel.events.observe(this, launchModeHolder)
    }

    override fun dispatchEffectSelected(effect: TextEffect) {
        supportFragmentManager.fragments.filterIsInstance<TextEffectHost>().firstOrNull()?.dispatchEffectSelected(effect)
    }

    fun handleDraftResult(draft: Draft?, draftsOff: Boolean) {
        // With drafts off, the session is cleared and the activity finishes. Otherwise the view
        // model's draftResultAction picks the next step: ordinal 0 opens the cover screen, 1 goes
        // through storage permissions to export, and any other value throws.
        if (draftsOff) {
            val viewModel = viewModel
            viewModel.viewModelScope.launch(EmptyCoroutineContext, block = ClearSessionBlock(null, viewModel))
            // Read only to make the lazy run its initializer once; the value itself is discarded.
            backNavigator.value
            finish()
        } else {
            when (viewModel.draftResultAction.ordinal) {
                0 -> showCoverFragment()
                1 -> requestStoragePermissions()
                else -> throw NoWhenBranchMatchedException()
            }
        }

        // Independent of draftsOff, any non-null draft is restored in the view model's scope, and
        // the block is given this activity.
        if (draft != null) {
            val viewModel = viewModel
            viewModel.viewModelScope.launch(EmptyCoroutineContext, block = RestoreDraftBlock(null, viewModel, this, draft))
        }
    }

    fun showBlurEditor(videoRanges: VideoRanges, selectedEffect: BlurEffect?) {
        val fragment = BlurEditorFragment()
        // The selected effect is passed by its uuid, which is null when no effect is selected.
        fragment.arguments = SdkUtils.bundleOf(
            "EXTRA_VIDEO_RANGES" to videoRanges,
            "EXTRA_SELECTED_EFFECT_UUID" to selectedEffect?.uuid
        )
        Z1_2.K(supportFragmentManager, fragment, "BlurEditorFragment", 2131363137, false)
    }

    fun requestMediaPermissions() {
        val permissions = Permissions.storagePermissions

        // When a rationale is due, the dialog is shown and the launcher is not started here;
        // ActivityAction(this, 18) is handed to the dialog.
        if (Permissions.shouldShowRationale(this, permissions)) {
            AlertDialogHelper.showAlertDialog(
                supportFragmentManager,
                getString(2131952395),
                getString(2131952391),
                ActivityAction(this, 18),
                null,
                20
            )
            return
        }
        mediaPermissionLauncher.launch(permissions)
    }

    fun openAdjustAudio(audioUuid: ParcelUuid, isEdit: Boolean) {
        val fragment = AdjustAudioFragment()
        fragment.arguments = SdkUtils.bundleOf(
            "EXTRA_AUDIO_UUID" to audioUuid,
            "EXTRA_EDIT" to isEdit
        )
        Z1_2.K(supportFragmentManager, fragment, "VEV2AdjustAudio", 2131363137, false)
    }

    /**
     * Each branch first checks that its screen is not already present, so calling this from
     * repeated onStart calls does not stack a second copy. Which checks apply depends on the entry
     * point's ordinal.
     */
    fun restoreSession() {
        when (getEntryPoint().ordinal) {
            0, 5 -> {
                // Ordinals 0 and 5 restore the camera session only when all four lookups return
                // null.
                if (com.bumptech.glide.e_2.l(this, "CameraFragment", CameraFragment::class.java) == null &&
                    com.bumptech.glide.e_2.l(this, "EditorFragment", EditorFragment::class.java) == null &&
                    com.bumptech.glide.e_2.B(this) == null &&
                    com.bumptech.glide.e_2.p(this) == null
                ) {
                    val viewModel = viewModel
                    val recordingWithoutMask = getRecordingWithoutMaskEnabled()
                    Log.d("WelveFenViewModel", "restoreSession")
                    if (SdkUtils.logOutput != null) {
                        SdkLog.write("WelveFenViewModel", "restoreSession")
                    }
                    viewModel.restoreCameraSession(false, recordingWithoutMask)
                    // remove is committed with commit, which runs later, so the fragment list
                    // being iterated is not changed during the loop.
                    for (fragment in supportFragmentManager.fragments) {
                        if (fragment is FeatureHostFragment) {
                            supportFragmentManager.beginTransaction().remove(fragment).commit()
                        }
                    }
                }
            }
            1 -> {
                // Needs at least one selected URI, a null from e_2.B and no V2 editor. An empty
                // clip list from createClipsFromUris leaves the screen unchanged.
                if ((selectedUris.value as Array<Uri>).isEmpty() || com.bumptech.glide.e_2.B(this) != null ||
                    com.bumptech.glide.e_2.l(this, "VEV2EditorFragment", EditorV2Fragment::class.java) != null
                ) {
                    return
                }
                val ranges = viewModel.createClipsFromUris(selectedUris.value as Array<Uri>, getEntryPoint())
                if (ranges.isNotEmpty()) {
                    // No aspect settings are passed. With the V2 flag in the extra bundle,
                    // openVideoTrimmer goes straight to the V2 editor instead of the trimmer.
                    openVideoTrimmer(VideoRanges(ranges), sessionSource.value as VideoSource?, null)
                    showFragmentContainer()
                }
            }
            2, 6 -> {
                // Ordinals 2 and 6 open the gallery without a template and reveal the container
                // right away.
                openGallery(null)
                showFragmentContainer()
            }
            3 -> {
                // The session tracker is reset before either the draft restore or the drafts list.
                viewModel.sessionTracker.reset()
                val message = "onDraftsPermissionsGranted = ${pendingDraft.value as Draft?}"
                Log.d("WelveFenActivity", message)
                if (SdkUtils.logOutput != null) {
                    SdkLog.write("WelveFenActivity", message)
                }

                val draft = pendingDraft.value as Draft?
                if (draft != null) {
                    // A pending draft is restored only on the first call. Later starts return here
                    // without opening the drafts list.
                    if (!draftsHandled) {
                        viewModel.restoreDraft(draft, getRecordingWithoutMaskEnabled())
                        draftsHandled = true
                    }
                    return
                }

                // A draft with no clips opened the camera in the drafts list's place.
                if (com.bumptech.glide.e_2.l(this, "CameraFragment", CameraFragment::class.java) != null) {
                    return
                }
                val draftsProvider = viewModel.draftsContentProvider
                // A FeatureLaunchResult means the drafts screen must be started from its intent. A
                // ReadyResult is ignored, and any other result only logs a warning.
                when (val result = draftsProvider.createSession(applicationContext, SdkUtils.emptyBundle())) {
                    is FeatureLaunchResult -> {
                        // Uses DraftsCallback index 19, while loadDraftsIfNeeded uses 18, so the
                        // two ways into the drafts list get different callbacks.
                        draftsProvider.handleIntent(WeakReference(this), result.intent, DraftsCallback(19))
                        showFragmentContainer()
                    }
                    is ReadyResult -> {}
                    else -> {
                        val warning = "Unhandled state with drafts. Result - $result"
                        Log.w("WelveFenActivity", warning, null)
                        if (SdkUtils.logOutput != null) {
                            SdkLog.write("WelveFenActivity", warning)
                        }
                    }
                }
            }
            4 -> {
                // Ordinal 4 goes straight to the editor. It needs selected URIs and neither the V2
                // editor nor the V1 editor already present.
                if ((selectedUris.value as Array<Uri>).isEmpty() ||
                    com.bumptech.glide.e_2.l(this, "VEV2EditorFragment", EditorV2Fragment::class.java) != null ||
                    com.bumptech.glide.e_2.l(this, "EditorFragment", EditorFragment::class.java) != null
                ) {
                    return
                }
                val ranges = viewModel.createClipsFromUris(selectedUris.value as Array<Uri>, getEntryPoint())
                if (ranges.isNotEmpty()) {
                    (viewModel.sessionEditor as SessionEditor).setVideoRanges(ranges)

                    val uri = ranges.firstOrNull()?.sourceUri
                    if (uri != null) {
                        val context = viewModel.context
                        // runCatching covers only opening the metadata handle, and use closes the
                        // handle once the ratio is read. If opening throws, or a null appears
                        // anywhere in the chain, the first clip gets AspectRatios.DEFAULT wrapped
                        // in Original.
                        val ratio = runCatching {
                            MetadataHandle.open(context, uri)
                        }.getOrNull()?.use { it.getAspectRatio() } ?: AspectRatios.DEFAULT
                        (viewModel.sessionEditor as SessionEditor).setAspectSettings(EditorAspectSettings.Original(ratio))
                    }

                    val videoRanges = VideoRanges(ranges)
                    openEditor(EditorArgs(videoRanges, true, x1_2.t(videoRanges), getRecordingWithoutMaskEnabled()))
                    showFragmentContainer()
                }
            }
            7 -> {
                // Templates open only when none of the list, preview or template editor fragments
                // is found under its tag, so a restore keeps an open template screen as it is.
                if (com.bumptech.glide.e_2.l(this, "TemplateListFragment", TemplatesListFragment::class.java) == null &&
                    com.bumptech.glide.e_2.l(this, "TemplatePreviewFragment", TemplatePreviewFragment::class.java) == null &&
                    com.bumptech.glide.e_2.l(this, "TemplateEditorFragment", TemplateEditorFragment::class.java) == null
                ) {
                    showTemplates()
                    showFragmentContainer()
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    fun onEditorBackRequested() {
        // Does nothing when e_2.p returns the trimmer or the V2 editor, or returns a fragment with
        // no tag.
        if (com.bumptech.glide.e_2.p(this) !is VideoTrimmerFragment &&
            com.bumptech.glide.e_2.p(this) !is EditorV2Fragment
        ) {
            val tag = com.bumptech.glide.e_2.p(this)?.tag
            if (tag != null) {
                // FragmentManager throws when the back stack is popped after state is saved. In
                // that case the pop is queued in pendingActions and onStart runs it.
                if (!supportFragmentManager.isStateSaved) {
                    FragmentNavigation.popBackStackTo(supportFragmentManager, tag)
                    return
                }
                // push inserts at the head and onStart pops from the head, so deferred actions run
                // newest first. Deferred pops to tags A then B run as B then A.
                pendingActions.push(PopBackStackAction(4, this, tag))
            }
        }
    }

    fun startCameraSession(startSource: CameraStartSource) {
        val viewModel = viewModel
        // sessionSource is a cached lazy, so both reads in this method give the prepare block and
        // the fragment the same source.
        val source = sessionSource.value as VideoSource?
        viewModel.viewModelScope.launch(EmptyCoroutineContext, block = PrepareCameraBlock(null, viewModel, source))

        val fragment = PickerFactory.newInstance(
            sessionSource.value as VideoSource?,
            cameraConfig.value as PipConfig?,
            startSource,
            SdkUtils.bundleOf(
                "ENABLE_RECORDING_WITHOUT_MASK" to getRecordingWithoutMaskEnabled(),
                "EXTRA_USE_EDITOR_V2" to E1_2.W(getExtraBundle())
            )
        )
        Z1_2.K(supportFragmentManager, fragment, "CameraFragment", 2131363137, false)
        // Running the pending transactions at once means the camera fragment is attached when this
        // method returns, so a lookup by the CameraFragment tag right after finds it.
        supportFragmentManager.executePendingTransactions()
    }

    override fun refreshPreviousFragment() {
        val fragmentManager = supportFragmentManager
        // Back-stack entry names are used as fragment tags, so this relies on entries being named
        // after their fragment's tag. With 3 entries, index 1 is read, the entry below the top;
        // with 0 or 1 entries nothing is notified.
        val previousFragment =
            if (fragmentManager.backStackEntryCount > 1) {
                fragmentManager.findFragmentByTag(
                    fragmentManager.getBackStackEntryAt(fragmentManager.backStackEntryCount - 2).name
                )
            } else {
                null
            }
        (previousFragment as? ReturnableFragment)?.onReturned()
    }

    override fun attachBaseContext(newBase: Context?) {
        // The override applies unless the extra bundle sets EXTRA_KEEP_SYSTEM_FONTS_SCALE to
        // false; a missing key counts as true.
        if (getExtraBundle().getBoolean("EXTRA_KEEP_SYSTEM_FONTS_SCALE", true)) {
            Log.d("WelveFenActivity", "Keep system fonts scale")
            if (SdkUtils.logOutput != null) {
                SdkLog.write("WelveFenActivity", "Keep system fonts scale")
            }
            val configuration = Configuration(newBase?.resources?.configuration)
            // Fixing fontScale at 1.0 makes sp sizes ignore the user's setting. With a system
            // scale of 1.3, 16sp text still renders as it would at scale 1.0.
            configuration.fontScale = 1.0f
            // An override configuration has to be applied before the activity's resources are
            // first created, so it comes before super.attachBaseContext.
            applyOverrideConfiguration(configuration)
        }
        super.attachBaseContext(newBase)
    }

    fun openGallery(template: Template?) {
        // The template and selection are reset only when no gallery container exists yet and the
        // entry point is not AI clipping. Reopening over an existing gallery, or in AI clipping,
        // keeps the current selection.
        if (com.bumptech.glide.e_2.l(this, "GalleryContainer", Fragment::class.java) == null) {
            val viewModel = viewModel
            if (getEntryPoint() != EntryPoint.AI_CLIPPING) {
                viewModel.selectTemplate(null)
                val selection = viewModel.selection
                selection.reset(viewModel.galleryListener)
            }
        }

        // AI clipping always wins; after that, a template argument or the TEMPLATES entry point
        // gives TEMPLATE. For example, TEMPLATES with a null template gives TEMPLATE, while any
        // other entry point with a null template gives NORMAL.
        val mode =
                when {
                    getEntryPoint() == EntryPoint.AI_CLIPPING -> GalleryMode.AI_CLIPPING
                    getEntryPoint() != EntryPoint.TEMPLATES && template == null -> GalleryMode.NORMAL
                    else -> GalleryMode.TEMPLATE
                }
        val viewModel = viewModel
        val config = viewModel.editorConfig
        val mediaTypes = ArrayList<MediaType>()
        // Template mode offers only video. Other modes add video and image as the editor config
        // allows, so a config that allows neither leaves the list empty.
        if (mode == GalleryMode.TEMPLATE) {
            if (config.gallerySupportsVideo) {
                mediaTypes.add(MediaType.Video)
            }
        } else {
            if (config.gallerySupportsVideo) {
                mediaTypes.add(MediaType.Video)
            }
            if (config.gallerySupportsImage) {
                mediaTypes.add(MediaType.Image)
            }
        }
        val bundle = com.bumptech.glide.d_2.l(mode, mediaTypes, config.maxMediaSources, setOf(MediaKind.VIDEO.value), template, 8)

        // A ReadyResult hands the URIs back at once and is routed through handleSelectedMedia with
        // an empty bundle; a null list becomes empty. Any other result only logs.
        when (val result = viewModel.galleryProvider.createSession(this, bundle)) {
            is FeatureLaunchResult -> {
                viewModel.galleryProvider.handleIntent(WeakReference(this), result.intent, GalleryResultBlock(23, this, mode))
            }
            is ReadyResult -> {
                val uris = result.value as List<Uri>?
                handleSelectedMedia(Bundle.EMPTY, uris ?: emptyList(), mode)
            }
            else -> {
                Log.w("WelveFenActivity", "Cannot open gallery - FeatureProvider result is NULL", null)
                if (SdkUtils.logOutput != null) {
                    SdkLog.write("WelveFenActivity", "Cannot open gallery - FeatureProvider result is NULL")
                }
            }
        }
    }

    fun requestStoragePermissions() {
        val permissions = buildList {
            // WRITE_EXTERNAL_STORAGE is requested only when saving to the gallery below API 29.
            // For example, on API 28 with saveToGallery the launcher runs, while on API 30 the
            // export starts at once.
            if (viewModel.saveToGallery && Build.VERSION.SDK_INT < 29) {
                add("android.permission.WRITE_EXTERNAL_STORAGE")
            }
        }.toTypedArray()
        if (permissions.isEmpty()) {
            startExport()
            return
        }
        // The export then continues from the result callback at PermissionsResultCallback index 3,
        // not from here.
        storagePermissionLauncher.launch(permissions)
    }

    fun showCoverFragment() {
        val fragment = CoverFragment()
        fragment.arguments = SdkUtils.bundleOf("ENABLE_RECORDING_WITHOUT_MASK" to getRecordingWithoutMaskEnabled())
        Z1_2.K(supportFragmentManager, fragment, "CoverFragment", 2131363137, false)
    }

    fun showFragmentContainer() {
        showProgressBar(false)

        // The progress bar is hidden first, so the container never shows with the spinner over it.
        binding.welveFenFragmentContainer.visibility = View.VISIBLE
    }

    override fun onEditorParamsChanged(params: EditorArgs) {
        supportFragmentManager.fragments.filterIsInstance<EditorParamsHost>().firstOrNull()?.onEditorParamsChanged(params)
    }

    fun openInteractionEditor(effect: InteractionEffect?) {
        val fragment = InteractionOnVideoFragment()
        val bundle = Bundle()
        // The uuid is stored as a Parcelable under EXTRA_EFFECT_UUID; a null effect stores a null
        // value under that key.
        bundle.putParcelable("EXTRA_EFFECT_UUID", effect?.uuid)
        fragment.arguments = bundle
        Z1_2.b(supportFragmentManager, fragment, "InteractionOnVideoFragment", 2131363137, true)
    }

    fun startEditorSessionV2(
        list: List<VideoRange>,
        isFromTrimmer: Boolean
    ) {
        // If a fragment is already tagged VEV2EditorFragment, nothing is tracked, written or
        // added.
        if (supportFragmentManager.findFragmentByTag("VEV2EditorFragment") != null) {
            return
        }

        val viewModel = viewModel
        viewModel.analytics.onEditorStarted()
        val sessionEditor = viewModel.sessionEditor as SessionEditor
        Log.d("SessionEditor", "startEditorSessionV2")
        if (SdkUtils.logOutput != null) {
            SdkLog.write("SessionEditor", "startEditorSessionV2")
        }

        // The music track is looked up by the current session id. It becomes a music effect only
        // when no clip comes from the gallery or a slideshow.
        val track = sessionEditor.musicTracks.find(sessionEditor.currentSessionId())
        val hasGalleryMedia = list.any {
            it.type == MediaSourceType.GALLERY || it.type == MediaSourceType.SLIDESHOW
        }
        val musicEffects: List<SerializableMusicEffect> =
            if (track != null && !hasGalleryMedia) {
                val trackUri = track.uri
                // The effect's duration is the longer of the track and the clips. For a track of
                // 30000 and clips that z1_2.g totals at 12000, both duration fields get 30000 and
                // the video duration field gets 12000.
                val videoDuration = z1_2.g(list)
                val duration = maxOf(sessionEditor.durations.durationOf(trackUri), videoDuration)
                listOf(
                    SerializableMusicEffect(
                        ParcelUuid(track.id),
                        trackUri,
                        track.uri,
                        null,
                        videoDuration,
                        track.fromMs,
                        0L,
                        1.0f,
                        0,
                        track.title,
                        duration,
                        MusicEffectType.TRACK,
                        duration,
                        track.uri,
                        track.artist,
                        FadeEffect.NONE,
                        trackUri.toString(),
                        trackUri.toString(),
                        ""
                    )
                )
            } else {
                emptyList()
            }

        // The original audio's volume is 1.0 when the audio detector finds audio in the ranges,
        // and 0.0 otherwise.
        val volume = if (sessionEditor.audioDetector.hasAudio(list)) 1.0f else 0.0f
        // Each range maps to one timeline clip in the same order, with its media id reduced to the
        // uuid.
        val clips = list.map { range ->
            TimelineClip(
                range.sourceUri,
                range.playFromMs,
                range.playToMs,
                range.durationUs,
                range.rotation,
                range.fileMetaRotation,
                range.type,
                range.pipApplied,
                range.additionalAudioSourceUri,
                range.containsAudio,
                range.mediaId.uuid
            )
        }
        val timeline = VideoTimeline(clips, mutableListOf())
        val audio = SerializableEditorEffects(null, volume, 0.0f, musicEffects, emptyList(), emptyList())
        // The aspect is always EditorAspectSettings._9_16 here, whatever the clips' shape.
        val state = EditorSessionState(timeline, audio, EditorAspectSettings._9_16)
        // The state is written to the session editor and also passed in the fragment's arguments,
        // so both start from the same state.
        sessionEditor.writeSession(state)

        val args = EditorV2Args(state, isFromTrimmer)
        Z1_2.K(supportFragmentManager, app.videoeditor.EditorFactory.newFragment(args), "VEV2EditorFragment", 2131363137, true)
    }

    fun showProgressBar(show: Boolean) {
        val message = "showProgressBar = $show"
        Log.d("WelveFenActivity", message)
        if (SdkUtils.logOutput != null) {
            SdkLog.write("WelveFenActivity", message)
        }

        // GONE also takes the bar out of layout, so it leaves no empty space.
        binding.progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun dispatchEffectChanged(effect: TextEffect) {
        supportFragmentManager.fragments.filterIsInstance<TextEffectHost>().firstOrNull()?.dispatchEffectChanged(effect)
    }

    /** The text editor (shown here, so this is its host) closed: the effect editor under it is shown again. */
    override fun onTextEditorClosed() {
        supportFragmentManager.fragments.filterIsInstance<EffectActions>().firstOrNull()?.onEditorClosed()
    }

    /** The edited text was emptied: the screen that holds the effect removes it. */
    override fun onTextEffectRemoved(effect: TextEffect) {
        supportFragmentManager.fragments.filterIsInstance<TextEffectHost>().firstOrNull()?.onTextEffectRemoved(effect)
    }

    /** The sticker picked in the sticker editor (shown here, so this is its host) goes to the editor that opened it. */
    override fun onStickerSelected(params: StickerEffectCreationParams) {
        val fragments = supportFragmentManager.fragments
        fragments.filterIsInstance<EffectActions>().firstOrNull()?.onStickerSelected(params)
            ?: fragments.filterIsInstance<StickerSelectionListener>().firstOrNull()?.onStickerSelected(params)
    }

    /**
     * Height changes are ignored.
     */
    override fun onEditorHeightChanged(height: Int) {}

    override fun onStickerEditorDetached() {
        // Treated like the text editor closing: the first EffectActions fragment gets
        // onEditorClosed.
        supportFragmentManager.fragments.filterIsInstance<EffectActions>().firstOrNull()?.onEditorClosed()
    }

    fun openEditor(args: EditorArgs) {
        // With the V2 flag, only the args' ranges and fromTrimmer are used, and the V2 session
        // starts instead of the V1 editor.
        if (E1_2.W(getExtraBundle())) {
            startEditorSessionV2(args.videoRanges.data, args.fromTrimmer)
            return
        }
        val fragment = EditorFragment()
        fragment.arguments = SdkUtils.bundleOf("EXTRA_EDITOR_ARGS" to args)
        // When the view model reports a restored draft, the whole back stack is popped at once and
        // drafts are loaded if needed before the editor is added, so the editor does not sit on
        // top of the earlier screens.
        if (com.google.android.gms.internal.auth.i_2.o(viewModel.sessionState.draftRestored)) {
            supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            loadDraftsIfNeeded()
        }
        Z1_2.K(supportFragmentManager, fragment, "EditorFragment", 2131363137, false)
    }

    fun openVideoTrimmer(
            videoRanges: VideoRanges,
            videoSource: VideoSource?,
            aspectSettings: AspectSettings?,
    ) {
        // With the V2 flag, the V2 session starts with fromTrimmer set to true, and the source and
        // aspect arguments are not used.
        if (E1_2.W(getExtraBundle())) {
            startEditorSessionV2(videoRanges.data, true)
            return
        }
        val fragment = io.sentry.hints.i_2.createEditorArguments(
            videoRanges,
            videoSource,
            false,
            aspectSettings,
            getRecordingWithoutMaskEnabled()
        )
        Z1_2.K(supportFragmentManager, fragment, "VideoTrimmerFragment", 2131363137, true)
    }

    fun startExport() {
        val viewModel = viewModel
        val extras = exportParams.value as Parcelable?
        val params = viewModel.exportParamsHolder.params
            ?: throw IllegalStateException("Export params is null")
        params.extras = extras
        viewModel.sessionTracker.reset()
        // onDone is set only when the params ask to be notified; otherwise any onDone already on
        // the params stays.
        if (params.notifyWhenDone) {
            params.onDone = ExportFinishedAction(21, viewModel)
        }
        // The export runs through SdkCore.runAsync, so the analytics event below is tracked
        // without waiting for the export.
        SdkCore.runAsync(ExportRunnable(17, viewModel.exporter, params))

        val maskNames = ArrayList<String>()
        // Only mask effects count, in session order, and a null name is skipped. For example,
        // effects [mask A, text, mask B] give [A, B].
        for (sessionEffect in params.session.effects) {
            val name = (sessionEffect.effect as? MaskEffect)?.name()
            if (name != null) {
                maskNames.add(name)
            }
        }
        viewModel.exportAnalytics.track(ExportStartedEvent(maskNames))
    }

    fun showTemplates() {
        val fragment = TemplatesListFragment()
        fragment.arguments = SdkUtils.emptyBundle()
        Z1_2.K(supportFragmentManager, fragment, "TemplateListFragment", 2131363137, false)
    }

    override fun dispatchTextRendered(
            bitmap: Bitmap,
            appearanceParams: TextAppearanceParams,
            value: Float,
    ) {
        supportFragmentManager.fragments.filterIsInstance<TextEffectHost>().firstOrNull()
            ?.dispatchTextRendered(bitmap, appearanceParams, value)
    }

    override fun onBackPressed() {
        // In any state other than ready, the press is swallowed. After the default handling, an
        // empty back stack finishes the activity, so popping the last fragment also closes it.
        if (viewState is ReadyViewState) {
            super.onBackPressed()

            if (supportFragmentManager.backStackEntryCount == 0) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("WelveFenActivity", "onCreate")
        if (SdkUtils.logOutput != null) {
            SdkLog.write("WelveFenActivity", "onCreate")
        }
        val theme = getExtraBundle().getInt("EXTRA_THEME")
        // The theme is set before super.onCreate so the views created afterwards use it; 0 means
        // the extra bundle gives no theme and the current one stays.
        if (theme != 0) {
            setTheme(theme)
        }
        super.onCreate(savedInstanceState)

        val rootView = layoutInflater.inflate(2131558429, null, false)
        // The binding is built by hand. Before each lookup, missingViewId or missingToolbarViewId
        // is set to the id about to be looked up, so the exception names the first view that is
        // missing.
        var missingViewId = 2131362765
        val progressBar = com.bumptech.glide.c_2.j(rootView, 2131362765) as ProgressBar?
        if (progressBar != null) {
            missingViewId = 2131362822
            val toolbarView = com.bumptech.glide.c_2.j(rootView, 2131362822) as View?
            if (toolbarView != null) {
                var missingToolbarViewId = 2131362819
                val backButton = com.bumptech.glide.c_2.j(toolbarView, 2131362819) as AppCompatButton?
                if (backButton != null) {
                    val toolbarLayout = toolbarView as ConstraintLayout
                    missingToolbarViewId = 2131362821
                    if (com.bumptech.glide.c_2.j(toolbarView, 2131362821) as TextView? != null) {
                        missingToolbarViewId = 2131362823
                        if (com.bumptech.glide.c_2.j(toolbarView, 2131362823) as ImageView? != null) {
                            val toolbarBinding = ToolbarBinding(toolbarLayout, backButton)
                            missingViewId = 2131363136
                            val blurView = com.bumptech.glide.c_2.j(rootView, 2131363136) as BlurView?
                            if (blurView != null) {
                                missingViewId = 2131363137
                                val fragmentContainerView =
                                    com.bumptech.glide.c_2.j(rootView, 2131363137) as FragmentContainerView?
                                if (fragmentContainerView != null) {
                                    val frameLayout = rootView as FrameLayout
                                    binding = ActivityVideoCreationBinding(
                                        frameLayout,
                                        progressBar,
                                        toolbarBinding,
                                        blurView,
                                        fragmentContainerView,
                                        frameLayout
                                    )
                                    setContentView(frameLayout)

                                    // Without a license that covers the video editor SDK, the
                                    // activity logs and finishes before initWelveFen runs; the
                                    // content view has already been set at this point.
                                    if (!SdkCore.license().supportsVeSdk) {
                                        Log.e("WelveFenActivity", "!!! THE LICENSE DOES NOT SUPPORT VIDEO EDITOR SDK !!!", null)
                                        if (SdkUtils.logOutput != null) {
                                            SdkLog.write(
                                                "WelveFenActivity",
                                                "!!! THE LICENSE DOES NOT SUPPORT VIDEO EDITOR SDK !!!"
                                            )
                                        }
                                        finish()
                                        return
                                    }

                                    // onStart, onStop and onDestroy check viewModel.isInitialized
                                    // before touching it, so they cope with a viewModel that has
                                    // not been assigned yet.
                                    lifecycleScope.launch { initWelveFen(this@WelveFenActivity, savedInstanceState) }
                                    return
                                }
                            }
                            // Reached only after a lookup returned null. Each throw names, by
                            // resource name, the id recorded just before the lookup that failed.
                            throw NullPointerException(
                                "Missing required view with ID: ".plus(rootView.resources.getResourceName(missingViewId))
                            )
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: ".plus(toolbarView.resources.getResourceName(missingToolbarViewId))
                )
            }
        }
        throw NullPointerException(
            "Missing required view with ID: ".plus(rootView.resources.getResourceName(missingViewId))
        )
    }

    override fun onDestroy() {
        super.onDestroy()

        Log.d("WelveFenActivity", "onDestroy")
        if (SdkUtils.logOutput != null) {
            SdkLog.write("WelveFenActivity", "onDestroy")
        }

        // Skipped entirely when setup never assigned viewModel. Otherwise the player is released,
        // its positions are set back to -1 and the subscriptions are disposed.
        if (::viewModel.isInitialized) {
            val player = viewModel.player
            player.release()
            player.startPosition = -1.0f
            player.endPosition = -1.0f
            viewModel.subscriptions.dispose()
        }
    }

    override fun onStart() {
        super.onStart()

        if (::viewModel.isInitialized) {
            val viewModel = viewModel
            // On a device whose media performance class is PERF_C0_NOT_SUPPORTED, a dialog is
            // shown instead of any screen and no permission is requested.
            if (viewModel.supportedPresetsStorage.presets.mediaPerformanceClass != MediaPerformanceClass.PERF_C0_NOT_SUPPORTED) {
                // With the permissions granted, a start runs restoreSession unless isRestored is
                // set, in which case it only reveals the container. Without them, a rationale
                // dialog titled for the entry point or the system request follows, and the
                // request's result goes to PermissionsResultCallback index 2.
                if (Permissions.areGranted(this, getRequiredPermissions())) {
                    if (isRestored) {
                        showFragmentContainer()
                    } else {
                        restoreSession()
                    }
                } else if (Permissions.shouldShowRationale(this, getRequiredPermissions())) {
                    AlertDialogHelper.showAlertDialog(
                            supportFragmentManager,
                            getTitleForEntryPoint(),
                            getString(2131952391),
                            ActivityAction(this, 0),
                            ActivityAction(this, 7),
                            4
                    )
                } else {
                    requiredPermissionsLauncher.launch(getRequiredPermissions())
                }
            } else {
                AlertDialogHelper.showAlertDialog(
                        supportFragmentManager,
                        getString(2131952374),
                        getString(2131952373),
                        ActivityAction(this, 9),
                        ActivityAction(this, 10),
                        4
                )
            }

            // Deferred back-stack pops run once the activity has started again. They are drained
            // only when viewModel is initialized; otherwise they wait for a later start.
            while (pendingActions.isNotEmpty()) {
                pendingActions.pop().invoke()
            }
        }
    }

    override fun onStop() {
        Log.d("WelveFenActivity", "onStop")
        if (SdkUtils.logOutput != null) {
            SdkLog.write("WelveFenActivity", "onStop")
        }

        if (::viewModel.isInitialized) {
            // A take still recording is stopped before super.onStop, so recording does not go on
            // while the activity is stopped.
            if (viewState is RecordingViewState) {
                viewModel.stopRecording(false)
            }
        }
        super.onStop()
    }

    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        // Whatever animations the caller passes, the two fixed animation resources are used
        // instead.
        super.overridePendingTransition(2130772015, 2130772020)
    }

    fun loadDraftsIfNeeded() {
        // Only when there is no pending draft: the drafts list is launched if the provider asks
        // for an intent, and any other result does nothing here.
        if (pendingDraft.value as Draft? == null) {
            val draftsProvider = viewModel.draftsContentProvider
            val result = draftsProvider.createSession(this, SdkUtils.emptyBundle())
            if (result is FeatureLaunchResult) {
                draftsProvider.handleIntent(WeakReference(this), result.intent, DraftsCallback(18))
            }
        }
    }

    // The names under which the session restore (app.editor.session.DispatchTask0, kind 5) calls
    // these steps: the entry point, the drafts under a restored draft, and the fragment container.
    fun J(): EntryPoint = getEntryPoint()

    fun x() = loadDraftsIfNeeded()

    fun f0() = showFragmentContainer()

    /** Shows each export result once (EventObserver kind 6); the set-up observes exportStatus with it. */
    val a0 = app.dispatch2.EventObserver(6, this)

    // The names under which the camera (app.camera.ui.CameraFragment) and the trimmer and editor
    // after a gallery pick (X) call the activity's steps.
    fun onCameraViewCreated() = showFragmentContainer()

    /**
     * Exposes the same launcher that onStart uses, so its results reach PermissionsResultCallback
     * index 2.
     */
    val permissionsLauncher get() = requiredPermissionsLauncher

    /**
     * Launches the storage request without the rationale check that requestMediaPermissions makes;
     * the result goes to the index-1 callback.
     */
    fun requestGalleryPermissions() = galleryPickerLauncher.launch(Permissions.storagePermissions)

    /**
     * Each element is cast to Uri, so a list holding any other type throws ClassCastException. N
     * below also accepts checked gallery items.
     */
    fun handleGalleryResult(extraBundle: Bundle, uris: List<*>, mode: GalleryMode) =
        handleSelectedMedia(extraBundle, uris.map { it as Uri }, mode)

    /** A gallery pick handed back as media URIs or as checked gallery items (the items with no media are left out). */
    fun N(extraBundle: Bundle, items: List<*>, mode: GalleryMode) =
        handleSelectedMedia(
            extraBundle,
            items.mapNotNull { if (it is app.editor2.CheckableSimpleGalleryResource) it.data.uri else it as Uri },
            mode
        )

    /**
     * Returns the same bundle as getExtraBundle, which is empty when the intent has none.
     */
    fun editorConfig(): Bundle = getExtraBundle()

    fun editorEntryPoint(): Boolean = getRecordingWithoutMaskEnabled()

    /**
     * Goes to the EditorArgs overload of openEditor, so with the V2 flag it starts the V2 session
     * instead of the V1 editor.
     */
    fun openTrimmer(args: EditorArgs) = openEditor(args)

    /**
     * This three-argument overload leads to the trimmer, or to the V2 editor when the V2 flag is
     * set, and never to the V1 editor.
     */
    fun openEditor(videoRanges: VideoRanges, videoSource: VideoSource?, aspectSettings: AspectSettings?) =
        openVideoTrimmer(videoRanges, videoSource, aspectSettings)

    fun X() = onEditorBackRequested()

    /** The cover is chosen (EventObserver kind 4): the export goes on, once storage access is granted. */
    fun c0() = requestStoragePermissions()

    /**
     * The camera's running flag (its preview on or off). The screen's state stays as it is: Back, taken only in the ready
     * state, reaches the camera's own back callback (CameraFragment.handleBackPressed), which stops a take, asks before
     * the takes are reset, or leaves; the camera's pause stops a take itself.
     */
    @Suppress("UNUSED_PARAMETER")
    fun i0(running: Boolean) = Unit
    /** The gallery pick handed back when the gallery's loading ends (app.garnerex.DelegatedAction): as N. */
    fun P(extraBundle: Bundle, items: List<*>, mode: GalleryMode) = N(extraBundle, items, mode)

    /** A tap on the camera overlay's close control (CameraOverlayCallback's View kind): leaves the camera as Back does. */
    fun m0() = onBackPressed()

    /** The editor goes back to the trimmer with the session's ranges, the selected source and the aspect (EditorFragmentProvider). */
    fun k0(videoRanges: VideoRanges, videoSource: VideoSource?, aspectSettings: AspectSettings?) =
        openVideoTrimmer(videoRanges, videoSource, aspectSettings)

    /** A new interaction on the video (TimelineStateUpdater kind 0): the interaction editor opens with no effect. */
    fun g0(effect: InteractionEffect?) = openInteractionEditor(effect)

    /** An interaction picked in the editor (EffectEditorListener) opens in the interaction editor. */
    fun showInteractionOnVideo(effect: InteractionEffect?) = openInteractionEditor(effect)

    /** The AI clipping screen's or the V2 preview's Next, its export prepared: on to the cover or the export, as the V1 editor's save without a draft. */
    override fun onExportRequested() = handleDraftResult(null, false)

    /** An auto-saved clipping session: the clipping manager has already written it to the session's files. */
    override fun onEditorEffectApplied(session: Any?) = Unit

    /** The template editor's Next, its export prepared (TemplateEditorListener): on success on to the cover or the export, as the other editors' Next; on failure nothing. */
    fun handleExportComplete(data: android.content.Intent?, success: Boolean) {
        if (success) {
            handleDraftResult(null, false)
        }
    }
}
