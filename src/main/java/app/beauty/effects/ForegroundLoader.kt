/*
 * Registers one overlay effect for each file listed under "beautyeffect_foregrounds" by
 * host.secondary and writes it into the shared effects map under its lowercased name. Each effect
 * carries a list of calls instead of a single string. Icons come from host.primary, with 0 when no
 * drawable matches. load returns null if the listing yields null.
 */
package app.beauty.effects

import app.di.EditorCategory
import app.di.EffectCategory
import app.di.PhotoEditorActionEffect
import photoeditor.PhotoEditorEffectProvider as EffectRepository
import app.utils.getResourceId
import java.io.File

class ForegroundLoader(
      private val host: EffectRepository,
      private val effects: LinkedHashMap<String, PhotoEditorActionEffect>,
) {

      fun load(): Unit? {
            val assetsDir = host.secondary
            val files = assetsDir.listFiles("beautyeffect_foregrounds") ?: return null
            for (path in files) {
                  val file = File(path)
                  val fileName = file.nameWithoutExtension.lowercase()
                  // These run in this order: enable the foreground, load this file as its texture,
                  // then set blend mode 6.
                  val nativeEffects = listOf(
                        "Foreground.enable()",
                        "Foreground.texture('beautyeffect_foregrounds/${file.name}')",
                        "Foreground.blend(6)",
                  )
                  val id = "Foreground/${fileName}"
                  val resId = host.primary.getResourceId("ic_overlay_${fileName.lowercase()}", "drawable") ?: 0
                  val effect = PhotoEditorActionEffect(
                        effectId = id,
                        action = EffectCategory.EFFECTS,
                        effectType = EditorCategory.OVERLAYS,
                        name = fileName,
                        iconResId = resId,
                        jsCallList = nativeEffects,
                  )
                  effects.put(fileName, effect)
            }
            return Unit
      }
}
