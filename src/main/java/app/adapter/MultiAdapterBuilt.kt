package app.adapter

/**
 * The built part of the merged [MultiAdapter] (app/adapter/MultiAdapter.kt is left out of the build: its callbacks
 * read library members that no public API offers). The tree's callers only construct it with a kind and a target
 * and type it; none of the left-out callbacks acts on the targets they pass.
 */
class MultiAdapter(
    val kind: Int,
    val target: Any
)
