package app.photoeditor

import app.di.TextEffectData

/**
 * Told by the text effects view which text effect the user picked, or null when a press misses
 * every text.
 */
fun interface ActionCallback {
    fun setSelectedEffect(effect: TextEffectData?)
}
