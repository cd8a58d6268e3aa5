/*
 * Matches drafts that share draft's creation time, and every type value applies this same test.
 */
package app.drafts

import app.media3.Draft

class DraftPredicate(val draft: Draft, val type: Int) : (Draft) -> Boolean {
    override fun invoke(other: Draft): Boolean {
        return when (type) {
            0 -> other.hasSameCreationTime(draft)
            else -> other.hasSameCreationTime(draft)
        }
    }
}
