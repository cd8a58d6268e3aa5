/*
 * Lays out a horizontally scrolling strip of video clips, one wrapped range view per playlist clip
 * placed end to end at pixelsPerUnit pixels per millisecond, with transition icons centred on the
 * boundary into the clip they lead to. setVideoPlaylist rebuilds the views from a playlist and
 * reuses range views by mediaId. setThumbsMeta works out baseScale from the laid-out viewport
 * width, setScale multiplies it by a zoom factor, and both call relayoutViews to re-bind sizes and
 * positions. The companion's resizeRangeView applies a trim drag to one clip and shifts its
 * neighbours. Scroll offset, trim margin, duration formatting and thumbnail parameters are all
 * read from the parent layout through actionCallback.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import app.common.LayoutRunnable
import androidx.core.view.children
import dimens.DimensionUtils
import app.garnerex.MultiCallbackAdapter
import app.captions.ModuleInitializer
import app.editor5.ThumbParams
import app.editor5.VideoPlaylist
import app.gallery.host.DisplayDuration
import app.tasks.DispatchTask
import app.tasks.DispatchingTouchListener
import app.timeline2.ThumbMode
import app.timeline2.TimelineDragTouchListener
import app.timeline2.TimelineLabelLayout
import app.timeline2.TimelinePointersView
import app.timeline2.TimelineVideoView
import app.track.VideoRecordRange
import app.utils.LogConfig
import app.util4.SdkLog
import app.videoeditor.TimeScaleListener
import app.videoeditor.TimelineDragListener
import app.videoeditor.TimelineLongClickListener
import app.videoeditor.TransitionViewClickHandler
import callbacks.VideoViewCallback
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.Scroller
import android.widget.TextView
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta
import com.google.android.gms.internal.auth.n_2
import editor.overlay.TransitionIconView
import gesture.LazyThumbsLoader
import styleable.StyleableAttrs
import transition.TransitionData
import android.util.Range
import app.math.MathUtils
import ui.prirenix.LayoutChangeHandler
import util.ViewUtils
import kotlin.math.max
import kotlin.math.min

/**
 * A FrameLayout whose own x follows the parent's scroll, so its children are placed in content
 * coordinates that start at the parent's trimFrameLeft.
 */
