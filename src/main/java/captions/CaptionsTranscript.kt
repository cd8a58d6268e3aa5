package captions

import captions3.TranscribeStateSuccess

/** A finished transcription of the video's speech: its caption segments. */
typealias CaptionsTranscript = TranscribeStateSuccess
