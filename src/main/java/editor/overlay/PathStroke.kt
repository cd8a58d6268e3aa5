/*
 * Holds one drawn path, with its paint and the history it belongs to.
 */
package editor.overlay

import android.graphics.Paint
import android.graphics.Path
import drawing.DrawHistory

class PathStroke(val history: DrawHistory, val path: Path, val paint: Paint) {
}
