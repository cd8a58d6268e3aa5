package captionsui

import app.captions.model.CaptionPosition

/** The V1 captions editor's name for the caption of the preview list that is marked, and played when set. */
typealias PlayableSegment = CaptionPosition

/** No caption of the preview list is marked. */
val emptyPlayableSegment: PlayableSegment = CaptionPosition(-1, false)
