/*
 * Shows timeline effects as child views placed in stacked horizontal rows. A child's x comes from
 * its effect's start time and its width from the duration, both multiplied by timeMsPerPixel, and
 * its y from that row's entry in positions. Assigning timelineEffects or a selection leads to
 * rebuildChildren, which matches children to effects by uuid through a view tag, rebinds the ones
 * that remain, drops stale ones and creates missing ones through timelineViewProvider. Vertical
 * scrolling is handled here through finger moves and the Scroller, while the horizontal offset
 * comes from actionCallback and is applied on each draw, together with the matching move or resize
 * of the dragged child. actionCallback also supplies the bounds and millisecond limits that clampX
 * and computeDragLimit convert to pixels.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import app.musicui.CallbackDispatcher
import clicks.doAfterDelay
import com.fenriro.sdk.veui.R
import com.bumptech.glide.e_2
import com.google.android.gms.internal.auth.n_2
import app.utils.LogConfig
import effect.timeline.TimelineEffect
import app.effects.model.AddAudioButtonEffect
import app.videoeditor.TimelineLongClickListener
import app.videoeditor.TouchGestureListener
import graphics.BlendModeHelper
import app.util4.SdkLog
import editor.overlay.EffectDescriptionView
import editor.effects.ItemRenderer as TimelineViewProvider
import dimens.DimensionUtils
import state.EffectsContainerState
import styleable.StyleableAttrs
import app.timeline2.ThumbMode as DragState
import app.timeline2.TimelineActionCallback2
import app.timeline2.TimelineDragHandler
import app.timeline2.TimelineDragTouchListener
import app.timeline2.TimelinePointersView
import app.timeline2.TimelineViewFilter
import app.gallery.host.DisplayDuration
import androidx.core.view.get as childAt
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.Scroller
import androidx.core.view.children
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Each child holds its effect in a tag and is either the content view itself or a
 * TimelinePointersView wrapping it; all sizing goes through contentView so the pointer graphics
 * are not counted.
 */
class TimelineEffectsContainerView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {
    /**
     * Horizontal offset seen in the previous dispatchDraw; the difference to the current offset is
     * how far a dragged child must follow.
     */
    private var lastOffset = 0
    /**
     * Raw Y of the last event handled in onTouchEvent, used to turn each move into a scroll step.
     */
    private var lastRawY = 0f
    /**
     * Raw Y of ACTION_DOWN, kept to measure the 10 px threshold before vertical scrolling takes
     * over.
     */
    private var interceptDownY = 0f
    /**
     * Public flag; dispatchDraw sets it back to true on the first frame after the Scroller has
     * stopped.
     */
    var scrollFinished = true
    /**
     * Becomes true once a vertical move passes the threshold, making onInterceptTouchEvent and
     * onTouchEvent claim the gesture.
     */
    private var scrolling = false
    private val containerState = EffectsContainerState()
    /**
     * Row index to top y, recomputed only when timelineCount changes. At this initializer only row
     * 0 exists, whose value is just paddingTop whatever rowHeight holds yet.
     */
    var positions: Map<Int, Float> = computePositions(1)
    private val callbackDispatcher = CallbackDispatcher(1, this)
    private val longClickListener = TimelineLongClickListener(2, this)
    /**
     * Filled with the global visible rect in onMeasure, its right edge capped to the screen width;
     * isAboveTop and isBelowBottom compare drag y against it.
     */
    val visibleRect = Rect()
    val dragTouchListener =
        TimelineDragTouchListener(TimelineDragHandler(this))
    /**
     * Removing it before posting, as the selection setter does, leaves at most one pending
     * rebuild.
     */
    val updateRunnable = Runnable { rebuildChildren() }

