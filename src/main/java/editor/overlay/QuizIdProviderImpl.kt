package editor.overlay

import java.util.concurrent.atomic.AtomicLong

/** Hands out the ids of a quiz's new answers: each one is [lastId] + 1, starting after [firstId]. */
class QuizIdProviderImpl(firstId: Long) {
    val lastId = AtomicLong(firstId)
}
