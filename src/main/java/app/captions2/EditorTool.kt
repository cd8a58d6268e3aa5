package app.captions2

import app.R
import app.editor5.EditorConfig
import app.license.License
import captions.ScreenType

/**
 * The tools of the editor V2 screen; at most one is selected at a time. [title] is the tool's name under its button.
 */
enum class EditorTool(val title: Int) {
    AI_REFRAME(R.string.editor_tool_ai_reframe),
    CAPTIONS(R.string.editor_tool_captions),
    COLORS(R.string.editor_tool_colors),
    DRAW(R.string.editor_tool_draw),
    EFFECTS(R.string.editor_tool_effects),
    FILTERS(R.string.editor_tool_filters),
    MASKS(R.string.editor_tool_masks),
    MUSIC(R.string.editor_tool_music),
    PIXELATION(R.string.editor_tool_pixelation),
    REMOVE_BG(R.string.editor_tool_remove_bg),
    SOUND(R.string.editor_tool_sound),
    STICKERS(R.string.editor_tool_stickers),
    TEXT(R.string.editor_tool_text),
    TRANSITIONS(R.string.editor_tool_transitions),
    VISUAL(R.string.editor_tool_visual);

    /** The tool's button icon: the editor's default action icon; no tool has a selected icon of its own. */
    val icon: Int get() = R.drawable.editor_actions_icon_default
    val selectedIcon: Int? get() = null

    /** Whether this build offers the tool at all; the screen's own checks come on top. Every tool is offered. */
    val available: Boolean get() = true

    companion object {

        /** The tools offered on [screenType], as [license] and [config] allow them. */
        @JvmStatic
        fun a(
            license: License,
            config: EditorConfig,
            screenType: ScreenType
        ): ArrayList<EditorTool> {
            // A tool must pass both its own rule and its available flag. Captions, sound, AI
            // reframe, remove-background and draw appear only on EDITOR_V2.
            return EditorTool.entries.filter {
                when (it) {
                    EditorTool.CAPTIONS, EditorTool.SOUND -> screenType == ScreenType.EDITOR_V2
                    // A null or empty assets path hides filters.
                    EditorTool.FILTERS -> !config.editorFenriroColorEffectsAssetsPath.isNullOrEmpty()
                    EditorTool.EFFECTS -> config.editorSupportsVisualEffects
                    EditorTool.AI_REFRAME -> license.supportsFaceAR && screenType == ScreenType.EDITOR_V2
                    EditorTool.REMOVE_BG -> config.supportsBlurEffect && screenType == ScreenType.EDITOR_V2
                    EditorTool.DRAW -> license.supportsDrawing && screenType == ScreenType.EDITOR_V2
                    else -> true
                }
            }.filter { it.available }.toCollection(ArrayList())
        }
    }
}
