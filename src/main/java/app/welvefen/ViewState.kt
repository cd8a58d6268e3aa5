package app.welvefen

/** What the video editor's host screen is showing: ready for input, or an operation's progress. */
sealed class ViewState

/** Nothing running: the screen takes input. */
object ViewStateIdle : ViewState()

/** An operation runs, [progress] percent done. */
class ViewStateProgress(val progress: Int) : ViewState()
