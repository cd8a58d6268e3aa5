package com.fenriro.sdk.veui.ui.widget

import editor.effects.TimelineEntryPosition
import java.util.Stack

/**
 * The effect history of a TimeLineEditorView: [e] is the effect being added at the playhead, [i]
 * the stack of the effect lists shown, the newest on top (EditorOverlayView adds, undoes and saves
 * through it).
 */
class TimelineEffectsHistory {
    var e: TimelineEntryPosition? = null
    var i: Stack<ArrayList<TimelineEntryPosition>> = Stack()
}
