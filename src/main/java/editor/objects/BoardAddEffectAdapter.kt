package editor.objects

import app.di8.TimelineEditorFragment
import app.editor.ActionButtonAdapter

/**
 * The list under the object effects' timeline: the screen's action buttons (add text or a sticker,
 * captions, and the selected effect's edit actions), i.e. the screen's ActionButtonAdapter.
 */
typealias BoardAddEffectAdapter = ActionButtonAdapter

fun BoardAddEffectAdapter(host: TimelineEditorFragment): BoardAddEffectAdapter = host.actionButtonAdapter
