/*
 * Shows each video-overlay effect as a child view clipped to a viewport rectangle, and toggles
 * each one by playback position. setEffects (or setStickerBoard) reconciles the children with a
 * set of effects: it removes stale views, updates matched ones, creates missing ones and then
 * restacks them, deferring to a layout-change listener while layout is pending. applyPosition and
 * createLayoutParams convert screen-sized effect coordinates into the viewport, and
 * createCoordinatesParams converts them back when a gesture ends. Both need screenViewport and the
 * action callback, which supplies the screen size. Each child carries its effect in a view tag,
 * read by getEffectFromView, and that tag is how views are matched to effects.
 */
package com.fenriro.sdk.veui.ui.widget

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import app.blur2.BlurEffectView
import blur.CircleBorder
import blur.SquareBorder
import editor.overlay.BoardLayoutChangeListener
import board.DeleteAnimatorEndListener
import editor.overlay.DeleteIconVisibilityAction
import editor.overlay.EffectEventListener
import editor.overlay.ModeTouchListener
import callbacks.ColorOnVideo
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import app.effects.model.BitmapEffect
import app.effects.model.ObjectEffect
import app.effects.model.BlurEffect
import app.effects.model.DrawEffect
import app.effects.model.InteractionEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import com.google.android.gms.internal.measurement.D1_2
import app.databinding.ImageOverlayBinding
import geometry.Viewport
import gestures.GestureSettings
import gesture.TouchHandler
import app.effects.media.ImageLoader
import logging.describe
import styleable.StyleableAttrs
import themes.ThemedContext
import ve.AnimatorFactory.createAlphaAnimator
import app.animation.playAnimatorsTogether
import app.dispatch2.resolveThemeResourceId
import kotlin.math.roundToInt

/**
 * BoardView is the component which draws sticker, text, draw, interaction and blur effects.
 *
 * To use BoardView you need:
 *  - set listener [BoardView.onActionCallback] as EffectEventListener to handle all events dispatched by the component
 *  - define screenViewport as [Viewport] which would be used to convert [ObjectEffect.coordinatesParams]
 */
