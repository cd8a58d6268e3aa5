/*
 * Turns a value from one callback into view updates, with the target fixed by the caseIndex given
 * at construction, so one class serves several observers of the same binding. Each case casts
 * value to the type it expects, and a value of another type throws ClassCastException. The cases
 * toggle image enabling, replace the text effects, swap which effect list shows, paint a vertical
 * background gradient and, for any index above 4, set the caption color.
 */
package app.photoeditor

import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import app.di.TextEffectData
import editor.binding.EditorLayoutBinding
import app.editor.state.ViewEnabledState

class PhotoEditorBindingObserver(
    val binding: EditorLayoutBinding,
    val caseIndex: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                binding.previewImage.isEnabled = value as Boolean
            }

            1 -> {
                val viewsState = value as ViewEnabledState

                binding.maskImage.isEnabled = viewsState.maskEnabled
                binding.watermarkImage.isEnabled = viewsState.watermarkEnabled
            }

            2 -> {
                @Suppress("UNCHECKED_CAST")
                val items = value as List<TextEffectData>

                // toSet drops entries that are equal before the effects are handed to the view.
                binding.textEffectsView.setEffects(items.toSet())
            }

            3 -> {
                val secondaryLayers = value as Boolean

                binding.apply {
                    // Exactly one of the two lists is visible at a time; INVISIBLE keeps the
                    // hidden list's layout space, unlike GONE.
                    if (secondaryLayers) {
                        retouchAdapter.visibility = View.INVISIBLE
                        actionEffectsTypeRecycler.visibility = View.VISIBLE
                    } else {
                        actionEffectsTypeRecycler.visibility = View.INVISIBLE
                        retouchAdapter.visibility = View.VISIBLE
                    }
                }
            }

            4 -> {
                val gradientColor = value as GradientColor

                binding.pictureBackground.apply {
                    // The gradient runs from y=0 to the view's height as read at this moment, so a
                    // later resize does not stretch it here.
                    val gradient = LinearGradient(
                        0F,
                        0F,
                        0F,
                        height.toFloat(),
                        gradientColor.topColor,
                        gradientColor.bottomColor,
                        Shader.TileMode.CLAMP,
                    )

                    this.gradient = gradient
                    paint.setShader(gradient)
                    invalidate()
                }
            }

            else -> {
                val color = value as Int
                binding.captionEditText.setTextColor(color)
            }
        }
    }
}
