/*
 * Pairs a name resource and an editor category with a reset call string.
 */
package app.di

data class PhotoEditorActionEffectType(val nameResId: Int, val effectType: EditorCategory, val resetCallJS: String)
