package app.editor5

/** Why a sticker page did not load; the sticker screen shows it to the user. */
abstract class LoadError : Exception()

/** The search found nothing. */
object EmptyLoadError : LoadError()

/** Nothing to report: earlier results are still shown. */
object NoLoadError : LoadError()
