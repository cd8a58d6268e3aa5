/*
 * Hosts a video editor's overlay: the preview surface and object board, the action buttons, the
 * color, visual, time and mask effect panels, the auto-cut music panel with its volume and
 * adjust-sound sub-panels, and a config viewer, all inflated into one RelativeLayout and collected
 * into a ViewEditorOverlayBinding. One integer, viewState, drives the screen: setState plays the
 * leaving animation of the old state, assigns the new one and calls showCurrentState, which
 * animates the new panel in and scales and shifts the surface and board so the preview fits above
 * it. Buttons, seek bars and lists forward to small handler objects bound to this view. The editor
 * side is reached through callback, whose presenter's viewModel and session are read and changed
 * when a panel is kept (hideActionVessel) or cancelled (discardCurrentState). Touches are held
 * back for a debounce window after the last stamped one.
 */
package com.fenriro.sdk.veui.ui.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.marginTop
import androidx.lifecycle.d
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import animation.Animations
import ui.prirenix.LayoutChangeHandler as AutoCutLayoutListener
import ui.prirenix.PrireNixTrackState as AutoCutTrack
import ui.prirenix.MediaListAdapter as AutoCutTracksAdapter
import callbacks.ListCallback
import util.ViewUtils
import com.fenriro.sdk.core.effects.CheckableArEffect as ArEffectItem
import com.fenriro.sdk.core.ui.widget.TitledImageView
import com.fenriro.sdk.core.ui.widget.TrackCutView
import com.fenriro.sdk.core.ui.widget.WaitDialogView
import com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta as ThumbsMeta
import com.fenriro.sdk.veui.ui.PlaybackControllerView
import com.bumptech.glide.c_2
import com.google.android.material.datepicker.j_2
import common.ClickListenerAdapter
import coroutines.Launchers
import databinding.ViewEditorConfigBinding
import databinding.ViewEditorOverlayBinding
import app.editor3.AdjustTrackData
import app.editor3.AdjustTrackDurations
import app.editor3.AppliedEffectsState as EditorActionsState
import app.editor3.EffectEditorListener
import app.editor3.EditorViewModel
import editor.ReleaseRecommendedSoundJob
import app.editor3.EditorFragment as VideoEditorFragment
import app.effects.media.ImageLoader
import io.sentry.R1_2
import listutils.ListUtils
import app.utils.LogConfig
import masks.NamedMask as MaskEffect
import app.effects.model.ObjectEffect as BoardObject
import app.effects.actions.ActionEffectCallback
import editor.overlay.EffectEventListener as BoardActionCallback
import app.widget.CloseButtonMode
import overlay.EffectSyncState
import editor.overlay.OverlayActionHandler
import editor.overlay.OverlayLayoutAction
import editor.overlay.OverlayCallbackAdapter
import editor.overlay.OverlayClickListener
import overlay.OverlayPanelTask
import editor.overlay.EditorOverlayListener
import overlay.OverlaySeekBarListener
import editor.overlay.OverlayStateAction
import overlay.OverlayVisibilityTask
import app.util4.SdkLog
import scaling.ScaleAnimators
import editor.effects.TimelineEntryPosition
import styleable.StyleableAttrs
import app.gallery.host.ArEffectsAdapter as ColorEffectsAdapter
import uikit.DebounceConfig
import uikit.DefaultDebounceConfig
import utils.EditorUtils
import geometry.Viewport as ScreenViewport
import app.editor.EffectsAdapter as VisualEffectsAdapter
import visualeffects.VisualEffectsData
import visualeffects.VisualEffectsDiffCallback
import volume.RecommendedSoundsVolume
import java.util.Stack

/**
 * Takes only a Context and attributes, the constructor used when inflating from XML; attrs feeds
 * the styled attributes read in init, and 0 is passed to RelativeLayout as the default style
 * attribute.
 */
