package timer

/** What shows the voice-over countdown over the record button (VoiceRecordingButton.setTimerAnimationProvider). */
interface CountdownTimerAnimationProvider
