/*
 * Builds backdrop effects from the files listed under "beautyeffect_backdrops" by host.secondary
 * and stores each one in the shared effects map, keyed by its lowercased name, while host.primary
 * supplies the icon drawables. load returns null when the listing yields null and Unit once every
 * listed file is registered.
 */
package app.beauty.effects

import app.di.EditorCategory
import app.di.EffectCategory
import app.di.PhotoEditorActionEffect
import photoeditor.PhotoEditorEffectProvider as EffectRepository
import app.utils.getResourceId
import java.io.File

class BackdropLoader(
      private val host: EffectRepository,
      private val effects: LinkedHashMap<String, PhotoEditorActionEffect>,
) {

      fun load(): Unit? {
            val assetsDir = host.secondary
            val files = assetsDir.listFiles("beautyeffect_backdrops") ?: return null
            for (path in files) {
                  val file = File(path)
                  // The suffix is removed before lowercasing, so the match is case-sensitive:
                  // "sand_tile.png" becomes "sand".
                  val fileName = file.nameWithoutExtension.toString().removeSuffix("_tile").lowercase()
                  val resId = host.primary.getResourceId("ic_pe_backdrop_$fileName", "drawable") ?: 0
                  val id = "Background/${fileName}"
                  val evalString = "Background.texture('beautyeffect_backdrops/${file.name}')"
                  val effect = PhotoEditorActionEffect(
                        effectId = id,
                        action = EffectCategory.EFFECTS,
                        effectType = EditorCategory.BACKDROP,
                        name = fileName,
                        iconResId = resId,
                        jsCallString = evalString,
                  )
                  // A repeated key replaces the earlier effect but keeps that entry's original
                  // insertion position.
                  effects.put(fileName, effect)
            }
            return Unit
      }
}
