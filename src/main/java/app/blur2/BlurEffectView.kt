/*
 * Shows a content layout with a border drawable and a pointer image at its lower right, and
 * resizes the content around its centre. For SquareBorder the pointer sits at the content's
 * bottom-right corner; for CircleBorder it sits at 45 degrees on a circle whose radius is half the
 * content's longer side. setScaleX, setScaleY and applyScale all end in resize, which sizes the
 * content as a multiple of its starting layout params. onMeasure sizes the view to hold content
 * and pointer and stores the pointer position, which dispatchDraw applies. After each touch
 * update, one repeated check raises onGestureStart or onGestureEnd on actionCallback.
 */
package app.blur2

import com.fenriro.sdk.veui.R
import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.adapter.MultiAdapter
import blur.BlurBorder
import blur.CircleBorder
import blur.SquareBorder
import gesture.GarneRexArgs
import gesture.LazyThumbsLoader
import gesture.PinchZoomDetector
import gesture.ZoomGestureDetector
import android.content.Context
import styleable.StyleableAttrs
import timeline.TimelineHolder
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin

@SuppressLint("ViewConstructor")
class BlurEffectView(
    context: Context,
    private val borderType: BlurBorder,
    private val initialLayoutParams: FrameLayout.LayoutParams
) : FrameLayout(context, null, 0) {
    private val config = BlurEffectConfig()
    /**
     * Read once in setPointerParams and recycled there, so it must not be read again after init.
     */
    private val styledAttributes = context.obtainStyledAttributes(null, StyleableAttrs.blurEffectView)
    val contentLayout = FrameLayout(context)

    private val pointerView = ImageView(context)
    /**
     * Top-left of the pointer inside this view, computed in onMeasure and applied in dispatchDraw.
     */
    private var pointerX = 0f
    private var pointerY = 0f
    /**
     * 45 degrees, so cos and sin are both about 0.7071 and the circle pointer lands on the
     * lower-right diagonal.
     */
    private val pointerAngle = Math.PI / 4

    /**
     * Scale committed at the end of a touch; applyScale multiplies each new gesture factor by it.
     */
    var baseScale = 1f
    /**
     * Raw gesture factor last applied by applyScale, kept unclamped so the next call's 0.005
     * threshold compares gesture values.
     */
    private var currentScale = 1f
    /**
     * Clamped scale last passed to resize; copied into baseScale when a finger lifts.
     */
    var pendingScale = 1f

    /**
     * isScaling is true only between onGestureStart and onGestureEnd. isTouchActive is set by
     * resize and by a finger going down (the pan), and gates the start.
     */
    var isScaling = false
    var isTouchActive = false

    /**
     * Each detector is built around this view; only their handleEvent and isActive are used here.
     */
    val panGesture = LazyThumbsLoader(TimelineHolder(9, this))
    val rotateGesture = PinchZoomDetector(GarneRexArgs(1, this))
    val zoomGesture = ZoomGestureDetector(MultiAdapter(22, this))
    /**
     * Its own active flag also counts in the gesture check, and on release it writes baseScale
     * back into this view.
     */
    val touchListener = BlurTouchListener(BlurTouchCallback(this))
    /**
     * Every start, end and resize notification is skipped while this is null.
     */
    var actionCallback: BlurActionCallback? = null

    init {
        contentLayout.layoutParams = initialLayoutParams
        // The border drawable is chosen by border type and drawn as the content layout's
        // foreground.
        contentLayout.foreground = when (borderType) {
            CircleBorder -> context.getDrawable(R.drawable.bg_blur_act_rotation_border)
            SquareBorder -> context.getDrawable(R.drawable.bg_blur_act_border)
        }
        // Must run after styledAttributes is initialised, which the property order above ensures.
        setPointerParams(pointerView)

        /**
         * 부모 뷰에서 다시 핏 하도록 설정
         */
        this.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        addView(contentLayout)
        // Added after the content, so the pointer is drawn on top of it.
        addView(pointerView)
    }

    private fun setPointerParams(pointerView: ImageView) {
        // Index 0 of the styleable; the built-in pointer drawable is used when the attribute is
        // unset.
        val drawableId = styledAttributes.getResourceId(0, R.drawable.bg_blur_act_pointer)
        styledAttributes.recycle()
        // Throws IllegalArgumentException if the resource has no drawable.
        val drawable = requireNotNull(pointerView.context.getDrawable(drawableId))
        val dimenSize = pointerView.context.resources.getDimension(R.dimen.blur_act_pointer_size)

        pointerView.layoutParams = LayoutParams(dimenSize.toInt(), dimenSize.toInt())
        pointerView.scaleType = ImageView.ScaleType.MATRIX
        val matrix = Matrix()
        // Fits the drawable's intrinsic bounds into the square pointer size while keeping its
        // aspect ratio; e.g. 48x24 into 36x36 scales by 0.75 to 36x18 with a 9 px top offset.
        matrix.setRectToRect(
            RectF(
                Rect(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            ),
            RectF(0f, 0f, dimenSize, dimenSize),
            Matrix.ScaleToFit.CENTER
        )
        pointerView.imageMatrix = matrix
        pointerView.setImageDrawable(drawable)
    }

    /**
     * The scale is taken against the starting layout params, not the current size, so repeated
     * calls with the same scale give the same size.
     */
    fun resize(scale: Float) {
        val sizeW = initialLayoutParams.width * scale
        val sizeH = initialLayoutParams.height * scale

        /**
         * 포인터보다 작아져 포인터가 삐져나오지 않도록 하기 위함
         */
        val targetWidth = sizeW.roundToInt()
        val targetHeight = sizeH.roundToInt()
        // Before the first measure the pointer's measured size is 0, so any size passes.
        if (targetWidth >= pointerView.measuredWidth &&
            targetHeight >= pointerView.measuredHeight
        ) {
            val currentWidth = contentLayout.layoutParams.width
            val currentHeight = contentLayout.layoutParams.height
            // Worked case: starting 200x100 at scale 1.5 gives 300x150, so the deltas are 50 and
            // 25 and the view moves left 50 and up 25. Integer division drops half a pixel on odd
            // changes.
            val deltaWidth = (targetWidth - currentWidth) / 2
            val deltaHeight = (targetHeight - currentHeight) / 2
            contentLayout.layoutParams = LayoutParams(targetWidth, targetHeight)

            /**
             * 크기가 변한 양의 절반만큼 뷰를 이동시켜 중심을 유지
             */
            x -= deltaWidth
            y -= deltaHeight

            // Marks that a resize happened, which the gesture check needs before it raises
            // onGestureStart.
            isTouchActive = true
            actionCallback?.onResized()
        }
    }

    /**
     * Pointer coordinates are set on each draw so a new measure pass moves the pointer.
     */
    override fun dispatchDraw(canvas: Canvas) {
        pointerView.x = pointerX
        pointerView.y = pointerY
        super.dispatchDraw(canvas)
    }

    /**
     * Checks gesture state before children see the event, so a detector that went idle on the last
     * event ends the gesture here too.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (!panGesture.isActive && !rotateGesture.isActive &&
            !zoomGesture.isActive && !touchListener.active) {
            if (isScaling) {
                isTouchActive = false
                isScaling = false
                actionCallback?.onGestureEnd()
            }
        } else if (!isScaling && isTouchActive) {
            isScaling = true
            actionCallback?.onGestureStart()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Pan and rotate see every event; zoom is fed only while rotate is idle, so a rotation blocks
     * zooming.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        panGesture.handleEvent(event)
        rotateGesture.handleEvent(event)
        // Repeated after each detector update, so a start or end is noticed as soon as any
        // detector changes state.
        if (!panGesture.isActive && !rotateGesture.isActive &&
            !zoomGesture.isActive && !touchListener.active) {
            if (isScaling) {
                isTouchActive = false
                isScaling = false
                actionCallback?.onGestureEnd()
            }
        } else if (!isScaling && isTouchActive) {
            isScaling = true
            actionCallback?.onGestureStart()
        }

        if (!rotateGesture.isActive) {
            zoomGesture.handleEvent(event)
            if (!panGesture.isActive && !rotateGesture.isActive &&
                !zoomGesture.isActive && !touchListener.active) {
                if (isScaling) {
                    isTouchActive = false
                    isScaling = false
                    actionCallback?.onGestureEnd()
                }
            } else if (!isScaling && isTouchActive) {
                isScaling = true
                actionCallback?.onGestureStart()
            }
        }

        // Consumes every event so the rest of the gesture keeps arriving here.
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured first; their sizes feed the layout below, and the view's own size
        // is then replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val contentWidth = contentLayout.measuredWidth
        val contentHeight = contentLayout.measuredHeight
        val pointerWidth = pointerView.measuredWidth
        val pointerHeight = pointerView.measuredHeight
        // Circle example: content 200x100 with a 40x40 pointer gives radius 100, centre (100,50)
        // and pointer centre about (170.7,120.7).
        val halfMaxLength = max(contentWidth, contentHeight) / 2

        val pointerCenterX: Float
        val pointerCenterY: Float
        val viewWidth: Int
        val viewHeight: Int
        when (borderType) {
            is CircleBorder -> {
                val contentCenterX = contentWidth / 2
                val contentCenterY = contentHeight / 2
                pointerCenterX = contentCenterX + (cos(pointerAngle) * halfMaxLength).toFloat()
                pointerCenterY = contentCenterY + (sin(pointerAngle) * halfMaxLength).toFloat()

                // Continuing the example: round(171.7)+40 = 212 wide and round(121.7)+40 = 162
                // high. The max below keeps the content from being clipped when the pointer lies
                // inside it.
                var calculatedViewWidth = (pointerCenterX + 1).roundToInt() + pointerWidth
                var calculatedViewHeight = (1 + pointerCenterY).roundToInt() + pointerHeight
                calculatedViewWidth = max(contentWidth, calculatedViewWidth)
                calculatedViewHeight = max(contentHeight, calculatedViewHeight)

                viewWidth = calculatedViewWidth
                viewHeight = calculatedViewHeight
            }
            is SquareBorder -> {
                // The pointer is centred on the bottom-right corner, so the view grows by one
                // pointer size each way; 200x100 with a 40x40 pointer gives 240x140.
                pointerCenterX = contentWidth.toFloat()
                pointerCenterY = contentHeight.toFloat()
                viewWidth = contentWidth + pointerWidth
                viewHeight = contentHeight + pointerHeight
            }
        }

        /**
         * 여기서 음수 처리를 해주지 않으면 TopLeft 넘어서 포인터가 음수에서 사라짐
         */
        pointerX = (pointerCenterX - pointerWidth / 2)
        // Circle example gives pointerX = 170.7 - 20 = 150.7; only a position past the top-left
        // edge is clamped.
        pointerX = if (pointerX < 0f) 0f else pointerX
        pointerY = (pointerCenterY - pointerHeight / 2)
        pointerY = if (pointerY < 0f) 0f else pointerY
        setMeasuredDimension(viewWidth, viewHeight)
    }

    /**
     * Scale properties resize the content instead of scaling the view, so the view's own scale is
     * never changed by them.
     */
    override fun setScaleX(scaleX: Float) {
        resize(scaleX)
    }

    override fun setScaleY(scaleY: Float) {
        resize(scaleY)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        val message = "setSelected = $selected, type = $borderType"
        // GONE drops the pointer from layout as well as from drawing.
        pointerView.visibility = if (selected) VISIBLE else GONE
    }

    /**
     * Both read measured sizes, so they are 0 until the first measure pass.
     */
    val contentWidth: Int get() = contentLayout.measuredWidth
    val contentHeight: Int get() = contentLayout.measuredHeight
    // The content's starting layout, whose width the scale-by-drag job measures against.
    val params: FrameLayout.LayoutParams get() = initialLayoutParams

    companion object {
        /**
         * Limits applied to baseScale times the gesture factor.
         */
        private val DEFAULT_SCALE_RANGE = 0.1f..5.0f

        /**
         * Gesture factor 1.5 with baseScale 1.2 resizes to 1.8; baseScale 4 with factor 2 gives 8,
         * which is clamped to 5.
         */
        @JvmStatic
        fun applyScale(view: BlurEffectView, newScale: Float) {
            val delta = abs(newScale - view.currentScale)
            // Changes of 0.005 or less from the last applied factor are ignored, which avoids a
            // relayout for each tiny step.
            if (delta > 0.005f) {
                val desired = view.baseScale * newScale
                view.pendingScale = desired.coerceIn(DEFAULT_SCALE_RANGE)
                view.resize(view.pendingScale)
                view.currentScale = newScale
            }
        }
    }
}
