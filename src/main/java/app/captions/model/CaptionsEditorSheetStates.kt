package app.captions.model

/** The timeline editor's captions sheet with the list of captions. */
data object CaptionsListSheetState : CaptionsBottomSheetState

/** The timeline editor's captions sheet with the captions' styles. */
data object CaptionsStyleSheetState : CaptionsBottomSheetState