class BoardView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    /**
     * Created on first use only. ArgbEvaluator interpolates each colour channel separately, so the
     * background fades between the two colours instead of passing through unrelated ones as plain
     * integer interpolation would.
     */
    private val backgroundColorAnimator: ValueAnimator by lazy(LazyThreadSafetyMode.NONE) {
        ValueAnimator().apply {
            setEvaluator(ArgbEvaluator())
            addUpdateListener { animator ->
                setBackgroundColor(animator.animatedValue as Int)
            }
        }
    }

    /**
     * Sized to the delete drawable's intrinsic bounds; it stays an empty 0,0,0,0 rect when the
     * drawable cannot be loaded.
     */
    private val deleteImageViewRect: Rect by lazy(LazyThreadSafetyMode.NONE) {
        Rect().apply {
            ContextCompat.getDrawable(context, R.drawable.bnb_ic_delete)?.let {
                set(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            }
        }
    }

    /**
     * Reused by every onLayout pass instead of allocating a new Rect each time.
     */
    private val clipRect = Rect()

    /**
     * Read from the supportsDragToDelete attribute, defaulting to true; when false,
     * animateDeleteButton returns without animating.
     */
    private val supportsDragToDelete: Boolean

    val binding: ImageOverlayBinding

    private var actionCallback: EffectEventListener? = null

    var onActionCallback: EffectEventListener?
        get() = actionCallback
        set(value) {
            actionCallback = value
        }

    /**
     * Throws IllegalStateException when no listener is set, so applyPosition, createLayoutParams,
     * applyViewCoordinates and createCoordinatesParams must only run after onActionCallback is
     * assigned.
     */
    private val requireActionCallback: EffectEventListener
        get() = checkNotNull(actionCallback) { "Callback must not be null" }

    /**
     * Setting it requests a layout so onLayout re-clips to the new rectangle. A null value stops
     * here and leaves the existing children unchanged.
     */
    var screenViewport: Viewport? = null
        set(value) {
            field = value
            Log.d(TAG, "Screen view port changed!")
            requestLayout()
            if (value == null) return
            Log.d(TAG, "updateEffectsView")
            // Resize existing effect views and create the missing ones
            effects.forEach {
                // Matched by stableUuid rather than equality, so a view still matches its effect
                // after other fields of that effect have changed.
                val view = children.find { child -> getEffectFromView(child)?.stableUuid == it.stableUuid }
                if (view != null) {
                    // Image views get their size, scale and rotation; a blur view only resizes its
                    // contentLayout and is moved without scale or rotation.
                    if (view is ImageView) {
                        view.run {
                            layoutParams = createLayoutParams(it.coordinatesParams)
                            applyPosition(this, it.coordinatesParams, true, true)
                        }
                    } else if (view is BlurEffectView) {
                        view.run {
                            contentLayout.layoutParams = createLayoutParams(it.coordinatesParams)
                            applyPosition(this, it.coordinatesParams, false, false)
                        }
                    }
                } else {
                    // Because this when is an expression with no else branch, it must cover every
                    // ObjectEffect subtype; text and draw effects share the bitmap-based view.
                    val effectView = when (it) {
                        is TextEffect,
                        is DrawEffect -> createImageView(it as BitmapEffect)
                        is StickerEffect -> createStickerView(it)
                        is InteractionEffect -> createInteractionView(it)
                        is BlurEffect -> createBlurView(it)
                    }
                    addView(effectView)
                }
            }
            // New views are created GONE, so re-applying the last known position gives them the
            // correct visibility; with no position yet they stay hidden.
            positionMs?.let { setPosition(it) }
        }

    /**
     * Written by setEffects even when there is no viewport yet, so a later screenViewport
     * assignment can build the views from it.
     */
    var effects: Set<ObjectEffect> = emptySet()
    internal var imageView: ImageView? = null
    /**
     * Index 0 is the hidden colour and index 1 the shown colour, as filled in by init and read by
     * animateBackgroundColor.
     */
    private var colors: IntArray = intArrayOf()
    /** The hidden and shown background colours, as the colour animator's builder (DispatchFunction0 kind 21) reads them. */
    @get:JvmName("getBackgroundColors")
    val y: IntArray get() = colors
    /**
     * Cleared to null whenever removeEffectView removes a view.
     */
    private var lastDeleteProgress: Float? = null
    /**
     * When false, onInterceptTouchEvent claims every event, so the effect views receive no
     * touches.
     */
    private var gesturesEnabled = true
    /** The last position set, at which new effect views are shown or hidden. */
    private var positionMs: Long? = null
    /**
     * Until setImageLoader is called, sticker views are created without an image, and a later load
     * happens only when the uri or hi-res flag differs.
     */
    private var imageLoader: ImageLoader? = null
    private var deleteAnimatorSet: AnimatorSet? = null

    init {
        // The inflated layout must contain R.id.image; if it is missing, the lookup result is null
        // and a NullPointerException naming the resource is thrown.
        inflate(context, R.layout.editor_image_overlay, this)
        val image: ImageView = com.bumptech.glide.c_2.j(this, R.id.image)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(
                R.id.image
            ))
        binding = ImageOverlayBinding(this, image)
        // Forced to LTR so that FrameLayout's default top-start gravity puts children at the left
        // edge in every locale, which the left-based x values from applyPosition rely on.
        layoutDirection = LAYOUT_DIRECTION_LTR

        // Colours missing from the attributes fall back to 0, a fully transparent colour.
        val defaultColor = 0
        val attributes = context.obtainStyledAttributes(attrs, StyleableAttrs.attributes)
        val startColor = attributes.getColor(R.styleable.BoardView_boardHiddenColor, defaultColor)
        val endColor = attributes.getColor(R.styleable.BoardView_boardShownColor, defaultColor)
        colors = intArrayOf(startColor, endColor)

        // The delete icon comes from the deleteIcon attribute and falls back to bnb_ic_delete.
        image.setImageResource(
            attributes.getResourceId(
                R.styleable.BoardView_deleteIcon,
                R.drawable.bnb_ic_delete
            )
        )

        supportsDragToDelete = attributes.getBoolean(R.styleable.BoardView_supportsDragToDelete, true)
        Log.d(TAG, "Init: supportsDragToDelete = $supportsDragToDelete")
        // Recycled only after the last read; reading the TypedArray after recycle is not allowed.
        attributes.recycle()
    }

    /**
     * Builds a view for a text or draw bitmap: it is tagged with the effect, sized and positioned
     * with scale and rotation, and given its own touch listener. It starts GONE until setPosition
     * shows it.
     */
    private fun createImageView(bitmapEffect: BitmapEffect)
            : ImageView = ImageView(context).apply {
        id = View.generateViewId()
        // The tag holds the effect only when the BitmapEffect is also an ObjectEffect; otherwise
        // the tag is null and getEffectFromView finds nothing for this view.
        setTag(R.id.board_view_effect_tag, bitmapEffect as? ObjectEffect)
        layoutParams = createLayoutParams(bitmapEffect.coordinatesParams)
        setImageBitmap(bitmapEffect.bitmap)

        applyPosition(this, bitmapEffect.coordinatesParams, true, true)
        setupTouchListener(this)

        visibility = GONE
    }

    /**
     * Built like createImageView. setInteractionEffect never updates an existing interaction view,
     * so the bitmap and position set here are kept.
     */
    private fun createInteractionView(st: InteractionEffect): ImageView = ImageView(context).apply {
        id = View.generateViewId()
        setTag(R.id.board_view_effect_tag, st)
        layoutParams = createLayoutParams(st.coordinatesParams)
        setImageBitmap(st.bitmap)
        applyPosition(this, st.coordinatesParams, true, true)
        setupTouchListener(this)

        visibility = GONE
    }

    /**
     * The image is requested at the effect's width and height in screen units, rounded (for
     * example 120.6 becomes 121), not at the viewport-scaled size of the view.
     */
    private fun createStickerView(st: StickerEffect): ImageView = ImageView(context).apply {
        id = View.generateViewId()
        setTag(R.id.board_view_effect_tag, st)
        layoutParams = createLayoutParams(st.coordinatesParams)

        imageLoader?.loadImage(
            this,
            st.uri,
            st.isHiRes,
            st.coordinatesParams.width.roundToInt(),
            st.coordinatesParams.height.roundToInt()
        )

        applyPosition(this, st.coordinatesParams, true, true)
        setupTouchListener(this)
        visibility = GONE
    }

    /**
     * Public, unlike the other factories. The border shape follows the effect's type, and the view
     * is styled with the theme's card view style. It is placed without scale or rotation, starts
     * GONE, and mirrors the effect's selected flag.
     */
    fun createBlurView(blurEffect: BlurEffect): BlurEffectView {
        Log.w(TAG, "Create blur effect = ${blurEffect.describe()}")
        val coordinatesParams = blurEffect.coordinatesParams
        val shapeBorder = when (blurEffect.type) {
            BlurEffect.ShapeType.Circle -> CircleBorder
            BlurEffect.ShapeType.Square -> SquareBorder
        }
        // Blur view is created with the card view style of the theme
        val contextThemeWrapper =
            ThemedContext(context, context.resolveThemeResourceId(androidx.cardview.R.attr.cardViewStyle))
        // The layout params go to the constructor; the screenViewport setter and setBlurEffect
        // later resize contentLayout, not the outer view.
        return BlurEffectView(contextThemeWrapper, shapeBorder, createLayoutParams(coordinatesParams))
            .apply {
                id = View.generateViewId()
                setTag(R.id.board_view_effect_tag, blurEffect)
                applyPosition(this, coordinatesParams, false, false)
                visibility = GONE
                setActionCallback(ColorOnVideo(this@BoardView, this))
                isSelected = blurEffect.selected
            }
    }

    /**
     * Each image-based effect view gets its own listener and TouchHandler instance; blur views do
     * not use this method.
     */
    private fun setupTouchListener(imageView: ImageView) {
        imageView.setOnTouchListener(
            ModeTouchListener(
                0,
                this@BoardView,
                TouchHandler(
                    D1_2(this@BoardView, imageView),
                    GestureSettings(15)
                )
            )
        )
    }

    /**
     * Returning true while gestures are disabled routes every event to this view's own
     * onTouchEvent, so no child can be dragged.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (gesturesEnabled) {
            super.onInterceptTouchEvent(event)
        } else true
    }

    /**
     * Clips drawing to the viewport; for example, a viewport at x 0, y 140, size 1080 by 1920
     * gives the clip 0,140,1080,2060. onReady fires after every layout pass that has a viewport,
     * so it can fire many times.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val viewport = screenViewport ?: return
        clipRect.set(
            viewport.x,
            viewport.y,
            viewport.x + viewport.width,
            viewport.y + viewport.height
        )
        clipBounds = clipRect
        boardCallback?.onReady()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // onResumed fires on every attach to a window, not only the first.
        boardCallback?.onResumed()
    }

    /** Told when the board is laid out over its viewport (onReady) and when it is shown again (onResumed). */
    interface OnActionCallback {
        fun onReady()

        fun onResumed()
    }

    /**
     * Kept separate from actionCallback: this one only hears the layout and attach events.
     */
    private var boardCallback: OnActionCallback? = null

    fun setOnActionCallback(callback: OnActionCallback?) {
        boardCallback = callback
    }

    /** The sticker board's effects shown, none when it has none. */
    fun setStickerBoard(effects: Set<ObjectEffect>?) = setEffects(effects ?: emptySet(), null)

    /**
     * A down event that reaches this view and lands inside no child's hit rect clears the
     * selection by passing null to onEffectSelected.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.actionMasked == MotionEvent.ACTION_DOWN) {
            // Outside touch for the views
            val x = event.x.toInt()
            val y = event.y.toInt()
            // One Rect is refilled for each child during the search.
            val r = Rect()

            // The delete button is also a child, so a touch on it does not clear the selection.
            val view = children.find {
                it.getHitRect(r)
                r.contains(x, y)
            }

            if (view == null) {
                actionCallback?.onEffectSelected(null)
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Configure new data of overlay that will be visible on top of the video player thus overlapping the video.
     */
    fun setEffects(objectEffects: Set<ObjectEffect>, seekPosition: Long?) {
        // While layout is pending, the view size needed for positioning is not final, so the
        // effects and seek position are handed to a layout-change listener and nothing else runs
        // now.
        if (!isLaidOut || isLayoutRequested) {
            addOnLayoutChangeListener(BoardLayoutChangeListener(objectEffects, this, seekPosition))
            return
        }

        Log.w(TAG, "set effects = $objectEffects")
        // Stored as a copy so that later changes to the caller's set do not reach this field.
        effects = objectEffects.toSet()

        if (screenViewport == null) {
            // Nothing to do
            return
        }

        // Stale views are removed first, so the lookups in the set methods below only see views
        // for current effects.
        removeStaleViews(this, children, objectEffects)

        objectEffects.forEach {
            when (it) {
                is StickerEffect -> {
                    setStickerEffect(it)
                }
                is InteractionEffect -> {
                    setInteractionEffect(it)
                }
                is TextEffect,
                is DrawEffect -> {
                    setImageEffect(it)
                }
                is BlurEffect -> {
                    setBlurEffect(it)
                }
            }
        }

        // Only tagged children are restacked, so the delete button keeps its z. Later children
        // draw on top; for example, three effect views get z 0, 1 and 2.
        children.filter {
            getEffectFromView(it) != null
        }.forEachIndexed { index, view ->
            view.z = index.toFloat()
        }

        // With no seek position, visibility is left as it was, so newly created views stay GONE.
        seekPosition?.let {
            setPosition(it)
        }
    }

    /**
     * Finds the view by full equality with the tagged effect. On a match, the image is reloaded
     * only when the uri or hi-res flag differs, and the view is retagged.
     */
    private fun setStickerEffect(sticker: StickerEffect) {
        // find sticker view
        val view = children.find { v ->
            sticker == getEffectFromView(v)
        }
        val stickerView = view as? ImageView

        if (stickerView == null) {
            addView(createStickerView(sticker))

        } else {
            val currentSticker = getEffectFromView(stickerView) as StickerEffect
            val coordinatesParams = sticker.coordinatesParams

            if (currentSticker.uri != sticker.uri || currentSticker.isHiRes != sticker.isHiRes) {
                imageLoader?.loadImage(
                    stickerView,
                    sticker.uri,
                    sticker.isHiRes,
                    coordinatesParams.width.roundToInt(),
                    coordinatesParams.height.roundToInt()
                )
            }

            stickerView.setTag(R.id.board_view_effect_tag, sticker)
        }
    }

    /**
     * Only creates missing views; a matched interaction view is left unchanged.
     */
    private fun setInteractionEffect(interactionEffect: InteractionEffect) {
        // find interaction view
        val view = children.find { v ->
            interactionEffect == getEffectFromView(v)
        }
        val interactionView = view as? ImageView

        if (interactionView == null) {
            addView(createInteractionView(interactionEffect))

        }
    }

    /**
     * Matched by uuid, so the same view and its state are kept and updated in place even when the
     * effect's position or selection changed.
     */
    private fun setBlurEffect(blurEffect: BlurEffect) {
        // find blur view
        val view = children.find { v ->
            getEffectFromView(v)?.stableUuid == blurEffect.uuid
        }
        if (view is BlurEffectView) {
            Log.w(TAG, "Set blur effect = ${blurEffect.describe()}")
            view.setTag(R.id.board_view_effect_tag, blurEffect)
            view.isSelected = blurEffect.selected
            // The region stands where its effect is (moved back by an undo).
            view.contentLayout.layoutParams = createLayoutParams(blurEffect.coordinatesParams)
            applyPosition(view, blurEffect.coordinatesParams, false, false)
        } else {
            val blurView = createBlurView(blurEffect)
            addView(blurView)
        }
    }

    /**
     * Finds the view by equality. A text effect with empty text removes its view, another bitmap
     * effect updates or creates one, and any other effect does nothing here.
     */
    private fun setImageEffect(bitmapEffect: ObjectEffect) {
        // find bitmap view
        val view = children.find { v ->
            bitmapEffect == getEffectFromView(v)
        }

        val bitmapView: ImageView? = if (view !is ImageView) {
            null
        } else {
            view
        }

        // Only a TextEffect can count as empty; a DrawEffect is always drawn.
        val isEmpty = bitmapEffect is TextEffect && bitmapEffect.appearanceParams.text.isEmpty() // text removed

        if (isEmpty) {
            if (bitmapView != null) {
                removeEffectView(bitmapView)
            }
        } else if (bitmapEffect is BitmapEffect) {
            if (bitmapView != null) {
                bitmapView.setImageBitmap(bitmapEffect.bitmap)
                bitmapView.setTag(R.id.board_view_effect_tag, bitmapEffect)
                bitmapView.layoutParams = createLayoutParams(bitmapEffect.coordinatesParams)
                applyPosition(bitmapView, bitmapEffect.coordinatesParams, true, true)
            } else {
                addView(createImageView(bitmapEffect))
            }
        }
    }

    /**
     * The effect is read from the tag after removeView, since removal does not clear view tags.
     * onEffectRemoved is called only for tagged views.
     */
    fun removeEffectView(view: ImageView) {
        Log.d(TAG, "deleteEffect")
        removeView(view)
        lastDeleteProgress = null
        getEffectFromView(view)?.let { effect ->
            actionCallback?.onEffectRemoved(effect)
        }
    }

    /**
     * A drag or pinch of [view] ended: the editor takes its place, size ([width] by [height]; a blur region's is its
     * content's), scale and turn as its effect's coordinates.
     */
    fun applyViewCoordinates(view: View, width: Int = view.width, height: Int = view.height) {
        // Untagged views such as the delete button are ignored. A null screenViewport throws
        // IllegalArgumentException through requireNotNull.
        val effect = getEffectFromView(view) ?: return
        requireActionCallback.applyCoordinates(effect, createCoordinatesParams(this, requireNotNull(screenViewport),
            width, height, view.x, view.y, view.scaleX, view.rotation))
    }

    val isGesturesEnabled: Boolean get() = gesturesEnabled

    fun setGesturesEnabled(gesturesEnabled: Boolean) {
        this.gesturesEnabled = gesturesEnabled
    }

    fun setImageLoader(imageLoader: ImageLoader) {
        this.imageLoader = imageLoader
    }

    /**
     * Widened to Long and handled by the Long overload.
     */
    fun setPosition(positionMs: Int) = setPosition(positionMs.toLong())

    /**
     * Stores the position for views created later, then shows each tagged child only inside its
     * time range. The range includes both ends: start 1000 with duration 2000 is visible from 1000
     * through 3000 and GONE at 3001.
     */
    fun setPosition(positionMs: Long) {
        this.positionMs = positionMs
        children.mapNotNull {
            getEffectFromView(it)?.let { effect ->
                it to effect
            }
        }.forEach {
            val (view, effect) = it
            val startOnTimelineMs = effect.startOnTimelineMs
            val timelineRange = startOnTimelineMs..(effect.startOnTimelineMs + effect.effectDurationMs)
            view.visibility = if (positionMs in timelineRange) {
                VISIBLE
            } else {
                GONE
            }
        }
    }

    /**
     * Maps screen coordinates into the viewport after removing half of the padding between screen
     * and board. For example, with screen 1080 by 2400, viewport and board both 540 by 1200,
     * padding is 0 and x 540 becomes 540/1080*540 = 270. Does nothing without a viewport; throws
     * without a callback.
     */
    fun applyPosition(view: View, coordinates: ObjectEffectCoordinatesParams, applyScale: Boolean, applyRotation: Boolean) {
        screenViewport?.let { viewport ->
            with(requireActionCallback.getScreenSize()) {
                val screenWidthPx = width.toFloat()
                val screenHeightPx = height.toFloat()
                val viewportWidth = viewport.width.toFloat()
                val viewportHeight = viewport.height.toFloat()
                val paddingWidthPx =
                    screenWidthPx - this@BoardView.width.toFloat() * screenWidthPx / viewportWidth
                val paddingHeightPx =
                    screenHeightPx - this@BoardView.height.toFloat() * screenHeightPx / viewportHeight

                view.x = (coordinates.x - paddingWidthPx / 2) / screenWidthPx * viewportWidth
                view.y = (coordinates.y - paddingHeightPx / 2) / screenHeightPx * viewportHeight
            }

            if (applyScale) {
                view.scaleX = coordinates.scale
                view.scaleY = coordinates.scale
            }
            if (applyRotation) {
                view.rotation = coordinates.rotation
            }
        }
    }

    /**
     * Scales screen-unit sizes to viewport pixels and rounds them; for example, width 300 on a
     * 1080-wide screen with a 540-wide viewport gives 150. Throws when the viewport or callback is
     * missing.
     */
    fun createLayoutParams(coordinates: ObjectEffectCoordinatesParams): LayoutParams {
        return with(requireNotNull(screenViewport)) {
            val s = requireActionCallback.getScreenSize()
            LayoutParams(
                (coordinates.width / s.width.toFloat() * width).roundToInt(),
                (coordinates.height / s.height.toFloat() * height).roundToInt()
            )
        }
    }

    companion object {
        private const val TAG = "BoardView"

        const val DEFAULT_FLAG = 0

        /** An effect's view on [board] updated, or added when it has none (the layout listener's step of setEffects). */
        fun applyImageEffect(board: BoardView, effect: ObjectEffect) = board.setImageEffect(effect)

        /**
         * These delegates give the layout-change listener access to the private per-type set
         * methods.
         */
        fun applyStickerEffect(board: BoardView, effect: StickerEffect) = board.setStickerEffect(effect)

        fun applyInteractionEffect(board: BoardView, effect: InteractionEffect) = board.setInteractionEffect(effect)

        fun applyBlurEffect(board: BoardView, effect: BlurEffect) = board.setBlurEffect(effect)

        /**
         * Copied with toList before removal because children is a live sequence that would shift
         * while views are removed. Blur views are kept while their uuid is still present; every
         * other view is kept only if its tagged effect is in the set, so untagged views other than
         * the delete button are removed. Unlike removeEffectView, this does not call
         * onEffectRemoved.
         */
        fun removeStaleViews(
            cp: BoardView,
            children: Sequence<View>,
            effects: Set<ObjectEffect>
        ) {
            children
                .toList()
                .filterNot { it.id == cp.binding.deleteImageView.id } // Skip delete button
                .filter { view ->
                    val effect = getEffectFromView(view)
                    if (effect is BlurEffect) {
                        // Blur views are matched by uuid
                        effect.uuid !in effects.map { it.uuid }
                    } else {
                        effect == null || effect !in effects
                    }
                }
                .forEach { view ->
                    // Delete obsolete views
                    val effect = getEffectFromView(view)
                    Log.w(
                        TAG,
                        "Remove view with effect = ${effect?.describe()}"
                    )
                    cp.removeView(view)
                }
        }

        /**
         * Cancels any running fade first so that two fades never compete over the icon's alpha;
         * the new fade runs for 250 ms.
         */
        private fun BoardView.animateDeleteButton(show: Boolean) {
            if (!supportsDragToDelete) {
                return
            }

            deleteAnimatorSet?.cancel()
            val alphaAnimator = createAlphaAnimator(binding.deleteImageView, if (show) 1f else 0f)
            deleteAnimatorSet = playAnimatorsTogether(
                arrayOf(alphaAnimator),
                250L,
                DeleteIconVisibilityAction(show, this, 0),
                DeleteIconVisibilityAction(show, this, 1),
                DeleteAnimatorEndListener
            )
        }

        /**
         * Starts from the animator's current animated value, so reversing mid-fade continues from
         * the colour on screen. cancel runs before setIntValues so the new range starts from a
         * stopped animator.
         */
        private fun BoardView.animateBackgroundColor(show: Boolean) = backgroundColorAnimator.run {
            val startColor = animatedValue as Int
            val endColor = colors[if (show) 1 else 0]
            this.cancel()
            setIntValues(startColor, endColor)
            start()
        }

        /**
         * Returns null for untagged views and for tags that are not ObjectEffect.
         */
        fun getEffectFromView(view: View) : ObjectEffect? =
            view.getTag(R.id.board_view_effect_tag) as? ObjectEffect

        /**
         * Inverse of applyPosition and createLayoutParams. The Int x and y receive the view's
         * width and height from applyViewCoordinates, and rawX and rawY receive its position. With
         * the applyPosition example, rawX 270 gives 270*1080/540 + 0 = 540, and x 150 gives 300.
         */
        private fun createCoordinatesParams(
            cp: BoardView,
            screenViewport: Viewport,
            x: Int,
            y: Int,
            rawX: Float,
            rawY: Float,
            scale: Float,
            rotation: Float,
        ): ObjectEffectCoordinatesParams = cp.requireActionCallback.getScreenSize().let {
            val screenWidth = it.width.toFloat()
            val screenHeight = it.height.toFloat()
            val viewportWidth = screenViewport.width.toFloat()
            val viewportHeight = screenViewport.height.toFloat()
            // Same padding formula as applyPosition, so that converting a position there and back
            // returns the starting value.
            val paddingWidth = screenWidth - cp.width * screenWidth / viewportWidth
            val paddingHeight = screenHeight - cp.height * screenHeight / viewportHeight
            ObjectEffectCoordinatesParams(
                rawX * screenWidth / viewportWidth + paddingWidth / 2,
                rawY * screenHeight / viewportHeight + paddingHeight / 2,
                x * screenWidth / viewportWidth,
                y * screenHeight / viewportHeight,
                scale,
                rotation
            )
        }
    }
}
