package app.captions2

import app.gallery.host.ActionItem

/**
 * A button of the V2 editor's tool lists: its id, icon, title and state. The editor tells the kinds
 * apart by class (EditorEventHandler): captions add/show/delete, the draw sheet, and the sticker panel's
 * add and edit (helpers.EditorAction's, named below).
 */
abstract class EditorToolAction(
    private val id: Int,
    private val iconRes: Int,
    private val titleRes: Int,
    private val checked: Boolean = false,
    private val enabled: Boolean = true,
) : ActionItem() {
    override fun isChecked(): Boolean = checked
    override fun getId(): Int = id
    override fun getIconRes(): Int = iconRes
    override fun getTitleRes(): Int = titleRes
    override fun isEnabled(): Boolean = enabled
    // A title in white, as the other tool lists' actions without a colour of their own.
    override fun getTextColorRes(): Int = android.R.color.white
}

class AddCaptionsAction(id: Int, iconRes: Int, titleRes: Int) : EditorToolAction(id, iconRes, titleRes)

class ShowCaptionsSheetAction(id: Int, iconRes: Int, titleRes: Int) : EditorToolAction(id, iconRes, titleRes)

class DeleteCaptionsAction(id: Int, iconRes: Int, titleRes: Int) : EditorToolAction(id, iconRes, titleRes)

/** The draw list's add, which opens the draw sheet for a new drawing (ProfileStateHandler's mode 5 builds it as DrawAddAction). */
typealias ShowDrawSheetAction = helpers.DrawAddAction

/** The sticker panel's add action (ProfileStateHandler's mode 2 builds it as StickerAddAction). */
typealias StickersToolAction = helpers.StickerAddAction

/** The sticker panel's edit action, which replaces the selected sticker (built as StickerEditAction). */
typealias StickerModeAction = helpers.StickerEditAction
