package app.captions2

import app.editor5.EditorConfig
import app.license.License
import captions.ScreenType

/**
 * The tools of the editor V2 screen; at most one is selected at a time.
 */
enum class EditorTool {
    AI_REFRAME,
    CAPTIONS,
    COLORS,
    DRAW,
    EFFECTS,
    FILTERS,
    MASKS,
    MUSIC,
    PIXELATION,
    REMOVE_BG,
    SOUND,
    STICKERS,
    TEXT,
    TRANSITIONS,
    VISUAL;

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
