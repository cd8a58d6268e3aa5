package com.fenriro.sdk.ve.thumbs

/**
 * Where a [ThumbCollectorThread] sends its results; [ThumbResultHandler] is the one it uses.
 */
interface ThumbSender