class EditorOverlayView(
    context: Context,
    attrs: AttributeSet?
) : RelativeLayout(context, attrs, 0) {

    /**
     * True while an effect is being applied: hideActionVessel then does nothing and the visual
     * effects list refuses horizontal scrolling. The JvmName avoids a JVM signature clash between
     * this property's setter and the explicit setEffectApplying(Boolean) function, which would
     * both compile to setEffectApplying.
     */
    @set:JvmName("setEffectApplyingProperty")
    var effectApplying = false
    /**
     * When true, onTouchEvent no longer closes the color effects panel on a touch outside it.
     */
    var touchBlocked = false
    /**
     * The fade last started by animateEditorOptions or updateViewsVisibility; both cancel it
     * before starting another, so the fade stored here is never overlapped by the one that
     * replaces it.
     */
    private var currentAnimator: AnimatorSet? = null
    /**
     * Set by setImageLoader after it hands the loader to the board and the three adapters; the
     * JvmName keeps this property's setter from clashing on the JVM with that function, which
     * erases to the same signature.
     */
    @set:JvmName("setImageLoaderProperty")
    var imageLoader: ImageLoader? = null
    /**
     * onInterceptTouchEvent compares this with SystemClock.elapsedRealtime(), so anything writing
     * it has to use that clock; at 0 no touch is held back once elapsed time exceeds the debounce
     * window.
     */
    var lastTouchTime = 0L
    /**
     * Link to the editor; the keep, apply and discard methods reach the presenter, its viewModel
     * and the session through it, and when it is null they skip that work but still change state.
     */
    var callback: EffectEditorListener? = null

    /**
     * Current panel state, changed only through setState. 100 shows the action views and editor
     * options, 101 the color effects panel, 102, 103 and 108 the visual, time and mask timeline
     * panels (by currentEffectGroup), 106 and 107 fade the editor options out, 109 is the auto-cut
     * music panel, and 110 and 111 are its volume and adjust-sound sub-panels.
     */
    var viewState: Int = 100
        private set

    /**
     * Adapter for the horizontal color effects list; its onClick is wired in init and its current
     * list is searched by scrollToSelectedColorEffect.
     */
    val effectsAdapter = ColorEffectsAdapter(2131558545)
    /**
     * Adapter for the visual effects list, diffed with VisualEffectsDiffCallback; setEffects
     * submits to it and setActionEffectCallback sets its effect callback.
     */
    val visualEffectsAdapter = VisualEffectsAdapter(VisualEffectsDiffCallback)
    /**
     * Adapter for the auto-cut track list; setAutoCutTracks and setMusicListAndScrollToTop submit
     * to it.
     */
    private val autoCutTracksAdapter = AutoCutTracksAdapter(OverlayActionHandler(this, 0), OverlayActionHandler(this, 11))
    /**
     * Source of touchDebounceMs and of the window onInterceptTouchEvent checks against.
     */
    private val gestureConfig: DebounceConfig = DefaultDebounceConfig

    /** How long after a handled touch further touches and action clicks are held back. */
    val touchDebounceMs: Long get() = gestureConfig.debounceMs

    /** The last handled touch's time, as the action click (DispatchingClickListener kind 18) stamps it. */
    var w: Long
        get() = lastTouchTime
        set(value) {
            lastTouchTime = value
        }

    /** The editor's applied-effect flags shown on the action buttons. */
    fun i(state: EditorActionsState) = updateActionsState(state)

    /** The selected music's title shown on the music button. */
    fun h(title: String?) = setSelectedMusic(title)

    /** The board is placed over [viewport] of the screen. */
    fun setScreenViewport(viewport: ScreenViewport?) {
        // Assigns the screenViewport property, whose setter stores the value on the board view;
        // this view has no field of its own for it.
        screenViewport = viewport
    }

    /**
     * Writes the same effectApplying property whose generated setter was renamed, so Java and
     * Kotlin callers share one name.
     */
    fun setEffectApplying(applying: Boolean) {
        effectApplying = applying
    }

    /** The open panel's changes are reverted and the overlay goes back to its main state. */
    fun reset() = discardCurrentState()

    /** The current state's panel shown again. */
    fun t() = showCurrentState()

    /** The auto-cut adjust panel's save (its play controller's save button). */
    fun m() = gallery.DispatchingClickListener(17, binding, this).onClick(null)
    /**
     * Allocated once and refilled by onTouchEvent with the color panel's hit rectangle on each
     * qualifying touch, so no Rect is created per event.
     */
    private val hitRect = Rect()

    /**
     * Passed as the in-progress callback of every panel slide started by setState,
     * showCurrentState and the auto-cut sub-panel methods, but not of the action-view and option
     * fades; being a public var, callers may replace it.
     */
    var animationInProgressCallback: (Boolean) -> Unit = OverlayActionHandler(this, 22)

    /**
     * Views faded by updateViewsVisibility; the first set comes from OverlayStateAction kind 7,
     * and setSelectedMusic, updateActionsState and updateCloseButton add or remove members later.
     * It is first built during init, when showCurrentState reaches updateViewsVisibility;
     * LazyThreadSafetyMode.NONE means no locking, so it has to be used from one thread.
     */
    private val actionViews: MutableSet<View> by lazy(LazyThreadSafetyMode.NONE) { (OverlayStateAction(this, 7)() as List<View>).toMutableSet() }
    /**
     * Views shown or hidden by updateEditorOptionsVisibility and faded by animateEditorOptions;
     * updateCloseButton adds the trim button here too. Public and mutable, so callers can change
     * which views follow the option fades.
     */
    val editorOptionViews: MutableSet<View> by lazy(LazyThreadSafetyMode.NONE) { (OverlayStateAction(this, 8)() as List<View>).toMutableSet() }
    /**
     * Views whose clickability setNavigationButtonsClickable toggles; a read-only list, unlike the
     * two sets above.
     */
    private val navigationButtonViews: List<View> by lazy(LazyThreadSafetyMode.NONE) { (OverlayStateAction(this, 9)() as List<View>) }

    /**
     * Only DRAFTS makes the trim button visible and adds it to the faded view sets; it changes
     * through setCloseButtonState.
     */
    private var closeButtonMode = CloseButtonMode.NORMAL
    /**
     * Assigned once in init from the looked-up views, before any listener that receives it is
     * created.
     */
    val binding: ViewEditorOverlayBinding
    /**
     * Icon from styled attribute index 3, reused by setCloseButtonState for the back and config
     * viewer close buttons.
     */
    private val closeButtonIconRes: Int

    /**
     * Runs in a fixed order: inflate the layout, look up the views, build the bindings, read the
     * styled attributes, wire listeners and adapters, then show state 100. binding has to exist
     * before the wiring, since many handlers receive it.
     */
    init {
        // Inflates into this view itself, so the views looked up below are descendants of this
        // RelativeLayout.
        LayoutInflater.from(context).inflate(2131558709, this)

        // Views of the inflated layout; a missing one fails like a generated view binding does
        val autoCutTracksList: RecyclerView = c_2.j(this, 2131361967)
            ?: throw missingViewError(this, 2131361967)
        val autoCutTextView: TextView = c_2.j(this, 2131361968)
            ?: throw missingViewError(this, 2131361968)
        val autoCutImageView: AppCompatImageView = c_2.j(this, 2131361969)
            ?: throw missingViewError(this, 2131361969)
        val autoCutTrackCutView: TrackCutView = c_2.j(this, 2131361970)
            ?: throw missingViewError(this, 2131361970)
        val autoCutTrackText: TextView = c_2.j(this, 2131361971)
            ?: throw missingViewError(this, 2131361971)
        val cameraOverlayMusicDeleteBtn: ImageView = c_2.j(this, 2131362037)
            ?: throw missingViewError(this, 2131362037)
        val spacerView: View = c_2.j(this, 2131362159)
            ?: throw missingViewError(this, 2131362159)
        val bottomSpacerView: View = c_2.j(this, 2131362161)
            ?: throw missingViewError(this, 2131362161)
        val editorActionsView: EditorActionsView = c_2.j(this, 2131362214)
            ?: throw missingViewError(this, 2131362214)
        val editorEffectsTitleView: TextView = c_2.j(this, 2131362215)
            ?: throw missingViewError(this, 2131362215)
        val editorEffectsLeftBtn: ImageView = c_2.j(this, 2131362216)
            ?: throw missingViewError(this, 2131362216)
        val editorEffectsBackground: View = c_2.j(this, 2131362217)
            ?: throw missingViewError(this, 2131362217)
        val editorEffectsRightBtn: ImageView = c_2.j(this, 2131362218)
            ?: throw missingViewError(this, 2131362218)
        val editorAutoCutAdjustSoundParentView: ConstraintLayout = c_2.j(this, 2131362219)
            ?: throw missingViewError(this, 2131362219)
        val editorAutoCutMusicApplyBtn: ImageView = c_2.j(this, 2131362221)
            ?: throw missingViewError(this, 2131362221)
        val editorAutoCutMusicCloseBtn: ImageView = c_2.j(this, 2131362222)
            ?: throw missingViewError(this, 2131362222)
        val editorAutoCutMusicParentView: ConstraintLayout = c_2.j(this, 2131362223)
            ?: throw missingViewError(this, 2131362223)
        val editorAutoCutMusicVolumeParentView: ConstraintLayout = c_2.j(this, 2131362224)
            ?: throw missingViewError(this, 2131362224)
        val editorAutoCutVolumeApplyBtn: ImageView = c_2.j(this, 2131362225)
            ?: throw missingViewError(this, 2131362225)
        val editorAutoCutVolumeCloseBtn: ImageView = c_2.j(this, 2131362226)
            ?: throw missingViewError(this, 2131362226)
        val editorBackView: AppCompatImageView = c_2.j(this, 2131362227)
            ?: throw missingViewError(this, 2131362227)
        val editorBoardView: BoardView = c_2.j(this, 2131362229)
            ?: throw missingViewError(this, 2131362229)
        val editorStartIconView: AppCompatImageView = c_2.j(this, 2131362230)
            ?: throw missingViewError(this, 2131362230)
        c_2.j<TextView>(this, 2131362232)
            ?: throw missingViewError(this, 2131362232)
        val editorColorEffectsParentView: LinearLayout = c_2.j(this, 2131362233)
            ?: throw missingViewError(this, 2131362233)
        val editorColorEffectsList: RecyclerView = c_2.j(this, 2131362234)
            ?: throw missingViewError(this, 2131362234)
        val editorColorEffectsActionText: TextView = c_2.j(this, 2131362239)
            ?: throw missingViewError(this, 2131362239)
        val editorPlaybackController: PlaybackControllerView = c_2.j(this, 2131362240)
            ?: throw missingViewError(this, 2131362240)
        val editorMusicSpacer: View = c_2.j(this, 2131362253)
            ?: throw missingViewError(this, 2131362253)
        val editorMusicBackground: View = c_2.j(this, 2131362255)
            ?: throw missingViewError(this, 2131362255)
        val editorMusicVolumeBtn: ImageView = c_2.j(this, 2131362256)
            ?: throw missingViewError(this, 2131362256)
        val editorOverlayMusicTopBtn: TitledImageView = c_2.j(this, 2131362258)
            ?: throw missingViewError(this, 2131362258)
        val editorOverlayMusicTopBtnBackground: View = c_2.j(this, 2131362259)
            ?: throw missingViewError(this, 2131362259)
        val editorSurfaceContainer: FrameLayout = c_2.j(this, 2131362272)
            ?: throw missingViewError(this, 2131362272)
        val editorSurfaceView: SurfaceView = c_2.j(this, 2131362273)
            ?: throw missingViewError(this, 2131362273)
        val editorTimeLineView: TimeLineEditorView = c_2.j(this, 2131362294)
            ?: throw missingViewError(this, 2131362294)
        val editorEndIconView: AppCompatImageView = c_2.j(this, 2131362296)
            ?: throw missingViewError(this, 2131362296)
        val editorTrimBtn: TitledImageView = c_2.j(this, 2131362297)
            ?: throw missingViewError(this, 2131362297)
        val editorVisualAndTimeEffectsParentView: ConstraintLayout = c_2.j(this, 2131362300)
            ?: throw missingViewError(this, 2131362300)
        val editorVisualEffectsList: RecyclerView = c_2.j(this, 2131362301)
            ?: throw missingViewError(this, 2131362301)
        val editorWaitDialog: WaitDialogView = c_2.j(this, 2131362303)
            ?: throw missingViewError(this, 2131362303)
        val voiceOverVolumeSeekBar: AppCompatSeekBar = c_2.j(this, 2131362402)
            ?: throw missingViewError(this, 2131362402)
        val voiceOverVolumeTitle: TextView = c_2.j(this, 2131362403)
            ?: throw missingViewError(this, 2131362403)
        val voiceOverVolumeValue: TextView = c_2.j(this, 2131362404)
            ?: throw missingViewError(this, 2131362404)
        val lutIntensityContainer: LinearLayoutCompat = c_2.j(this, 2131362564)
            ?: throw missingViewError(this, 2131362564)
        val lutIntensitySeekBar: AppCompatSeekBar = c_2.j(this, 2131362565)
            ?: throw missingViewError(this, 2131362565)
        val lutIntensityValue: TextView = c_2.j(this, 2131362566)
            ?: throw missingViewError(this, 2131362566)
        val recommendedSoundSearchBtn: ImageView = c_2.j(this, 2131362787)
            ?: throw missingViewError(this, 2131362787)
        val musicVolumeSeekBar: AppCompatSeekBar = c_2.j(this, 2131362800)
            ?: throw missingViewError(this, 2131362800)
        val musicVolumeTitle: TextView = c_2.j(this, 2131362801)
            ?: throw missingViewError(this, 2131362801)
        val musicVolumeValue: TextView = c_2.j(this, 2131362802)
            ?: throw missingViewError(this, 2131362802)
        val trackSelectedDurationText: AppCompatTextView = c_2.j(this, 2131363008)
            ?: throw missingViewError(this, 2131363008)
        val trackTotalDurationText: AppCompatTextView = c_2.j(this, 2131363069)
            ?: throw missingViewError(this, 2131363069)
        val editorConfigViewer: View = c_2.j(this, 2131363154)
            ?: throw missingViewError(this, 2131363154)
        // The close button and text of the config viewer are looked up within editorConfigViewer
        // rather than from the overlay root.
        val editorConfigViewerCloseView: AppCompatImageView = c_2.j(editorConfigViewer, 2131362235)
            ?: throw missingViewError(editorConfigViewer, 2131362235)
        // The config viewer's root has to be a LinearLayout; any other type fails this cast with a
        // ClassCastException.
        val editorConfigViewerRoot = editorConfigViewer as LinearLayout
        val editorConfigViewerText: TextView = c_2.j(editorConfigViewer, 2131362237)
            ?: throw missingViewError(editorConfigViewer, 2131362237)

        val configBinding = ViewEditorConfigBinding(
            editorConfigViewerCloseView,
            editorConfigViewerRoot,
            editorConfigViewerText
        )
        // Arguments must follow the binding constructor's parameter order, since many neighbours
        // share a type and a swapped pair would still compile.
        binding = ViewEditorOverlayBinding(
            this, autoCutTracksList, autoCutTextView, autoCutImageView,
            autoCutTrackCutView, autoCutTrackText, cameraOverlayMusicDeleteBtn, spacerView, bottomSpacerView,
            editorActionsView, editorEffectsTitleView, editorEffectsLeftBtn, editorEffectsBackground,
            editorEffectsRightBtn, editorAutoCutAdjustSoundParentView, editorAutoCutMusicApplyBtn,
            editorAutoCutMusicCloseBtn, editorAutoCutMusicParentView, editorAutoCutMusicVolumeParentView,
            editorAutoCutVolumeApplyBtn, editorAutoCutVolumeCloseBtn, editorBackView, editorBoardView,
            editorStartIconView, editorColorEffectsParentView, editorColorEffectsList,
            editorColorEffectsActionText, editorPlaybackController, editorMusicSpacer, editorMusicBackground,
            editorMusicVolumeBtn, editorOverlayMusicTopBtn, editorOverlayMusicTopBtnBackground,
            editorSurfaceContainer, editorSurfaceView, editorTimeLineView, editorEndIconView, editorTrimBtn,
            editorVisualAndTimeEffectsParentView, editorVisualEffectsList, editorWaitDialog,
            voiceOverVolumeSeekBar, voiceOverVolumeTitle, voiceOverVolumeValue, lutIntensityContainer,
            lutIntensitySeekBar, lutIntensityValue, recommendedSoundSearchBtn, musicVolumeSeekBar,
            musicVolumeTitle, musicVolumeValue, trackSelectedDurationText, trackTotalDurationText,
            configBinding
        )

        // Indices below are positions in StyleableAttrs.editorOverlayView, and every read happens
        // before recycle.
        val attributes = context.obtainStyledAttributes(attrs, StyleableAttrs.editorOverlayView)
        closeButtonIconRes = attributes.getResourceId(3, 2131231326)
        attributes.getResourceId(4, 2131231326)
        // Trim icon from index 5, set on editorTrimBtn further down; when the attribute is unset
        // it falls back to the same default drawable as the close icon.
        val trimIconRes = attributes.getResourceId(5, 2131231326)
        // Start and end icons default to 0, so their image and visibility are touched only when an
        // attribute names a drawable.
        val endIconRes = attributes.getResourceId(2, 0)
        if (endIconRes != 0) {
            editorEndIconView.setImageResource(endIconRes)
            editorEndIconView.visibility = View.VISIBLE
        }
        val startIconRes = attributes.getResourceId(1, 0)
        if (startIconRes != 0) {
            editorStartIconView.setImageResource(startIconRes)
            editorStartIconView.visibility = View.VISIBLE
        }
        // Both effect panels take the same drawable from index 0; getDrawable returns null when it
        // is unset, which clears the background.
        editorVisualAndTimeEffectsParentView.background = attributes.getDrawable(0)
        editorColorEffectsParentView.background = attributes.getDrawable(0)
        // The LUT intensity row starts hidden; only its seek bar listener is set here.
        lutIntensityContainer.visibility = View.GONE
        val musicTopIcons = IntArray(2)
        val musicTopIconRes = attributes.getResourceId(7, 2131231326)
        musicTopIcons[0] = attributes.getResourceId(6, 2131231326)
        musicTopIcons[1] = musicTopIconRes
        editorOverlayMusicTopBtn.setImageResource(musicTopIcons[1])
        // Recycled once every attribute has been read; reading the TypedArray after this is not
        // allowed.
        attributes.recycle()

        // Playback controller events go to an EditorOverlayListener bound to this view; the same
        // listener type also receives the trim view's time changes below.
        editorPlaybackController.callback = EditorOverlayListener(this)

        // The same icon goes on the back button and the config viewer's close button, as
        // setCloseButtonState does again later.
        editorBackView.setImageResource(closeButtonIconRes)
        editorConfigViewerCloseView.setImageResource(closeButtonIconRes)
        ViewUtils.setOnClick(editorBackView, OverlayActionHandler(this, 16))
        editorTrimBtn.setImageResource(trimIconRes)
        // Runs with the default NORMAL mode here, which hides the trim button and adds nothing to
        // the view sets.
        updateCloseButton()
        ViewUtils.setOnClick(editorTrimBtn, OverlayActionHandler(this, 17))

        // Horizontal, not reversed; the visual effects list below uses the same orientation but
        // blocks scrolling while an effect is applied.
        editorColorEffectsList.layoutManager =
            LinearLayoutManager(editorColorEffectsList.context, RecyclerView.HORIZONTAL, false)
        editorColorEffectsList.adapter = effectsAdapter
        // No item animator, so adapter updates change items without RecyclerView's default change
        // animations.
        editorColorEffectsList.itemAnimator = null
        effectsAdapter.onClick = OverlayCallbackAdapter(this)

        // Most action buttons go through setOnActionClick, which wraps each handler in a
        // ClickListenerAdapter of kind 18 bound to this view; the config button and the config
        // viewer's close button use ViewUtils.setOnClick instead.
        val actionsBinding = editorActionsView.binding
        setOnActionClick(actionsBinding.editorVisualEffectsBtn, OverlayActionHandler(this, 1))
        setOnActionClick(actionsBinding.editorMaskEffectsBtn, OverlayActionHandler(this, 6))
        setOnActionClick(actionsBinding.editorTimeEffectsBtn, OverlayActionHandler(this, 7))
        setOnActionClick(actionsBinding.editorLutsEffectsBtn, OverlayActionHandler(this, 8))
        setOnActionClick(actionsBinding.editorMusicBtn, OverlayActionHandler(this, 9))
        val editorNextButton = actionsBinding.actionLabel
        // Marked activated from the start; it is the only action button given that state here.
        editorNextButton.isActivated = true
        setOnActionClick(editorNextButton, OverlayActionHandler(this, 10))
        setOnActionClick(actionsBinding.editorStickersBtn, OverlayActionHandler(this, 12))
        ViewUtils.setOnClick(actionsBinding.editorViewConfigBtn, OverlayActionHandler(this, 13))
        ViewUtils.setOnClick(editorConfigViewerCloseView, OverlayActionHandler(this, 14))
        setOnActionClick(actionsBinding.editorTextBtn, OverlayActionHandler(this, 15))
        setOnActionClick(actionsBinding.editorCaptionsBtn, OverlayActionHandler(this, 2))
        setOnActionClick(actionsBinding.editorInteractionsBtn, OverlayActionHandler(this, 3))
        setOnActionClick(actionsBinding.editorBlurEffectsBtn, OverlayActionHandler(this, 4))
        setOnActionClick(actionsBinding.editorAutoCutBtn, OverlayActionHandler(this, 5))

        autoCutTracksList.adapter = autoCutTracksAdapter
        setOnActionClick(cameraOverlayMusicDeleteBtn, OverlayActionHandler(this, 18))
        setOnActionClick(editorOverlayMusicTopBtn, OverlayActionHandler(this, 19))
        setOnActionClick(editorMusicVolumeBtn, OverlayActionHandler(this, 20))
        setOnActionClick(editorAutoCutMusicApplyBtn, OverlayActionHandler(this, 21))
        setOnActionClick(editorAutoCutMusicCloseBtn, OverlayActionHandler(this, 23))
        setOnActionClick(recommendedSoundSearchBtn, OverlayActionHandler(this, 24))

        /*
         * Volumes callbacks
         */
        musicVolumeSeekBar.setOnSeekBarChangeListener(OverlaySeekBarListener(1, binding, this))
        // Kinds 1 and 2 of OverlaySeekBarListener cover the music and voice-over bars; kind 0 goes
        // to the LUT intensity bar at the end of init.
        voiceOverVolumeSeekBar.setOnSeekBarChangeListener(OverlaySeekBarListener(2, binding, this))

        setOnActionClick(editorAutoCutVolumeCloseBtn, OverlayActionHandler(this, 25))
        setOnActionClick(editorAutoCutVolumeApplyBtn, OverlayActionHandler(this, 26))
        // The two arrows beside the effects title use different listener types:
        // OverlayClickListener kind 1 on the right, ClickListenerAdapter kind 17 on the left.
        editorEffectsRightBtn.setOnClickListener(OverlayClickListener(this, 1))
        editorEffectsLeftBtn.setOnClickListener(ClickListenerAdapter(17, binding, this))
        // The trim view reports layout changes to an OverlayCallbackAdapter and time changes to an
        // EditorOverlayListener, both bound to this view.
        autoCutTrackCutView.setLayoutListener(OverlayCallbackAdapter(this))
        autoCutTrackCutView.setTimeChangeListener(EditorOverlayListener(this))

        editorVisualEffectsList.itemAnimator = null
        // Visual effects can't be scrolled while an effect is being applied
        editorVisualEffectsList.layoutManager = object : LinearLayoutManager(
            editorVisualEffectsList.context,
            RecyclerView.HORIZONTAL,
            false
        ) {
            override fun canScrollHorizontally(): Boolean = !effectApplying
        }
        editorVisualEffectsList.adapter = visualEffectsAdapter
        // Timeline actions and the color panel's action text go to handlers bound to this view,
        // like the rest of the wiring.
        editorTimeLineView.setActionCallback(OverlayCallbackAdapter(this))
        editorColorEffectsActionText.setOnClickListener(OverlayClickListener(this, 0))

        // viewState is still 100 here, so this fades in the action views and shows the editor
        // options without opening any panel.
        showCurrentState()

        // Goes through the override below, which hands super a wrapper even for a null listener;
        // View.setOnClickListener makes the view clickable, so super.onTouchEvent consumes touches
        // that no child takes.
        setOnClickListener(null)

        // Registered last; the LUT row itself stays hidden until something shows it.
        lutIntensitySeekBar.setOnSeekBarChangeListener(OverlaySeekBarListener(0, binding, this))
    }

    /**
     * Builds the exception init throws when a lookup yields null, naming the id's resource entry;
     * getResourceName itself throws Resources.NotFoundException for an id the resources do not
     * know.
     */
    private fun missingViewError(parent: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

    /**
     * Stored on the board view, not here; reads return whatever the board holds.
     */
    var boardCallback: BoardActionCallback?
        get() = binding.editorBoardView.onActionCallback
        set(value) {
            binding.editorBoardView.onActionCallback = value
        }

    /**
     * Backed by the board view; the JvmName moves this setter off setScreenViewport, which the
     * explicit function above already uses with the same signature.
     */
    @set:JvmName("changeScreenViewport")
    var screenViewport: ScreenViewport?
        get() = binding.editorBoardView.screenViewport
        set(value) {
            binding.editorBoardView.screenViewport = value
        }

    /**
     * Holder of the preview SurfaceView; its surface is usable only between the holder's
     * surfaceCreated and surfaceDestroyed callbacks.
     */
    val surfaceHolder: SurfaceHolder
        get() = binding.editorSurfaceView.holder

    /**
     * Undo stack of timeline effect lists, read from the timeline view; hideActionVessel stores it
     * into the view model per effect type.
     */
    val videoEffectsHistory: Stack<ArrayList<TimelineEntryPosition>>
        get() = binding.editorTimeLineView.effectsHistory

    /**
     * Adds a zero-length entry of the given type at the playhead, splitting the first entry that
     * strictly covers it. With duration 10000 and progressPosition 3000 the position is 0.3; an
     * entry spanning 0.1 to 0.5 becomes 0.1 to 0.3 and 0.3 to 0.5, the new 0.3 to 0.3 entry is
     * appended, and the list is pushed back to the effects view.
     */
    fun applyTimelineEffect(type: Int) {
        val state = viewState
        // Only the three timeline panel states accept it; any other logs a warning and leaves the
        // list unchanged.
        if (state != 102 && state != 103 && state != 108) {
            val message = "Wrong view state ($state) to apply timeline effect"
            Log.w("EditorOverlayView", message, null)
            // The remote log is sent only when a remote logger is configured; the local Log.w runs
            // either way.
            if (LogConfig.remoteLogger != null) {
                SdkLog.log("EditorOverlayView", message)
            }
            return
        }
        val timeline = binding.editorTimeLineView
        // Float division of the playhead by the duration gives a fraction between 0 and 1 for a
        // playhead inside the clip; a duration of 0 yields Infinity or NaN rather than throwing.
        val position = timeline.progressPosition.toFloat() / timeline.duration
        val effectsView = timeline.binding.timelineEffectsView
        val history = timeline.historyController
        val list = ListUtils.copyOf(effectsView.effectsList)
        history.e = TimelineEntryPosition(type, position, position)
        // An effect covering the current position is split in two around it
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val effect = iterator.next()
            val start = effect.startPosition
            val effectType = effect.colorInt
            // Strict comparisons: an entry that starts or ends exactly at the position is left
            // whole. The break ends the loop right after the split, so the iterator is never
            // advanced over the list it was just modified through.
            if (start < position && effect.endPosition > position) {
                list.add(TimelineEntryPosition(effectType, start, position))
                list.add(TimelineEntryPosition(effectType, position, effect.endPosition))
                list.remove(effect)
                break
            }
        }
        // Appended after any split pieces, so the new entry is last in the list.
        list.add(history.e as TimelineEntryPosition)
        effectsView.effectsList = list
    }

    /**
     * Forwards to the board only; the overlay's own touch debounce and color panel dismissal are
     * unaffected.
     */
    fun setEnableGestures(enabled: Boolean) {
        binding.editorBoardView.setGesturesEnabled(enabled)
    }

    /**
     * Returns from an auto-cut sub-panel to the music panel: surface and board are scaled for the
     * music panel's height, the sub-panel is hidden and the music panel shown. For heightPixels
     * 2000, top margin 100 and panel height 500 the scale is 1400 / 2000 = 0.7.
     */
    fun closeAutoCutSubPanel(panel: View) {
        val ovBinding = binding
        val musicParent = ovBinding.editorAutoCutMusicParentView
        val topMargin = ovBinding.editorBackView.marginTop
        val height = musicParent.height
        val heightPixels = resources.displayMetrics.heightPixels
        // Int subtraction, then division by a float denominator, so the fraction is not truncated
        // to 0.
        val scale = (heightPixels - topMargin - height) / (heightPixels * 1.0f)
        val animators = arrayOf<Animator>(
            ScaleAnimators.scale(ovBinding.editorSurfaceView, scale),
            Animations.hide(panel)
        )
        val withBoard = (animators + ScaleAnimators.scale(ovBinding.editorBoardView, scale))
        // No translation animators here, unlike the opening path; when setState calls this on the
        // way to 109, showCurrentState then computes the surface's move taking its current
        // translationY into account.
        Animations.play(
            (withBoard + Animations.show(musicParent)) as Array<Animator>,
            0L,
            { OverlayStateAction(this, 10)() },
            OverlayPanelTask(panel, this, 1),
            animationInProgressCallback,
            null
        )
    }

    /**
     * Fades every editor option view to alpha 1 or 0; the two tasks passed along receive the
     * target visibility through OverlayVisibilityTask kinds 2 and 3.
     */
    fun animateEditorOptions(visible: Boolean) {
        // A fade still running is cancelled first, so the latest call decides the final alpha.
        currentAnimator?.cancel()
        val alpha = if (visible) 1.0f else 0.0f
        currentAnimator = Animations.play(
            Animations.alphaAnimators(editorOptionViews, alpha),
            0L,
            OverlayVisibilityTask(visible, this, 2),
            OverlayVisibilityTask(visible, this, 3),
            null,
            null
        )
    }

    /**
     * Opens a volume or adjust-sound sub-panel over the music panel: hides the music panel, shows
     * panel, and scales and shifts surface and board for the sub-panel's height.
     */
    fun openAutoCutSubPanel(panel: View) {
        val ovBinding = binding
        val board = ovBinding.editorBoardView
        val surface = ovBinding.editorSurfaceView
        val musicParent = ovBinding.editorAutoCutMusicParentView
        val topMargin = ovBinding.editorBackView.marginTop
        val height = panel.height
        val offset = context.resources.getDimensionPixelSize(2131165391)
        val heightPixels = resources.displayMetrics.heightPixels
        // Same fraction as elsewhere, from the sub-panel's own height; an unlaid view reports
        // height 0, which makes the scale (heightPixels - topMargin) / heightPixels.
        val scale = (heightPixels - topMargin - height) / (heightPixels * 1.0f)
        // Half the height difference between the music panel and the sub-panel, plus the dimension
        // offset; heights 600 and 400 with an offset of 20 give 100 + 20 = 120.
        val translation = (musicParent.height - panel.height) / 2.0f + offset
        val animators = arrayOf<Animator>(
            ScaleAnimators.scale(surface, scale),
            Animations.hide(musicParent)
        )
        val withSurface = (animators + Animations.translate(surface, translation))
        val withBoardScale = (withSurface + ScaleAnimators.scale(board, scale))
        val withBoard = (withBoardScale + Animations.translate(board, translation))
        Animations.play(
            (withBoard + Animations.show(panel)) as Array<Animator>,
            0L,
            OverlayPanelTask(panel, this, 0),
            OverlayLayoutAction(1, ovBinding, this),
            animationInProgressCallback,
            null
        )
    }

    /**
     * A non-null title is shown, and the delete button is made visible and added to actionViews so
     * it fades with the other actions. Null shows the default text, removes the button from the
     * set and hides it, so a later fade-in cannot bring it back.
     */
    fun setSelectedMusic(title: String?) {
        val ovBinding = binding
        if (title != null) {
            ovBinding.editorOverlayMusicTopBtn.setDescription(title)
            actionViews.add(ovBinding.cameraOverlayMusicDeleteBtn)
        } else {
            ovBinding.editorOverlayMusicTopBtn.setDescription(context.getString(2131951942))
            actionViews.remove(ovBinding.cameraOverlayMusicDeleteBtn)
        }
        ovBinding.cameraOverlayMusicDeleteBtn.visibility = if (title != null) View.VISIBLE else View.GONE
    }

    /**
     * Mirrors each has-content flag of state onto its action button; the captions button's
     * visibility follows showCaptions separately from its active flag.
     */
    fun updateActionsState(state: EditorActionsState) {
        val musicTopBtn = binding.editorOverlayMusicTopBtn
        val musicTopBtnBackground = binding.editorOverlayMusicTopBtnBackground
        val actionsBinding = binding.editorActionsView.binding
        actionsBinding.editorCaptionsBtn.setActive(state.containsCaptions)
        actionsBinding.editorMusicBtn.setActive(state.containsMusic)
        actionsBinding.editorTimeEffectsBtn.setActive(state.containsTime)
        actionsBinding.editorCaptionsBtn.visibility = if (state.showCaptions) View.VISIBLE else View.GONE
        // The auto-cut button is shown inactive whatever state holds.
        actionsBinding.editorAutoCutBtn.setActive(false)
        actionsBinding.editorLutsEffectsBtn.setActive(state.containsColor)
        actionsBinding.editorVisualEffectsBtn.setActive(state.containsVisual)
        actionsBinding.editorMaskEffectsBtn.setActive(state.containsMask)
        actionsBinding.editorTextBtn.setActive(state.containsText)
        actionsBinding.editorStickersBtn.setActive(state.containsSticker)
        actionsBinding.editorInteractionsBtn.setActive(state.containsInteraction)
        actionsBinding.editorBlurEffectsBtn.setActive(state.containsBlur)
        // The music top button and its background leave actionViews before being hidden, so
        // updateViewsVisibility will not make them visible again.
        actionViews.remove(musicTopBtnBackground)
        actionViews.remove(musicTopBtn)
        musicTopBtnBackground.visibility = View.GONE
        musicTopBtn.visibility = View.GONE
    }

    /**
     * Drops the recommended sound and returns to state 100: starts a ReleaseRecommendedSoundJob,
     * clears the recommended effect, cancels its download and job, and, with a prepared player,
     * puts back the session's music tracks and original volume.
     */
    fun discardRecommendedSound() {
        val overlayCallback = callback
        if (overlayCallback != null) {
            Log.d("PrireNix", "onDiscardRecommendedSound")
            if (LogConfig.remoteLogger != null) {
                SdkLog.log("PrireNix", "onDiscardRecommendedSound")
            }
            val fragment = (overlayCallback as EffectEditorListener).presenter
            val viewModel = fragment.viewModel
            val session = viewModel.session
            // Launched on viewModelScope, so the job is tied to the view model's lifetime rather
            // than this view's.
            Launchers.launch(
                viewModel.viewModelScope,
                kotlin.coroutines.EmptyCoroutineContext,
                null,
                ReleaseRecommendedSoundJob(viewModel, null),
                2
            )
            viewModel.clearRecommendedSound()
            viewModel.recommendedMusicEffect = null
            val soundHelper = viewModel.recommendedSoundHelper
            // Both cancel calls use safe calls: with no download or job in progress nothing
            // happens.
            soundHelper.downloadJob?.cancel(null)
            viewModel.recommendedSoundJob?.cancel(null)
            viewModel.recommendedSoundJob = null
            val player = viewModel.musicPlayer
            // Only a prepared player gets tracks and volume; otherwise just the view model fields
            // are reset before refreshState.
            if (player != null && player.isPrepared()) {
                val musicEffects = session.musicEffects
                viewModel.musicPlayer?.setTracks(musicEffects)
                val volume = viewModel.originalMusicVolume
                viewModel.musicPlayer?.setVolume(volume)
                // The session gets the same original volume as the player, so the stored value
                // matches what is heard.
                session.musicVolume = volume
            }
            viewModel.refreshState()
        }
        // Runs even with no callback, so the panel closes in every case.
        setState(100)
    }

    /**
     * Leaves the adjust-sound sub-panel without keeping the new cut point: the recommended
     * effect's trimStartMs goes back to savedTrackOffsetMs and the music is applied again.
     */
    fun discardAutoCutAdjustSound() {
        // Stops any fling of the trim view first, so it cannot report a new position after the
        // discard.
        binding.autoCutTrackCutView.scroller.forceFinished(true)
        // Back to the music panel before the view model work; from 111, setState closes the
        // sub-panel and showCurrentState reopens state 109.
        setState(109)
        val overlayCallback = callback
        if (overlayCallback != null) {
            Log.d("PrireNix", "onAutoCutAdjustSoundDiscard")
            if (LogConfig.remoteLogger != null) {
                SdkLog.log("PrireNix", "onAutoCutAdjustSoundDiscard")
            }
            val viewModel = (overlayCallback as EffectEditorListener).presenter.viewModel
            val musicEffect = viewModel.recommendedMusicEffect
            // copy keeps every other field; a null effect stays null and applyRecommendedMusic
            // still runs.
            viewModel.recommendedMusicEffect = musicEffect?.copy(trimStartMs = viewModel.savedTrackOffsetMs)
            viewModel.applyRecommendedMusic()
            viewModel.updatePlayback()
        }
    }

    /**
     * Applies the volume panel's values and returns to the music panel. Volumes are percentages: a
     * musicVolume of 80 becomes 0.8 for both the player and the session.
     */
    fun applyAutoCutMusicVolume() {
        val overlayCallback = callback
        if (overlayCallback != null) {
            val viewModel = (overlayCallback as EffectEditorListener).presenter.viewModel
            val volume = viewModel.recommendedSoundsVolume.d() as RecommendedSoundsVolume?
            if (volume != null) {
                val musicVolume = volume.musicVolume / 100.0f
                viewModel.musicPlayer?.setVolume(musicVolume)
                viewModel.session.musicVolume = musicVolume
                // Voice-over volume is applied only when voice-over is enabled; music volume is
                // applied whenever a volume value exists.
                if (volume.voiceOverEnabled) {
                    viewModel.setVoiceOverVolume(volume.voiceOverVolume / 100.0f)
                }
            }
        }
        // Returns to 109 even without a callback or a volume value.
        setState(109)
    }

    /**
     * Keeps the open panel's changes and returns to state 100; does nothing while an effect is
     * being applied or when currentEffectGroup gives null.
     */
    fun hideActionVessel() {
        if (effectApplying) return
        val group = currentEffectGroup() ?: return
        val overlayCallback = callback
        if (overlayCallback != null) {
            val fragment = (overlayCallback as EffectEditorListener).presenter
            // Groups 1000, 1001, 2001 and 2002 (color, mask, visual, time) refresh the stored
            // history and action flags; 2005, the music panel, goes straight to commitEffects and
            // refreshState.
            if (group == 1000 || group == 1001 || group == 2001 || group == 2002) {
                val viewModel = fragment.viewModel
                val history = fragment.overlayBinding().editorOverlayView.videoEffectsHistory
                val session = viewModel.session
                // The timeline history is stored per effect type; the color group 1000 has no
                // timeline and stores nothing.
                when (group) {
                    1001 -> viewModel.maskEffectsHistory = history
                    2001 -> viewModel.visualEffectsHistory = history
                    2002 -> viewModel.timeEffectsHistory = history
                }
                // While stateUpdateLocked holds, the action flags are left as they were.
                if (!viewModel.stateUpdateLocked.get()) {
                    val actionsState = viewModel.actionsState
                    val hasColorEffects = session.hasColorEffects()
                    val hasVisualEffects = session.hasVisualEffects()
                    val hasTimeEffects = session.hasTimeEffects()
                    val hasMusic = !viewModel.audioTracks().isEmpty() || session.hasMusic()
                    val hasTextEffects = session.hasTextEffects()
                    val hasStickers = session.hasStickers()
                    val hasInteractions = EditorViewModel.hasInteractions(viewModel)
                    val hasMaskEffects = session.hasMaskEffects()
                    val hasBlur = session.hasBlur()
                    val hasCaptions = session.hasCaptions()
                    val captionsAvailable = EditorViewModel.isCaptionsAvailable(viewModel)
                    // Arguments are positional, in this order: color, time, visual, mask, music,
                    // text, stickers, interactions, blur, captions, captions available; music
                    // counts as present with either audio tracks or session music.
                    actionsState.i(
                        EditorActionsState(
                            hasColorEffects,
                            hasTimeEffects,
                            hasVisualEffects,
                            hasMaskEffects,
                            hasMusic,
                            hasTextEffects,
                            hasStickers,
                            hasInteractions,
                            hasBlur,
                            hasCaptions,
                            captionsAvailable
                        )
                    )
                }
            }
            // Runs for every effect group once a callback exists, after the history and flags
            // above.
            fragment.viewModel.commitEffects()
            fragment.viewModel.refreshState()
        }
        // Reached even without a callback; only the two early returns skip it.
        setState(100)
    }

    /**
     * Sets isClickable on each navigation view; their listeners stay registered.
     */
    fun setNavigationButtonsClickable(clickable: Boolean) {
        navigationButtonViews.forEach {
            it.isClickable = clickable
        }
    }

    /**
     * Maps a panel state to its effect group; 100, 106, 107, 110, 111 and any unlisted state give
     * null, which hideActionVessel and discardCurrentState treat as no effect panel open.
     */
    fun currentEffectGroup(): Int? = when (viewState) {
        108 -> 1001
        109 -> 2005
        101 -> 1000
        102 -> 2001
        103 -> 2002
        else -> null
    }

    /**
     * Within touchDebounceMs of the last stamped touch every event is intercepted, so children get
     * none. With a 300 ms window, an event 200 ms after the stamp is taken here and one 400 ms
     * after goes the normal way.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (SystemClock.elapsedRealtime() - lastTouchTime > gestureConfig.debounceMs) {
            super.onInterceptTouchEvent(ev)
        } else {
            true
        }
    }

    /**
     * In the color panel state, a touch reaching this view outside the panel's hit rectangle keeps
     * the chosen effect, closes the panel and is consumed; other touches go to RelativeLayout.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (viewState == 101 && !touchBlocked) {
            binding.editorColorEffectsParentView.getHitRect(hitRect)

            // Only the position is checked, not the action, so the first event that lands outside
            // the panel triggers hideActionVessel.
            if (!hitRect.contains(event.x.toInt(), event.y.toInt())) {
                hideActionVessel()

                return true
            }
        }

        return super.onTouchEvent(event)
    }

    /**
     * Use this, not setOnClickListener, for buttons whose clicks must go through the overlay's
     * debounce; the back, trim and config buttons are wired with ViewUtils.setOnClick instead.
     */
    fun setOnActionClick(view: View, action: Function1<View, Unit>) {
        view.setOnClickListener(ClickListenerAdapter(18, this, action))
    }

    /**
     * Shows the trim button only in DRAFTS mode; in that mode it also joins actionViews and
     * editorOptionViews, which, being sets, hold it once however often this runs.
     */
    fun updateCloseButton() {
        binding.editorTrimBtn.visibility =
            if (closeButtonMode == CloseButtonMode.DRAFTS) View.VISIBLE else View.GONE
        if (closeButtonMode == CloseButtonMode.DRAFTS) {
            actionViews.add(binding.editorTrimBtn)
            editorOptionViews.add(binding.editorTrimBtn)
        }
    }

    /**
     * Animates the current state in without changing viewState; setState calls it after assigning
     * the new state, and t() calls it to show the panel again.
     */
    fun showCurrentState() {
        val ovBinding = binding
        when (viewState) {
            // Main state: action views fade in and editor options become visible at once.
            100 -> {
                updateViewsVisibility(true)
                updateEditorOptionsVisibility(true)
            }
            101 -> {
                val colorEffectsParent = ovBinding.editorColorEffectsParentView
                // Placed one panel height below its resting place, e.g. 600 px, before the show
                // animation plays.
                colorEffectsParent.translationY = colorEffectsParent.height.toFloat()
                Animations.play(
                    arrayOf<Animator>(Animations.show(colorEffectsParent)),
                    250L,
                    { OverlayStateAction(this, 0)() },
                    { OverlayStateAction(this, 3)() },
                    animationInProgressCallback,
                    null
                )
                // The visual and time panel is made invisible so that only the color panel shows.
                ovBinding.editorVisualAndTimeEffectsParentView.visibility = View.INVISIBLE
            }
            // Timeline panels shrink surface and board to fit above the panel, move them up, then
            // show the panel.
            102, 103, 108 -> {
                val title = ovBinding.editorEffectsTitleView
                val board = ovBinding.editorBoardView
                val surface = ovBinding.editorSurfaceView
                val effectsParent = ovBinding.editorVisualAndTimeEffectsParentView
                val topMargin = ovBinding.editorBackView.marginTop
                val height = effectsParent.height
                val offset = context.resources.getDimensionPixelSize(2131165391)
                val heightPixels = resources.displayMetrics.heightPixels
                // For heightPixels 2000, top margin 100 and panel height 500: (2000 - 100 - 500) /
                // 2000 = 0.7.
                val scale = (heightPixels - topMargin - height) / (heightPixels * 1.0f)
                // Negative, so the preview moves up: (500 - 100) / -2 + 20 gives -200 + 20 = -180
                // for an offset of 20; setState's exit for these states uses the opposite value,
                // +180.
                val translation = (height - topMargin) / -2.0f + offset
                val animators = arrayOf<Animator>(
                    ScaleAnimators.scale(surface, scale),
                    Animations.translate(surface, translation)
                )
                val withBoardScale = (animators + ScaleAnimators.scale(board, scale))
                val withBoard = (withBoardScale + Animations.translate(board, translation))
                Animations.play(
                    (withBoard + Animations.show(effectsParent)) as Array<Animator>,
                    0L,
                    OverlayLayoutAction(5, ovBinding, this),
                    OverlayLayoutAction(6, ovBinding, this),
                    animationInProgressCallback,
                    null
                )
                // The title depends on which of the three states is open: 103 and 108 have their
                // own strings and 102 falls to the else branch.
                title.text = context.getString(
                    when (viewState) {
                        103 -> 2131951989
                        108 -> 2131951988
                        else -> 2131951987
                    }
                )
            }
            // Hides the board as well as fading the options; setBoardVisible keeps it hidden while
            // in this state.
            106 -> {
                ovBinding.editorBoardView.visibility = View.INVISIBLE
                animateEditorOptions(false)
            }
            107 -> animateEditorOptions(false)
            // Music panel: the same scale rule with the music panel's height. The move also
            // subtracts the surface's current translationY; for height 600, margin 100, offset 20
            // and a translationY of 120 it is -250 + 20 - 120 = -350.
            109 -> {
                val board = ovBinding.editorBoardView
                val musicParent = ovBinding.editorAutoCutMusicParentView
                val surface = ovBinding.editorSurfaceView
                val topMargin = ovBinding.editorBackView.marginTop
                val height = musicParent.height
                val offset = context.resources.getDimensionPixelSize(2131165391)
                val heightPixels = resources.displayMetrics.heightPixels
                val scale = (heightPixels - topMargin - height) / (heightPixels * 1.0f)
                val translation = (height - topMargin) / -2.0f + offset - surface.translationY
                val animators = arrayOf<Animator>(
                    ScaleAnimators.scale(surface, scale),
                    Animations.translate(surface, translation)
                )
                val withBoardScale = (animators + ScaleAnimators.scale(board, scale))
                val withBoard = (withBoardScale + Animations.translate(board, translation))
                Animations.play(
                    (withBoard + Animations.show(musicParent)) as Array<Animator>,
                    0L,
                    OverlayLayoutAction(2, ovBinding, this),
                    OverlayLayoutAction(3, ovBinding, this),
                    animationInProgressCallback,
                    null
                )
            }
            // The sub-panel states reuse openAutoCutSubPanel, which hides the music panel;
            // setState skips the 109 exit animation when going to them.
            110 -> openAutoCutSubPanel(ovBinding.editorAutoCutMusicVolumeParentView)
            111 -> openAutoCutSubPanel(ovBinding.editorAutoCutAdjustSoundParentView)
        }
    }

    /**
     * Steps the timeline back by popping the Stack read from history.i and showing the list then
     * on top. With lists A then B stacked, B is popped and A shown; with only A, it is popped and
     * an empty list shown; an empty stack shows an empty list.
     */
    fun undoTimelineEffect() {
        val state = viewState
        // Outside the three timeline states this does nothing.
        if (state != 102 && state != 103 && state != 108) {
            return
        }
        val timeline = binding.editorTimeLineView
        val effectsView = timeline.binding.timelineEffectsView
        val history = timeline.historyController
        if (!(history.i as Stack<*>).empty()) {
            (history.i as Stack<*>).pop()
        }
        val list = if (!(history.i as Stack<*>).empty()) {
            (history.i as Stack<*>).peek() as ArrayList<TimelineEntryPosition>
        } else {
            ArrayList()
        }
        effectsView.effectsList = list
    }

    fun setActionEffectCallback(callback: ActionEffectCallback) {
        visualEffectsAdapter.effectCallback = callback
    }

    /**
     * Gives the trim view the audio and video lengths, then scrolls it to startPosition. After
     * requestLayout the scroll happens at once only if the view is laid out with no layout
     * pending; otherwise it is left to an AutoCutLayoutListener added with the data.
     */
    fun setAdjustTrackData(data: AdjustTrackData) {
        val ovBinding = binding
        ovBinding.autoCutTrackCutView.setTrackData(data.audioDurationMs, data.videoDurationMs)
        val trackCutView = ovBinding.autoCutTrackCutView
        trackCutView.requestLayout()
        if (trackCutView.isLaidOut && !trackCutView.isLayoutRequested) {
            trackCutView.scrollToPosition(data.startPosition)
            return
        }
        trackCutView.addOnLayoutChangeListener(AutoCutLayoutListener(6, ovBinding, data))
    }

    /**
     * Both texts arrive preformatted in data and are shown as given.
     */
    fun setAdjustTrackDurations(data: AdjustTrackDurations) {
        binding.trackSelectedDurationText.text = data.timeStart
        binding.trackTotalDurationText.text = data.trackDuration
    }

    fun setAutoCutTracks(list: List<AutoCutTrack>) {
        autoCutTracksAdapter.submitList(list)
    }

    /**
     * Stores the mode, sets the close icon on both close buttons again and reruns
     * updateCloseButton for the trim button.
     */
    fun setCloseButtonState(state: CloseButtonMode) {
        closeButtonMode = state
        val iconRes = closeButtonIconRes
        binding.editorBackView.setImageResource(iconRes)
        binding.editorConfigViewer.editorConfigViewerCloseView.setImageResource(iconRes)
        updateCloseButton()
    }

    /**
     * Once the adapter commits the new list, OverlayStateAction kind 6 is scheduled through
     * EditorUtils.runAfterLayout.
     */
    fun setColorEffects(newEffects: List<ArEffectItem>) {
        effectsAdapter.submitList(newEffects) {
            EditorUtils.runAfterLayout(this, { OverlayStateAction(this, 6)() })
        }
    }

    fun setConfig(config: String) {
        binding.editorConfigViewer.editorConfigViewerText.text = config
    }

    fun setDuration(duration: Int) {
        binding.editorTimeLineView.duration = duration
    }

    /**
     * Submits the effects with a commit callback built from effectsData and this view.
     */
    fun setEffects(effectsData: VisualEffectsData) {
        visualEffectsAdapter.submitList(effectsData.effects, R1_2(19, effectsData, this))
    }

    /**
     * Replaces the timeline view's history, the same property videoEffectsHistory returns.
     */
    fun setEffectsHistory(history: Stack<ArrayList<TimelineEntryPosition>>) {
        binding.editorTimeLineView.effectsHistory = history
    }

    /**
     * One loader is shared by the board, all three adapters and the imageLoader field.
     */
    fun setImageLoader(imageLoader: ImageLoader) {
        binding.editorBoardView.setImageLoader(imageLoader)
        effectsAdapter.imageLoader = imageLoader
        visualEffectsAdapter.imageLoader = imageLoader
        autoCutTracksAdapter.imageLoader = imageLoader
        this.imageLoader = imageLoader
    }

    /**
     * The ListCallback is passed as submitList's commit callback, so it runs only after the new
     * list is committed.
     */
    fun setMusicListAndScrollToTop(list: List<AutoCutTrack>) {
        val scrollToTop = ListCallback(5, this)
        autoCutTracksAdapter.submitList(list, scrollToTop)
    }

    /**
     * The board receives the set with null as its second argument.
     */
    fun setObjectEffects(effects: Set<BoardObject>) {
        binding.editorBoardView.setEffects(effects, null)
    }

    /**
     * Every listener, null included, reaches super inside a new j_2 instance, so the overlay
     * always hands super a non-null click listener.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        val wrapper = j_2()
        wrapper.e = listener
        super.setOnClickListener(wrapper)
    }

    /**
     * The board follows the playhead in every state; the timeline follows it only in the three
     * timeline panel states.
     */
    fun setProgressPosition(position: Int) {
        binding.editorBoardView.setPosition(position.toLong())
        val state = viewState
        if (state != 102 && state != 103 && state != 108) {
            return
        }
        binding.editorTimeLineView.progressPosition = position
    }

    /**
     * Mirrors a RecommendedSoundsVolume onto both volume rows: enabled flags on bar, title and
     * value, then progress and the volume text.
     */
    fun setRecommendedSoundsVolume(recommendedSoundsVolume: RecommendedSoundsVolume) {
        binding.run {
            musicVolumeSeekBar.isEnabled = recommendedSoundsVolume.musicEnabled
            musicVolumeValue.isEnabled = recommendedSoundsVolume.musicEnabled
            musicVolumeTitle.isEnabled = recommendedSoundsVolume.musicEnabled
            // Setting progress from code calls the bar's OnSeekBarChangeListener with fromUser set
            // to false.
            musicVolumeSeekBar.progress = recommendedSoundsVolume.musicVolume
            setVolumeText(musicVolumeValue, recommendedSoundsVolume.musicVolume)

            voiceOverVolumeTitle.isEnabled = recommendedSoundsVolume.voiceOverEnabled
            voiceOverVolumeValue.isEnabled = recommendedSoundsVolume.voiceOverEnabled
            voiceOverVolumeSeekBar.isEnabled = recommendedSoundsVolume.voiceOverEnabled
            voiceOverVolumeSeekBar.progress = recommendedSoundsVolume.voiceOverVolume
            setVolumeText(voiceOverVolumeValue, recommendedSoundsVolume.voiceOverVolume)
        }
    }

    fun setSoundWave(soundWave: List<Float>) {
        binding.autoCutTrackCutView.setSoundWave(soundWave)
    }

    /**
     * Switches from viewState to newState in three steps: update the view model's effects history,
     * play the leaving animation chosen by the old state, then assign newState and run
     * showCurrentState for the entering one.
     */
    fun setState(newState: Int) {
        // An effect panel (masks, visual or time effects) records what it changes, so that
        // discarding it reverts them; closing it either way drops the record.
        (callback as? EffectEditorListener)?.presenter?.viewModel?.let { viewModel ->
            if (newState == 102 || newState == 103 || newState == 108) {
                // Re-entering the same panel keeps its record; going to 100 drops it, and any
                // other state leaves it as is. discardCurrentState reads the record before calling
                // setState(100), which clears it, so that order must stay.
                if (viewState != newState) viewModel.effectsHistory = app.editor3.EffectsHistory()
            } else if (newState == 100) {
                viewModel.effectsHistory = null
            }
        }
        // The exit branch is chosen from the old state, read before viewState changes.
        val currentModeState = viewState
        val ovBinding = binding
        when (currentModeState) {
            101 -> {
                Animations.play(
                    arrayOf<Animator>(Animations.hide(ovBinding.editorColorEffectsParentView)),
                    250L,
                    { OverlayStateAction(this, 4)() },
                    { OverlayStateAction(this, 5)() },
                    animationInProgressCallback,
                    null
                )
            }
            102, 103, 108 -> {
                val offset = context.resources.getDimensionPixelSize(2131165391)
                val board = ovBinding.editorBoardView
                val surface = ovBinding.editorSurfaceView
                val effectsParent = ovBinding.editorVisualAndTimeEffectsParentView
                val topMargin = ovBinding.editorBackView.marginTop
                // Opposite of the entering move, with scale back to 1: for the sizes of the
                // example above it is +180 instead of -180.
                val translation = (effectsParent.height - topMargin) / 2.0f - offset
                val animators = arrayOf<Animator>(
                    ScaleAnimators.scale(surface, 1.0f),
                    Animations.translate(surface, translation)
                )
                val withBoardScale = (animators + ScaleAnimators.scale(board, 1.0f))
                val withBoard = (withBoardScale + Animations.translate(board, translation))
                Animations.play(
                    (withBoard + Animations.hide(effectsParent)) as Array<Animator>,
                    0L,
                    { OverlayStateAction(this, 1)() },
                    OverlayLayoutAction(0, ovBinding, this),
                    animationInProgressCallback,
                    null
                )
            }
            // Leaving 106 or 107 fades the options back in; leaving 106 also shows the board
            // again.
            106 -> {
                animateEditorOptions(true)
                ovBinding.editorBoardView.visibility = View.VISIBLE
            }
            107 -> animateEditorOptions(true)
            109 -> {
                // Going from the music panel to one of its sub-panels keeps surface and board
                // where they are, since openAutoCutSubPanel scales and moves them from there.
                if (newState != 110 && newState != 111) {
                    val offset = context.resources.getDimensionPixelSize(2131165391)
                    val board = ovBinding.editorBoardView
                    val surface = ovBinding.editorSurfaceView
                    val musicParent = ovBinding.editorAutoCutMusicParentView
                    val topMargin = ovBinding.editorBackView.marginTop
                    val translation = (musicParent.height - topMargin) / 2.0f - offset
                    val animators = arrayOf<Animator>(
                        ScaleAnimators.scale(surface, 1.0f),
                        Animations.translate(surface, translation)
                    )
                    val withBoardScale = (animators + ScaleAnimators.scale(board, 1.0f))
                    val withBoard = (withBoardScale + Animations.translate(board, translation))
                    Animations.play(
                        (withBoard + Animations.hide(musicParent)) as Array<Animator>,
                        0L,
                        { OverlayStateAction(this, 2)() },
                        OverlayLayoutAction(4, ovBinding, this),
                        animationInProgressCallback,
                        null
                    )
                }
            }
            // Leaving a sub-panel runs closeAutoCutSubPanel whatever newState is.
            110 -> closeAutoCutSubPanel(ovBinding.editorAutoCutMusicVolumeParentView)
            111 -> closeAutoCutSubPanel(ovBinding.editorAutoCutAdjustSoundParentView)
        }

        // Assigned only after the exit animation has been started, so showCurrentState animates
        // the new state rather than the old.
        viewState = newState
        showCurrentState()
    }

    /**
     * Each setSupports function forwards its flag to the matching setter of editorActionsView.
     */
    fun setSupportsAutoCut(flag: Boolean) {
        binding.editorActionsView.setSupportsAutoCut(flag)
    }

    fun setSupportsBlurEffects(flag: Boolean) {
        binding.editorActionsView.setSupportsBlurEffects(flag)
    }

    fun setSupportsColorEffects(flag: Boolean) {
        binding.editorActionsView.setSupportsColorEffects(flag)
    }

    fun setSupportsConfigView(flag: Boolean) {
        binding.editorActionsView.setSupportsConfigView(flag)
    }

    fun setSupportsInteractions(flag: Boolean) {
        binding.editorActionsView.setSupportsInteractions(flag)
    }

    fun setSupportsMaskEffects(flag: Boolean) {
        binding.editorActionsView.setSupportsMaskEffects(flag)
    }

    fun setSupportsMusicMixer(flag: Boolean) {
        binding.editorActionsView.setSupportsMusicMixer(flag)
    }

    fun setSupportsStickersInteractions(flag: Boolean) {
        binding.editorActionsView.setSupportsStickers(flag)
    }

    fun setSupportsJallaLio(flag: Boolean) {
        binding.editorActionsView.setSupportsJallaLio(flag)
    }

    fun setSupportsTimeEffects(flag: Boolean) {
        binding.editorActionsView.setSupportsTimeEffects(flag)
    }

    fun setSupportsVisualEffects(flag: Boolean) {
        binding.editorActionsView.setSupportsVisualEffects(flag)
    }

    /**
     * Thumbnails and their meta both go to the timeline view.
     */
    fun setThumbs(thumbs: List<Bitmap>) {
        binding.editorTimeLineView.setThumbs(thumbs)
    }

    fun setThumbsMeta(meta: ThumbsMeta) {
        binding.editorTimeLineView.setThumbsMeta(meta)
    }

    /**
     * The trim view takes the playback position as a Long.
     */
    fun setTrackPlaybackPosition(position: Long) {
        binding.autoCutTrackCutView.setPlaybackPosition(position)
    }

    /**
     * Cancels the open panel. Main and option states just go to 100, 109 drops the recommended
     * sound, 111 puts back the cut point, and the effect panels revert their changes before going
     * to 100; a state with no effect group returns without changing state.
     */
    fun discardCurrentState() {
        val state = viewState
        if (state != 100 && state != 106 && state != 107) {
            when (state) {
                109 -> {
                    discardRecommendedSound()
                    return
                }
                110 -> {
                    applyAutoCutMusicVolume()
                    return
                }
                111 -> {
                    discardAutoCutAdjustSound()
                    return
                }
                else -> {
                    val group = currentEffectGroup()
                    if (group != null) {
                        val overlayCallback = callback
                        if (overlayCallback != null) {
                            val fragment = (overlayCallback as EffectEditorListener).presenter
                            // The color group unchecks the selected AR effect through the
                            // fragment; the mask, visual and time groups walk the effects history
                            // instead.
                            if (group != 1000) {
                                if (group == 1001 || group == 2001 || group == 2002) {
                                    val viewModel = fragment.viewModel
                                    val effectsHistory = viewModel.effectsHistory
                                    val session = viewModel.session
                                    if (effectsHistory != null) {
                                        // Reverts the effect changes made while the panel was open
                                        for (entry in effectsHistory.undoStack()) {
                                            val action = entry.action
                                            val effect = entry.effect
                                            // Only actions 10 and 11 are handled: 10 removes the
                                            // entry's effect from the session by uuid, 11 restores
                                            // it from removedEffects, and other entries are
                                            // skipped.
                                            if (action != 10) {
                                                if (action != 11) {
                                                    continue
                                                }
                                                val uuid = effect.uuid
                                                // The history is read again from the view model, and
                                                // a restore happens only when removedEffects holds
                                                // an effect with that uuid.
                                                val currentHistory = viewModel.effectsHistory
                                                if (currentHistory != null) {
                                                    val restoredEffect = EditorUtils.findEffectByUuid(
                                                        currentHistory.removedEffects,
                                                        uuid
                                                    )
                                                    if (restoredEffect != null) {
                                                        session.restoreEffect(restoredEffect)
                                                    }
                                                }
                                                continue
                                            }
                                            val uuid = effect.uuid
                                            session.removeEffect(uuid)
                                            // Removing a mask also logs a mask_canceled analytics
                                            // event with its name.
                                            if (effect is MaskEffect) {
                                                viewModel.analytics.logEvent("mask_canceled", effect.name)
                                            }
                                        }
                                    }
                                }
                            } else {
                                val arEffect = fragment.viewModel.selectedArEffect
                                VideoEditorFragment.onEffectChecked(fragment, ArEffectItem(arEffect, false))
                            }
                            // refreshState runs once per discard, after the group's revert;
                            // setState(100) follows even without a callback.
                            fragment.viewModel.refreshState()
                        }
                        setState(100)
                    }
                    // Reached when the state has no effect group, which leaves the state
                    // unchanged.
                    return
                }
            }
        }
        setState(100)
    }

    /**
     * Smooth-scrolls the color list to the checked effect. Index -1 (none checked) never scrolls,
     * index 0 scrolls only when includeFirst is true, and a checked item at 3 scrolls to 3.
     */
    fun scrollToSelectedColorEffect(includeFirst: Boolean) {
        val currentList = effectsAdapter.currentList
        // If several items are checked the first wins, and indexOf finds that same first
        // occurrence.
        val selected = currentList.firstOrNull { (it as ArEffectItem).checked }
        val index = if (selected != null) currentList.indexOf(selected) else -1
        if (index <= 0 && (index != 0 || !includeFirst)) {
            return
        }
        binding.editorColorEffectsList.smoothScrollToPosition(index)
    }

    /**
     * Fades actionViews to alpha 1 or 0, with visibility changed through the two callbacks.
     */
    fun updateViewsVisibility(visible: Boolean) {
        val alpha = if (visible) 1.0f else 0.0f
        // The action views are the editor options' views: a running fade of them is canceled, as
        // in animateEditorOptions, so a closing panel's fade-out never hides them after state 100
        // shows them.
        currentAnimator?.cancel()
        // Visibility changes in one direction per call: the first callback makes views VISIBLE
        // only when fading in, the second makes them INVISIBLE only when fading out, so faded-out
        // views also stop receiving touches.
        currentAnimator = Animations.play(
            Animations.alphaAnimators(actionViews, alpha),
            0L,
            {
                if (visible) {
                    actionViews.forEach {
                        it.visibility = View.VISIBLE
                    }
                }
            },
            {
                if (!visible) {
                    actionViews.forEach {
                        it.visibility = View.INVISIBLE
                    }
                }
            },
            null,
            null
        )
    }

    /**
     * Kept GONE in state 106 whatever visible says; GONE, unlike INVISIBLE, also frees the board's
     * layout space.
     */
    fun setBoardVisible(visible: Boolean) {
        binding.editorBoardView.visibility = if (visible && viewState != 106) View.VISIBLE else View.GONE
    }

    /**
     * Immediate, with no fade; INVISIBLE keeps the views' layout space.
     */
    fun updateEditorOptionsVisibility(visible: Boolean) {
        editorOptionViews.forEach {
            it.visibility = if (visible) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
    }

    /**
     * Formats volume as the single argument of a string resource.
     */
    fun setVolumeText(view: TextView, volume: Int) {
        view.text = context.getString(2131952379, volume)
    }

    /**
     * Only visible decides the wait dialog, which is GONE when it is false.
     */
    fun updateEffectSyncData(visible: Boolean, state: EffectSyncState) {
        binding.editorWaitDialog.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
