/*
 * Drives a VoiceRecordingButton through an animation's lifecycle. The start hides the voice
 * recording icon. The end asks the timeline callback to start recording and then restores the
 * button. A cancel restores the button without recording.
 */
package app.musicui

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import app.gallery.host.UpdateAnimationListener
import app.gallery.host.CountdownAnimatorListener
import app.music.editor.TimelineCallbacks
import com.fenriro.sdk.veui.ui.widget.music.VoiceRecordingButton

class VoiceRecordingAnimatorListener(private val voiceRecordingButton: VoiceRecordingButton) : UpdateAnimationListener,
    CountdownAnimatorListener {

    override fun onAnimationCancel(animation: Animator) {

        with(voiceRecordingButton) {

            isEnabled = true

            timerAnimationView?.visibility = View.INVISIBLE

            binding.voiceRecordingIcon.visibility = View.VISIBLE

        }

    }

    /**
     * Restoring sets back the same three properties that CallbackDispatcher's kind 0 changes
     * before its countdown. Recording is requested before the button is re-enabled.
     */
    override fun onAnimationEnd(animation: Animator) {

        with(voiceRecordingButton) {

            (callback as TimelineCallbacks?)?.startVoiceRecording()

            isEnabled = true

            timerAnimationView?.visibility = View.INVISIBLE

            binding.voiceRecordingIcon.visibility = View.VISIBLE

        }

    }

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {

        voiceRecordingButton.binding.voiceRecordingIcon.visibility = View.INVISIBLE

    }

    override fun onAnimationUpdate(animation: ValueAnimator) {}

}
