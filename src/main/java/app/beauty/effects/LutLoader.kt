/*
 * Turns each file listed under "beautyeffect_luts" by host.secondary into a filter effect in the
 * shared map, keyed by its lowercased name. Unlike the other loaders, it falls back to
 * R.drawable.lut_110 when host.primary has no matching icon. load returns null if the listing
 * yields null.
 */
package app.beauty.effects

import app.di.EditorCategory
import app.di.EffectCategory
import app.di.PhotoEditorActionEffect
import photoeditor.PhotoEditorEffectProvider as EffectRepository
import app.utils.getResourceId
import app.R
import java.io.File

class LutLoader(
      private val host: EffectRepository,
      private val effects: LinkedHashMap<String, PhotoEditorActionEffect>,
) {

      fun load(): Unit? {
            val assetsDir = host.secondary
            val files = assetsDir.listFiles("beautyeffect_luts") ?: return null
            for (path in files) {
                  val file = File(path)
                  val fileName = file.nameWithoutExtension.lowercase()
                  // The id keeps the original case, but the key and icon name do not: "Warm
                  // Tone.cube" gives id "Lut/Warm Tone", key "warm tone" and icon
                  // "ic_lut_warm_tone".
                  val id = "Lut/${file.nameWithoutExtension}"
                  val resId = host.primary.getResourceId("ic_lut_${fileName.lowercase().replace(" ", "_")}", "drawable")
                        ?: R.drawable.lut_110
                  val evalString = "Filter.set('beautyeffect_luts/${file.name}')"
                  val effect = PhotoEditorActionEffect(
                        effectId = id,
                        action = EffectCategory.EFFECTS,
                        effectType = EditorCategory.FILTERS,
                        name = fileName,
                        iconResId = resId,
                        jsCallList = listOf(
                              "Filter.strength(1.0)",
                              evalString,
                        ),
                  )
                  effects.put(fileName, effect)
            }
            return Unit
      }
}
