// Stand-in for the AI clipping engine's Java API (native, not served): the engine that cuts the
// given clips into editing templates (JSON). It is not rebuilt here: an instance is made for any
// segments and templates folders, and it generates no templates, so AI clipping offers no themes.
package com.fenriro.sdk.visual_clip

class VisualClip private constructor(val segmentsDir: String, val templatesDir: String) {

    /** The templates (JSON) for [videos] within the engine's two limits; none without the engine. */
    fun process(videos: ArrayList<*>, firstLimit: Int, secondLimit: Int): List<String> = emptyList()

    companion object {
        fun create(segmentsDir: String, templatesDir: String, flag: () -> Boolean): VisualClip? =
            VisualClip(segmentsDir, templatesDir)
    }
}

/** One clip handed to the engine: its file, and where and how long it is used. */
data class VisualClipVideo(val path: String, val startPosition: Float, val duration: Float)
