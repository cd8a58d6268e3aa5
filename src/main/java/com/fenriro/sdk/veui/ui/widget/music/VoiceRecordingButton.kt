/*
 * A FrameLayout recording button that inflates its content, takes its images and backgrounds from
 * styled attributes and forwards clicks to a VoiceRecordingCallback. A click always reports
 * onSelected, then onStop when the recording flag is set or onRecord otherwise, switching the
 * inner image to the recording look in the latter case. The flag itself changes only through
 * setRecording or O. setTimerAnimationProvider places the provider's countdown view inside the
 * button and attaches an animator listener built around this button.
 */
package com.fenriro.sdk.veui.ui.widget.music

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import app.music.config.VoiceRecordTimerAnimationProvider
import styleable.StyleableAttrs
import com.fenriro.sdk.veui.R
import app.gallery.host.CountdownView
import app.databinding.VoiceRecordingBinding
import app.musicui.VoiceRecordingAnimatorListener
import musicui.VoiceRecordingCallback
import app.dispatch2.resolveThemeResourceId
import timer.CountdownTimerAnimationProvider
import util.ViewUtils

@SuppressLint("CustomViewStyleable")
class VoiceRecordingButton(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet, 0) {

    /**
     * Inflated with this as the parent, so the binding's views become children at construction.
     */
    val binding = VoiceRecordingBinding.inflate(LayoutInflater.from(context), this)

    private val imageResId: Int
    var recording = false
        private set
    var callback: VoiceRecordingCallback? = null
    private val backgroundResId: Int
    private val recordingResId: Int
    private val stopResId: Int

    /**
     * The renamed JVM setter keeps the property's generated setter from clashing with the
     * setTimerAnimationProvider function, which has the same signature.
     */
    @set:JvmName("setTimerAnimationProviderProperty")
    var timerAnimationProvider: CountdownTimerAnimationProvider? = null
    var timerAnimationView: CountdownView? = null

    /**
     * The timeline's recording observer's names: O the recording flag, P the binding, w and v the
     * recording and idle images, stopBackground and idleBackground the button's backgrounds.
     */
    internal var O: Boolean get() = recording; set(value) { recording = value }
    internal val P: VoiceRecordingBinding get() = binding
    internal val w: Int get() = recordingResId
    internal val v: Int get() = imageResId
    internal val stopBackground: Int get() = stopResId
    internal val idleBackground: Int get() = backgroundResId

    /**
     * Created once with this button and attached to each new countdown view in
     * setTimerAnimationProvider.
     */
    private val animatorListener = VoiceRecordingAnimatorListener(this)

    init {
        // Attributes are read by position in StyleableAttrs.VOICE_RECORDING_BUTTON, and each falls
        // back to a fixed resource id when absent.
        val typedArray = context.obtainStyledAttributes(attributeSet, StyleableAttrs.VOICE_RECORDING_BUTTON)
        imageResId =
            typedArray.getResourceId(2, 2131231326)
        backgroundResId =
            typedArray.getResourceId(0, 2131231326)
        recordingResId =
            typedArray.getResourceId(3, 2131231879)
        stopResId =
            typedArray.getResourceId(1, 2131231326)
        val width =
            typedArray.getDimensionPixelSize(
                5,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        val height =
            typedArray.getDimensionPixelSize(
                4,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        typedArray.recycle()

        // The idle background goes on the button itself, while the stop background is later set on
        // the inner audioCapture image.
        setBackgroundResource(backgroundResId)
        binding.audioCapture.setImageResource(imageResId)
        ViewGroup.LayoutParams(width, height)
        // The click leaves recording unchanged, so repeated clicks keep calling onRecord until
        // setRecording(true) is called.
        ViewUtils.setClickListener(this) {
            callback?.onSelected()
            if (recording) {
                callback?.onStop()
            } else {
                callback?.onRecord()
                binding.audioCapture.setImageResource(recordingResId)
                binding.audioCapture.setBackgroundResource(stopResId)
            }
        }
    }

    /**
     * Only stores the flag; the images and backgrounds are not changed here.
     */
    fun setRecording(recording: Boolean) {
        this.recording = recording
    }

    fun setTimerAnimationProvider(animProvider: CountdownTimerAnimationProvider?) {
        timerAnimationProvider = animProvider
        // The provider must be a VoiceRecordTimerAnimationProvider, otherwise the cast
        // throws. Its existing CountdownView is reused. If it has none, a centred, themed one of
        // recording_timer_size is created and stored back in the provider.
        // An earlier timer view is removed first, and the new one is taken from any parent it has
        // before it is added.
        timerAnimationView?.let { removeView(it) }
        timerAnimationView = if (null != animProvider) {
            val ctx = context
            val provider = animProvider as VoiceRecordTimerAnimationProvider
            provider.countdown ?: CountdownView(
                ContextThemeWrapper(
                    /* base  = */ ctx,
                    /* themeres = */ ctx.resolveThemeResourceId(R.attr.counterAnimationStyleOverlay),
                )
            ).apply {
                @SuppressLint("InternalInsetResource")
                val size = ctx.resources.getDimensionPixelSize(R.dimen.recording_timer_size)
                layoutParams = FrameLayout.LayoutParams(size, size).apply {
                    gravity = Gravity.CENTER
                }
                provider.countdown = this
            }
        } else null
        (timerAnimationProvider as VoiceRecordTimerAnimationProvider?)?.countdown?.setAnimatorListener(animatorListener)
        // addView rejects a child that still has a parent, which is why the view is detached
        // first.
        timerAnimationView?.let { (it.parent as? ViewGroup)?.removeView(it); addView(it) }
    }

    companion object {
        const val DEFAULT_ICON_RES_ID = 0
    }
}
