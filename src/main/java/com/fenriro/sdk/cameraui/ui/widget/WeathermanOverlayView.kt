/*
 * Hosts a draggable, scalable picture view (mainView) over the camera preview and turns its
 * on-screen size and place into an EffectPosition for a background effect. Touches on mainView
 * pass through a HintDismissTouchListener that wraps a drag-and-scale TouchHandler. Its
 * WeathermanGestureHandler reports which edges are touched, and these become the borders strips
 * drawn in dispatchDraw. On the first layout mainView is sized to 40 percent of the screen and
 * given default margins unless saved state was restored first. Its x, y and scale are kept across
 * recreation through a Bundle. Touch events reaching this layout are also passed on to the camera
 * fragment's overlay view.
 */
package com.fenriro.sdk.cameraui.ui.widget

import app.databinding.WeathermanOverlayBinding
import app.camera.ui.CameraEffectListener
import app.camera.ui.RecordingIdle
import app.camera.ui2.BordersParams
import app.camera.ui2.HintDismissTouchListener
import app.camera.ui2.WeathermanCallback
import app.camera.ui2.WeathermanGestureHandler
import app.effects.media.BackgroundAssetEffect
import app.effects.media.EffectPosition
import gesture.GestureListener
import gesture.TouchHandler
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.viewbinding.ViewBindings

