package customeffects

/**
 * An effect made by the user rather than shipped with the editor: only its id, from which the
 * timeline colours it.
 */
interface CustomEffect {
    val id: Any
}
