package captions

/** The V2 captions screen's view model, under the name the Koin definitions give it. */
typealias CaptionsViewModel = app.captions2.CaptionsViewModel
