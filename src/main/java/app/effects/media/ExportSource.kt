package app.effects.media

/** What makes a video of still images for the editor (the slideshow and stories maker, app.stories.StoriesMaker). */
interface ExportSource
