/*
 * Lays out a horizontal editing strip in which each clip range is a child view placed end to end
 * at `scale` pixels per millisecond, with optional transition markers centred on the start of the
 * range they lead into. `n` builds or reuses the range views and rebuilds the markers.
 * `setThumbsMeta` and `setScale` set `scale`, and `refreshElevations` then positions all ranges
 * through `layoutThumb` before the markers through `layoutMarker`, since markers find their range
 * by the tag that `layoutThumb` sets. The static `resizeRange` applies a handle drag to one range
 * and shifts its neighbours. While no child is dragged, horizontal scrolling follows the parent
 * container's `timelineScrollX`, applied in `dispatchDraw`.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.Scroller
import android.widget.TextView
import androidx.annotation.Dimension
import androidx.core.view.children
import androidx.core.view.doOnLayout
import androidx.core.view.doOnNextLayout
import androidx.core.view.isGone
import androidx.core.view.updateLayoutParams
import app.editor5.ThumbParams
import app.timeline2.EdgeScroller
import app.timeline2.ThumbMode
import app.timeline2.TimelineDragTouchListener
import app.timeline2.TimelineLabelLayout
import app.timeline2.TimelinePointersView
import app.timeline2.TimelineVideoView
import app.timeline2.TimelineViewCallback
import app.gallery.host.DisplayDuration
import ui.prirenix.LayoutChangeHandler
import util.ViewUtils
import com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta
import com.fenriro.sdk.veui.R
import com.google.android.gms.internal.auth.n_2
import editor.overlay.TransitionIconView
import gesture.LazyThumbsLoader
import holder.TimelineHolder
import initializer.LazyInitializer
import app.videoeditor.TimeScaleListener
import app.videoeditor.TimelineDragListener
import app.videoeditor.TimelineLongClickListener
import app.track.VideoRecordRange
import styleable.StyleableAttrs
import task.dispatch.TaskRunnable
import transition.TransitionData
import dimens.DimensionUtils
import kotlin.math.roundToInt

class TimelineVideoContainerView(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    /**
     * Selection is matched by `mediaId` in `layoutThumb`, not by identity, so a rebuilt range
     * object with the same id stays selected.
     */
    private var selectedRange: VideoRecordRange? = null
    /**
     * Pixels per millisecond of play time. While it is 0.0, `refreshElevations` lays out nothing.
     */
    var scale = 0.0
    /**
     * Fit-to-viewport scale from the last thumbs meta; `setScale` takes its factor relative to
     * this value.
     */
    var previousScale = 0.0
    /**
     * When true, `layoutThumb` stretches thumbnails by scale / baseScale; `setThumbsMeta` switches
     * it off.
     */
    var imageScaleEnabled = false
    /**
     * Scale captured at the last `setThumbsMeta`, the reference for the thumbnail stretch factor.
     */
    var baseScale = 0.0

    @Dimension(unit = Dimension.PX)
    var thumbWidth = 0
    var timeLabelsEnabled = false

    var actionCallback: TimeScaleListener? = null

    /**
     * When true, `layoutThumb` also pushes each range's rotation and source offset into its video
     * view.
     */
    var shouldSetThumbsParamsDirectly = false
        set(value) {
            field = value
            // Removing before posting leaves at most one pending refresh, so repeated sets in one
            // frame lay out once.
            removeCallbacks(selectionRunnable)
            post(selectionRunnable)
        }

    @Dimension
    var viewportWidth = 0

    @Dimension
    var scrollOffset = 0
    var lastScrollX = 0

    val timelineHolder = TimelineHolder(21, this)

    /**
     * List order is the left-to-right order on the strip; every lookup in it matches ranges by
     * `mediaId`.
     */
    var rangeViews: List<Pair<VideoRecordRange, TimelinePointersView>> = emptyList()

    /**
     * Empty whenever `timeLabelsEnabled` was false at the last `n` call.
     */
    var markerViews: List<Pair<TransitionData, TransitionIconView>> = emptyList()

    /** Whether the transitions between ranges are offered (the trimmer sets it from its config): their marks are shown. */
    var transitionsEnabled by this::timeLabelsEnabled

    val startEdgeScroller = EdgeScroller(this, 0)
    val longClickListener = TimelineLongClickListener(3, this)
    val endEdgeScroller = EdgeScroller(this, 1)
    val thumbsLoader = LazyThumbsLoader(LazyInitializer(this))
    val scroller = Scroller(context, DecelerateInterpolator())
    var scrollFinished = true
    val gestureHandler = TimelineDragTouchListener(TimelineDragListener(this, 1))

    /**
     * Posted, never run directly, by `setSelectedRange` and the `shouldSetThumbsParamsDirectly`
     * setter.
     */
    private val selectionRunnable = Runnable {
        refreshElevations()
    }
    val mainHandler = Handler(Looper.getMainLooper())
    val taskRunnable = TaskRunnable(20, this)

    val fadeFactor: Float
    val thumbMargin: Int
    val thumbHeight: Int
    val cornerRadius: Float
    val leftHandleDrawable: Int
    val rightHandleDrawable: Int
    val borderDrawable: Int
    val rightPadding: Int
    val leftPadding: Int
    val tintColor: Int

    init {
        // All attribute reads must happen before `recycle` below; each one falls back to a default
        // when the attribute is absent.
        val array = context.obtainStyledAttributes(attrs, StyleableAttrs.timelineVideoContainerView)
        // Clamped so that a themed value outside 0..1 cannot produce a negative or oversized fade.
        fadeFactor = array.getFloat(R.styleable.TimelineView_edgeFadeRatio, 0.1f)
            .coerceIn(0.0f, 1.0f)
        thumbMargin = array.getDimensionPixelOffset(
            R.styleable.TimelineView_trimHandleWidth,
            context.resources.getDimensionPixelSize(2131166249)
        )
        thumbHeight = DimensionUtils.getDimensionPixelSize(2131166256, R.styleable.TimelineView_timelineTrackHeight, context, array)
        cornerRadius = array.getDimension(R.styleable.TimelineView_timelineCornerRadius, 0.0f)
        leftHandleDrawable = array.getResourceId(R.styleable.TimelineView_rangeLeftHandle, 2131231950)
        rightHandleDrawable = array.getResourceId(R.styleable.TimelineView_rangeRightHandle, 2131231952)
        borderDrawable = array.getResourceId(R.styleable.TimelineView_transitionBackground, 2131231040)
        // Used in `n` as both the width and the height of each marker view, while `leftPadding` is
        // used as the icon size inside it.
        rightPadding = DimensionUtils.getDimensionPixelSize(2131166255, R.styleable.TimelineView_transitionIconWidth, context, array)
        leftPadding = DimensionUtils.getDimensionPixelSize(2131166254, R.styleable.TimelineView_transitionIconSize, context, array)
        tintColor = array.getColor(R.styleable.TimelineView_rangeBackgroundColor, Color.WHITE)
        array.recycle()
        // The touch listener only reports whether the drag handler is in a gesture; it starts
        // nothing itself.
        setOnTouchListener { _, motionEvent -> handleTouch(motionEvent) }
    }

    /**
     * While nothing is dragged, the strip is translated left by the parent's scroll. During a
     * drag, x is left as the drag code sets it.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (gestureHandler.touchedView == null) {
            val scroll = actionCallback?.let {
                ((it as TimeScaleListener).layout as TimelineContainerView).timelineScrollX
            } ?: 0
            x = -scroll.toFloat()
            scrollOffset = scroll
        }
        super.dispatchDraw(canvas)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The result of super is ignored, so this view claims every event stream, including the
        // ones its children decline.
        super.dispatchTouchEvent(ev)
        return true
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Super runs only while a gesture is active, and its answer is discarded. Children are
        // never intercepted from.
        if (gestureHandler.isTouching) {
            super.onInterceptTouchEvent(event)
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = gestureHandler.isTouching

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Super runs first so children have measured widths before the right edge is computed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
            .coerceAtLeast(thumbHeight)
        val screenWidth = resources.displayMetrics.widthPixels
        val preparatoryPadding = actionCallback?.let {
            ((it as TimeScaleListener).layout as TimelineContainerView).timelineStartPadding
        } ?: 0
        // Width reaches the furthest child right edge plus the start padding, and is never less
        // than the screen. For example, a right edge of 3000 with padding 200 on a 1080 screen
        // gives 3200. With no children, the spec width is used.
        val width = ((children.map { (it.x + it.measuredWidth).toInt() }.maxOrNull()
            ?: MeasureSpec.getSize(widthMeasureSpec)) + preparatoryPadding).coerceAtLeast(screenWidth)
        setMeasuredDimension(width, height)
        viewportWidth = width.coerceAtMost(screenWidth)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Runs once, on the first size change after creation, and derives the thumbnail size from
        // the track height.
        if (thumbWidth == 0) {
            // Falls back to 1.25 when no aspect ratio is reachable. For example, a height of 96 px
            // gives a thumbWidth of 120.
            val ratio = actionCallback?.let {
                ((it as TimeScaleListener).layout as TimelineContainerView).actionCallback?.aspectRatio
            } ?: 1.25f
            val thumbHeightPx = thumbHeight.toFloat()
            thumbWidth = (ratio * thumbHeightPx).roundToInt()

            // Before any thumbs meta there is no fit scale, so the relative zoom is taken as 1.
            val relativeScale = if (previousScale == 0.0) {
                1.0
            } else {
                scale / previousScale
            }

            // For example, a 1080 px viewport with 120 px thumbs gives 9.0 thumbs per screen.
            val thumbsPerScreen = viewportWidth.toDouble() / thumbWidth
            actionCallback?.let {
                val thumbParams = ThumbParams(
                    thumbWidth,
                    thumbHeight,
                    thumbsPerScreen,
                    relativeScale
                )
                ((it as TimeScaleListener).layout as TimelineContainerView).actionCallback
                    ?.onThumbParams(thumbParams)
            }
            // Centres every range vertically using the new height.
            rangeViews.forEach { (_, pointersView) ->
                pointersView.y = (height - thumbHeightPx) / 2
            }
        }
    }

    /**
     * The argument is a zoom factor over the fit scale. For example, previousScale 0.2 with
     * setScale(1.5) gives scale 0.3, which is then reported and laid out.
     */
    fun setScale(scale: Float) {
        this.scale = scale * previousScale
        actionCallback?.let { it.onTimeValueCalculated(this.scale) }
        refreshElevations()
    }

    private fun handleTouch(event: MotionEvent): Boolean = gestureHandler.isTouching

    /**
     * Total pixel width of all ranges. The range being dragged counts with its live layout width,
     * because mid-resize that width no longer equals scale × play duration.
     */
    val imageAreaRange: Int
        get() = rangeViews.sumOf { (range, pointersView) ->
            val touchedView = gestureHandler.touchedView
            if (touchedView != null && pointersView.id == touchedView.id) {
                findVideoTimelineView(pointersView).layoutParams.width
            } else {
                (scale * range.playDurationMs).roundToInt()
            }
        }

    /**
     * A range whose `mediaId` is missing from the map gets an empty list, which clears its old
     * thumbnails.
     */
    fun setThumbs(thumbs: Map<ParcelUuid, List<Bitmap>>) {
        rangeViews.forEach { (range, pointersView) ->
            val videoThumbs = thumbs[range.mediaId] ?: emptyList()
            findVideoTimelineView(pointersView).thumbs = videoThumbs
        }
    }

    /**
     * Only the reference is stored now; the highlight is redrawn on the next main-loop pass
     * through `selectionRunnable`.
     */
    fun setSelectedRange(range: VideoRecordRange?) {
        selectedRange = range
        removeCallbacks(selectionRunnable)
        post(selectionRunnable)
    }

    fun setThumbsMeta(meta: ResultVideoThumbsMeta) {
        // Waits for layout when one is pending, so `viewportWidth` has been set by `onMeasure`
        // before it is divided.
        doOnLayout {
            // Microseconds become milliseconds. For example, 1080 px over 10,000,000 µs (10,000
            // ms) gives 0.108 px/ms.
            val currentScale = viewportWidth.toDouble() / (meta.durationScreenScaleMicroSec / 1000L)
            val oldScale = previousScale
            previousScale = currentScale
            // Keeps the user's zoom relative to the fit. For example, old fit 0.1 with scale 0.2
            // (2×) and a new fit 0.05 gives 0.1, still 2×.
            scale = if (oldScale == 0.0) currentScale else currentScale / oldScale * scale
            baseScale = scale
            imageScaleEnabled = false
            actionCallback?.let { it.onTimeValueCalculated(scale) }
            refreshElevations()
        }
    }

    // element size and positions should be recalculated depending on scale changes
    fun refreshElevations() {
        // Nothing is placed before a scale exists, so the width computations never run with zero.
        if (scale != 0.0) {
            // Ranges go first because `layoutMarker` locates a range by the tag that `layoutThumb`
            // sets here.
            rangeViews.forEach { (range, pointersView) ->
                layoutThumb(pointersView, range)
            }
            if (timeLabelsEnabled) {
                // Marker elevations run from 8 down to a floor of 4. That keeps them above
                // every range (2, the selected one 3), its handles too. Depth is never raised
                // again within one pass. With no markers the loop does not run, so the step is
                // unused.
                val depthStep = 4.0f / markerViews.size
                var depth = 8.0f
                var previousBounds = 0.0f..0.0f
                markerViews.forEach { (data, view) ->
                    layoutMarker(view, data, visible = true)
                    // a marker starting inside the previous one is placed one step lower
                    if (view.x in previousBounds) {
                        depth = (depth - depthStep).coerceAtLeast(4.0f)
                    }
                    view.elevation = depth
                    previousBounds = view.x..(view.x + view.width)
                }
            }
        }
    }

    /**
     * The playlist on the strip: a range view for each of [ranges] (kept while its clip stays), and, where the
     * transitions are offered, a mark on the start of each range that a transition of [transitions] leads into.
     * A tap on a range or on a mark goes to the screen's callback (TimelineViewCallback); a press on a shown handle of a
     * range starts its resize (longClickListener), which the drag handler follows and reports as the range changed.
     */
    fun n(ranges: List<VideoRecordRange>, transitions: List<TransitionData>) {
        // Views whose `mediaId` no longer appears in `ranges` are detached. Surviving ones are
        // reused below, keeping their ids and listeners.
        rangeViews.filter { (old, _) -> ranges.none { it.mediaId == old.mediaId } }.forEach { removeView(it.second) }
        // Matching is by `mediaId`, so an updated range object with the same id keeps its view.
        rangeViews = ranges.map { range ->
            range to (rangeViews.firstOrNull { it.first.mediaId == range.mediaId }?.second ?: TimelinePointersView(
                leftHandleDrawable, rightHandleDrawable, TimelineLabelLayout(context).apply {
                    layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, thumbHeight)
                    addView(TimelineVideoView(context).apply {
                        layoutParams = LayoutParams(0, thumbHeight)
                        bgColor = tintColor
                        cornerRadius = this@TimelineVideoContainerView.cornerRadius
                    })
                    addTimeLabel()
                }, context
            ).apply {
                // A fresh id per view, which `imageAreaRange` compares against the dragged view's
                // id.
                id = generateViewId()
                ViewUtils.setTooltip(this, DisplayDuration.SHORT, TimelineViewCallback(this@TimelineVideoContainerView, 0))
                setOnTouchListener(gestureHandler)
                setOnLongClickListener(longClickListener)
                addOnLayoutChangeListener(LayoutChangeHandler(11, this, this@TimelineVideoContainerView))
                this@TimelineVideoContainerView.addView(this)
            })
        }
        // Markers are never reused. All old ones are removed and new ones are made for each
        // transition.
        markerViews.forEach { removeView(it.second) }
        markerViews = if (!timeLabelsEnabled) emptyList() else transitions.map { transition ->
            transition to TransitionIconView(context).apply {
                id = generateViewId()
                tag = transition
                layoutParams = LayoutParams(rightPadding, rightPadding)
                background = context.getDrawable(borderDrawable)
                setIconSize(leftPadding)
                setIcon(transition.effectProvider.iconRes)
                ViewUtils.setTooltip(this, DisplayDuration.SHORT, TimelineViewCallback(this@TimelineVideoContainerView, 1))
                // Hidden until laid out on its range's start.
                layoutMarker(this, transition, false)
                this@TimelineVideoContainerView.addView(this)
            }
        }
        refreshElevations()
        // The new marks have no size until the next layout, and layoutMarker centres them by it: they are placed again then.
        doOnNextLayout { refreshElevations() }
    }

    /**
     * Places one range at the start padding plus the widths of every range before it, and sizes it
     * to its play duration.
     */
    fun layoutThumb(view: View, range: VideoRecordRange) {
        // This tag is what `getRangeTag`, `layoutMarker` and `resizeRange` read the range back
        // from.
        view.setTag(R.id.timelineVideoPointerTag, range)
        val padding = actionCallback?.let {
            ((it as TimeScaleListener).layout as TimelineContainerView).timelineStartPadding
        } ?: 0
        // For example, at scale 0.1 with earlier ranges of 5000 and 3000 ms, the offset is 500 +
        // 300 = 800 px. A range absent from `rangeViews` gets the sum of all of them.
        val offset = rangeViews.takeWhile { (record, _) ->
            record.mediaId != range.mediaId
        }.sumOf { (record, _) ->
            (scale * record.playDurationMs).roundToInt()
        }
        val videoTimelineView = findVideoTimelineView(view)
        videoTimelineView.updateLayoutParams {
            width = (scale * range.playDurationMs).roundToInt()
        }
        if (shouldSetThumbsParamsDirectly) {
            videoTimelineView.thumbsRotation = range.rotation
            // The source start is converted to pixels at the same scale, so the thumbnails begin
            // at the trimmed point.
            videoTimelineView.offset = scale * range.playFromMs
        }
        // For example, baseScale 0.1 and scale 0.15 stretch thumbnails by 1.5 while enabled.
        videoTimelineView.imageScaleFactor = if (imageScaleEnabled) {
            scale / baseScale
        } else {
            1.0
        }
        view.x = (padding + offset).toFloat()
        view.isSelected = range.mediaId == selectedRange?.mediaId
        val timeLabel = findTimeLabel(view)
        timeLabel?.run {
            // With no `actionCallback` the text is set to null.
            text = actionCallback?.let {
                ((it as TimeScaleListener).layout as TimelineContainerView).actionCallback
                    ?.formatTime(range.playDurationMs) ?: ""
            }
            // With labels enabled, only the selected range shows its duration; otherwise the
            // label's visibility is not touched.
            if (timeLabelsEnabled) {
                isGone = view.isSelected.not()
            }
        }
        // A selected range sits above the others and below all markers, which reach at least 4, so a marker beside it takes taps.
        view.elevation = if (view.isSelected) 3.0f else 2.0f
    }

    /**
     * Centres the marker on the left edge of the range it leads into, found by
     * `rightVideoRecordId`.
     */
    fun layoutMarker(view: TransitionIconView, marker: TransitionData, visible: Boolean) {
        val rangePointer = rangeViews.find { (_, pointer) ->
            getRangeTag(pointer)?.mediaId == marker.rightVideoRecordId
        }?.second
        rangePointer?.let { pointer ->
            view.x = pointer.x - view.width / 2
            view.y = pointer.y + (pointer.height - view.height) / 2
            view.isActivated = marker.available
        }
        // Visibility is applied even when no range matches, in which case the position stays
        // wherever it was.
        view.visibility = if (visible) VISIBLE else INVISIBLE
    }

    companion object {
        const val INITIAL_INDEX = 0

        /**
         * Walks from the range view to its content and then to the inner video view. Any other
         * view type throws IllegalArgumentException.
         */
        fun findVideoTimelineView(view: View): TimelineVideoView =
            when (view) {
                is TimelinePointersView -> findVideoTimelineView(view.contentView)
                is TimelineVideoView -> view
                is TimelineLabelLayout -> view.getVideoTimelineView()
                else -> throw IllegalArgumentException("Not found")
            }

        /**
         * Same walk as `findVideoTimelineView`, but an unknown view gives null instead of
         * throwing.
         */
        fun findTimeLabel(view: View): TextView? =
            when (view) {
                is TimelinePointersView -> findTimeLabel(view.contentView)
                is TextView -> view
                is TimelineLabelLayout -> view.timeLabelText
                else -> null
            }

        fun getRangeTag(view: View): VideoRecordRange? =
            view.getTag(R.id.timelineVideoPointerTag) as? VideoRecordRange

        // Resizes the range from the dragged handle, shifts the neighbouring views and returns the applied shift
        @JvmStatic
        fun resizeRange(
            containerView: TimelineVideoContainerView, changedRangeView: View, amount: Int
        ): Int {
            // The view must have been laid out through `layoutThumb` first, or this throws
            // IllegalStateException.
            val range = checkNotNull(getRangeTag(changedRangeView)) { "Video range is null!" }
            val rangeId = range.mediaId
            val videoTimelineView = findVideoTimelineView(changedRangeView)
            val oldWidth = videoTimelineView.layoutParams.width
            val minDurationMs = containerView.actionCallback?.let {
                ((it as TimeScaleListener).layout as TimelineContainerView).actionCallback?.minDurationMs
            } ?: 0L
            // Shortest allowed width. For example, 1000 ms at scale 0.1 gives 100 px; with no
            // callback the minimum is 0.
            val minWidth = (minDurationMs * containerView.scale).toInt()
            val newWidth = when (n_2.j(changedRangeView)) {
                // Here the width shrinks as the amount grows. For example, 500 px with amount 30
                // gives 470, kept between minWidth and playToMs × scale.
                ThumbMode.CENTER_INDEX -> {
                    val maxWidth = (range.playToMs * containerView.scale).toInt().coerceAtLeast(minWidth)
                    (videoTimelineView.layoutParams.width + amount * -1).coerceIn(minWidth, maxWidth)
                }

                // Here the width grows with the amount, capped at (durationUs − playFromMs) ×
                // scale but never below minWidth.
                ThumbMode.DOUBLE_OFFSET -> {
                    val maxWidth = ((range.durationUs - range.playFromMs) * containerView.scale).toInt()
                        .coerceAtLeast(minWidth)
                    (videoTimelineView.layoutParams.width + amount).coerceIn(minWidth, maxWidth)
                }

                else -> videoTimelineView.width
            }
            videoTimelineView.updateLayoutParams {
                this.width = newWidth
            }
            // For example, 470 px at scale 0.1 shows 4700 ms on the label.
            val adjustedPlayback = (newWidth / containerView.scale).toLong()
            findTimeLabel(changedRangeView)?.text = containerView.actionCallback?.let {
                ((it as TimeScaleListener).layout as TimelineContainerView).actionCallback
                    ?.formatTime(adjustedPlayback) ?: ""
            }
            return when (n_2.j(changedRangeView)) {
                ThumbMode.CENTER_INDEX -> {
                    // The start offset may move from 0 up to the maximum width less minWidth.
                    val maximumDimen = (range.playToMs * containerView.scale).toInt()
                        .coerceAtLeast(minWidth) - minWidth
                    val oldOffset = videoTimelineView.offset
                    videoTimelineView.offset = videoTimelineView.offset + amount
                    // The offset is clamped after adding, so a drag past either end moves nothing
                    // further.
                    videoTimelineView.offset = videoTimelineView.offset.coerceIn(0.0, maximumDimen.toDouble())
                    // Truncated to whole pixels. For example, offset 100 with amount 30 and room
                    // left gives 130 and a delta of 30; at 0 with a negative amount the delta is
                    // 0.
                    val deltaOffset = (videoTimelineView.offset - oldOffset).toInt()
                    changedRangeView.x = changedRangeView.x + deltaOffset

                    // This range and every range before it move together by the same delta, so the
                    // later ranges keep their place.
                    containerView.rangeViews.takeWhile { (record, _) ->
                        record.mediaId != rangeId
                    }.forEach { (_, pointer) ->
                        pointer.x = pointer.x + deltaOffset
                    }

                    // The markers up to the one on this range's start move with the earlier ranges.
                    // If no marker matches, indexOfFirst returns -1 and take(0) shifts none.
                    val markerIndex = containerView.markerViews.indexOfFirst { (marker, _) ->
                        marker.rightVideoRecordId == rangeId
                    }
                    containerView.markerViews.take(markerIndex + 1).forEach { (_, marker) ->
                        marker.x = marker.x + deltaOffset
                    }
                    deltaOffset
                }

                ThumbMode.DOUBLE_OFFSET -> {
                    // The width change after clamping, which is 0 when the drag hit a limit.
                    val diff = (newWidth - oldWidth)
                    containerView.rangeViews.takeWhile { (record, _) ->
                        record.mediaId != rangeId
                    }.forEach { (_, pointer) ->
                        pointer.x = diff / 2.0f + pointer.x
                    }
                    // Ranges after this one move by 1.5 × diff and earlier ones by 0.5 × diff. For
                    // example, diff 40 gives 20 and 60. If the id is missing, every range falls in
                    // both groups.
                    containerView.rangeViews.takeLastWhile { (record, _) ->
                        record.mediaId != rangeId
                    }.forEach { (_, pointer) ->
                        pointer.x = diff * 3.0f / 2 + pointer.x
                    }
                    val markerIndex = containerView.markerViews.indexOfFirst { (marker, _) ->
                        marker.rightVideoRecordId == rangeId
                    }
                    containerView.markerViews.take(markerIndex + 1).forEach { (_, marker) ->
                        marker.x = diff / 2.0f + marker.x
                    }
                    // Markers after this range's marker move like later ranges; with no matching
                    // marker, all markers take this shift.
                    containerView.markerViews.takeLastWhile { (marker, _) ->
                        marker.rightVideoRecordId != rangeId
                    }.forEach { (_, marker) ->
                        marker.x = diff * 3.0f / 2 + marker.x
                    }
                    // This container shift lasts only while `dispatchDraw` sees a dragged view;
                    // afterwards x is reset from the scroll position.
                    containerView.x = diff / 4.0f + containerView.x
                    changedRangeView.x = diff / 2.0f + changedRangeView.x

                    diff
                }

                else -> 0
            }
        }
    }
}
