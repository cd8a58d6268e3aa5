package app.editor5

/** Why a sticker page did not load; the sticker screen shows it to the user. */
abstract class LoadError : Exception()

/** The search found nothing. */
object EmptyLoadError : LoadError()

/** Nothing to report: earlier results are still shown. */
object NoLoadError : LoadError()

/** The stickers could not be fetched: no connection, or the service answered with an error. */
abstract class NetworkError : LoadError()

/** What a sticker download throws when it fails (the high-resolution sticker load catches it). */
typealias StickerLoadException = LoadError
