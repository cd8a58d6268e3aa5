package gallery2

import gallery.resources.GalleryResource

/** Class for static storing some standard callbacks instances.*/
class GalleryCallbacks(
    private val kind: Int,
) : (Any) -> Any {
    /**
     * Kinds 0 to 3 behave the same way: they throw ClassCastException for a non-Boolean and
     * otherwise return Unit. Any other kind expects a GalleryResource and returns true while it is
     * unvalidated.
     */
    override fun invoke(p1: Any): Any {
        return when (kind) {
            0 -> {
                // A callback that ignores a Boolean value
                p1 as Boolean
                Unit
            }

            1 -> {
                // A callback that ignores a Boolean value
                p1 as Boolean
                Unit
            }

            2 -> {
                // A callback that ignores a Boolean value
                p1 as Boolean
                Unit
            }

            3 -> {
                p1 as Boolean
                Unit
            }

            else -> {
                // A callback telling whether a gallery item has not been validated yet.
                (p1 as GalleryResource).validationResult == null
            }
        }
    }

    /**
     * Kinds 0 to 3 are separate instances with identical behaviour, and kind 4 takes the else
     * branch.
     */
    companion object {
        val IGNORE_BOOLEAN_0 = GalleryCallbacks(0)

        val IGNORE_BOOLEAN_1 = GalleryCallbacks(1)
        val IGNORE_BOOLEAN_2 = GalleryCallbacks(2)
        val IGNORE_BOOLEAN_3 = GalleryCallbacks(3)
        val NO_SELECTION_CHECK = GalleryCallbacks(4)
    }
}
