package draftcallbacks

/**
 * The video editor's callbacks, by number (18: drafts loaded when needed, 19: drafts opened on start),
 * for the result of the drafts screen it launches. The drafts screen sets the chosen draft itself,
 * so the result needs no further work here.
 */
class DraftsCallback(private val id: Int) : (Any?) -> Unit {

    override fun invoke(result: Any?) {}
}
