/*
 * Restores an editing session into the view model's effects manager and timeline player, binds the
 * editor views to option lists and callbacks, and drives the screen from the view model's live
 * data and flows. Saved timed effects are rebuilt into VisualTimedEffect objects, pushed onto the
 * undo history and applied. Transitions are then derived from them and handed to the player along
 * with the clips and the music start. User edits such as volume, reordering and added media reach
 * the view model as UndoRedoAction pairs, so they can be undone. Bottom sheets are shown through
 * the child fragment manager under the companion's tags and later found again by those tags. Host
 * callbacks are resolved in onAttach and cleared in onDetach, while view-bound state and the
 * processing job are released in onDestroyView.
 */
package app.videoeditor

import app.garnerex.ListItemAdapter
import analytics.EditorFeature
import android.content.Context
import android.content.res.Resources
import android.graphics.Matrix
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.effects.model2.BitmapEffect
import editor.overlay.BrushParams as DrawParams
import captions3.CaptionsProcessor2 as CaptionsAvailability
import captions3.AvailabilityResult as CaptionsStatus
import app.lut.LutEffect as ColorEffectDrawable
import media.MediaPickerHost as OnGalleryResultHandler
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FxEffectProvider
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import app.databinding.EditorV2Binding
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import app.effects.model.BlurEffect
import app.videoeditor.EditorFragment
import app.videoeditor.EditTextAction
import app.videoeditor.VolumeEditDismissListener as VolumeSheetDismissListener
import trimmer.TrimmerHost
import app.hardware.DispatcherHolder
import app.media7.MediaType
import configs.FeatureConfig
import coroutines.Launchers
import app.video2.DurationHelper
import app.captions2.TimelineUtils
import editor.effects.EditorSnapshot
import app.effects.media.AlertType as DialogType
import editor.effects.EditorArgsV2
import editing.EffectsManager
import editor.effects.StickerEffectCreationParams as StickerParams
import editor.effects.DurationStatus as TrackLimits
import editor.effects.UndoRedoAction
import app.videoeditor.UndoRedoAction as ViewModelAction
import app.editor.KeyboardHeightListener
import app.videoeditor.PreviewState as EditorModes
import app.videoeditor.EditAudioAction
import app.videoeditor.EditVoiceAction
import editorui.MediaResultListener
import effect.keys.EffectKey as EffectDescriptor
import effect.keys.EffectRegistry
import com.fenriro.sdk.core.effects.ValueProvider as EffectProvider
import effect.timeline.TimedEffect
import effect.timeline.VisualTimedEffect
import app.gallery.host.DisplayDuration
import util.ViewUtils
import kotlin.math.roundToInt
import app.gallery.host.EmptyHostComponent as EmptyFeatureProvider
import app.gallery.host.ReadyResult
import app.gallery.host.RequestUi as FeatureLaunch
import app.gallery.host.DefaultsHolder as FeatureResult
import features.FeatureResultListener
import features.GalleryResultListener
import app.gallery.host.OptionsAdapter
import app.gallery.host.OnceValue
import app.gallery.host.ResultCallback as TrackResultListener
import app.media7.MediaType as MediaKind
import transform.TransformUtils
import indexes.EffectIndexes
import editor.effects.ItemRenderer
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import injection.StickerSelectionListener
import insets.SystemBars
import listutils.ListUtils
import app.utils.LogConfig
import app.media3.TrackData as MusicTrack
import media.ReorderItem
import media.value
import app.media3.ContentType as TrackRequestType
import app.media3.TrackValidationResult
import app.media3.AdvancedAudioVolumeParams as VolumeParams
import app.observers.FunctionObserver
import panels.EditorPanelController
import player.TimelinePlayer
import processing.EffectsProcessor
import app.captions2.EditorTool as RestrictedFeature
import effectwrappers.MaskEffectProvider as StoredEffectProvider
import org.koin.core.qualifier.named
import app.track.VideoRecordRange
import app.util4.SdkLog
import editor.effects.ConfirmationType
import app.effects.media.GalleryMode as GalleryRequestType
import ui.prirenix.BackPressHandler
import app.effects.model.StickerEffect
import app.editor.session.SessionEditor
import app.editor.session.SerializableBlurEffect
import app.graphics.BlurShapes
import app.editor5.VideoPlaylist as TimelineData
import timeline.TimelineMode
import transitions.NoTransitionProvider
import transition.TransitionData as TransitionParams
import app.dispatch2.makeTintedSnackbar
import ui.prirenix.OnActionCallback
import java.io.IOException
import java.lang.ref.WeakReference
import kotlin.coroutines.EmptyCoroutineContext
import app.music.editor.MusicEditCallbacks as VolumeEditListener
import captions.CaptionsDeleteDialogCallback as CaptionsEditListener

/**
 * Implements the listener interfaces of the sheets and pickers it opens, so their results come
 * straight back to this fragment.
 */
