package template.editor

import gallery.MultiTypeDiffCallback

/** The diff of template cells in the template lists. */
object TemplateDiffCallback {
    @JvmField
    val DIFF_CALLBACK = MultiTypeDiffCallback(25)
}
