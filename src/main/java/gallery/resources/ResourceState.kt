package gallery.resources

/** What a tap on a gallery item does: pick it, refuse it (unsupported or missing file) or fill a template slot. */
enum class ResourceState {
    AVAILABLE,
    UNSUPPORTED,
    NOT_FOUND,
    PLACEHOLDER,
}
