package helpers

import app.R
import app.gallery.host.ActionItem

/**
 * An entry of the V2 editor's action list for one effect kind: its [icon] and [title] resources,
 * its tint [color] (0 when it has none), the effect [type] it acts on, and whether it is [enabled].
 */
abstract class EditorAction(val icon: Int, val title: Int, val color: Int, val type: Int, var enabled: Boolean) : ActionItem() {
    override fun isChecked(): Boolean = false
    override fun getId(): Int = type
    override fun getIconRes(): Int = icon
    override fun getTitleRes(): Int = title
    override fun isEnabled(): Boolean = enabled
    /** An entry without a tint of its own is titled in white. */
    override fun getTextColorRes(): Int = if (color != 0) color else android.R.color.white
}

class TextAddAction(icon: Int, title: Int, type: Int, enabled: Boolean) : EditorAction(icon, title, 0, type, enabled)
class TextEditAction(icon: Int, title: Int, type: Int, enabled: Boolean) : EditorAction(icon, title, 0, type, enabled)
class TextDeleteAction(enabled: Boolean, icon: Int, title: Int, color: Int, type: Int) : EditorAction(icon, title, color, type, enabled)

class StickerAddAction(icon: Int, enabled: Boolean) : EditorAction(icon, R.string.timeline_action_add_sticker, 0, 3, enabled)
class StickerEditAction(icon: Int, enabled: Boolean) : EditorAction(icon, R.string.timeline_action_edit, 0, 3, enabled)
class StickerDeleteAction(enabled: Boolean, icon: Int, title: Int, color: Int, type: Int) : EditorAction(icon, title, color, type, enabled)

class ClipAddAction(icon: Int, title: Int, type: Int, enabled: Boolean) : EditorAction(icon, title, 0, type, enabled)
class ClipEditAction(icon: Int, title: Int, type: Int, enabled: Boolean) : EditorAction(icon, title, 0, type, enabled)
class ClipDeleteAction(enabled: Boolean, icon: Int, title: Int, color: Int, type: Int) : EditorAction(icon, title, color, type, enabled)

class BlurAddAction(enabled: Boolean, icon: Int, title: Int, color: Int, type: Int) : EditorAction(icon, title, color, type, enabled)
class BlurDeleteAction(enabled: Boolean, icon: Int, title: Int, color: Int, type: Int) : EditorAction(icon, title, color, type, enabled)

class DrawAddAction(icon: Int, title: Int, type: Int, enabled: Boolean) : EditorAction(icon, title, 0, type, enabled)
class DrawEditAction(icon: Int, title: Int, type: Int, enabled: Boolean) : EditorAction(icon, title, 0, type, enabled)
class DrawDeleteAction(enabled: Boolean, icon: Int, title: Int, color: Int, type: Int) : EditorAction(icon, title, color, type, enabled)

class VideoEditAction(icon: Int, title: Int, type: Int, enabled: Boolean) : EditorAction(icon, title, 0, type, enabled)
class VideoReplaceAction(icon: Int, title: Int, type: Int, enabled: Boolean) : EditorAction(icon, title, 0, type, enabled)
class VideoDeleteAction(enabled: Boolean, icon: Int, title: Int, color: Int, type: Int) : EditorAction(icon, title, color, type, enabled)

/** The audio and voice actions lists' Delete: the selected song or voice take leaves the editor (EditorV2ViewModel). */
class AudioDeleteAction(enabled: Boolean, icon: Int, title: Int, color: Int, type: Int) : EditorAction(icon, title, color, type, enabled)
