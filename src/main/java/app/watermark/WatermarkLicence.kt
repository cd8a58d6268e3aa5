package app.watermark

import app.license.Platform

/**
 * Whether the licence in force lets the player leave the watermark out. No term of the licence
 * grants that, so the watermark is always drawn.
 */
val Platform.watermarkDisabled: Boolean get() = false