    /** [timelineEffects] and [updateRunnable] as the screens name them. */
    var b0: List<*>
        get() = timelineEffects
        set(value) {
            // Elements that are not TimelineEffect are dropped without notice.
            timelineEffects = value.filterIsInstance<TimelineEffect>()
        }
    val j0: Runnable
        get() = updateRunnable
    /**
     * Drives the fling; its current Y is read and applied in dispatchDraw.
     */
    val scroller = Scroller(context, DecelerateInterpolator())
    val rowHeight: Int
    val rowSpacing: Int
    val borderColor: Int
    val disabledAlpha: Int
    private val enabledAlpha: Int
    private val contentPadding: Int
    val edgeFadeFraction: Float
    val minEffectWidth: Int
    private val leftPointerResId: Int
    private val rightPointerResId: Int
    private lateinit var detector: GestureDetector
    var selectAfterDrag: Boolean = false
    /**
     * An AddAudioButtonEffect is ignored and the previous selection stays; any other value, null
     * included, is stored and a rebuild is posted to update isSelected and elevation.
     */
    var selectedEffect: TimelineEffect? = null
        set(value) {
            if (value !is AddAudioButtonEffect) {
                field = value
                removeCallbacks(updateRunnable)
                post(updateRunnable)
            }
        }

    var actionCallback: TimelineActionCallback2? = null
    var moveEffectsOverLimitsIsAvailable: Boolean = true
    var editorV2: Boolean = false
    var showPartiallyNextTimeline: Boolean = false
    var timelineEffects: List<TimelineEffect> = emptyList()
    /** Maps timeline positions to clips, as the editor's timeline content hands it in. */
    var durationHelper: app.video2.DurationHelper? = null
    lateinit var timelineViewProvider: TimelineViewProvider

    /**
     * Multiplied by milliseconds to get pixels throughout. Setting it rebuilds at once, so every
     * child's x and width follow the new scale.
     */
    var timeMsPerPixel: Double = 0.0
        set(value) {
            field = value
            updateRunnable.run()
        }

    /**
     * positions and layout are refreshed only when the count really changes; assigning the same
     * value does nothing.
     */
    var timelineCount: Int = 1
        set(value) {
            val oldCount = field
            field = value
            if (oldCount != value) {
                positions = computePositions(value)
                requestLayout()
            }
        }

    /**
     * Caps the measured height in onMeasure; rows beyond the cap are reached by scrolling.
     */
    var maxVisibleTimelineCount: Int = 5
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    init {
        // Dimensions fall back to resource defaults when an attribute is absent; both typed arrays
        // are recycled after reading.
        val attributes = context.obtainStyledAttributes(attrs, StyleableAttrs.TIMELINE_EFFECTS_CONTAINER)
        rowHeight = attributes.getDimensionPixelSize(
            R.styleable.TimelineEffectsContainerView_effectRowHeight,
            context.resources.getDimensionPixelSize(2131166247)
        )
        rowSpacing = DimensionUtils.getDimensionPixelSize(2131166248, R.styleable.TimelineEffectsContainerView_effectRowSpacing, context, attributes)
        borderColor = attributes.getColor(R.styleable.TimelineEffectsContainerView_effectBorderColor, -7829368)
        // Alphas are forced into 0..255, so an out-of-range attribute still yields a valid alpha.
        disabledAlpha = attributes.getInteger(R.styleable.TimelineEffectsContainerView_disabledAlpha, 100).coerceIn(0..255)
        enabledAlpha = attributes.getInteger(R.styleable.TimelineEffectsContainerView_enabledAlpha, 200).coerceIn(0..255)
        contentPadding = DimensionUtils.getDimensionPixelSize(2131166250, R.styleable.TimelineEffectsContainerView_effectContentPadding, context, attributes)
        attributes.recycle()
        val timelineAttributes = context.obtainStyledAttributes(attrs, StyleableAttrs.TIMELINE)
        edgeFadeFraction = timelineAttributes.getFloat(R.styleable.TimelineView_edgeFadeRatio, 0.1f).coerceIn(0f, 1f)
        minEffectWidth = timelineAttributes.getDimensionPixelOffset(
            R.styleable.TimelineView_trimHandleWidth,
            context.resources.getDimensionPixelSize(2131166249)
        )
        leftPointerResId = timelineAttributes.getResourceId(R.styleable.TimelineView_effectLeftPointer, 2131231950)
        rightPointerResId = timelineAttributes.getResourceId(R.styleable.TimelineView_effectRightPointer, 2131231952)
        timelineAttributes.recycle()
        detector = GestureDetector(getContext(), TouchGestureListener(this, 3))
    }

