package template.editor

import android.util.Size
import app.garnerex.DelegatedAction
import app.hardware.HardwareClassSource

/**
 * The template editor's media size: [writer] hands on the size resolver, [reader] the device's
 * resolution class; the size is the resolver's size for the class's highest resolution at 9:16
 * (DelegatedAction's id 9).
 */
class CompositeFileOperator(
    val writer: () -> Any,
    val reader: HardwareClassSource
) {
    val size: Size get() = DelegatedAction(9, writer(), reader)() as Size
}
