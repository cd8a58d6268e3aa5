package loader

import app.editor5.NetworkError

/** Stickers could not be read from the network connection. */
object StickerIoException : NetworkError()

/** The sticker service answered with an error. */
object StickerNetworkException : NetworkError()
