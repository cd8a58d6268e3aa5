package drawing

import android.graphics.Paint
import android.graphics.Path
import editor.overlay.PathStroke
import java.util.Stack

/**
 * The strokes of a drawing: [lines] as drawn, [undone] as taken back by undo (the last on top), and
 * the stroke being drawn now.
 */
class DrawHistory {
    val lines = ArrayList<PathStroke>()
    val undone = Stack<PathStroke>()
    var currentPath: Path? = null
    var currentPaint: Paint? = null
}
