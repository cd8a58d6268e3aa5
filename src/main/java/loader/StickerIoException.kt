package loader

import app.editor5.LoadError

/** Stickers could not be read from the network connection. */
object StickerIoException : LoadError()

/** The sticker service answered with an error. */
object StickerNetworkException : LoadError()
