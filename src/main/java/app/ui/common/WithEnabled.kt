package app.ui.common

/** The tag of a list button: the [item] its click hands on. */
interface WithEnabled {
    val item: Any?
}