    // --- Scroll ---
    override fun computeVerticalScrollExtent(): Int = height

    /**
     * Full height of all rows; with the extent being the view height, canScrollVertically compares
     * scrollY against their difference.
     */
    override fun computeVerticalScrollRange(): Int = computeHeight(timelineCount)

    /**
     * True only when already scrolled to the end and y lies below the visible rect; while rows
     * remain below, a drag there does not count as leaving the timelines.
     */
    fun isBelowBottom(y: Float): Boolean = !canScrollVertically(1) && y > visibleRect.bottom

    fun isAboveTop(y: Float): Boolean = !canScrollVertically(-1) && y < visibleRect.top

    /**
     * A view may be dropped when it is dragged out of the timelines (if allowed)
     * or when it does not overlap any other effect.
     */
    fun isDropAllowed(view: View, y: Float): Boolean {
        val callback = actionCallback
        val leavesTimelines = callback != null && callback.canChangeTimeline() &&
            (isAboveTop(y) || isBelowBottom(y))
        // Two spans overlap unless one ends at or before the other starts, so touching edges are
        // free: a view at x 100 of width 50 and another at 150 do not overlap.
        val hasNoOverlap = children
            .filter(TimelineViewFilter(view, 2))
            .filter(TimelineViewFilter(view, 3))
            .none { other ->
                !(other.x + other.contentView().width <= view.x) &&
                    !(view.x + view.contentView().width <= other.x)
            }
        return leavesTimelines || hasNoOverlap
    }

    /**
     * Picks the row whose top is closest: tops 0, 48 and 96 with y 70 give distances 70, 22 and
     * 26, so row 1. An empty map yields 0.
     */
    fun findNearestTimelineIndex(y: Float): Int =
        positions.entries.minByOrNull { abs(y - it.value) }?.key ?: 0

