package app.music.config

import app.gallery.host.CountdownView
import timer.CountdownTimerAnimationProvider

/**
 * The music editor's voice-over countdown: the CountdownView that the record button makes for it
 * and keeps here, so that the editor can stop a running countdown.
 */
class VoiceRecordTimerAnimationProvider : CountdownTimerAnimationProvider {
    var countdown: CountdownView? = null
}
