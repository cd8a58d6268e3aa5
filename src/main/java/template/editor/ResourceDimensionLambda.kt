/*
 * Supplies a dimension from the binding's resources as a Float; branch 0 reads getDimension and
 * any other branch reads a pixel size.
 */
package template.editor

import com.google.firebase.messaging.v_2
import app.databinding.FragmentTemplateEditorBinding

internal class ResourceDimensionLambda(
    private val branch: Int,
    private val presenter: v_2
) : Function0<Float> {
    override operator fun invoke(): Float {
        return when (branch) {
            0 -> (presenter.e as FragmentTemplateEditorBinding).root.context.resources.getDimension(2131165397)
            else -> (presenter.e as FragmentTemplateEditorBinding).root.context.resources.getDimensionPixelSize(2131166220) * 1f
        }
    }
}