    /**
     * Example: rowHeight 40, rowSpacing 8 and three rows give 120 + 16 = 136, plus vertical
     * margins and padding. Zero rows give 0, without padding.
     */
    fun computeHeight(count: Int): Int {
        if (count == 0) return 0
        val rowsHeight = rowHeight * count + (count - 1) * rowSpacing
        val withMargins = rowsHeight +
            ((layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0) +
            ((layoutParams as? MarginLayoutParams)?.topMargin ?: 0)
        return paddingTop + paddingBottom + withMargins
    }

    // Top position of every timeline row by its index
    private fun computePositions(count: Int): Map<Int, Float> =
        (0 until count).map { index ->
            index to index.toFloat() * rowHeight + rowSpacing * index + paddingTop
        }.toMap()

    // --- Draw / layout ---
    override fun dispatchDraw(canvas: Canvas) {
        // Horizontal scroll comes from the callback, not from this view's scrollX.
        val offsetX = actionCallback?.getScrollOffset() ?: 0
        val draggedView = dragTouchListener.touchedView
        // While a child is dragged, the host scroll can move under the finger, so the child moves
        // or resizes by the same delta. Example: the offset goes from 200 to 230, a moved child at
        // x 500 goes to 530, and with the container at -230 it still shows at 300.
        if (draggedView != null) {
            val prevOffset = lastOffset
            // The DragState picks the action: NONE moves the whole view, RIGHT changes its end,
            // LEFT its start.
            when (n_2.j(draggedView)) {
                DragState.NONE -> {
                    val rawX = draggedView.x + offsetX - prevOffset
                    draggedView.x =
                        clampX(draggedView, rawX, moveEffectsOverLimitsIsAvailable)
                }
                DragState.RIGHT -> resizeEnd(draggedView, offsetX - prevOffset)
                DragState.LEFT -> resizeStart(draggedView, offsetX - prevOffset)
                else -> {
                    val message = "Unhandled state - ${n_2.j(draggedView)}"
                    Log.w(TAG, message, null)
                    // SdkLog is used only when a logger is configured.
                    if (LogConfig.logger != null) {
                        SdkLog.log(TAG, message)
                    }
                }
            }
        }
        // Shifting the whole container left by the offset scrolls every child horizontally;
        // lastOffset keeps this frame's value for the next delta.
        x = -offsetX.toFloat()
        lastOffset = offsetX
        when {
            // While a fling animation runs, its Y is applied and clamped to the scrollable range.
            // max keeps the upper bound non-negative, so coerceIn cannot throw when all rows fit
            // in the view.
            scroller.computeScrollOffset() -> {
                val currentY = scroller.currY
                scrollY = currentY.coerceIn(0, max(0, computeHeight(timelineCount) - height))
            }
            // Reached once no fling runs; the flag flips only on the first such frame.
            !scrollFinished -> scrollFinished = true
        }
        super.dispatchDraw(canvas)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The children's result is ignored; this view reports every event as consumed.
        super.dispatchTouchEvent(ev)
        // A tap outside of all clips is reported to the callback
        when (ev.actionMasked) {
            MotionEvent.ACTION_UP -> {
                // Raw screen coordinates are tested against what e_2.t returns for each child;
                // when no child matches, the tap counts as empty.
                val x = ev.rawX.toInt()
                val y = ev.rawY.toInt()
                val isTouchedSomeEffect = (0 until childCount).any {
                    e_2.t(childAt(it)).contains(x, y)
                }
                if (!isTouchedSomeEffect) {
                    actionCallback?.onEmptyAreaTap()
                }
                return true
            }
        }

        return true
    }

    fun rebuildChildren() {
        // A set of uuids lets the stale check avoid scanning the effect list for each child.
        val currentUuids = timelineEffects.mapTo(mutableSetOf()) { it.uuid }
        (0 until childCount)
            .map(::getChildAt)
            .filter { child ->
                val effect = getEffectTag(child)
                // Children without an effect tag are kept; only views whose effect left the list
                // are removed.
                effect != null && effect.uuid !in currentUuids
            }
            .forEach(::removeView)

        // Each lookup scans all children, so the work grows with effects times children.
        timelineEffects.forEach { effect ->
            val existingChild = (0 until childCount)
                .map(::getChildAt)
                .firstOrNull { getEffectTag(it)?.uuid == effect.uuid }

            if (existingChild != null) {
                // Update existing child with new data
                getEffectTag(existingChild)?.let { oldEffect ->
                    timelineViewProvider.bindView(
                        existingChild.contentView(),
                        effect,
                        oldEffect,
                        timeMsPerPixel
                    )
                }
                bindEffect(existingChild, effect)
            } else {
                // Effects not attached to a timeline get no view; return@forEach skips only this
                // effect.
                if (!effect.attachToTimeline) return@forEach
                // Add new view
                val newChild = timelineViewProvider.createView(context, effect, timeMsPerPixel)
                // A positive width from the provider is kept, otherwise WRAP_CONTENT; the height
                // is always one row.
                val childWidth = newChild.layoutParams?.width?.takeIf { w -> w > 0 }
                    ?: ViewGroup.LayoutParams.WRAP_CONTENT
                newChild.layoutParams = ViewGroup.LayoutParams(childWidth, rowHeight)
                newChild.setBackgroundResource(timelineViewProvider.getViewType(newChild))
                val provider = timelineViewProvider
                // Tint color computed with enabledAlpha; it is also stored as a view tag.
                val color = provider.computeSpan(
                    newChild.context, effect, enabledAlpha, editorV2
                )
                newChild.applyBackgroundTint(color)
                newChild.setTag(2131362950, color)
                newChild.setPadding(
                    contentPadding, contentPadding,
                    contentPadding, contentPadding
                )

                // When descriptions are shown, the content is wrapped in a TimelinePointersView
                // with the left and right pointer drawables; description views are never wrapped.
                val wrappedChild = if (actionCallback?.showsDescriptions() == true &&
                    newChild !is EffectDescriptionView
                ) TimelinePointersView(
                    leftPointerResId, rightPointerResId,
                    newChild, context
                ).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                } else newChild

                // Delayed callback, touch and long click listeners go on the outer view, so a drag
                // moves the wrapper along with its pointers.
                wrappedChild.doAfterDelay(DisplayDuration.SHORT, callbackDispatcher)
                wrappedChild.setOnTouchListener(dragTouchListener)
                wrappedChild.setOnLongClickListener(longClickListener)

                bindEffect(wrappedChild, effect)
                addView(wrappedChild)
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // During a child drag the container never intercepts, so vertical scrolling cannot start
        // mid-drag.
        if (dragTouchListener.isTouching) {
            super.onInterceptTouchEvent(ev)
            return false
        }

        return when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch stops any fling and resets the scroll state.
                scroller.forceFinished(true)
                scrolling = false
                interceptDownY = ev.rawY
                lastRawY = ev.rawY
                false
            }
            MotionEvent.ACTION_MOVE -> {
                val dY = ev.rawY - interceptDownY
                // Only a move of more than 10 px from the down point, either way, starts
                // scrolling; from then on the gesture goes to onTouchEvent.
                if (abs(dY) > 10f) {
                    scrolling = true
                    true
                } else {
                    false
                }
            }
            MotionEvent.ACTION_UP -> {
                // Claiming the UP that ends a scroll keeps it from reaching the child under the
                // finger.
                if (scrolling) {
                    scrolling = false
                    true
                } else {
                    false
                }
            }
            else -> false
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val fullHeight = computeHeight(timelineCount)
        // Width reaches the right edge of the farthest child, so the container spans every effect;
        // with no children the spec's size is used.
        val maxWidth = children
            .map { (it.x + it.measuredWidth).toInt() }
            .maxOrNull() ?: View.MeasureSpec.getSize(widthMeasureSpec)
        // Example: 7 rows with a cap of 5 measure the height of 5 rows; fewer rows than the cap
        // measure their own height.
        val height = min(fullHeight, computeHeight(maxVisibleTimelineCount))
        setMeasuredDimension(
            maxWidth, if (showPartiallyNextTimeline) {
                // Adds 80% of a row so part of the next row shows; with rowHeight 40 that is 32
                // px.
                height + (rowHeight * 0.8).toInt()
            } else {
                height
            }
        )
        getGlobalVisibleRect(visibleRect)
        visibleRect.right = min(maxWidth, context.resources.displayMetrics.widthPixels)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val canScrollUp = canScrollVertically(-1)
        val canScrollDown = canScrollVertically(1)
        // Reports, after every scroll change, whether each direction can still scroll.
        actionCallback?.onScrollBoundsChanged(canScrollUp, canScrollDown)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Child drags take priority; the gesture detector is not fed.
        if (dragTouchListener.isTouching) return true
        detector.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_MOVE && scrolling) {
            // Moving the finger down raises rawY and lowers scrollY, bringing upper rows into
            // view.
            val newScrollY = scrollY - (event.rawY - lastRawY).roundToInt()
            var clampedScrollY = 0
            // When all rows fit, the upper bound is negative, coerceIn throws and scrollY stays 0.
            // Example: 136 px of rows in a 100 px view allow 0 to 36.
            try {
                clampedScrollY =
                    newScrollY.coerceIn(0, computeHeight(timelineCount) - height)
            } catch (ignore: IllegalArgumentException) {
            }
            scrollY = clampedScrollY
        }
        lastRawY = event.rawY
        // True only once a scroll has started, so earlier events are left to others.
        return scrolling
    }

