package app.effects.media

import org.apache.commons.math3.exception.MathArithmeticException
import org.apache.commons.math3.exception.util.LocalizedFormats
import org.apache.commons.math3.util.ArithmeticUtils
import org.apache.commons.math3.util.FastMath

/**
 * Class for representing rational numbers.
 *
 * The fraction is kept reduced, with a positive denominator.
 *
 * @constructor Main constructor, see secondary constructors for the details
 *
 * @param numerator an integer for which rational is divided by denominator
 * @param denominator another integer for which the first one is divided. Must be non-zero.
 */
class Rational(numerator: Long, denominator: Long) : Number(), Comparable<Rational> {
    val numerator: Long
    val denominator: Long

    init {
        // A zero denominator throws IllegalArgumentException.
        require(denominator != 0L)

        // The gcd is non-negative. Negating it for a negative denominator moves the sign to the
        // numerator. For example, (2, -4) becomes -1/2, and 0/d becomes 0/1.
        var gcd = ArithmeticUtils.gcd(numerator, denominator)
        if (denominator < 0L) {
            gcd *= -1L
        }

        this.numerator = numerator / gcd
        this.denominator = denominator / gcd
    }

    /**
     * Construct this [Rational] number as the integer fraction.
     *
     * @param value numerator
     */
    constructor(value: Long = 0L) : this(value, 1L)

    /**
     * Compares as doubles, so large distinct values can round to the same double and compare as 0
     * while equals is false.
     */
    override operator fun compareTo(other: Rational): Int {
        return this.toDouble().compareTo(other.toDouble())
    }

    operator fun minus(other: Rational): Rational {
        return this + Rational(-other.numerator, other.denominator)
    }

    /**
     * Performs "plus" operation on this and [other] Rational numbers.
     * As a result, this function provides rational sum of both numbers.
     *
     * @param other [Rational] number to be added to "this" [Rational] number.
     *
     * @return The sum represented as Rational number.
     */
    operator fun plus(other: Rational): Rational {
        // Adding zero returns the other operand itself.
        if (this.numerator == 0L) {
            return other
        }
        if (other.numerator == 0L) {
            return this
        }

        // Division before multiplication is critical to prevent overflow.

        val a = this

        // g1 factors out the numerators and g2 the denominators to keep the products small. For
        // 1/6 + 1/4, g2 = 2, k1 = 2, k2 = 3, and the result is 5/12.
        val g1 = ArithmeticUtils.gcd(a.numerator, other.numerator)
        val g2 = ArithmeticUtils.gcd(a.denominator, other.denominator)

        val k1 = (a.numerator / g1) * (other.denominator / g2)
        val k2 = (other.numerator / g1) * (a.denominator / g2)

        val sum = k1 + k2
        val multiple = a.denominator.lcm(other.denominator)

        val g3 = ArithmeticUtils.gcd(sum, multiple)
        // Dividing by g3 before multiplying back by g1 keeps the intermediate value small. The
        // constructor reduces again.
        val numerator = sum / g3 * g1
        val denominator = multiple / g3

        return Rational(numerator, denominator)
    }

    /**
     * mulAndCheck throws on overflow. abs of Long.MIN_VALUE stays negative, so that value is
     * rejected separately.
     */
    private fun Long.lcm(b: Long): Long {
        if (this == 0L || b == 0L) {
            return 0L
        }

        val result = FastMath.abs(ArithmeticUtils.mulAndCheck(this / ArithmeticUtils.gcd(this, b), b))
        if (result == Long.MIN_VALUE) {
            throw MathArithmeticException(LocalizedFormats.LCM_OVERFLOW_64_BITS, this, b)
        }

        return result
    }

    /**
     * Performs "times" operation on this and [other] Rational numbers.
     * As the result provides product of the numbers.
     *
     * @param other [Rational] an operand.
     *
     * @return The product represented as the [Rational] number.
     */
    operator fun times(other: Rational): Rational {
        // Cross-cancels before multiplying, so 2/3 * 9/4 gives g1 = 2, g2 = 3 and the result is
        // 3/2. The products are plain Long multiplication and wrap on overflow.
        val a = this

        val g1 = ArithmeticUtils.gcd(a.numerator, other.denominator)
        val g2 = ArithmeticUtils.gcd(other.numerator, a.denominator)

        val numerator = a.numerator / g1 * other.numerator / g2
        val denominator = a.denominator / g2 * other.denominator / g1

        return Rational(numerator, denominator)
    }

    /**
     * Converts this rational number into [Double].
     *
     * @return Double representation of this rational number
     */
    override fun toDouble() = numerator.toDouble() / denominator.toDouble()
    /**
     * Truncates through Int, then narrows. For example, 300 becomes 44.
     */
    override fun toByte() = toDouble().toInt().toByte()

    /**
     * Field equality is enough because every instance is reduced with a positive denominator, so
     * 2/4 equals 1/2.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is Rational -> this.numerator == other.numerator && this.denominator == other.denominator
            else -> false
        }
    }

    override fun toFloat() = toDouble().toFloat()

    override fun hashCode(): Int {
        var result = numerator.hashCode()
        result = 31 * result + denominator.hashCode()
        return result
    }

    override fun toInt() = toDouble().toInt()
    override fun toLong() = toDouble().toLong()
    override fun toShort() = toDouble().toInt().toShort()
    /**
     * Prints the decimal value, so 1/3 shows as 0.3333333333333333.
     */
    override fun toString() = "${toDouble()}"
}
