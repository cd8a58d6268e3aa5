package clips

/** A clip of the timeline; [source] is the media it plays, none for an empty clip. */
interface Clip {
    val source: Any?
}
