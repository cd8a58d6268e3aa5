package app.effects.media

/**
 * What the gallery is opened for; it decides what the picked media is used for. WelveFenActivity
 * and the camera branch on the ordinal (0 a new session, 1 and 2 a camera background from the
 * gallery, 3 and 4 the background picker's requests, 5 the trimmer's and 6 the editor's added
 * clips, 7 AI clipping, 8 a template), so the order is fixed.
 */
enum class GalleryMode {
    NORMAL,
    GREEN_SCREEN,
    WEATHERMAN,
    GREEN_SCREEN_REQUEST,
    WEATHERMAN_REQUEST,
    ADD_TO_TRIMMER,
    ADD_TO_VIDEO_EDITING,
    AI_CLIPPING,
    TEMPLATE;

    /** The names under which the video import (editor.effects.VideoImportObserver) reads the same modes, by ordinal. */
    companion object {
        val FOR_OPEN_IMPORT = NORMAL
        val FOR_MUSIC_CHANGE = GREEN_SCREEN
        val FOR_BACKGROUND_VIDEO_CHANGE = WEATHERMAN
        val FOR_AI_MASK_GRAPH_CHANGE = GREEN_SCREEN_REQUEST
        val FOR_PIP_VIDEO = WEATHERMAN_REQUEST
        val FOR_PIP_PHOTO = ADD_TO_TRIMMER
        val FOR_MEDIA_RECORDS = ADD_TO_VIDEO_EDITING
        val FOR_AI_CLIPPING = AI_CLIPPING
        val FOR_TEMPLATE_CREATION = TEMPLATE
    }
}
