package app.captions2

import app.R
import app.editor5.EditorConfig
import app.license.License
import captions.ScreenType

/**
 * The tools of the editor V2 screen; at most one is selected at a time. [title] is the tool's name under its button.
 * The order is the one the screens' clicks read by ordinal (EditorClickCallback: 1 music, 2 text, 3 stickers, 4-6 colours,
 * visual effects and masks, 7 pixelation, 8 draw; TemplateEditorListener: 4 the global effect, 5 the clip's visual effect).
 */
enum class EditorTool(val title: Int) {
    AI_REFRAME(R.string.editor_tool_ai_reframe),
    MUSIC(R.string.editor_tool_music),
    TEXT(R.string.editor_tool_text),
    STICKERS(R.string.editor_tool_stickers),
    COLORS(R.string.editor_tool_colors),
    VISUAL(R.string.editor_tool_visual),
    MASKS(R.string.editor_tool_masks),
    PIXELATION(R.string.editor_tool_pixelation),
    DRAW(R.string.editor_tool_draw),
    CAPTIONS(R.string.editor_tool_captions),
    EFFECTS(R.string.editor_tool_effects),
    FILTERS(R.string.editor_tool_filters),
    REMOVE_BG(R.string.editor_tool_remove_bg),
    SOUND(R.string.editor_tool_sound),
    TRANSITIONS(R.string.editor_tool_transitions);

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
