/*
 * Version made of major, minor and patch plus a pre-release label that toString shows but
 * ordering, equality and hashing ignore.
 */
package app.validation

import java.math.BigInteger

class SemanticVersion(private val preRelease: String,
    val major: Int,
    val minor: Int,
    val patch: Int,
) : Comparable<SemanticVersion> {
    /**
     * Orders by major, then minor, then patch, packed 32 bits each into one number.
     */
    private val bigInteger = lazy { BigInteger.valueOf(major.toLong()).shiftLeft(32).or(BigInteger.valueOf(minor.toLong())).shiftLeft(32).or(BigInteger.valueOf(patch.toLong())) }
    /**
     * Compares the packed numbers, so for non-negative parts 1.2.3 becomes 2^64 + 2·2^32 + 3 and
     * ranks below 1.3.0 whatever the patch.
     */
    override fun compareTo(other: SemanticVersion): Int {
        return bigInteger.value.compareTo(other.bigInteger.value)
    }

    /**
     * Versions that differ only in their label, such as 1.0.0-beta and 1.0.0, are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is SemanticVersion) return false
        return major == other.major &&
            minor == other.minor &&
            patch == other.patch
    }

    /**
     * Uses the same three fields as equals, so equal versions hash alike.
     */
    override fun hashCode(): Int {
        var result = 31 * 17 + major
        result = 31 * result + minor
        result = 31 * result + patch
        return result
    }

    override fun toString(): String {
        // A blank label adds nothing: 2.1.0 with label rc1 prints 2.1.0-rc1, but with a label of
        // spaces it prints 2.1.0.
        val identifier = if (preRelease.isNotBlank()) "-$preRelease" else ""
        return "$major.$minor.$patch$identifier"
    }

    companion object {
        val ZERO = SemanticVersion(preRelease = "", major = 0, minor = 0, patch = 0)
        val INITIAL = SemanticVersion(preRelease = "", major = 0, minor = 1, patch = 0)
        val FIRST_MAJOR = SemanticVersion(preRelease = "", major = 1, minor = 0, patch = 0)
    }
}
