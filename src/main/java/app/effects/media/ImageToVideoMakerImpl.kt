package app.effects.media

/** The video editor's name for the maker of a video of still images. */
typealias ImageToVideoMakerImpl = app.stories.StoriesMaker
