/*
 * A load outcome that holds the featured main content once a load succeeds.
 */
package audio.track

data class FeaturedSuccessState(val main: MainContent) : LoadState() {
    override fun toString(): String = "SuccessLoadFeatured(main=$main)"
}
