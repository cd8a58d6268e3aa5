/*
 * Registers a makeup look for each file listed under "beautyeffect_makeups" by host.secondary and
 * puts it in the shared map under its lowercased name, returning null if the listing yields null.
 * It is the only loader here tagged EffectCategory.MAKEUP rather than EFFECTS.
 */
package app.beauty.effects

import app.di.EditorCategory
import app.di.EffectCategory
import app.di.PhotoEditorActionEffect
import photoeditor.PhotoEditorEffectProvider as EffectRepository
import app.utils.getResourceId
import java.io.File

class MakeupLoader(
      private val host: EffectRepository,
      private val effects: LinkedHashMap<String, PhotoEditorActionEffect>,
) {

      fun load(): Unit? {
            val assetsDir = host.secondary
            val files = assetsDir.listFiles("beautyeffect_makeups") ?: return null
            for (path in files) {
                  val file = File(path)
                  val fileName = file.nameWithoutExtension.lowercase()
                  // The id keeps the file's case; only the map key, the name and the icon lookup
                  // are lowercased, with icon 0 when no drawable matches.
                  val id = "Looks/${file.nameWithoutExtension}"
                  val resId = host.primary.getResourceId("ic_looks_${fileName.lowercase()}", "drawable") ?: 0
                  val evalString = "Makeup.set('beautyeffect_makeups/${file.name}')"
                  val effect = PhotoEditorActionEffect(
                        effectId = id,
                        action = EffectCategory.MAKEUP,
                        effectType = EditorCategory.LOOKS,
                        name = fileName,
                        iconResId = resId,
                        jsCallString = evalString,
                  )
                  effects.put(fileName, effect)
            }
            return Unit
      }
}