class EditorV2Fragment : BaseCaptionsSheet(R.layout.fragment_editor_v2),
    MediaResultListener, FeatureResultListener, TrackResultListener, GalleryResultListener,
    VolumeEditListener, StickerSelectionListener, CaptionsEditListener, EditorDialogListener {

    /**
     * Cleared in onDestroyView together with panelBinding.
     */
    var popupWindow: PopupWindow? = null
    /**
     * JvmField exposes this as a plain field with no getter or setter.
     */
    @JvmField
    var auxPopupWindow: PopupWindow? = null
    /**
     * Resolved in onAttach from the parent fragment, or else the context, and nulled in onDetach.
     * openGallery passes a ready gallery result to it, and does nothing with that result when it
     * is null.
     */
    var galleryResultHandler: OnGalleryResultHandler? = null
    /**
     * The setter is renamed on the JVM because the property's default setter would have the same
     * signature as the setStickerMode(Boolean) function below.
     */
    @set:JvmName("setStickerModeProperty")
    var stickerMode: Boolean = false
    /**
     * Resolved in onAttach from the parent fragment or the context, and null when neither
     * implements OnActionCallback.
     */
    var editorViewHelper: OnActionCallback? = null
    /**
     * Resolved in onAttach the same way. addGalleryMedia calls into it after every gallery
     * delivery.
     */
    var trimmerCallback: TrimmerHost? = null
    /**
     * Holds the track provider's session result from openMusicTrackPicker. onResult and
     * onDestroyView set it back to null.
     */
    var trackRequestResult: FeatureResult? = null
    /**
     * Exists only between onViewCreated and onDestroyView. Null-checked callers therefore do
     * nothing while there is no view, and handleOutsideMotionEvent treats null as "no play button
     * to hit".
     */
    var panelBinding: EditorPanelController? = null

    /**
     * Read through the viewModel getter further down, which casts the delegate's value.
     */
    val viewModelLazy = viewModel<EditorV2ViewModel>()
    val binding: EditorV2Binding by com.bumptech.glide.e_2.V(this, EditorV2Binding::bind)
    /**
     * Registered as a global layout listener on the root view in onViewCreated.
     */
    val layoutListener = KeyboardHeightListener(this, 1)
    val mainAdapter = ListItemAdapter(EditorClickCallback(this, 0))
    val actionCallback = TextPanelCallbacks(this)
    /**
     * In onViewCreated these go to: first to stickers, second to pixelation, third to effect
     * types, fourth to captions, fifth to text effects, sixth to draw effects, seventh to trimmer
     * actions, eighth to audio actions, ninth to voice actions and tenth to text colours. The
     * first, second, fourth, fifth, sixth and seventh get their lists from view model observers.
     */
    val firstAdapter = OptionsAdapter(0, EditorEventHandler(this, 7))
    val secondAdapter = OptionsAdapter(0, EditorEventHandler(this, 11))
    val thirdAdapter = OptionsAdapter(0, EditorEventHandler(this, 14))
    val fourthAdapter = OptionsAdapter(0, EditorEventHandler(this, 15))
    val fifthAdapter = OptionsAdapter(0, EditorEventHandler(this, 16))
    val sixthAdapter = OptionsAdapter(0, EditorEventHandler(this, 17))
    val seventhAdapter = OptionsAdapter(0, EditorCallback(this, 0))
    val eighthAdapter = OptionsAdapter(0, EditorCallback(this, 1))
    val ninthAdapter = OptionsAdapter(0, EditorCallback(this, 2))
    val tenthAdapter = OptionsAdapter(2, EditorCallback(this, 8))
    val eleventhAdapter = OptionsAdapter(3, EditorCallback(this, 18))
    /**
     * NONE mode does no locking, so this is safe to read only from one thread. onViewCreated reads
     * it on the main thread and casts the value to EditorArgsV2 to get the starting session.
     */
    val sessionViewModelLazy = lazy(LazyThreadSafetyMode.NONE, EditorActionFunction0(this, 3))
    /**
     * Set as the timeline container's action callback.
     */
    val playerHelperCallbacks = EditorTimelineCallbacks(this)
    val editorViewCallback = TextPanelCallbacks(this)
    /**
     * Injected by Koin under the named qualifier, and cast to TimelineViewProvider when the
     * timeline is set up.
     */
    val timelineProviderLazy = inject<ItemRenderer>(named("videoEditingEffectTimelineViewProvider"))
    val secondaryTimelineCallbacks = EditorTimelineCallbacks(this)
    /**
     * Becomes the listener of every newly created draw sheet in showDrawBottomSheet.
     */
    val drawSheetCallback = EditorTimelineCallbacks(this)
    val extraStateListener = TextPanelCallbacks(this)
    /**
     * Exposed to the drag-drop sheet as dialogCallback.
     */
    val stateObserver = ActionObserver(this, 5)

    // Forwards a touch released over the play button while a bottom sheet covers it
    fun handleOutsideMotionEvent(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_UP) {
            // getHitRect gives the button's bounds in its parent's coordinates, and the event's x
            // and y are compared with them as they arrive. A null panelBinding means the view is
            // gone and counts as a miss.
            val contains = if (panelBinding != null) {
                val playButton = binding.playButton
                val rect = Rect()
                playButton.getHitRect(rect)
                rect.contains(event.x.toInt(), event.y.toInt())
            } else {
                false
            }
            if (contains) {
                // The button gets the release event itself, and the view model is told about the
                // press as well.
                binding.playButton.dispatchTouchEvent(event)
                viewModel.onPlayButtonPressed()
            }
        }
    }

    override fun onPause() {
        // Every log line here goes to Logcat, and also to SdkLog only while a remote logger is
        // configured.
        Log.d("VEV2EditorFragment", "onPause")
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("VEV2EditorFragment", "onPause")
        }
        super.onPause()
        // Playback is paused after the superclass has handled the pause.
        viewModel.pausePlayback()
    }

    /**
     * Called when a volume edit is discarded. For the video track it puts the screen back into
     * voice editing when the selected effect is a VOICE music effect, and into audio editing
     * otherwise. In both cases the volume, which may be null, then goes to applyVolume.
     */
    override fun onItemChanged(isVideo: Boolean, volume: Int?) {
        val viewModel = this.viewModel
        val s = "Discard volume = $volume, video = $isVideo"
        Log.d("VEV2VM", s)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("VEV2VM", s)
        }
        if (isVideo) {
            val musicEffect = viewModel.selectedEffect() as? EditorMusicEffect
            // A non-music selection makes musicEffect null, so its type is not VOICE and the audio
            // action is chosen.
            val state = if (musicEffect?.type == MusicEffectType.VOICE) {
                EditVoiceAction(viewModel.musicOptions)
            } else {
                EditAudioAction(false, null, viewModel.musicOptions)
            }
            viewModel.screenState.setValue(state)
        }
        viewModel.applyVolume(isVideo, volume)
    }

    override fun onResume() {
        Log.d("VEV2EditorFragment", "onResume")
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("VEV2EditorFragment", "onResume")
        }
        super.onResume()
        // On return to the screen in text-edit state, asks for the soft keyboard on the edit text
        // again. Without a panel binding nothing happens.
        if (viewModel.currentScreenState() is EditTextAction) {
            panelBinding?.let {
                val editorBinding = it.binding as EditorV2Binding
                val editTextView = editorBinding.editTextView
                val context = editorBinding.root.context
                io.sentry.config.a_2.v(context).showSoftInput(editTextView, 0)
            }
        }
    }

    /**
     * Toggle events are ignored.
     */
    override fun onToggled(enabled: Boolean) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("VEV2EditorFragment", "onViewCreated")
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("VEV2EditorFragment", "onViewCreated")
        }
        // Created first so that later handlers, such as the outside-touch check, see a live panel.
        panelBinding = EditorPanelController(binding)

        val b = binding

        val container = b.root
        val boardView = b.timelineEffectsBoardView
        val menuList = b.effectsRecyclerView
        val pipetteView = b.pipetteView
        val panel = b.panel

        container.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)

        ViewUtils.setTooltip(b.playButton, DisplayDuration.SHORT, EditorCallback(this, 3))
        ViewUtils.setTooltip(panel.primary, DisplayDuration.SHORT, EditorCallback(this, 5))
        // The secondary panel button starts out activated.
        panel.secondary.isActivated = true
        ViewUtils.setTooltip(panel.secondary, DisplayDuration.SHORT, EditorCallback(this, 6))
        ViewUtils.setTooltip(b.effectsBack, DisplayDuration.SHORT, EditorCallback(this, 7))

        val timelineContainer = b.timelineView

        timelineContainer.setTimelineViewProvider(timelineProviderLazy.value as TimelineViewProvider)
        timelineContainer.setActionCallback(playerHelperCallbacks)
        // The timeline shows several tracks in MULTI mode, with at most two visible at once.
        timelineContainer.setMode(TimelineMode.MULTI)
        timelineContainer.setShouldSetThumbsParamsDirectly(true)
        timelineContainer.setMaxVisibleTimelineCount(2)

        // Turning off the item animator stops change animations when the main menu list is
        // updated.
        menuList.itemAnimator = null
        menuList.adapter = mainAdapter

        b.stickersRecyclerView.adapter = firstAdapter
        b.captionsRecyclerView.adapter = fourthAdapter
        b.audioActionsRecyclerView.adapter = eighthAdapter
        b.voiceActionsRecyclerView.adapter = ninthAdapter
        b.textEffectsRecyclerView.adapter = fifthAdapter
        b.drawEffectsRecyclerView.adapter = sixthAdapter
        b.textColorsRecyclerView.adapter = tenthAdapter
        b.trimmerActionsRecyclerView.adapter = seventhAdapter
        b.effectTypesRecyclerView.adapter = thirdAdapter
        b.pixelationRecyclerView.adapter = secondAdapter

        boardView.setImageLoader(imageLoader())
        boardView.onActionCallback = actionCallback

        b.editTextView.onKeyboardClose = { EditorActionFunction0(this, 1)() }

        b.textActionsView.actionCallback = editorViewCallback

        ViewUtils.setTooltip(b.doneText, DisplayDuration.SHORT, EditorCallback(this, 9))
        ViewUtils.setTooltip(b.voiceRecordButton, DisplayDuration.SHORT, EditorCallback(this, 10))
        ViewUtils.setTooltip(b.previewButton, DisplayDuration.SHORT, EditorCallback(this, 11))
        ViewUtils.setTooltip(b.undoViewContainer, DisplayDuration.SHORT, EditorCallback(this, 12))
        ViewUtils.setTooltip(b.redoViewContainer, DisplayDuration.SHORT, EditorCallback(this, 13))

        // The pipette samples colours from the editor surface. A picked colour goes to the same
        // callback that pipetteObserver uses.
        pipetteView.surfaceView = b.editorSurface
        pipetteView.onColorSelected = EditorCallback(this, 4)
        pipetteView.onPinDisappeared = { EditorActionFunction0(this, 0)() }

        // The draw view reports undo and redo availability changes through this callback.
        b.drawView.onRedoUndoChanged = EditorClickCallback(this, 1)

        val viewModel = this.viewModel
        val weakFragment = WeakReference(this)
        var session = (sessionViewModelLazy.value as EditorArgsV2).session
        // Defaults to false when there are no arguments. onDestroyView sets this flag when a saved
        // session exists, so a recreated view restores from the session store.
        val useLastSavedSession = arguments?.getBoolean(EXTRA_SAVED_SESSION, false) ?: false
        val holder = binding.editorSurface.holder
        val screenInfo = getScreenInfo()

        // The providers hold the fragment only through a weak reference, which does not keep it
        // from being collected.
        viewModel.galleryProvider.attach(weakFragment)
        viewModel.trackProvider.attach(weakFragment)
        viewModel.setScreenInfo(screenInfo)
        // Example: with the flag set and a stored session present, the stored one replaces the
        // argument session. If deserializing returns null, the argument session is kept.
        val restoredSession = if (useLastSavedSession) {
            (viewModel.sessionStore as SessionEditor).deserializeEditorSessionV2()
        } else {
            session
        }
        if (restoredSession != null) {
            session = restoredSession
        }

        // Start of the timing that is logged as "Primary init time" once playback and observers
        // are set up.
        val startTime = SystemClock.elapsedRealtime()
        viewModel.setSelection(viewModel.effectForSelection(viewModel.selectedEffect()), true)
        viewModel.player.prepare(holder, session.aspectSettings)
        // The music start is 0 unless the current selection is a music effect, in which case it is
        // that effect's timeline start.
        val musicStartMs = (viewModel.selectedEffect() as? EditorMusicEffect)?.startOnTimelineMs ?: 0L
        val timelineManager = viewModel.timelineManager
        val size = viewModel.previewSize()
        // Music can be added only when the track provider is something other than the empty
        // provider.
        val hasMusicProvider = viewModel.trackProvider !is EmptyFeatureProvider
        val effectsManager = timelineManager.effectsManager

        Log.d("VEV2TimelineManager", "Prepare")
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("VEV2TimelineManager", "Prepare")
        }
        val videos = session.videos.toRanges()
        // The first player setup loads only the clip ranges. The setup further down replaces it
        // once transitions and the music start are known.
        TimelinePlayer.setup(timelineManager.player, videos, null, 0L, 14)
        val durationHelper = TimelineUtils.timeline
        val history = effectsManager.history
        val editorEffects = effectsManager.editorEffects

        Log.d("VEV2EffectsManager", "Prepare")
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("VEV2EffectsManager", "Prepare")
        }
        // The session, the music flag and the preview size go into the effects manager before any
        // effect is rebuilt from the session.
        effectsManager.session = session
        effectsManager.hasMusicProvider = hasMusicProvider
        effectsManager.preferredSize = size
        val bundleData = effectsManager.bundleHolder as com.fenriro.sdk.ve.data.a_2
        bundleData.c = effectsManager.bundle
        // Stored effects are built from the session's stored entries and the available editor
        // effects, and then replace the manager's applied effects.
        val storedEffects = com.google.android.gms.internal.auth.i_2.B(
            effectsManager.session.effects.storedEffects,
            editorEffects
        )
        ListUtils.replaceWith(effectsManager.appliedEffects, storedEffects)
        val timedEffects = effectsManager.session.effects.timedEffects
        val context = effectsManager.context
        // Saved blur records, used below to rebuild BitmapEffect drawables.
        val blurEffects = (effectsManager.sessionStore as SessionEditor).deserializeBlurEffects()

        // Rebuild the timed effects saved in the session
        val restoredEffects = ArrayList<TimedEffect>()
        for (effect in timedEffects as Iterable<SerializableTimedEffect>) {
            // Providers are matched by the simple class name of the drawable they provide, and the
            // first match wins. Type 4 wraps the saved record, which is no drawable (no mask
            // drawable is built here), so it falls through with every other type to the color and
            // blur recovery below, which builds the drawable from the record.
            val provider: com.fenriro.sdk.core.effects.ValueProvider? = when (effect.type) {
                1 -> editorEffects.visualEffects.firstOrNull {
                    (it as EffectProvider).provide().javaClass.simpleName == effect.drawableClassName
                } as com.fenriro.sdk.core.effects.ValueProvider?

                8 -> editorEffects.transitions.firstOrNull {
                    (it as TransitionEffectProvider<*>).provide().javaClass.simpleName == effect.drawableClassName
                } as com.fenriro.sdk.core.effects.ValueProvider?

                3 -> editorEffects.timeEffects.firstOrNull {
                    (it as EffectProvider).provide().javaClass.simpleName == effect.drawableClassName
                } as com.fenriro.sdk.core.effects.ValueProvider?

                4 -> StoredEffectProvider(0, effect)
                else -> null
            }
            // A missing provider, or one whose value is not an EffectDrawable, leaves this null
            // and sends the record to the recovery paths below.
            var drawable = provider?.provide() as? com.fenriro.sdk.core.effects.EffectDrawable
            if (drawable == null) {
                // Colour effects are reloaded only when the drawable class matches the colour
                // effect's simple name and a path was saved. An IOException is logged and yields
                // null, so that effect is dropped.
                drawable = if (effect.drawableClassName == ColorEffectDrawable::class.java.simpleName &&
                    effect.uri.length > 0
                ) {
                    try {
                        EffectRegistry.loadBitmapFromPath(effect.uri, size)
                    } catch (e: IOException) {
                        val message = "Cannot restore color effects with = $effect"
                        Log.w("VEV2EffectsEx", message, null)
                        if (LogConfig.remoteLogger != null) {
                            SdkLog.log("VEV2EffectsEx", message)
                        }
                        null
                    }
                } else if (effect.drawableClassName == BitmapEffect::class.java.simpleName) {
                    // The first blur record whose bitmap URI string contains this effect's uri
                    // supplies the geometry and shape.
                    val blurEffect = blurEffects.firstOrNull {
                        (it as SerializableBlurEffect).bitmapUri.toString().contains(effect.uri)
                    } as SerializableBlurEffect?
                    if (blurEffect != null) {
                        val coordinates = blurEffect.coordinatesParams
                        val matrix = Matrix()
                        val transform = com.fenriro.sdk.core.effects.QuadVertices()
                        // The record's position, size, scale and rotation are written into the
                        // quad vertices through the matrix.
                        TransformUtils.applyTransform(
                            transform,
                            coordinates.x,
                            coordinates.y,
                            coordinates.width,
                            coordinates.height,
                            coordinates.scale,
                            coordinates.rotation,
                            matrix
                        )
                        // The saved shape string is compared with Circle's toString(), then with
                        // Square's. Example: a value equal to neither leaves shapeType null, and
                        // the effect is dropped.
                        val shapeValue = blurEffect.type
                        var shapeType: BlurEffect.ShapeType? =
                            BlurEffect.ShapeType.Circle
                        if (shapeValue != shapeType.toString()) {
                            shapeType = BlurEffect.ShapeType.Square
                            if (shapeValue != shapeType.toString()) {
                                shapeType = null
                            }
                        }
                        if (shapeType != null) {
                            val uuid = blurEffect.uuid.uuid
                            // The blur mask is drawn at the preview size and then wrapped as a
                            // bitmap source under the saved UUID and square size.
                            EffectRegistry.createBitmapSource(
                                uuid,
                                BlurShapes.createBlurMask(size.width, size.height, coordinates, shapeType),
                                transform,
                                blurEffect.squareSize
                            )
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
            // Only drawables that are renderer factories become timed effects. Anything else,
            // including every failed recovery, is dropped.
            val timedEffect = if (drawable is com.fenriro.sdk.core.effects.EffectRendererFactory) {
                // Times are cut down to Int milliseconds. Example: a start of 2000 and a duration
                // of 1500 give endMs 3500, and the start and end bundles are looked up for 2000
                // and 3500.
                val durationMs = effect.effectDurationMs.toInt()
                val startMs = effect.startOnTimelineMs.toInt()
                val startBundle = durationHelper.getTimeBundleFromTotalPosition(startMs)
                val endMs = durationMs + startMs
                val endBundle = durationHelper.getTimeBundleFromTotalPosition(endMs)
                val resourceIdentifier = EffectRegistry.getEffectName(drawable.javaClass.simpleName)
                // Visual effects with a registered name get their localized name from
                // FxEffectProvider. All others keep the name saved in the session.
                val name = if (resourceIdentifier != null && drawable is BaseVisualEffectDrawable) {
                    val descriptor = EffectDescriptor(drawable.javaClass, resourceIdentifier)
                    context.getString(FxEffectProvider(context, descriptor).nameRes)
                } else {
                    effect.name
                }
                val isEditable = drawable.type != 8
                // An unparsable uri becomes Uri.EMPTY, so the effect is still restored.
                val uri = try {
                    Uri.parse(effect.uri)
                } catch (e: Throwable) {
                    Uri.EMPTY
                }
                VisualTimedEffect(
                    drawable,
                    startBundle,
                    startMs,
                    endBundle,
                    endMs,
                    effect.timelineIndex,
                    uri,
                    name,
                    isEditable,
                    effect.uuid
                )
            } else {
                null
            }
            if (timedEffect != null) {
                restoredEffects.add(timedEffect)
            }
        }
        // Stored effects come first and rebuilt timed effects follow, and this list is both
        // applied and scanned for transitions.
        val allEffects = storedEffects + restoredEffects
        // The processor gets the shared duration helper and the highest timeline index among the
        // restored effects.
        val maxTimelineIndex = EffectIndexes.maxTimelineIndex(allEffects)
        EffectsProcessor.durationHelper = durationHelper
        EffectsProcessor.setMaxRestoredTimelineIndex(maxTimelineIndex)
        // History starts empty after a restore. Each rebuilt timed effect is pushed onto the undo
        // stack in session order, and redo stays empty.
        history.undo.clear()
        history.redo.clear()
        for (timed in restoredEffects) {
            if (timed is VisualTimedEffect) {
                history.undo.push(timed)
            }
        }
        EffectsManager.applyEffects(effectsManager, allEffects, true, false, false, 8)

        val player = timelineManager.player
        // Transitions are built only when there are at least two clips. A transition whose start
        // or end clip index is out of range is skipped. One whose drawable class has no matching
        // provider falls back to NoTransitionProvider.
        val transitions: List<TransitionParams> = if (videos.size > 1) {
            val result = ArrayList<TransitionParams>()
            val transitionEffects = allEffects
                .filterIsInstance<VisualTimedEffect>()
                .filter { it.drawable is BaseTransitionEffectDrawable }
            for (timed in transitionEffects) {
                val params = if (timed.drawable is BaseTransitionEffectDrawable) {
                    // Providers are matched on the simple names of the provider's class and the
                    // drawable's class.
                    var provider = editorEffects.transitions.firstOrNull {
                        (it as TransitionEffectProvider<*>).clazz.simpleName == timed.drawable::class.simpleName
                    } as TransitionEffectProvider<*>?
                    if (timed.startVideoIndex < videos.size && timed.endVideoIndex < videos.size) {
                        val fromUuid = (videos[timed.startVideoIndex] as VideoRecordRange).mediaId
                        val toUuid = (videos[timed.endVideoIndex] as VideoRecordRange).mediaId
                        val uri = timed.uri
                        if (provider == null) {
                            provider = NoTransitionProvider()
                        }
                        // The transition joins the media IDs of its start and end clips.
                        TransitionParams(fromUuid, toUuid, true, provider, uri)
                    } else {
                        null
                    }
                } else {
                    null
                }
                if (params != null) {
                    result.add(params)
                }
            }
            result
        } else {
            emptyList()
        }
        // This setup replaces the first one, now with transitions and with playback of music
        // starting at its offset.
        TimelinePlayer.setup(player, videos, transitions, musicStartMs, 4)
        viewModel.initPlayback()
        viewModel.initObservers()
        val initTime = "Primary init time = ${SystemClock.elapsedRealtime() - startTime}"
        Log.d("VEV2VM", initTime)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("VEV2VM", initTime)
        }
        // Restored effects are applied on the main dispatcher (setEffect sets live data) in the view
        // model's scope, so they outlive this view.
        viewModel.viewModelScope.launch(DispatcherHolder.dispatchers.main) {
            allEffects.forEach { viewModel.applyEffect(it) }
        }
        // The collector is started only when none is running, so a recreated view does not start a
        // second one. onDestroyView cancels it and nulls it out.
        if (viewModel.processingJob == null) {
            viewModel.processingJob = Launchers.launch(
                viewModel.viewModelScope,
                null,
                null,
                CollectEffectsSuspendLambda(viewModel),
                3
            )
        }

        // Every observer is bound to the view lifecycle, so it stops with the view and is
        // registered again on the next onViewCreated.
        viewModel.playbackCommand.observe(viewLifecycleOwner, FunctionObserver(EditorCallback(this, 14)))
        viewModel.selectedVideo.observe(viewLifecycleOwner, FunctionObserver(EditorCallback(this, 24)))
        io.sentry.config.a_2.C(viewModel.thumbnails).observeEvent(viewLifecycleOwner, EditorEventHandler(this, 0))
        io.sentry.config.a_2.C(viewModel.timelineData).observeEvent(viewLifecycleOwner, EditorEventHandler(this, 1))
        io.sentry.config.a_2.C(viewModel.loadingState).observeEvent(viewLifecycleOwner, EditorEventHandler(this, 2))
        viewModel.editorState.observe(viewLifecycleOwner, FunctionObserver(EditorEventHandler(this, 3)))
        io.sentry.config.a_2.C(viewModel.effectsList).observeEvent(viewLifecycleOwner, EditorEventHandler(this, 4))
        io.sentry.config.a_2.C(viewModel.trackDuration).observeEvent(viewLifecycleOwner, EditorEventHandler(this, 5))
        io.sentry.config.a_2.C(viewModel.audioState).observeEvent(viewLifecycleOwner, EditorEventHandler(this, 6))
        io.sentry.config.a_2.C(viewModel.captionsState).observeEvent(viewLifecycleOwner, EditorEventHandler(this, 8))
        // Lists from the view model are submitted straight to the matching option adapters.
        viewModel.checkableEffect.observe(viewLifecycleOwner) { showEffectsSheet(it) }
        viewModel.stickerActions.observe(viewLifecycleOwner) { firstAdapter.submitList(it as List<Any>?) }
        viewModel.textActions.observe(viewLifecycleOwner) { fifthAdapter.submitList(it as List<Any>?) }
        viewModel.blurActions.observe(viewLifecycleOwner) { secondAdapter.submitList(it as List<Any>?) }
        viewModel.captionActions.observe(viewLifecycleOwner) { fourthAdapter.submitList(it) }
        viewModel.clipActions.observe(viewLifecycleOwner) { seventhAdapter.submitList(it as List<Any>?) }
        viewModel.drawActions.observe(viewLifecycleOwner) { sixthAdapter.submitList(it as List<Any>?) }
        viewModel.exportState.observe(viewLifecycleOwner, FunctionObserver(EditorCallback(this, 15)))
        viewModel.playerState.observe(viewLifecycleOwner, FunctionObserver(EditorCallback(this, 16)))
        viewModel.textState.observe(viewLifecycleOwner, FunctionObserver(EditorCallback(this, 17)))
        viewModel.undoRedoState.observe(viewLifecycleOwner, FunctionObserver(EditorCallback(this, 19)))
        viewModel.messageEvent.observe(viewLifecycleOwner, ActionObserver(this, 0))
        io.sentry.config.a_2.C(viewModel.seekPosition).e(viewLifecycleOwner, ActionObserver(this, 1))
        // Both collectors run in the view lifecycle scope and are cancelled when the view is
        // destroyed.
        Launchers.launch(
            viewLifecycleOwner.lifecycleScope,
            null,
            null,
            ScreenStateCollector(this, viewModel, null),
            3
        )
        Launchers.launch(
            viewLifecycleOwner.lifecycleScope,
            null,
            null,
            EffectsStateCollector(this, viewModel, null),
            3
        )
        io.sentry.config.a_2.C(viewModel.captionsUiState).e(viewLifecycleOwner, ActionObserver(this, 2))
        io.sentry.config.a_2.C(viewModel.trackState).e(viewLifecycleOwner, ActionObserver(this, 3))
        io.sentry.config.a_2.C(viewModel.tracksState).e(viewLifecycleOwner, ActionObserver(this, 4))
        // These callbacks are stored on the view model and replaced each time the view is created.
        viewModel.closeAction = EditorActionFunction0(this, 2)
        viewModel.dialogAction = EditorClickCallback(this, 2)
        io.sentry.config.a_2.C(viewModel.recordCommand).observeEvent(viewLifecycleOwner, EditorCallback(this, 20))
        io.sentry.config.a_2.C(viewModel.pauseCommand).observeEvent(viewLifecycleOwner, EditorCallback(this, 21))
        io.sentry.config.a_2.C(viewModel.stopCommand).observeEvent(viewLifecycleOwner, EditorCallback(this, 22))
        io.sentry.config.a_2.C(viewModel.instructionsState).observeEvent(viewLifecycleOwner, EditorCallback(this, 23))
        io.sentry.config.a_2.C(viewModel.outputPath).observeEvent(viewLifecycleOwner, EditorCallback(this, 25))
        io.sentry.config.a_2.C(viewModel.durationSeconds).observeEvent(viewLifecycleOwner, EditorCallback(this, 26))
        io.sentry.config.a_2.C(viewModel.recordingError).observeEvent(viewLifecycleOwner, EditorCallback(this, 27))
        io.sentry.config.a_2.C(viewModel.videoUri).observeEvent(viewLifecycleOwner, EditorCallback(this, 28))
        viewModel.editState.observe(viewLifecycleOwner, FunctionObserver(EditorCallback(this, 29)))

        val editorViewModel = viewModel
        io.sentry.config.a_2.C(editorViewModel.screenState).observeEvent(viewLifecycleOwner, EditorEventHandler(this, 10))
        editorViewModel.subtitles.observe(viewLifecycleOwner, FunctionObserver(EditorEventHandler(this, 12)))
    }

    /**
     * Live slider changes are applied right away and are not added to the history.
     */
    override fun onProgressChanged(volume: Int, isVideo: Boolean) {
        viewModel.applyVolume(isVideo, volume)
    }

    /**
     * A finished volume drag ends editing and records one history entry. Example: dragging from 40
     * to 70 gives an undo action that applies 40 and a redo action that applies 70.
     */
    override fun onRangeChanged(oldVolume: Int, newVolume: Int, isVideo: Boolean) {
        val viewModel = this.viewModel
        viewModel.finishVolumeEditing()
        viewModel.applyAction(
            UndoRedoAction(
                EditorSnapshot(),
                VolumeAction(viewModel, oldVolume, isVideo, 0),
                VolumeAction(viewModel, newVolume, isVideo, 1)
            )
        )
    }

    override fun onCancel() {}

    override fun getScreenName(): String {
        return "editor_v2"
    }

    /**
     * Only the video editing parent view receives window insets.
     */
    override fun insetViews(): Sequence<View> {
        return sequenceOf(binding.videoEditingParentView)
    }

    /**
     * A denied permission leaves the gallery closed.
     */
    override fun onGalleryPermissionResult(granted: Boolean) {
        if (granted) {
            openGallery()
        }
    }

    override fun getBackCallback(): BackPressHandler {
        return BackPressHandler(6, this)
    }

    override fun getRootLayout(): ConstraintLayout {
        return binding.root
    }

    /**
     * Adds gallery clips after the clip under the playhead, as an undoable step. Example: when the
     * playhead is in the clip at index 1, insertIndex is 2.
     */
    fun addGalleryMedia(ranges: List<Any?>) {
        val s = "Add media from gallery, count = ${ranges.size}"
        Log.d("VEV2EditorFragment", s)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("VEV2EditorFragment", s)
        }
        if (ranges.isNotEmpty()) {
            val viewModel = this.viewModel
            Log.d("VEV2VM", "addVideoRanges")
            if (LogConfig.remoteLogger != null) {
                SdkLog.log("VEV2VM", "addVideoRanges")
            }
            val addAction = SessionAction(28, viewModel, ranges)
            val undoAction = ViewModelAction(viewModel, 20)
            val selectedVideo = viewModel.selectedVideo.getValue() as VideoRecordRange?
            val positionMs = viewModel.currentPositionMs
            val durationHelper = TimelineUtils.timeline
            val insertIndex = durationHelper.getTimeBundleFromTotalPosition(positionMs.toInt()).videoIndex + 1
            val params = EditorSnapshot(
                redoVideos = ranges.filterIsInstance<VideoRecordRange>(), selectedVideo = selectedVideo, selectedVideoIndex = insertIndex, playerPositionMs = positionMs
            )
            // The add action is run once with the snapshot. Only when it returns true is the pair
            // recorded, with the undo action first.
            if (addAction.invoke(params) as Boolean) {
                viewModel.applyAction(UndoRedoAction(params, undoAction, addAction))
            }
        }
        // Runs whether or not anything was added.
        trimmerCallback?.let {
            (it as WelveFenActivity).X()
        }
    }

    /**
     * The sticker mode is read before the coroutine starts, and the load runs in the view model
     * scope, so it can outlive the view.
     */
    override fun onStickerSelected(params: StickerParams) {
        val viewModel = this.viewModel
        val isStickerMode = stickerMode
        viewModel.trackFeature("editor_v2", EditorFeature.STICKER)
        Launchers.launch(
            viewModel.viewModelScope,
            EmptyCoroutineContext,
            null,
            StickerLoadCoroutine(viewModel, isStickerMode, params),
            2
        )
    }

    fun getDrawSheet(): DrawBottomSheet? {
        // Null when no fragment has that tag or it is not a DrawBottomSheet.
        return findFragment(BOTTOM_SHEET_DRAW) as? DrawBottomSheet
    }

    /**
     * Handles a picked music track. A track that fails validation only shows the validator's
     * message, if there is one. An accepted track either replaces the selected music effect or is
     * added at the playhead. Every call, including one with a null track, then clears the pending
     * request and the replace flag.
     */
    override fun onResult(track: MusicTrack?) {
        if (track != null) {
            val validation = viewModel.trackValidator.validate(track.localUri, 500L)
            if (validation != TrackValidationResult.ACCEPTABLE) {
                val message = com.bumptech.glide.d_2.q(validation, requireContext())
                if (message != null) {
                    makeTintedSnackbar(binding.root, message)
                }
            } else {
                val viewModel = this.viewModel
                val s = "handleTrack = ${viewModel.isReplacingTrack}, track = $track"
                Log.d("VEV2VM", s)
                if (LogConfig.remoteLogger != null) {
                    SdkLog.log("VEV2VM", s)
                }
                viewModel.trackFeature("editor_v2", EditorFeature.MUSIC)
                if (viewModel.isReplacingTrack) {
                    val selected = viewModel.selectedEffect()
                    val startOnTimelineMs = selected?.startOnTimelineMs ?: 0L
                    // The replacement takes over the selected effect's time span. Example: a start
                    // of 4000 and a duration of 6000 give fromMs 4000 and toMs 10000.
                    val replacement = track.copy(
                        fromMs = startOnTimelineMs,
                        toMs = startOnTimelineMs + (selected?.effectDurationMs ?: 0L)
                    )
                    Launchers.launch(
                        viewModel.viewModelScope,
                        EmptyCoroutineContext,
                        null,
                        AddMusicEffectContinuation(viewModel, startOnTimelineMs, true, replacement),
                        2
                    )
                } else {
                    val positionMs = viewModel.currentPositionMs
                    Launchers.launch(
                        viewModel.viewModelScope,
                        EmptyCoroutineContext,
                        null,
                        AddMusicEffectContinuation(viewModel, positionMs, false, track),
                        2
                    )
                }
            }
        }
        trackRequestResult = null
        val viewModel = this.viewModel
        Log.d("VEV2VM", "resetTrackReplaceState")
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("VEV2VM", "resetTrackReplaceState")
        }
        viewModel.isReplacingTrack = false
    }

    /**
     * Resolves the Koin delegate on each read.
     */
    val viewModel: EditorV2ViewModel
        get() = viewModelLazy.value as EditorV2ViewModel

    /** The main tool menu and the audio and voice action rows, as the event handlers name them. */
    val effectsAdapter get() = mainAdapter
    val audioActionsAdapter get() = eighthAdapter
    val voiceActionsAdapter get() = ninthAdapter

    /** The host that opens the music adjusting screen for an effect. */
    val audioAdjustHost: WelveFenActivity? get() = activity as? WelveFenActivity

    /**
     * Delegates to openStickerScreen, and its JVM name does not clash with the property setter
     * because of the rename above.
     */
    fun setStickerMode(isStickerMode: Boolean) = openStickerScreen(isStickerMode)

    /** A preview state the view model resets to is shown as the screen's view state. */
    fun handleResetViewState(state: EditorModes?) {
        // A null state is ignored.
        if (state != null) EditorEventHandler(this, 10)(state)
    }

    fun onAddCaptionsClicked() = requestAddCaptions()

    /**
     * Runs the action only when the view model allows the feature. Otherwise it clears the
     * timeline selection and shows a "not allowed" snackbar.
     */
    fun runIfFeatureAllowed(feature: RestrictedFeature, action: () -> Unit) {
        if (viewModel.isFeatureAllowed(feature)) {
            action.invoke()
            return
        }
        viewModel.selectTimelineItem(null)
        makeTintedSnackbar(binding.videoEditingParentView, getString(R.string.bnb_ve_feature_not_allowed))
    }

    /**
     * Counts only a visible EffectsBottomSheet under its tag. A fragment of another type, or a
     * hidden one, gives false.
     */
    fun isEffectsSheetShown(): Boolean {
        val fragment = findFragment(BOTTOM_SHEET_EFFECT_THUMBNAILS)
        val effectsSheet = if (fragment is EffectsBottomSheet) fragment else null
        return effectsSheet != null && effectsSheet.isVisible
    }

    fun isVolumeSheetShown(): Boolean {
        val volumeSheet = findFragment(BOTTOM_SHEET_EDIT_VOLUME)
        return volumeSheet != null && volumeSheet.isVisible
    }

    fun isDragDropSheetShown(): Boolean {
        val reorder = findFragment(BOTTOM_SHEET_DRAG_N_DROP)
        return reorder != null && reorder.isVisible
    }

    override fun applyVideoSwap(apply: Boolean) = handleApplySwapVideo(apply)

    /** Clips recorded on the camera for this session go after the playlist's clips. */
    fun appendVideos(videos: List<VideoRecordRange>) = viewModel.updatePlaylist(viewModel.videoRanges() + videos)

    /**
     * Applies the order from the drag-drop sheet. Nothing happens unless apply is true and the
     * order has changed.
     */
    fun handleApplySwapVideo(apply: Boolean) {
        val viewModel = this.viewModel
        val reorderState = viewModel.reorderState.getValue() as ReorderState?
        val items: List<*> = reorderState?.items ?: emptyList<Any?>()
        val reordered = items.map { (it as ReorderItem).value as VideoRecordRange }
        val current = viewModel.videoRanges()
        // Both lists pass through the same conversion before they are compared.
        val equals = com.google.android.gms.internal.measurement.z1_2.q(reordered) ==
            com.google.android.gms.internal.measurement.z1_2.q(current)
        if (apply && !equals) {
            // Records undo back to the current order and redo to the new one. The new order is
            // then applied directly, not through the redo action.
            viewModel.applyAction(
                UndoRedoAction(
                    EditorSnapshot(redoVideos = reordered, undoVideos = current),
                    ViewModelAction(viewModel, 22),
                    ViewModelAction(viewModel, 23)
                )
            )
            viewModel.applyVideoOrder(reordered)
        }
    }

    /**
     * Opens the gallery for adding clips, limited to the slots left. Example: with a maximum of 10
     * media sources and 3 clips on the timeline, 7 may be picked. Only the video and image types
     * that the config supports are offered.
     */
    fun openGallery() {
        Log.d("VEV2EditorFragment", "openGallery")
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("VEV2EditorFragment", "openGallery")
        }
        val viewModel = this.viewModel
        val config = viewModel.config
        val maxCount = config.maxMediaSources
        val timelineData = viewModel.timelineData.getValue() as TimelineData?
        val size = timelineData?.videos?.size ?: 0
        val remaining = maxCount - size
        val allowedTypes = ArrayList<MediaKind>()
        if (config.gallerySupportsVideo) {
            allowedTypes.add(MediaKind.Video)
        }
        if (config.gallerySupportsImage) {
            allowedTypes.add(MediaKind.Image)
        }
        val requestType = GalleryRequestType.ADD_TO_VIDEO_EDITING
        val bundle = com.bumptech.glide.d_2.l(requestType, allowedTypes, remaining, MediaType.VIDEO.value, null, 40)
        val galleryProvider = viewModel.galleryProvider
        val result = galleryProvider.createSession(requireContext(), bundle)
        // A result that needs an intent is launched with a weak reference to this fragment. A
        // ready result goes straight to the gallery handler, and is dropped if there is no
        // handler.
        if (result is FeatureLaunch) {
            viewModel.galleryProvider.handleIntent(WeakReference(this), result.intent, EditorEventHandler(this, 9))
            return
        }
        if (result is ReadyResult) {
            val handler = galleryResultHandler
            if (handler != null) {
                val data = result.value as List<*>?
                val uris = data ?: emptyList<Any?>()
                (handler as WelveFenActivity).N(Bundle.EMPTY, uris, requestType)
                return
            }
        } else {
            // Reached for a null result and for any other result type.
            Log.d("VEV2EditorFragment", "Cannot open gallery: FeatureProvider result is NULL")
            if (LogConfig.remoteLogger != null) {
                SdkLog.log("VEV2EditorFragment", "Cannot open gallery: FeatureProvider result is NULL")
            }
        }
    }

    fun openStickerScreen(isStickerMode: Boolean) {
        // The mode is stored for onStickerSelected. Navigation happens only when the activity is a
        // WelveFenActivity.
        stickerMode = isStickerMode
        // requireActivity throws if the fragment is not attached.
        val activity = requireActivity()
        val navigator = if (activity is WelveFenActivity) activity else null
        if (navigator != null) {
            navigator.showEffectFragment(StickerEffect::class, null)
        }
    }

    override fun onBackPressed() {
        // Back press clears the captions.
        viewModel.clearCaptions()
    }

    /**
     * When captions already exist and captions are available, a dialog asks before creating new
     * ones, and confirming runs the callback given. Otherwise captions are requested without a
     * restart.
     */
    fun requestAddCaptions() {
        val viewModel = this.viewModel
        val canAddCaptions = viewModel.effectsManager.containsCaptions()
        val videos = viewModel.videoRanges()
        val available = CaptionsAvailability.checkAvailability(videos, true) == CaptionsStatus.AVAILABLE
        if (canAddCaptions && available) {
            val dialogManager = viewModel.dialogManager
            com.bumptech.glide.c_2.w(
                dialogManager,
                WeakReference(requireContext()),
                childFragmentManager,
                DialogType.CREATE_NEW_CAPTIONS,
                EditorActionFunction0(this, 4),
                null,
                null,
                104
            )
            return
        }
        requestCaptions(false)
    }

    /**
     * Pauses playback and remembers whether the pick replaces a track, then asks the track
     * provider for a picker session. The duration limit is the view model's current track limit,
     * or the fallback value when there is none.
     */
    fun openMusicTrackPicker(replace: Boolean) {
        val viewModel = this.viewModel
        val s = "createRequestTrackBundle, replace = $replace"
        Log.d("VEV2VM", s)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("VEV2VM", s)
        }
        viewModel.player.setPlaying(false, false)
        viewModel.isReplacingTrack = replace
        val limits = viewModel.trackDuration.getValue() as TrackLimits?
        val bundle = com.bumptech.glide.e_2.h(
            TrackRequestType.TRACK,
            null,
            500L,
            limits?.durationMs ?: 500L,
            false,
            viewModel.currentPositionMs,
            viewModel.trackRequestType
        )
        val trackProvider = viewModel.trackProvider
        val result = trackProvider.createSession(requireContext(), bundle)
        trackRequestResult = result
        // A launch result opens its intent. A ready result needs no action here, and a null result
        // is only logged.
        when (result) {
            is FeatureLaunch -> viewModel.trackProvider.handleIntent(
                WeakReference(this),
                result.intent,
                EditorEventHandler(this, 13)
            )

            is ReadyResult -> Unit
            null -> {
                Log.w("VEV2EditorFragment", "Unhandled state - null", null)
                if (LogConfig.remoteLogger != null) {
                    SdkLog.log("VEV2EditorFragment", "Unhandled state - null")
                }
            }
        }
    }

    /**
     * Captions are allowed only when the config enables them, every clip contains audio, and the
     * availability check says AVAILABLE. Otherwise the availability status is posted as a one-time
     * message.
     */
    fun requestCaptions(restart: Boolean) {
        val viewModel = this.viewModel
        val videos = viewModel.videoRanges()
        val status = CaptionsAvailability.checkAvailability(videos, true)
        val available = status == CaptionsStatus.AVAILABLE
        val captionsEnabled = (viewModel.featureConfigLazy.value as FeatureConfig).captionsEnabled
        val allowed = captionsEnabled && videos.none { !(it as VideoRecordRange).containsAudio } && available

        val s = "Supports captions processing = $allowed"
        Log.d("CaptionsProcessor", s)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("CaptionsProcessor", s)
        }
        if (allowed) {
            Launchers.launch(
                viewModel.viewModelScope,
                EmptyCoroutineContext,
                null,
                CaptionsRecognitionTask(null, viewModel, videos),
                2
            )
        } else {
            viewModel.messageEvent.postValue(OnceValue(status))
        }

        val s1 = "Request captions: allowed = $allowed, restart = $restart"
        Log.d("VEV2EditorFragment", s1)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("VEV2EditorFragment", s1)
        }
        if (allowed) {
            val editorViewModel = viewModel
            val s2 = "onAddCaptions, restart = $restart"
            Log.d("VEV2VM", s2)
            if (LogConfig.remoteLogger != null) {
                SdkLog.log("VEV2VM", s2)
            }
            // A restart clears the old captions before the screen switches to captions mode and
            // the sheet opens.
            if (restart) {
                editorViewModel.clearCaptions()
            }
            editorViewModel.screenState.setValue(EditorModes.CAPTIONS)
            showCaptionsBottomSheet()
        }
    }

    /**
     * Example: on a 2400 px screen with the play button top at 2000, a button height of 150 and a
     * 100 px navigation bar, the peek height is 100 + 150 + 400 = 650. The maximum height is
     * measured in the same way from the top of the editor surface.
     */
    fun showCaptionsBottomSheet() {
        val playLocation = IntArray(2)
        binding.playButton.getLocationInWindow(playLocation)
        val playTop = playLocation[1]
        val heightBelow = Resources.getSystem().displayMetrics.heightPixels - playTop
        val heightWithButton = binding.playButton.height + heightBelow
        val peekHeight = SystemBars.navigationBarHeight(this) + heightWithButton

        val surfaceLocation = IntArray(2)
        binding.editorSurface.getLocationInWindow(surfaceLocation)
        val surfaceTop = surfaceLocation[1]
        val heightBelowSurface = Resources.getSystem().displayMetrics.heightPixels - surfaceTop
        val maxHeight = SystemBars.navigationBarHeight(this) + heightBelowSurface

        val captionsSheet = CaptionsBottomSheet()
        captionsSheet.arguments = LogConfig.bundleOf(PEEK_HEIGHT to peekHeight, MAX_HEIGHT to maxHeight)
        captionsSheet.show(childFragmentManager, BOTTOM_SHEET_CAPTIONS)
        // The panel switches to captions mode only while there is a view.
        panelBinding?.setCaptionsMode(true)
    }

    /**
     * Shows a confirmation of the given type through the view model's dialog manager, with both a
     * confirm and a cancel callback.
     */
    fun showConfirmationDialog(type: ConfirmationType, onConfirm: () -> Unit, onCancel: () -> Unit) {
        val s = "show confirmation dialog = $type"
        Log.d("VEV2EditorFragment", s)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("VEV2EditorFragment", s)
        }
        val dialogManager = viewModel.dialogManager
        com.bumptech.glide.c_2.w(
            dialogManager,
            WeakReference(requireContext()),
            childFragmentManager,
            type,
            onConfirm,
            onCancel,
            null,
            72
        )
    }

    /**
     * Each of the three host callbacks is looked up on the parent fragment first and then on the
     * context. When neither fits, an error is logged, with a different message when the context is
     * null, and the callback stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        editorViewHelper = if (parent is OnActionCallback) {
            parent
        } else if (getContext() is OnActionCallback) {
            getContext() as OnActionCallback
        } else {
            if (getContext() == null) {
                val tag = EditorV2Fragment::class.java.simpleName
                Log.e(tag, "Fragment not attached to host", null)
                if (LogConfig.remoteLogger != null) {
                    SdkLog.log(tag, "Fragment not attached to host")
                }
            } else {
                val tag = EditorV2Fragment::class.java.simpleName
                val message = "Can not get ${OnActionCallback::class.java.simpleName} callback"
                Log.e(tag, message, null)
                if (LogConfig.remoteLogger != null) {
                    SdkLog.log(tag, message)
                }
            }
            null
        }
        val galleryParent = parentFragment
        galleryResultHandler = if (galleryParent is OnGalleryResultHandler) {
            galleryParent
        } else if (getContext() is OnGalleryResultHandler) {
            getContext() as OnGalleryResultHandler
        } else {
            if (getContext() == null) {
                val tag = EditorV2Fragment::class.java.simpleName
                Log.e(tag, "Fragment not attached to host", null)
                if (LogConfig.remoteLogger != null) {
                    SdkLog.log(tag, "Fragment not attached to host")
                }
            } else {
                val tag = EditorV2Fragment::class.java.simpleName
                val message = "Can not get ${OnGalleryResultHandler::class.java.simpleName} callback"
                Log.e(tag, message, null)
                if (LogConfig.remoteLogger != null) {
                    SdkLog.log(tag, message)
                }
            }
            null
        }
        val trimmerParent = parentFragment
        var trimmer: TrimmerHost? = null
        if (trimmerParent is TrimmerHost) {
            trimmer = trimmerParent
        } else if (getContext() is TrimmerHost) {
            trimmer = getContext() as TrimmerHost
        } else if (getContext() == null) {
            val tag = EditorV2Fragment::class.java.simpleName
            Log.e(tag, "Fragment not attached to host", null)
            if (LogConfig.remoteLogger != null) {
                SdkLog.log(tag, "Fragment not attached to host")
            }
        } else {
            val tag = EditorV2Fragment::class.java.simpleName
            val message = "Can not get ${TrimmerHost::class.java.simpleName} callback"
            Log.e(tag, message, null)
            if (LogConfig.remoteLogger != null) {
                SdkLog.log(tag, message)
            }
        }
        trimmerCallback = trimmer
    }

    /** A sheet's largest height: from the top of the preview surface to the bottom of the screen. */
    fun getMaxHeight(): Int {
        val surfaceLocation = IntArray(2)
        binding.editorSurface.getLocationInWindow(surfaceLocation)
        return Resources.getSystem().displayMetrics.heightPixels - surfaceLocation[1] + SystemBars.navigationBarHeight(this)
    }

    fun maxSheetHeight(): Int = getMaxHeight()

    /** The drag-drop sheet's list observer. */
    val dialogCallback get() = stateObserver

    fun findChildFragment(tag: String) = findFragment(tag)

    fun requestTrack(replace: Boolean) = openMusicTrackPicker(replace)

    /** The music library sheet while it is open over this screen; the sheet clears it when it closes. */
    var garneRexSheet: androidx.fragment.app.Fragment? = null

    /**
     * Puts the panel into draw mode and hides the effect lists. A visible draw sheet is reused.
     * Otherwise a new one opens with default brush settings: size 52, full opacity and the first
     * palette colour.
     */
    fun showDrawBottomSheet() {
        panelBinding?.let {
            it.prepareDrawMode()
            val editorBinding = it.binding as EditorV2Binding
            editorBinding.effectsRecyclerView.visibility = View.INVISIBLE
            editorBinding.effectTypesRecyclerView.visibility = View.INVISIBLE
            it.setDrawMode(true, true)
        }
        val currentSheet = getDrawSheet()
        val drawSheet: DrawBottomSheet?
        if (currentSheet != null && currentSheet.isVisible) {
            drawSheet = findFragment(BOTTOM_SHEET_DRAW) as? DrawBottomSheet
        } else {
            val maxHeight = getMaxHeight()
            val context = requireContext()
            val color = context.getColor((DrawBottomSheet.paletteColors[0] as Number).toInt())
            val uri = com.google.android.gms.internal.measurement.E1_2.h(0)
            val params = DrawParams(size = 52.0f, opacity = 255, color = color, uri = uri)
            drawSheet = DrawBottomSheet()
            drawSheet.arguments = LogConfig.bundleOf(MAX_HEIGHT to maxHeight, EXTRA_PARAMS to params)
            drawSheet.listener = drawSheetCallback
            drawSheet.show(childFragmentManager, BOTTOM_SHEET_DRAW)
            // Pending transactions run right away so that the new sheet's dialog exists before the
            // dismiss listener is set below.
            childFragmentManager.executePendingTransactions()
        }
        // The dismiss listener is set again on every call, including when the sheet is reused.
        // The sheet's own dismiss handling (it leaves the fragment manager) runs first.
        drawSheet?.dialog?.setOnDismissListener { drawSheet.onDismiss(it); DialogDismissListener(this, 0).onDismiss(it) }
    }

    /**
     * Opens the volume sheet once. A second call while it is visible only logs. Video volume comes
     * from the volume helper. Music volume is the selected effect's volume times 100, so 0.8
     * becomes 80. Without a selected music effect every value is zero.
     */
    fun showVolumeBottomSheet(isVideo: Boolean) {
        if (isVolumeSheetShown()) {
            Log.d("VEV2EditorFragment", "Volume bottom sheet is already visible")
            if (LogConfig.remoteLogger != null) {
                SdkLog.log("VEV2EditorFragment", "Volume bottom sheet is already visible")
            }
        } else {
            panelBinding?.setVolumeMode(true)
            val viewModel = this.viewModel
            val effectsManager = viewModel.effectsManager
            val volumeHelper = viewModel.volumeHelper
            val s = "openVideoVolume isVideo = $isVideo"
            Log.d("VEV2VM", s)
            if (LogConfig.remoteLogger != null) {
                SdkLog.log("VEV2VM", s)
            }
            val params = if (isVideo) {
                volumeHelper.forVideos(
                    viewModel.videoRanges(),
                    effectsManager.voiceRecording(),
                    effectsManager.session.effects.videoSoundEnabled
                )
            } else {
                val musicEffect = viewModel.selectedEffect() as? EditorMusicEffect
                if (musicEffect == null) {
                    VolumeParams(0, 0, false, false)
                } else {
                    VolumeParams((musicEffect.volume * 100).roundToInt(), 0, true, false)
                }
            }
            // The active effect is cleared and the screen enters volume mode before the sheet is
            // shown.
            viewModel.setActiveEffect(null)
            viewModel.screenState.setValue(EditorModes.VOLUME)
            val s1 = "Show volume bottom sheet: video = $isVideo, volumeParams = $params"
            Log.d("VEV2EditorFragment", s1)
            if (LogConfig.remoteLogger != null) {
                SdkLog.log("VEV2EditorFragment", s1)
            }
            val maxHeight = getMaxHeight()
            val volumeSheet = EditVolumeBottomSheet()
            volumeSheet.arguments = (
                LogConfig.bundleOf(
                    MAX_HEIGHT to maxHeight,
                    EDIT_VIDEO_VOLUME to isVideo,
                    EXTRA_VOLUME_PARAMS to params
                )
            )
            // Touches outside the sheet are passed on, so releasing over the play button still
            // presses it.
            volumeSheet.onOutsideTouch = ::handleOutsideMotionEvent
            volumeSheet.show(childFragmentManager, BOTTOM_SHEET_EDIT_VOLUME)
            // Pending transactions run right away so that the sheet's dialog exists when the
            // dismiss listener is set.
            childFragmentManager.executePendingTransactions()
            volumeSheet.dialog?.setOnDismissListener { volumeSheet.onDismiss(it); VolumeSheetDismissListener(this, isVideo).onDismiss(it) }
        }
    }

    /**
     * Removes the selected caption and then returns the screen to its reset state.
     */
    override fun onDeleteCaption() {
        val viewModel = this.viewModel
        Log.d("VEV2VM", "deleteSelectedCaption")
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("VEV2VM", "deleteSelectedCaption")
        }
        viewModel.removeSelectedCaption()
        viewModel.resetScreenState()
    }

    override fun onDestroyView() {
        Log.d("VEV2EditorFragment", "onDestroyView")
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("VEV2EditorFragment", "onDestroyView")
        }
        trackRequestResult = null

        // When a saved session exists, the arguments are flagged so the next onViewCreated
        // restores from the session store.
        if ((viewModel.sessionStore as SessionEditor).deserializeEditorSessionV2() != null) {
            Log.d("VEV2EditorFragment", "Update session state")
            if (LogConfig.remoteLogger != null) {
                SdkLog.log("VEV2EditorFragment", "Update session state")
            }
            arguments?.putBoolean(EXTRA_SAVED_SESSION, true)
        }

        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)

        super.onDestroyView()
        val viewModel = this.viewModel
        Log.d("VEV2VM", "Stop processing")
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("VEV2VM", "Stop processing")
        }
        // Stops the effects collector and the thumbnail work, posts a final playback command,
        // stops the processor, and clears the timeline data.
        viewModel.processingJob?.cancel(null)
        viewModel.processingJob = null
        viewModel.thumbsHelper.stop()
        viewModel.playbackCommand.postValue(OnceValue(0))
        viewModel.viewModelScope.launch { viewModel.processor.stopProcessing() }
        viewModel.timelineData.setValue(null)
        // The screen state is kept only while audio is being edited or a music effect is selected.
        // In every other case it is reset.
        if (viewModel.currentScreenState() !is EditAudioAction && viewModel.selectedEffect() !is EditorMusicEffect) {
            viewModel.resetScreenState()
        }
        popupWindow = null
        panelBinding = null
    }

    override fun onDetach() {
        super.onDetach()
        Log.d("VEV2EditorFragment", "onDetach")
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("VEV2EditorFragment", "onDetach")
        }
        // Host callbacks found in onAttach are released here.
        editorViewHelper = null
        galleryResultHandler = null
        trimmerCallback = null
    }

    /** Hands the pipette's colour to the draw sheet while pipette mode is on, as the pipette view's own callback does. */
    val pipetteObserver = androidx.lifecycle.Observer<Int> { EditorCallback(this, 4).invoke(it) }

    /**
     * Tags under which the sheets are shown and found, and the argument keys passed to them.
     */
    companion object : FragmentCompanion {

        /**
         * Argument flag telling onViewCreated to restore the session from the session store.
         */
        private const val EXTRA_SAVED_SESSION = "EXTRA_SAVED_SESSION"

        private const val BOTTOM_SHEET_DRAW = "DrawV2BottomSheet"

        private const val BOTTOM_SHEET_EFFECT_THUMBNAILS = "EffectsV2BottomSheet"

        private const val BOTTOM_SHEET_EDIT_VOLUME = "VEV2EditVolume"

        private const val BOTTOM_SHEET_DRAG_N_DROP = "VEV2DragDrop"

        private const val BOTTOM_SHEET_CAPTIONS = "CaptionsBottomSheet"

        private const val MAX_HEIGHT = "MAX_HEIGHT"

        private const val PEEK_HEIGHT = "PEEK_HEIGHT"

        private const val EXTRA_PARAMS = "EXTRA_PARAMS"

        private const val EDIT_VIDEO_VOLUME = "EDIT_VIDEO_VOLUME"

        private const val EXTRA_VOLUME_PARAMS = "EXTRA_VOLUME_PARAMS"
    }
}
