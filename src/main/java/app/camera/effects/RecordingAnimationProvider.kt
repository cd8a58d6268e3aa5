package app.camera.effects

/** The camera overlay's provider of the record button's animation of the recording states (ProgressIconController). */
interface RecordingAnimationProvider