    private fun bindEffect(target: View, effect: TimelineEffect) {
        // This tag is what rebuildChildren and getEffectTag use to match views to effects.
        target.setTag(R.id.timeline_container_effect_tag, effect)
        // Example: start 2000 ms at 0.05 gives 100 px, plus a left bound of 16 gives x 116. The
        // product is truncated, not rounded.
        target.x =
            (effect.startOnTimelineMs * timeMsPerPixel).toInt().toFloat() +
                (actionCallback?.getLeftBound() ?: 0)
        // A row missing from positions puts the view at y 0.
        target.y = positions[effect.timelineIndex] ?: 0f

        target.contentView().layoutParams =
            target.contentView().layoutParams.apply {
                // Width is set on the content, not the wrapper; 3000 ms at 0.05 gives 150 px.
                width = (timeMsPerPixel * effect.effectDurationMs).roundToInt()
            }
        target.isSelected = effect.uuid == selectedEffect?.uuid
        // Raising the selected view's elevation draws it above overlapping siblings.
        target.elevation = when (target.isSelected) {
            true -> 1f
            else -> 0f
        }
    }

    /**
     * Positive byX shrinks from the start edge, negative grows it; the end edge stays put.
     */
    fun resizeStart(target: View, byX: Int) {
        target.contentView().let { view ->
            view.layoutParams = onResize(target, view.layoutParams, byX, true)
        }
    }

