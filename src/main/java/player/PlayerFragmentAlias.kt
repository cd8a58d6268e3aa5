package player

/** The player screen whose player view takes the screen's viewport once laid out: the V2 preview. */
typealias PlayerFragment = app.videoeditor.VideoPreviewFragment
