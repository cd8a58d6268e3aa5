/*
 * Search action carrying one query; two instances are equal, and hash alike, exactly when their
 * query strings are equal.
 */
package app.garnerex

class PerformSearchAction(val query: String) : GarneRexAction() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is PerformSearchAction) return false

        if (query != other.query) return false

        return true
    }

    override fun hashCode(): Int {
        return query.hashCode()
    }

    override fun toString(): String {
        return "PerformSearch(query=$query)"
    }
}