    /**
     * byX is added to the width, so only the end edge moves.
     */
    fun resizeEnd(target: View, byX: Int) {
        target.contentView().let { view ->
            view.layoutParams = onResize(target, view.layoutParams, byX, false)
        }
    }

    private fun onResize(
        target: View,
        lp: ViewGroup.LayoutParams,
        byX: Int,
        left: Boolean
    ): ViewGroup.LayoutParams =
        if (left) {
            // posX is the fixed end edge. Example: x 100 and width 150 give end 250; byX -20 asks
            // for width 170, so newX becomes 80 and the width 170.
            val posX = target.x + lp.width
            val width = computeDragLimit(target, lp.width - byX, true)
            val newX = clampX(target, posX - width, true)
            // If clamping leaves x unchanged, the width is not changed either and the layout
            // params come back as they were.
            if (target.x != newX) {
                lp.width = (posX - newX).roundToInt()
                target.x = newX
            }
            lp
        } else {
            lp.apply {
                width = computeDragLimit(target = target, newWidth = width + byX, isLeft = false)
            }
        }

    private fun computeDragLimit(
        target: View,
        newWidth: Int,
        isLeft: Boolean
    ): Int =
        if (editorV2) {
            // Neighbours are the children passing both filters; their edges bound how far this
            // view may grow.
            val overlapping = children
                .filter(TimelineViewFilter(target, 4))
                .filter(TimelineViewFilter(target, 5))
            // Limits come from the callback in milliseconds and are scaled to pixels; with no
            // callback they are 0.
            val minWidth = ((actionCallback?.getMinStartMs() ?: 0L) * timeMsPerPixel).roundToInt()
            val maxWidth =
                ((actionCallback?.getMaxEffectDurationMs() ?: 0L) * timeMsPerPixel).roundToInt()
            val durationPx =
                ((actionCallback?.getTrackDurationMs() ?: 0L) * timeMsPerPixel).roundToInt()
            if (isLeft) {
                val previous = overlapping
                    .filter(TimelineViewFilter(target, 6))
                    .maxByOrNull { it.x }
                val right = previous?.let { it.x.roundToInt() + it.contentView().width }
                val targetEnd = target.x.roundToInt() + target.contentView().width
                // Without a previous neighbour the width is capped by the maximum duration, or by
                // the whole track when that maximum is 0; otherwise the start may not pass the
                // neighbour's end.
                if (right == null) {
                    newWidth.coerceIn(minWidth, if (maxWidth == 0) durationPx else maxWidth)
                } else {
                    newWidth.coerceIn(minWidth, targetEnd - right)
                }
            } else {
                val leftBound = actionCallback?.getLeftBound() ?: 0
                val next = overlapping
                    .filter(TimelineViewFilter(target, 7))
                    .minByOrNull { it.x }
                val left = next?.x?.toInt()
                val targetStart = target.x.roundToInt()
                if (left == null) {
                    // Without a next neighbour the room is the track length minus the start's
                    // distance from the left bound: track 1000 px, bound 16 and start 216 leave
                    // 800 px, further capped by a nonzero maximum.
                    val offset = abs(targetStart - leftBound)
                    newWidth.coerceIn(
                        minWidth,
                        abs(
                            if (maxWidth == 0) durationPx - offset
                            else min(maxWidth, durationPx - offset)
                        )
                    )
                } else {
                    // With a next neighbour the end may reach that neighbour's start but not
                    // beyond.
                    newWidth.coerceIn(
                        minWidth,
                        if (maxWidth == 0) left - targetStart
                        else min(maxWidth, left - targetStart)
                    )
                }
            }
        } else {
            val overlapping = children
                .filter(TimelineViewFilter(target, 8))
                .filter(TimelineViewFilter(target, 9))
            val minWidth = ((actionCallback?.getMinStartMs() ?: 0L) * timeMsPerPixel).roundToInt()
            if (isLeft) {
                val previous = overlapping
                    .filter(TimelineViewFilter(target, 0))
                    .maxByOrNull { it.x }
                // The start may move back to the previous neighbour's end or, without one, to the
                // left bound. Example: x 300, width 100 and a neighbour ending at 250 allow a
                // width up to 150.
                val left = if (previous != null) {
                    previous.x.roundToInt() + previous.contentView().width
                } else {
                    actionCallback?.getLeftBound() ?: 0
                }
                newWidth.coerceIn(
                    minWidth,
                    target.contentView().width + target.x.roundToInt() - left
                )
            } else {
                val width = actionCallback?.getRightBound() ?: Int.MAX_VALUE
                val leftBound = actionCallback?.getLeftBound() ?: 0
                val plWidth = (target as? TimelinePointersView)?.leftPointer?.width ?: 0
                // The end is capped at the nearest following neighbour's start. Without one, right
                // bound 1000 and left bound 16 give 1032, less the left pointer width, when moving
                // over limits is allowed, and 1016 otherwise.
                val leftMin = overlapping
                    .filter(TimelineViewFilter(target, 1))
                    .minByOrNull { it.x }
                    ?.run { x.toInt() }
                    ?: when {
                        moveEffectsOverLimitsIsAvailable -> leftBound * 2 + width - plWidth
                        else -> width + leftBound
                    }
                newWidth.coerceIn(
                    minWidth,
                    leftMin - target.x.roundToInt()
                )
            }
        }

