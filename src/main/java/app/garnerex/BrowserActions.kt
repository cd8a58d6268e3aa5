package app.garnerex

/*
 * The music browser's actions that carry no data (GarneRexActionHandler's cases).
 */

/** Load the browser's first page. */
object LoadRootAction : GarneRexAction()

/** Close the browser. */
object CloseAction : GarneRexAction()

/** Go back to the first page, dropping the opened pages. */
object OpenRootAction : GarneRexAction()

/** Stop the track that plays. */
object StopPlaybackAction : GarneRexAction()

/** Go back one page. */
object BackAction : GarneRexAction()

/** Load the next page of the shown list. */
object LoadMoreAction : GarneRexAction()

/** Pause the track that plays. */
object PausePlaybackAction : GarneRexAction()

/** Go on with the paused track. */
object ResumePlaybackAction : GarneRexAction()

/** Load the shown page again. */
object RefreshAction : GarneRexAction()

/** Repeat the last navigation step that failed. */
object RetryAction : GarneRexAction()

/** Stop the loading that runs. */
object CancelLoadingAction : GarneRexAction()

/** The connection was lost. */
object ConnectionLostAction : GarneRexAction()

/** The connection came back. */
object ConnectionRestoredAction : GarneRexAction()
