// Stand-in for the AI clipping engine's Java API (native, not served): the engine that cuts the given clips into
// editing templates (JSON). It is not rebuilt here: it sees no pictures, and makes one template for each clipping
// template of its templates folder (a JSON file naming its track, the track's range and its beats, in seconds), at
// most [process]'s second limit: the clips, joined, are cut at the track's beats from the range's start on, and the
// track's range is shortened to the clips' length. It adds no effects.
package com.fenriro.sdk.visual_clip

import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class VisualClip private constructor(val segmentsDir: String, val templatesDir: String) {

    /** The templates (JSON) for [videos], at most [secondLimit] of them. */
    fun process(videos: ArrayList<*>, firstLimit: Int, secondLimit: Int): List<String> {
        val length = videos.sumOf { (it as VisualClipVideo).duration.toDouble() }
        if (length <= 0.0) return emptyList()
        val templates = File(templatesDir).listFiles { file -> file.extension == "json" }.orEmpty().sortedBy { it.name }
        return templates.take(secondLimit).map { file ->
            val template = JSONObject(file.readText())
            val track = template.getJSONObject("track")
            val start = track.getDouble("start")
            val end = minOf(track.getDouble("end"), start + length)
            val beats = template.getJSONArray("beats").let { beats -> (0 until beats.length()).map(beats::getDouble) }
            val cuts = listOf(start) + beats.filter { it > start && it < end } + end
            JSONObject()
                .put("template", file.nameWithoutExtension)
                .put("track", JSONObject().put("name", track.getString("name")).put("start", start).put("end", end))
                .put("segments", JSONArray(cuts.zipWithNext { from, to -> JSONObject().put("start", from - start).put("end", to - start) }))
                .put("intervals", JSONArray())
                .toString()
        }
    }

    companion object {
        fun create(segmentsDir: String, templatesDir: String, flag: () -> Boolean): VisualClip? =
            VisualClip(segmentsDir, templatesDir)
    }
}

/** One clip handed to the engine: its file, and where and how long it is used. */
data class VisualClipVideo(val path: String, val startPosition: Float, val duration: Float)
