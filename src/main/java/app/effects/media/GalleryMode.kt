package app.effects.media

/**
 * What the gallery is opened for; it decides what the picked media is used for.
 */
enum class GalleryMode {
    NORMAL,
    ADD_TO_TRIMMER,
    ADD_TO_VIDEO_EDITING,
    AI_CLIPPING,
    TEMPLATE,
    GREEN_SCREEN,
    GREEN_SCREEN_REQUEST,
    WEATHERMAN,
    WEATHERMAN_REQUEST,
    FOR_OPEN_IMPORT,
    FOR_MUSIC_CHANGE,
    FOR_BACKGROUND_VIDEO_CHANGE,
    FOR_AI_MASK_GRAPH_CHANGE,
    FOR_PIP_VIDEO,
    FOR_PIP_PHOTO,
    FOR_MEDIA_RECORDS,
    FOR_AI_CLIPPING,
    FOR_TEMPLATE_CREATION,
}