class WeathermanOverlayView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    private val binding: WeathermanOverlayBinding
    /**
     * Set by onRestoreInstanceState; tells the first onLayout to skip the default constraints and
     * margins.
     */
    private var restoredState = false
    /**
     * True until the first onLayout, which sizes mainView once.
     */
    private var needsInitialSize = true
    /**
     * When set, this must be a CameraEffectListener, since dispatchTouchEvent and
     * updateOverlayVisibility both cast it to one.
     */
    var callback: WeathermanCallback? = null
    var overlayView: View? = null
    /** The hint shown over the weatherman's picture. */
    val hintView: View get() = binding.hint


    private val borderPaint = Paint().apply {
        color = context.getColor(2131100562)
    }
    private val borderWidthLazy = lazy(LazyThreadSafetyMode.NONE) { resources.getDimension(2131166326) }
    private val borderWidth by borderWidthLazy
    private val weathermanInitialMarginStartLazy =
        lazy(LazyThreadSafetyMode.NONE) { resources.getDimension(2131166325).toInt() }
    private val weathermanInitialMarginStart by weathermanInitialMarginStartLazy
    private val weathermanInitialMarginTopLazy =
        lazy(LazyThreadSafetyMode.NONE) { resources.getDimension(2131166327).toInt() }
    private val weathermanInitialMarginTop by weathermanInitialMarginTopLazy
    /**
     * Which edges get a highlight strip in dispatchDraw. All are off at start, and the gesture
     * handler's onMove replaces the value on each move.
     */
    var borders = BordersParams(
        false, // left
        false, // top
        false, // right
        false // bottom
    )
    private val cameraSizeLazy = lazy(LazyThreadSafetyMode.NONE) { CAMERA_TARGET_RESOLUTION }
    private val cameraSize by cameraSizeLazy
    /**
     * Factor applied to horizontal sizes and offsets: 1 when the view is wider than the camera
     * target, else view height over camera height. Example: a target 720 wide and 1280 high with a
     * 720 by 1600 view gives 1600 / 1280 = 1.25.
     */
    private val heightFactor: Float
        get() = if (measuredWidth > cameraSize.width) {
            1.0F
        } else {
            measuredHeight.toFloat() / cameraSize.height
        }

    init {
        LayoutInflater.from(context).inflate(2131558733, this)
        val binding: WeathermanOverlayBinding?
        val root = this
        val rootView = root
        // Both children are looked up by id, and the binding is built only when both exist.
        val viewBinding2 = ViewBindings.findChildViewById<LinearLayout>(rootView, 2131362491)

        if (viewBinding2 != null) {
            val viewBinding3 = ViewBindings.findChildViewById<WeathermanView>(
                rootView,
                2131362570
            )

            if (viewBinding3 != null) {
                binding = WeathermanOverlayBinding(
                    root,
                    viewBinding2,
                    viewBinding3
                )
            } else {
                binding = null
            }
        } else {
            binding = null
        }

        if (binding == null) {
            // Names the first missing child: the LinearLayout's id if it is absent, else the
            // WeathermanView's.
            val missingId =
                if (viewBinding2 == null) 2131362491 else 2131362570
            throw NullPointerException("Missing required view with ID: ${resources.getResourceName(missingId)}")
        }

        this.binding = binding
        val touchHandler = WeathermanGestureHandler(
            this,
            binding.mainView
        ).apply {
            // Every move shows the edges the person touches; the handler itself pushes the position
            // to the effect and hides the camera overlay.
            this.onMove = { touched -> this@WeathermanOverlayView.borders = touched; this@WeathermanOverlayView.invalidate() }
        }

        // The listener receives the binding and this layout, together with a touch handler that
        // allows dragging and scaling.
        binding.mainView.setOnTouchListener(
            HintDismissTouchListener(
                this.binding,
                this@WeathermanOverlayView,
                TouchHandler(touchHandler, TouchHandler.DRAG or TouchHandler.SCALE)
            )
        )
    }



    /**
     * @return render translation and scale for weatherman
     */
    /** Where the person stands in front of the background, as the host activity reads it. */
    val position: EffectPosition @JvmName("currentPosition") get() = getPosition()

    fun getPosition(): EffectPosition {
        val screenWidth = measuredWidth
        val screenHeight = measuredHeight
        val weathermanWidth = binding.mainView.measuredWidth
        val weathermanHeight = binding.mainView.measuredHeight
        val weathermanX = binding.mainView.x.toInt()
        val weathermanY = binding.mainView.y.toInt()
        val userScaleX = binding.mainView.scaleX
        val heightFactor = heightFactor

        // Offset of mainView's centre from the screen centre as a fraction of half the width,
        // halved, then divided by heightFactor and the user scale. Example: screen 1000, mainView
        // 400 wide at x 550, scale 1 and factor 1 give (200 + 550 - 500) / 500 / 2 = 0.25. The
        // halving of pixel sizes uses integer division.
        val translateX = (weathermanWidth / 2 + weathermanX - screenWidth / 2).toDouble() / (screenWidth / 2) / 2.0 / heightFactor / userScaleX

        // Negated because screen y grows downward; a vertically centred view gives exactly 0.
        val translateY = if ((weathermanHeight / 2 + weathermanY - screenHeight / 2) != 0) {
            -1.0 * (weathermanHeight / 2 + weathermanY - screenHeight / 2) / (screenHeight / 2) / 2.0 / userScaleX
        } else {
            0.0
        }

        // Unscaled measured sizes are multiplied by mainView's scaleX, the only scale read for
        // both axes. Only the horizontal value is divided by heightFactor.
        val scaleX = (weathermanWidth.toDouble() / screenWidth.toDouble()) * userScaleX / heightFactor
        val scaleY = (weathermanHeight.toDouble() / screenHeight.toDouble()) * userScaleX

        return EffectPosition(scaleX.toFloat(), scaleY.toFloat(), translateX.toFloat(), translateY.toFloat())
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs once. For example, a 1000 by 2000 view with heightFactor 1 gets a 400 by 800
        // mainView.
        if (needsInitialSize) {
            val initialScreenSize = 0.4f
            val normalizedFactor = heightFactor
            val width = ((initialScreenSize * normalizedFactor) * measuredWidth).toInt()
            val height = (initialScreenSize * measuredHeight).toInt()
            val message = "Set initial weatherman size $width x $height, " +
                    "screen size = $measuredWidth x $measuredHeight, " +
                    "camera size = $cameraSize, heightFactor = $normalizedFactor"
            // Cleared here so later layouts, including the one that setting layoutParams requests,
            // keep the user's size.
            needsInitialSize = false
            binding.mainView.run {
                val params = ConstraintLayout.LayoutParams(width, height)
                // After a restore no constraints or margins are added, so the default top-start
                // placement is not laid over the saved x and y.
                if (!restoredState) {
                    params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    params.setMargins(
                        weathermanInitialMarginStart,
                        weathermanInitialMarginTop,
                        0,
                        0
                    )
                }
                layoutParams = params
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Keeps mainView's enabled state in step with this layout.
        binding.mainView.isEnabled = enabled
    }

    /**
     * Draws the enabled borders along the edges of the view
     * @param canvas [Canvas]
     */
    override fun dispatchDraw(canvas: Canvas) {
        // Children draw first, so the strips lie on top of them. Each set flag draws a
        // borderWidth-thick strip along the full length of that edge.
        super.dispatchDraw(canvas)
        if (borders.left) {
            canvas.drawRect(
                0f,
                0f,
                borderWidth,
                measuredHeight * 1.0f,
                borderPaint
            )
        }
        if (borders.top) {
            canvas.drawRect(
                0f,
                0f,
                measuredWidth * 1.0f,
                borderWidth,
                borderPaint
            )
        }
        if (borders.right) {
            val right = measuredWidth * 1.0f
            canvas.drawRect(
                right - borderWidth,
                0f,
                right,
                measuredHeight * 1.0f,
                borderPaint
            )
        }
        if (borders.bottom) {
            val bottom = measuredHeight * 1.0f
            canvas.drawRect(
                0f,
                bottom - borderWidth,
                measuredWidth * 1.0f,
                bottom,
                borderPaint
            )
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val state = super.onSaveInstanceState()
        // The parent's state is nested under viewState so one Bundle can also carry mainView's x,
        // y and scale.
        val stateBundle = bundleOf(
            "x" to binding.mainView.x,
            "y" to binding.mainView.y,
            "scale" to binding.mainView.scaleX
        ).also {
            val message =
                "onSaveInstanceState x = ${binding.mainView.x}, y = ${binding.mainView.y}, scale = ${binding.mainView.scaleX}"
        }
        stateBundle.putParcelable("viewState", state)
        return stateBundle
    }

    override fun onRestoreInstanceState(receivedState: Parcelable?) {
        // Only a Bundle is unpacked; any other state goes to the parent unchanged.
        val state = if (receivedState is Bundle) {
            restoredState = true
            receivedState.run {
                val x = getFloat(
                    "x",
                    0.0f
                )
                val y = getFloat(
                    "y",
                    0.0f
                )
                // Missing keys fall back to position 0, 0 and scale 1.
                val scale = getFloat(
                    "scale",
                    1.0f
                )

                binding.mainView.x = x
                binding.mainView.y = y
                binding.mainView.scaleX = scale
                // The single saved scale is applied to both axes.
                binding.mainView.scaleY = scale

                getParcelable<Parcelable>("viewState")
            }
        } else {
            receivedState
        }
        super.onRestoreInstanceState(state)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // This layout handles the event first, then the same event is sent to the camera
        // fragment's overlay view. The value returned is this layout's own result.
        val result = super.dispatchTouchEvent(event)
        event?.let {
            callback?.let { listener ->
                (listener as CameraEffectListener).cameraFragment.binding.cameraOverlayView.dispatchTouchEvent(event)
            }
        }
        return result
    }

    companion object {

        /**
         * Applies the weatherman position to the selected background effect
         * and shows/hides the camera overlay view
         */
        @JvmStatic
        fun WeathermanOverlayView.updateOverlayVisibility(hideOverlay: Boolean) {
            // Does nothing until callback is set.
            val listener = this.callback
            if (listener != null) {
                val position = getPosition()
                val fragment = (listener as CameraEffectListener).cameraFragment
                val viewModel = fragment.viewModel

                val maskEffect = viewModel.selectedMask.value
                // Position commands go only to a selected BackgroundAssetEffect; other masks are
                // left alone.
                if (maskEffect is BackgroundAssetEffect) {
                    viewModel.arEffectHandler.applyPlayerActions(
                        BackgroundAssetEffect.buildPositionCommands(position)
                    )
                }
                // Visibility changes only while recording is not idle; hideOverlay true sets GONE.
                if (fragment.viewModel.recordingState !is RecordingIdle) {
                    val cameraView = fragment.binding.cameraOverlayView
                    cameraView.visibility = if (!hideOverlay) View.VISIBLE else View.GONE
                }
            }
        }
    }
}
