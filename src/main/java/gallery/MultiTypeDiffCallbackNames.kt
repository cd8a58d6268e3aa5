package gallery

import app.gallery.GalleryItem
import com.fenriro.sdk.veui.data.templates.Template

// The names under which MultiTypeDiffCallback's kinds 19 (gallery items) and 25 (templates) tell
// their items apart.

/** A gallery item's media: its thumbnails are cached under it. */
internal val GalleryItem.cacheKey get() = uri

/** A template is known by its name. */
internal val Template.id get() = name
