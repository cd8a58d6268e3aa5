package app.welvefen

/** What the video editor's host screen is showing: ready for input, an import's or an export's progress, or recording. */
sealed class ViewState

/** Nothing running: the screen takes input. */
object ViewStateIdle : ViewState()

/** An export runs, [progress] percent done. */
class ViewStateProgress(val progress: Int) : ViewState()

/** Media are being imported, [progress] percent done. */
class ViewStateImporting(val progress: Int) : ViewState()

/** The camera records. */
object ViewStateRecording : ViewState()