    /**
     * The right bound is treated as a distance from the left bound, less the minimum width.
     */
    fun clampX(target: View, targetX: Float, canInsertEarlier: Boolean): Float {
        val left = (actionCallback?.getLeftBound() ?: 0).toFloat()
        val right = (actionCallback?.getRightBound() ?: 0).toFloat()
        val minWidth = ((actionCallback?.getMinStartMs() ?: 0L) * timeMsPerPixel).toFloat()
        val maxX = right + left - minWidth
        // Example: left 16, right 1000 and minimum 20 give maxX 996; x 1200 clamps to 996 and -5
        // to 16.
        val x = min(max(targetX, left), maxX)
        return when {
            // Otherwise the whole content must end by maxX: with width 150 the start is capped at
            // 846.
            canInsertEarlier -> x
            else -> min(x, maxX - target.contentView().width)
        }
    }

    /**
     * Used for every width check, so pointer graphics never count toward size or overlap.
     */
    fun View.contentView(): View =
        if (this is TimelinePointersView) contentView else this

    /**
     * Null for views without the tag or holding another type.
     */
    fun getEffectTag(view: View): TimelineEffect? =
        view.getTag(R.id.timeline_container_effect_tag) as? TimelineEffect

    fun View.applyBackgroundTint(color: Int) {
        val background = background
        var filter: ColorFilter? = null
        // DST_OVER puts the color behind the background's own pixels. From API 29 the helper's
        // blend mode is used; if it returns null, a null filter is set and the background stays
        // untinted.
        if (Build.VERSION.SDK_INT >= 29) {
            val mode = BlendModeHelper.dstOverBlendMode()
            if (mode != null) {
                filter = BlendModeHelper.createColorFilter(color, mode)
            }
        } else {
            filter = PorterDuffColorFilter(color, PorterDuff.Mode.DST_OVER)
        }
        background.setColorFilter(filter)
    }

    companion object {
        private const val TAG = "TimelineEffectContainer"
    }
}
