package app.animation

/** The interactions' appearance callbacks at start and on each frame: nothing more to do than the animation itself. */
object AppearanceAnimations {
    val questionStart: () -> Unit = {}
    val questionUpdate: (Any?) -> Unit = {}
    val quizStart: () -> Unit = {}
    val quizUpdate: (Any?) -> Unit = {}
}

/** The interactions' appearance callbacks at the end: nothing more to do than the animation itself. */
object AppearanceEndActions {
    val questionEnd: () -> Unit = {}
    val quizEnd: () -> Unit = {}
}
