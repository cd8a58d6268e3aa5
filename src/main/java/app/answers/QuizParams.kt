/*
 * Mutable quiz answer entry compared by value, with equals and hashCode covering id, text,
 * isSelected and isPlaceholder, combined using the usual 31 multiplier.
 */
package app.answers

class QuizParams(
    val id: Long,
    var text: String,
    var isSelected: Boolean = false,
    var isPlaceholder: Boolean = false
) {
    /**
     * Because text and both flags are var, changing them changes equality and hash, so an instance
     * must not be mutated while it sits in a hashed collection.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuizParams) return false

        if (id != other.id) return false
        if (text != other.text) return false
        if (isSelected != other.isSelected) return false
        if (isPlaceholder != other.isPlaceholder) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + isSelected.hashCode()
        result = 31 * result + isPlaceholder.hashCode()
        return result
    }

    override fun toString(): String =
            "QuizParams(id=$id, text=$text, isSelected=$isSelected, isPlaceholder=$isPlaceholder)"
}
