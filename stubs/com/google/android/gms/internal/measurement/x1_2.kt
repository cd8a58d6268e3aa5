// Stand-in for a shortened, merged class: here the checks whether an effect is an automatic
// caption: Z for a text or any timeline effect, a0 for any timeline effect; and B0, whether two
// lists of object effects hold the same effects in any order; k, the editor's playlist read back from
// its JSON; t, whether any clip of a range list was recorded with picture-in-picture.
package com.google.android.gms.internal.measurement

import app.effects.model.TextEffect
import effect.timeline.TimelineEffect

object x1_2 {
    /** The playlist stored as [json] (SerializableVideoPlaylist.toJson), or null when it can't be read. */
    @JvmStatic
    fun k(json: org.json.JSONObject): app.editor.session.SerializableVideoPlaylist? = runCatching {
        val sources = json.getJSONArray("sources")
        val transitions = json.optJSONArray("transitions")
        app.editor.session.SerializableVideoPlaylist(
            (0 until sources.length()).map { z1_2.f(sources.getJSONObject(it)) },
            (0 until (transitions?.length() ?: 0)).mapTo(mutableListOf()) { transitions!!.getString(it) }
        )
    }.getOrNull()

    /** Whether any clip of [ranges] was recorded with picture-in-picture (the editor's pipApplied). */
    @JvmStatic
    fun t(ranges: app.track.VideoRangeList): Boolean = ranges.data.any { it.pipApplied }

    /** Whether the text effect is a caption (one read back from the session is marked by its appearance). */
    @JvmStatic
    fun Z(effect: TextEffect): Boolean = effect.isCaption || effect.appearanceParams.isCaptionEffect

    @JvmStatic
    fun Z(effect: TimelineEffect): Boolean = a0(effect)

    /** Whether the effect is a caption's text effect. */
    @JvmStatic
    fun a0(effect: TimelineEffect): Boolean = effect is TextEffect && Z(effect)

    /** Whether [first] and [second] hold the same object effects, in any order (text effects as isSameAs sees them: their words and look too). */
    @JvmStatic
    fun B0(first: List<TimelineEffect>, second: List<TimelineEffect>): Boolean =
        first.size == second.size && first.all { a -> second.any { b -> if (a is TextEffect && b is TextEffect) a.isSameAs(b) else a == b } }
}