class TimelineVideoContainerV2View constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Unwraps the nesting built in setVideoPlaylist (pointers view, then label layout, then
         * video view), recursing through a pointers view's contentView. Any other view type throws
         * IllegalArgumentException, so callers must pass a view from that nesting.
         */
        fun findTimelineView(view: View): TimelineVideoView {
            return when (view) {
                is TimelinePointersView -> {
                    findTimelineView(view.contentView)
                }

                is TimelineVideoView -> {
                    view
                }

                is TimelineLabelLayout -> {
                    view.getVideoTimelineView()
                }

                else -> {
                    throw IllegalArgumentException("Not found")
                }
            }
        }

        /**
         * Uses the same unwrapping as findTimelineView, but an unknown type yields null instead of
         * throwing, and a bare TextView counts as the label itself.
         */
        fun findTimeLabel(view: View): TextView? {
            return when (view) {
                is TimelinePointersView -> {
                    findTimeLabel(view.contentView)
                }

                is TextView -> {
                    view
                }

                is TimelineLabelLayout -> {
                    view.timeLabelText
                }

                else -> {
                    null
                }
            }
        }

        /**
         * Reads the range that bindRangeView stored in the tag. The result is null if the view was
         * never bound or the tag holds another type.
         */
        fun getVideoRange(view: View) = view.getTag(R.id.videoRecordRangeId) as? VideoRecordRange

        // Resizes the trimmed range by dx and shifts the neighbouring views; returns the applied shift
        fun resizeRangeView(
            container: TimelineVideoContainerV2View,
            rangeView: View,
            dx: Int
        ): Int {
            // Throws IllegalStateException for a view that bindRangeView never tagged.
            val videoRecordRange = checkNotNull(getVideoRange(rangeView)) {
                "Video range is null!"
            }
            val targetVideoId = videoRecordRange.mediaId
            val timelineView = findTimelineView(rangeView)
            val initialWidth = timelineView.layoutParams.width

            var newWidth = initialWidth
            // The width floor is the parent callback's durationMs times pixelsPerUnit. For
            // example, 500 ms at 0.2 px/ms gives 100 px. If either callback is missing, the floor
            // is 0.
            val videoDurationPixels = (container.actionCallback?.let {
                ((it as TimeScaleListener).layout as TimelineContainerV2View).actionCallback?.durationMs
            } ?: 0L) * container.pixelsPerUnit

            val outDurationPixels = (videoDurationPixels).toInt()

            // thumbMode picks the dragged edge. Only LEFT and RIGHT change the width; any other
            // mode keeps the view's current measured width.
            val thumbMode = n_2.j(rangeView)

            when (thumbMode) {
                // On the left edge a positive dx narrows the clip. The result is clamped between
                // the floor and the larger of the floor and playToMs in pixels. Example: width
                // 300, dx 40, floor 100, ceiling 400 gives 260.
                ThumbMode.LEFT -> {
                    val rangeDurationPixels = (videoRecordRange.playToMs * container.pixelsPerUnit).toInt()
                    val maxWidthPixels = maxOf(outDurationPixels, rangeDurationPixels)
                    newWidth = MathUtils.clampInt(
                        newWidth + (dx * -1),
                        outDurationPixels,
                        maxWidthPixels
                    )
                }

                ThumbMode.RIGHT -> {
                    // On the right edge dx widens the clip. The ceiling is (durationUs -
                    // playFromMs) times pixelsPerUnit, raised to the floor if smaller.
                    val rangeDurationPixels = ((videoRecordRange.durationUs - videoRecordRange.playFromMs) * container.pixelsPerUnit).toInt()
                    val maxWidthPixels = maxOf(outDurationPixels, rangeDurationPixels)
                    newWidth = MathUtils.clampInt(
                        newWidth + dx,
                        outDurationPixels,
                        maxWidthPixels
                    )
                }

                else -> {
                    // Uses the measured width, not layoutParams.width, so a pending layout change
                    // is dropped.
                    newWidth = timelineView.width
                }
            }

            val offsetDelta: Int

            // Assigning layoutParams back is what requests a new layout with the new width.
            val params = timelineView.layoutParams
            params.width = newWidth
            timelineView.layoutParams = params
            // Converts the width back to a label duration, truncated by toLong. Example: 260 px at
            // 0.2 px/ms gives 1300.
            val newDuration = (newWidth / container.pixelsPerUnit).toLong()
            val timeLabelView = findTimeLabel(rangeView)
            if (timeLabelView != null) {
                // Without a container callback, the label text is set to null.
                val timeFormatter =
                    container.actionCallback?.let { wrapper ->
                        ((wrapper as TimeScaleListener).layout as TimelineContainerV2View).actionCallback?.formatTime(
                            newDuration
                        ).orEmpty()
                    }
                timeLabelView.text = timeFormatter
            }

            when (thumbMode) {
                ThumbMode.LEFT -> {
                    val rangeDurationPixels = (videoRecordRange.playToMs * container.pixelsPerUnit).toInt()
                    val maxStartMs =
                        maxOf(outDurationPixels, rangeDurationPixels) - outDurationPixels
                    // offset moves the thumbnails inside the video view. It is advanced by dx and
                    // then clamped with maxStartMs, the spare room above the floor. offsetDelta is
                    // the change that survives the clamp, truncated to Int.
                    val startMs = timelineView.offset
                    timelineView.offset += dx
                    timelineView.offset = MathUtils.clampDouble(timelineView.offset, maxStartMs)
                    offsetDelta = (timelineView.offset - startMs).toInt()

                    // The dragged range and every range before it in rangeViews move by the
                    // applied offset change, and later ranges stay put. takeWhile stops at the
                    // first matching mediaId, so this depends on rangeViews keeping playlist
                    // order.
                    rangeView.x += offsetDelta

                    container.rangeViews
                        .takeWhile { it.first.mediaId != targetVideoId }
                        .forEach {
                            it.second.x += offsetDelta
                        }

                    val targetTransitionIndex =
                        container.transitionViews.indexOfFirst { it.first.rightVideoRecordId == targetVideoId }

                    // The transitions up to the one into the target move with the earlier ranges.
                    // If no transition leads into the target, indexOfFirst gives -1 and take(0)
                    // shifts none.
                    container.transitionViews
                        .take(targetTransitionIndex + 1)
                        .forEach {
                            it.second.x += offsetDelta
                        }
                }

                ThumbMode.RIGHT -> {
                    // On the right edge the shift is the width change. Earlier ranges move by half
                    // of it and later ranges by one and a half times. Example: width 200 to 240
                    // gives 40, so earlier ranges move 20 and later ones 60.
                    val prevTrimDx = (newWidth - initialWidth)
                    offsetDelta = prevTrimDx
                    container.rangeViews
                        .takeWhile { it.first.mediaId != targetVideoId }
                        .forEach {
                            it.second.x += offsetDelta / 2f
                        }

                    // takeLastWhile walks back from the end and stops before the target. If the
                    // target mediaId is absent, every range lands in both this list and the one
                    // above.
                    container.rangeViews
                        .takeLastWhile { it.first.mediaId != targetVideoId }
                        .forEach {
                            it.second.x += offsetDelta * 3f / 2
                        }

                    val targetTransitionIndex =
                        container.transitionViews.indexOfFirst { it.first.rightVideoRecordId == targetVideoId }

                    container.transitionViews
                        .take(targetTransitionIndex + 1)
                        .forEach {
                            it.second.x += prevTrimDx / 2f
                        }

                    // Transitions after the one leading into the target get the larger shift. When
                    // none leads into the target, take(0) shifts nothing above, while this takes
                    // every transition.
                    container.transitionViews
                        .takeLastWhile { it.first.rightVideoRecordId != targetVideoId }
                        .forEach {
                            it.second.x += prevTrimDx * 3f / 2
                        }

                    // The container itself moves a quarter of the width change and the dragged
                    // range half of it. With a change of 40, that is 10 and 20.
                    container.x += (prevTrimDx / 4f)
                    rangeView.x += (prevTrimDx / 2f)
                }

                else -> {
                    offsetDelta = 0
                }
            }

            // Returns the applied offset change for LEFT, the width change for RIGHT, and 0
            // otherwise.
            return offsetDelta
        }
    }

    /**
     * Every read of parent state casts this to TimeScaleListener and its layout to
     * TimelineContainerV2View, so any other layout type throws ClassCastException. When it is
     * null, the defaults are scroll 0, trim 0 and aspect ratio 1.25.
     */
    var actionCallback: TimeScaleListener? = null

    private val transitionsEnabled = true
    private val videoViewCallback = VideoViewCallback(12, this)
    private var selectedRange: VideoRecordRange? = null

    /**
     * Pixels per millisecond of playback. It stays 0 until setThumbsMeta runs after layout, and
     * relayoutViews does nothing while it is 0.
     */
    var pixelsPerUnit = .0
    /**
     * The pixels-per-millisecond value at which the viewport spans the meta's screen duration.
     * setScale multiplies it by the zoom.
     */
    var baseScale = .0
    /**
     * When true, bindRangeView scales thumbnail images by pixelsPerUnit / initialPixelsPerUnit.
     * setThumbsMeta resets both fields.
     */
    var scaleAdjusted: Boolean = false
    var initialPixelsPerUnit = .0
    /**
     * Computed once in onSizeChanged while it is still 0.
     */
    var thumbWidth = 0
    /**
     * Set in onMeasure as the smaller of the measured width and the screen width.
     */
    var viewportWidth = 0
    var lastScrollX = 0
    var pendingCount = 0

    /**
     * Kept in playlist video order. This order fixes each range's x and decides which neighbours a
     * resize shifts.
     */
    var rangeViews = listOf<Pair<VideoRecordRange, TimelinePointersView>>()
    /**
     * Kept in playlist transition order. resizeRangeView splits this list at the transition into
     * the dragged clip.
     */
    private var transitionViews = listOf<Pair<TransitionData, TransitionIconView>>()

    private val thumbsLoader: LazyThumbsLoader = LazyThumbsLoader(MultiCallbackAdapter(this))
    val scroller = Scroller(context, DecelerateInterpolator())
    var fillEnabled = true
    val clampedRatio: Float
    val trimHandleWidth: Int
    val trackHeight: Int

    private val cornerRadius: Float
    private val rangeBackgroundResId: Int
    private val rangeForegroundResId: Int
    private val transitionBackgroundResId: Int
    private val transitionIconWidth: Int
    private val transitionIconSize: Int
    private val rangeBackgroundColor: Int

    private val rangeTooltipHandler: TransitionViewClickHandler =
        TransitionViewClickHandler(this, 0)
    private val rangeLongClickListener: TimelineLongClickListener =
        TimelineLongClickListener(0, this)
    private val transitionTooltipHandler: TransitionViewClickHandler =
        TransitionViewClickHandler(this, 1)

    /**
     * When true, bindRangeView also copies the rotation and the play-start offset into the video
     * view. The setter removes any queued scrollRunnable before posting, so only one stays
     * pending.
     */
    var shouldSetThumbsParamsDirectly: Boolean = false
        set(value) {
            field = value

            removeCallbacks(scrollRunnable)
            post(scrollRunnable)
            invalidate()
        }

    val touchHelper = TimelineDragTouchListener(TimelineDragListener(this, 0))

    private val scrollRunnable = DispatchTask(6, this)

    val mainHandler = Handler(Looper.getMainLooper())
    val layoutRunnable = LayoutRunnable(23, this)

    init {
        // Reads the styled attributes, falls back to resource values for anything unset, and
        // recycles the array afterwards.
        context.obtainStyledAttributes(attrs, StyleableAttrs.TimelineVideoContainerV2).apply {
            // The edge fade ratio defaults to 0.1 and is clamped into 0..1.
            clampedRatio = MathUtils.clampFloat(getFloat(R.styleable.TimelineView_edgeFadeRatio, 0.1f), 0f, 1f)
            trimHandleWidth = getDimensionPixelOffset(
                R.styleable.TimelineView_trimHandleWidth,
                context.resources.getDimensionPixelSize(2131166249)
            )

            trackHeight = DimensionUtils.getDimensionPixelSize(
                2131166257,
                R.styleable.TimelineView_timelineTrackHeight,
                context,
                this
            )
            cornerRadius = getDimension(R.styleable.TimelineView_timelineCornerRadius, 0f)
            rangeBackgroundResId = getResourceId(R.styleable.TimelineView_rangeLeftHandle, 2131231950)
            rangeForegroundResId =
                getResourceId(R.styleable.TimelineView_rangeRightHandle, 2131231952)
            transitionBackgroundResId =
                getResourceId(R.styleable.TimelineView_transitionBackground, 2131231040)
            transitionIconWidth = DimensionUtils.getDimensionPixelSize(
                2131166255,
                R.styleable.TimelineView_transitionIconWidth,
                context,
                this
            )

            transitionIconSize = DimensionUtils.getDimensionPixelSize(
                2131166254,
                R.styleable.TimelineView_transitionIconSize,
                context,
                this
            )

            rangeBackgroundColor =
                getColor(R.styleable.TimelineView_rangeBackgroundColor, Color.WHITE)
        }.recycle()

        setOnTouchListener(
            DispatchingTouchListener(
                1,
                this
            )
        )
    }

    /**
     * While no child is being dragged, the container follows the parent's scroll by setting its
     * own x to minus that scroll. During a drag the last x is kept.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (touchHelper.touchedView == null) {
            val scrollX = actionCallback?.let {
                ((it as TimeScaleListener).layout as TimelineContainerV2View).timelineScrollX
            } ?: 0
            x = -scrollX.toFloat()
            lastScrollX = scrollX
        }
        super.dispatchDraw(canvas)
    }

    /**
     * Always reports the event as consumed, whatever the children return, so later events of the
     * gesture keep arriving here.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        super.dispatchTouchEvent(ev)
        return true
    }

    /**
     * Re-binds each range's width, position and pointers, then repositions each transition. It
     * returns early while pixelsPerUnit is 0, because every width would otherwise compute as 0.
     */
    fun relayoutViews() {
        if (pixelsPerUnit == 0.0) {
            return
        }
        rangeViews.forEach { (range, timelineView) ->
            bindRangeView(timelineView, range)
            timelineView.updatePointers(range)
        }
        if (transitionsEnabled) {
            // Stacks overlapping transition icons. An icon that starts inside the previous icon's
            // span drops by 4/count from the running elevation, which starts at 8 and never goes
            // below 4. The lowered value carries on to later icons. Example: 4 icons all
            // overlapping get 7, 6, 5 and 4. With no transitions the division yields infinity, but
            // the loop never runs.
            var targetBounds = Range(0f, 0f)
            val count = transitionViews.size
            val increment = 4f / count
            var startElevation = 8f
            transitionViews.forEach { (transition, view) ->
                positionTransitionView(view, transition, true)
                val viewStart = view.x
                val viewEnd = view.x + view.width
                val viewRange = Range(viewStart, viewEnd)
                // The first comparison uses the bounds 0..0, so a first icon at x 0 counts as
                // overlapping.
                val isOverlapping = viewStart in targetBounds.lower..targetBounds.upper

                if (isOverlapping) {
                    startElevation = max(startElevation - increment, 4f)
                }
                view.elevation = startElevation

                targetBounds = viewRange
            }
        }
    }

    /**
     * Binds a range to its view: it tags the view, sizes it, and places it at trimFrameLeft plus
     * the pixel widths of all earlier ranges. Example: trim 48 with earlier clips of 1000 ms and
     * 2000 ms at 0.1 px/ms gives 48 + 100 + 200 = 348.
     */
    fun bindRangeView(rangeView: View, range: VideoRecordRange) {
        rangeView.setTag(R.id.videoRecordRangeId, range)
        val trimPixels = actionCallback?.let {
            ((it as TimeScaleListener).layout as TimelineContainerV2View).trimFrameLeft
        } ?: 0
        // Each earlier width is rounded separately with toPixels, matching how each clip's own
        // width is set below, so adjacent clips meet without gaps.
        val rangeStart = rangeViews
            .takeWhile { it.first.mediaId != range.mediaId }
            .fold(0) { acc: Int, (range, _) ->
                acc + MathUtils.toPixels(pixelsPerUnit * range.playDurationMs)
            }

        val timelineView = findTimelineView(rangeView)
        val params = timelineView.layoutParams
        params.width = MathUtils.toPixels(pixelsPerUnit * range.playDurationMs)
        timelineView.layoutParams = params

        if (shouldSetThumbsParamsDirectly) {
            timelineView.thumbsRotation = range.rotation
            timelineView.offset = pixelsPerUnit * range.playFromMs
        }

        // Thumbnails stretch with zoom only after scaleAdjusted is set; otherwise they are drawn
        // at factor 1.
        timelineView.imageScaleFactor = when (scaleAdjusted) {
            true -> pixelsPerUnit / initialPixelsPerUnit
            else -> 1.0
        }

        rangeView.x = (trimPixels + rangeStart).toFloat()
        rangeView.isSelected = range.mediaId == selectedRange?.mediaId

        findTimeLabel(rangeView)?.run {
            text = actionCallback?.let { action ->
                val labelDuration = range.playDurationMs
                ((action as TimeScaleListener).layout as TimelineContainerV2View).actionCallback?.formatTime(
                    labelDuration
                ).orEmpty()
            }
            // Only the selected range shows its duration label.
            if (transitionsEnabled) {
                visibility = when (rangeView.isSelected) {
                    true -> View.VISIBLE
                    else -> View.GONE
                }
            }
        }
        // The selected range sits at elevation 10, above the other ranges at 2 and above
        // transition icons, which never exceed 8.
        rangeView.elevation = when (rangeView.isSelected) {
            true -> 10f
            else -> 2f
        }
    }

    /**
     * Centres the icon horizontally on the left edge of the clip the transition leads into, and
     * vertically on that clip's view. If no such clip exists, the position is left unchanged but
     * visibility is still applied.
     */
    fun positionTransitionView(view: TransitionIconView, transition: TransitionData, isVisible: Boolean) {
        val rangeView = rangeViews
            .firstOrNull { (getVideoRange(it.second)?.mediaId == transition.rightVideoRecordId) }
            ?.second
        rangeView?.let { timelineView ->
            view.x = timelineView.x - view.width / 2
            view.y = timelineView.y + (timelineView.height - view.height) / 2
            view.isActivated = transition.available
        }
        view.visibility = if (isVisible) VISIBLE else INVISIBLE
    }

    /**
     * Sums the pixel widths of all ranges. The range being dragged contributes its live
     * layoutParams width, so the total follows a trim in progress.
     */
    fun getImageAreaRange(): Int {
        return rangeViews.fold(0) { total: Int, rangeView: Pair<VideoRecordRange, TimelinePointersView> ->
            total + when (touchHelper.touchedView?.id == rangeView.second.id) {
                true -> findTimelineView(rangeView.second).layoutParams.width
                else -> MathUtils.toPixels(pixelsPerUnit * rangeView.first.playDurationMs)
            }
        }
    }

    /**
     * Sums playDurationMs over all ranges, giving 0 for an empty list.
     */
    fun getTotalDuration() = rangeViews.fold(0L) { total, rangeView ->
        total + rangeView.first.playDurationMs
    }

    /**
     * Never intercepts. super is called only while touching, and its result is ignored.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (touchHelper.isTouching) {
            super.onInterceptTouchEvent(ev)
        }
        return false
    }

    /**
     * Height is at least trackHeight. Width is the farthest child right edge plus trimFrameLeft,
     * or the spec size plus trim when there are no children, and never less than the screen width.
     * Example: children ending at 2000, trim 48 and screen 1080 give width 2048 and viewportWidth
     * 1080.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)
        if (height < trackHeight) {
            height = trackHeight
        }

        val screenWidth = context.resources.displayMetrics.widthPixels

        val trimFrameLeft = actionCallback?.let {
            ((it as TimeScaleListener).layout as TimelineContainerV2View).trimFrameLeft
        } ?: 0

        val dynamicWidth = children.map { (it.x + it.measuredWidth).toInt() }.maxOrNull()
            ?.plus(trimFrameLeft)
            ?: (MeasureSpec.getSize(widthMeasureSpec) + trimFrameLeft)

        var width = dynamicWidth
        if (width < screenWidth) {
            width = screenWidth
        }

        setMeasuredDimension(width, height)
        viewportWidth = min(width, screenWidth)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        // Runs only while thumbWidth is 0. Thumb width is aspectRatio times trackHeight, rounded,
        // and columns is viewportWidth divided by that width. Example: 1.25 × 160 = 200, and 1080
        // / 200 = 5.4 columns.
        if (thumbWidth == 0) {

            val aspectRatio = actionCallback?.let {
                ((it as TimeScaleListener).layout as TimelineContainerV2View).actionCallback?.aspectRatio
            } ?: 1.25f

            val computedThumbWidth = MathUtils.roundToPixels(aspectRatio * trackHeight)
            thumbWidth = computedThumbWidth
            // The thumbnail scale is 1 until baseScale has been set.
            val scale =
                if (baseScale == 0.0) 1.0
                else pixelsPerUnit / baseScale
            val columns = viewportWidth / thumbWidth.toDouble()
            actionCallback?.let { intermediate ->
                val thumbParams = ThumbParams(
                    thumbWidth,
                    trackHeight,
                    columns,
                    scale,
                )
                ((intermediate as TimeScaleListener).layout as TimelineContainerV2View)
                    .actionCallback?.setThumbParams(thumbParams)
            }

            // Centres every range vertically in the new height.
            rangeViews.forEach { (_, rangeView) ->
                rangeView.y = (this.height - trackHeight.toFloat()) / 2
            }
        }
    }

    /**
     * The event is consumed only while a drag is in progress.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return touchHelper.isTouching
    }

    /**
     * Zoom is relative to baseScale. Example: base 0.2 with scale 2 gives 0.4 px/ms. Before
     * setThumbsMeta, baseScale is 0, so pixelsPerUnit stays 0 and the relayout does nothing.
     */
    fun setScale(scale: Float) {
        pixelsPerUnit = baseScale * scale

        actionCallback?.let {
            (it as TimeScaleListener).onTimeValueCalculated(pixelsPerUnit)
        }

        relayoutViews()
    }

    fun setVideoPlaylist(videoPlaylist: VideoPlaylist) {
        val activeIds = videoPlaylist.videos.map { it.mediaId }

        // Removes the views of clips whose mediaId is no longer in the playlist. onEach is used
        // here only for its side effect.
        rangeViews
            .filter { activeIds.contains(it.first.mediaId) == false }
            .onEach { (_, timelineView) ->
                removeView(timelineView)
            }

        // Rebuilds the list in playlist order. Clips already present keep their view, paired with
        // the new range object, and are not re-bound in this method.
        rangeViews = videoPlaylist.videos.map { range ->
            val rangePair = rangeViews
                .firstOrNull { it.first.mediaId == range.mediaId }

            when (rangePair) {
                null -> {
                    // Builds the three-level nesting that findTimelineView and findTimeLabel
                    // unwrap.
                    val timelineView = TimelineVideoView(context).apply {
                        id = generateViewId()
                        layoutParams = ViewGroup.LayoutParams(
                            MathUtils.toPixels(pixelsPerUnit * range.playDurationMs),
                            trackHeight,
                        )
                        bgColor = rangeBackgroundColor
                        this.cornerRadius = this@TimelineVideoContainerV2View.cornerRadius
                        actionCallback = videoViewCallback
                    }
                    val container = TimelineLabelLayout(context).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            trackHeight,
                        )
                        addView(timelineView)
                        addTimeLabel()
                        foreground = context.getDrawable(2131231007)
                    }

                    val rangeView = TimelinePointersView(
                        rangeBackgroundResId,
                        rangeForegroundResId,
                        container,
                        context
                    ).apply {
                        id = generateViewId()
                        layoutParams = ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                        ViewUtils.setTooltip(this, DisplayDuration.SHORT, rangeTooltipHandler)
                        setOnTouchListener(touchHelper)
                        setOnLongClickListener(rangeLongClickListener)
                        // If this container is already laid out, the range is centred vertically
                        // now; otherwise a layout-change listener is attached instead.
                        if (isLaidOut && !isLayoutRequested) {
                            y = (this@TimelineVideoContainerV2View.height.toFloat() - trackHeight) / 2
                        } else {
                            addOnLayoutChangeListener(
                                LayoutChangeHandler(3, this, this@TimelineVideoContainerV2View)
                            )
                        }
                    }

                    // The new view is bound while rangeViews still holds the previous list, then
                    // added as a child.
                    bindRangeView(rangeView, range)
                    addView(rangeView)
                    range to rangeView
                }

                else -> {
                    range to rangePair.second
                }
            }
        }

        when (transitionsEnabled) {
            true -> {
                val message = "Add transition views = ${videoPlaylist.transitions}"
                Log.d("VEV2TimelineVideoContainer", message)
                if (LogConfig.instance != null) {
                    SdkLog.log("VEV2TimelineVideoContainer", message)
                }
                // Transition icons are never reused: all old icons are removed and new ones are
                // created.
                transitionViews.onEach { (_, view) ->
                    removeView(view)
                }
                transitionViews = videoPlaylist.transitions.map { transition ->
                    val transitionView = TransitionIconView(context).apply {
                        id = generateViewId()
                        tag = transition
                        // The icon is square, using transitionIconWidth for both sides.
                        layoutParams = LayoutParams(transitionIconWidth, transitionIconWidth)
                        background = context.getDrawable(transitionBackgroundResId)
                        setIconSize(transitionIconSize)
                        setIcon(transition.effectProvider.iconRes)
                    }
                    ViewUtils.setTooltip(
                        transitionView,
                        DisplayDuration.SHORT,
                        transitionTooltipHandler
                    )

                    // The icon is placed invisible here. Its width is still 0 before layout, so it
                    // lands on the clip edge until relayoutViews repositions it and makes it
                    // visible.
                    positionTransitionView(transitionView, transition, false)
                    // The icon depends only on whether effectUri differs from Uri.EMPTY, and it
                    // replaces the effect icon set above.
                    transitionView.setIcon(
                        if (transition.effectUri != Uri.EMPTY) 2131231963 else 2131231961
                    )
                    addView(transitionView)

                    transition to transitionView
                }
            }
            false -> Unit
        }

        // Any queued scrollRunnable is removed before posting, so only one stays pending.
        removeCallbacks(scrollRunnable)
        post(scrollRunnable)
        invalidate()
    }

    /** The clip the editor selected: its range shows its trim handles (drawn on the next layout pass). */
    fun setSelectedRange(range: VideoRecordRange?) {
        // Only the field changes here. bindRangeView compares mediaIds against it the next time
        // ranges are bound.
        selectedRange = range
        removeCallbacks(scrollRunnable)
        post(scrollRunnable)
    }

    fun setThumbs(thumbs: Map<ParcelUuid, List<Bitmap>>) {
        // A range with no entry in the map gets an empty list, which clears its thumbnails.
        rangeViews.forEach { (range, timelineView) ->
            val thumbsList = thumbs[range.mediaId] ?: emptyList()
            findTimelineView(timelineView).setThumbs(thumbsList)
        }
    }

    fun setThumbsMeta(meta: ResultVideoThumbsMeta) {
        // We need to take layout width
        when (isLaidOut && !isLayoutRequested) {
            true -> {
                // Pixels per millisecond at which the viewport spans the meta's screen duration.
                // Microseconds are converted to milliseconds by integer division. Example: 1080 px
                // over 5 400 000 µs (5400 ms) gives 0.2.
                val newScale =
                    viewportWidth.toDouble() / (meta.durationScreenScaleMicroSec / 1000L)

                val prevScale = baseScale
                baseScale = newScale
                // The first call takes the base directly. Later calls keep the current zoom ratio:
                // a base change from 0.2 to 0.25 with pixelsPerUnit 0.4 gives 0.5.
                when (prevScale == 0.0) {
                    true -> {
                        pixelsPerUnit = baseScale
                    }

                    else -> {
                        pixelsPerUnit = (baseScale / prevScale) * pixelsPerUnit
                    }
                }

                // This value becomes the reference for imageScaleFactor, and thumbnail stretching
                // is switched off again.
                initialPixelsPerUnit = pixelsPerUnit
                scaleAdjusted = false

                actionCallback?.let {
                    (it as TimeScaleListener).onTimeValueCalculated(pixelsPerUnit)
                }
                relayoutViews()
            }

            else -> {
                // Before layout, a layout-change listener is attached that carries the meta.
                addOnLayoutChangeListener(LayoutChangeHandler(2, this, meta))
            }
        }
    }
}
