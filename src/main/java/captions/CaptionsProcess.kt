package captions

/** The captions processor (upload, transcription, their states), under the name the V1 editor's view model gives it. */
typealias CaptionsProcess = captions3.CaptionsProcessor
