package app.music.config

import app.camera.effects.TimerAnimationProvider
import app.gallery.host.CountdownView
import timer.CountdownTimerAnimationProvider

/**
 * The music editor's voice-over countdown: the CountdownView that the record button makes for it
 * and keeps here, so that the editor can stop a running countdown. The camera's overlay takes it
 * as its timer animation (app.ui.loading.TimerAnimationController, KoinDefinition 29) too.
 */
class VoiceRecordTimerAnimationProvider : CountdownTimerAnimationProvider, TimerAnimationProvider {
    var countdown: CountdownView? = null
    override val countdownView: CountdownView? get() = countdown
}
