package com.fenriro.sdk.ve.thumbs

/**
 * Where a [ThumbCollectorThread] sends its results; [ThumbCollectorHandler2] is the one it uses.
 */
interface ThumbSender
