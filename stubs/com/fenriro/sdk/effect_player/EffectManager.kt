// Stand-in for the native effect player's Java API (not served): loads effects into the player.
// Loading makes the effect current and tells the listeners at once; the effect's scripts don't
// run here. An empty url unloads the current effect.
package com.fenriro.sdk.effect_player

import org.json.JSONObject
import java.io.File

class EffectManager {
    // The player's thread and the main thread both add and remove listeners.
    private val listeners = java.util.concurrent.CopyOnWriteArrayList<EffectActivatedListener>()
    private var current: Effect? = null
    var volume = 1.0f
        private set
    var width = 0
        private set
    var height = 0
        private set

    fun current(): Effect? = current

    fun load(url: String): Effect? {
        current = if (url.isEmpty()) null else Effect(url)
        if (url.isNotEmpty()) listeners.forEach { it.onEffectActivated(url) }
        return current
    }

    fun loadAsync(url: String): Effect? = load(url)

    fun addEffectActivatedListener(listener: EffectActivatedListener) { listeners.add(listener) }

    fun removeEffectActivatedListener(listener: EffectActivatedListener) { listeners.remove(listener) }

    fun setEffectVolume(volume: Float) { this.volume = volume }

    fun effectSize() = com.fenriro.sdk.types.Size(width, height)

    fun setEffectSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    companion object {
        /** Reads the effect's config.json in the folder [url] (a path or file: url); a missing one needs nothing. */
        fun getEffectInfo(url: String): EffectInfo {
            val config = File(url.removePrefix("file://"), "config.json")
            val json = if (config.isFile) JSONObject(config.readText()) else JSONObject()
            return EffectInfo(url, json.optBoolean("background_separation"), json.optBoolean("touches"))
        }
    }
}
