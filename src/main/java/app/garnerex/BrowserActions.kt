package app.garnerex

/*
 * The music browser's actions that carry no data (GarneRexActionHandler's cases).
 */

/** Load the browser's first page. */
object LoadRootAction : CaptionsResults()

/** Close the browser. */
object CloseAction : CaptionsResults()

/** Go back to the first page, dropping the opened pages. */
object OpenRootAction : CaptionsResults()

/** Stop the track that plays. */
object StopPlaybackAction : CaptionsResults()

/** Go back one page. */
object BackAction : CaptionsResults()

/** Load the next page of the shown list. */
object LoadMoreAction : CaptionsResults()

/** Pause the track that plays. */
object PausePlaybackAction : CaptionsResults()

/** Go on with the paused track. */
object ResumePlaybackAction : CaptionsResults()

/** Load the shown page again. */
object RefreshAction : CaptionsResults()

/** Repeat the last navigation step that failed. */
object RetryAction : CaptionsResults()

/** Stop the loading that runs. */
object CancelLoadingAction : CaptionsResults()

/** The connection was lost. */
object ConnectionLostAction : CaptionsResults()

/** The connection came back. */
object ConnectionRestoredAction : CaptionsResults()
