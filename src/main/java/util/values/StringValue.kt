/*
 * Wraps a string so that equality, hashing and printing all follow the wrapped value; wrappers
 * holding equal strings are equal.
 */
package util.values

class StringValue(val value: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return (other is StringValue) && value == other.value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return value
    }
}
